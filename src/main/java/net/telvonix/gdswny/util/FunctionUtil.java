/*
 * Shows a short toast in the given context, and shows an empty one when the text is null.
 */
package net.telvonix.gdswny.util;

import android.content.Context;
import android.widget.Toast;

public class FunctionUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }
}
