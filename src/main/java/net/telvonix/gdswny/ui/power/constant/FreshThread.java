/*
 * Runs a listener's fresh() on the Android main thread: run() posts one empty message to a Handler
 * bound to the main looper, and that Handler's handleMessage calls the listener.
 */
package net.telvonix.gdswny.ui.power.constant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class FreshThread extends Thread {

    boolean run = true;

    FreshListener listener = null;

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            listener.fresh();
        }
    };

    public FreshThread(FreshListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();

        // One message is sent per start, and a Thread can be started only once, so each instance
        // triggers at most one refresh.
        mHandler.sendEmptyMessage(0);
    }

    public void end() {
        run = false;
    }
}
