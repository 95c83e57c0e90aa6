/*
 * Builds an AlertDialog around a three-line EditText. The confirm button passes the field's text
 * to the caller's ReportRequest, while the cancel button only closes the dialog and never calls
 * it.
 */
package net.telvonix.gdswny.ui.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

/** Asks for a text (a reason, an opinion) and hands it back when confirmed, empty or not. */
public class ReportDialog {

    public interface ReportRequest {
        void request(String text);
    }

    public static void report(Context context, String title, final ReportRequest request) {
        final EditText input = new EditText(context);
        input.setMinLines(3);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when the button is pressed and passed untrimmed, so
                        // whitespace-only input arrives as it is.
                        request.request(input.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
