package net.telvonix.gdswny.workflow;

/**
 * The answer of a workflow request, on the main thread: e is null and result set on success.
 */
public interface WorkflowParseCallback<T> {
    void onComplete(Exception e, T result);
}
