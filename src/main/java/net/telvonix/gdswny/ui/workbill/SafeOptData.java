package net.telvonix.gdswny.ui.workbill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per bill kind, the rows of its safety-measure categories that the bill's writer fills; the other
 * rows are the supplements of later handlers.
 */
public class SafeOptData {
    public static JSONObject jsonSafeOpt;

    static {
        try {
            jsonSafeOpt = new JSONObject("{\"DQ1\":\"0123\",\"DQ2\":\"01\",\"RJ1\":\"012\",\"RK1\":\"012\",\"RJ2\":\"01\"}");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
