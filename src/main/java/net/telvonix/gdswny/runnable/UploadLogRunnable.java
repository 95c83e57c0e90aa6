package net.telvonix.gdswny.runnable;

/**
 * Uploads the app's logs; started only when AppConfig.uploadLog is on and UploadLogUtil finds
 * logs to send. This build keeps no log files, so there is nothing to send.
 */
public class UploadLogRunnable implements Runnable {
    @Override
    public void run() {
    }
}
