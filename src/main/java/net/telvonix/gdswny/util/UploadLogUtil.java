package net.telvonix.gdswny.util;

/**
 * Whether a crash log is waiting to be uploaded. The app writes none, so there never is.
 */
public class UploadLogUtil {
    private static final UploadLogUtil INSTANCE = new UploadLogUtil();

    public static UploadLogUtil getInstance() {
        return INSTANCE;
    }

    public boolean isNeedUpload() {
        return false;
    }
}
