package net.telvonix.gdswny.util.ActionUtil;

/**
 * Answer of an ActionRequestUtil call, on the main thread: e is null and result set on success;
 * on failure e carries a message for the user and result is null.
 */
public interface ParseCallback<T> {
    void complete(Exception e, T result);
}
