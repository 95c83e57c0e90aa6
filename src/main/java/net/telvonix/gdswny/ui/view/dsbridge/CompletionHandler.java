package net.telvonix.gdswny.ui.view.dsbridge;

/**
 * Hands the answer of an asynchronous JavaScript API method back to the page.
 */
public interface CompletionHandler {
    void complete(String value);
}
