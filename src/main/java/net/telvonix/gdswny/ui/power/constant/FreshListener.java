/*
 * Callback contract for a refresh action that FreshThread runs on the Android main thread.
 */
package net.telvonix.gdswny.ui.power.constant;

public interface FreshListener {
    void fresh();
}
