package net.telvonix.gdswny.http.util.parser;

/**
 * Answer of a ReqUtil call, on the main thread: e is null and t set on success; on failure e
 * carries a message for the user and t is null.
 */
public interface ParseCallback<T> {
    void complete(Exception e, T t);
}
