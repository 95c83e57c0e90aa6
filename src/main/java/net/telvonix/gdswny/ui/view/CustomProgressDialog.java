package net.telvonix.gdswny.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.telvonix.gdswny.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A small "working" dialog with an optional message. Dismissing one dismisses every showing dialog
 * of the same owner, so a screen that keeps a dialog of its own beside the base class's closes
 * both with either.
 */
public class CustomProgressDialog extends Dialog {
    private static final List<CustomProgressDialog> SHOWING = new ArrayList<>();

    private final Context owner;
    private final TextView message;

    public CustomProgressDialog(Context context) {
        super(context);
        owner = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_progress);
        setCanceledOnTouchOutside(false);
        message = (TextView) findViewById(R.id.progress_message);
    }

    public void show(String msg) {
        message.setText(msg);
        message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        show();
    }

    @Override
    public void show() {
        super.show();
        if (!SHOWING.contains(this)) SHOWING.add(this);
    }

    @Override
    public void dismiss() {
        for (CustomProgressDialog dialog : new ArrayList<>(SHOWING)) {
            if (dialog.owner == owner) {
                SHOWING.remove(dialog);
                if (dialog != this) dialog.dismissOwn();
            }
        }
        dismissOwn();
    }

    private void dismissOwn() {
        super.dismiss();
    }
}
