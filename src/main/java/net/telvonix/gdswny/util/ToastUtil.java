/*
 * Shows a short toast with the text of a string resource.
 */
package net.telvonix.gdswny.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
