/*
 * Stand-in for the LeanCloud chatkit's client holder (no chat service runs here): no client id is
 * current until openLeanCloud, which takes the id and reports success.
 */
package cn.leancloud.chatkit.kit;

public class KitUtil {
    private static final KitUtil INSTANCE = new KitUtil();
    private String currentId;

    public static KitUtil getInstance() {
        return INSTANCE;
    }

    public String getCurrentId() {
        return currentId;
    }

    public void openLeanCloud(String clientId, SimpleListener listener) {
        currentId = clientId;
        if (listener != null) listener.done(null);
    }
}
