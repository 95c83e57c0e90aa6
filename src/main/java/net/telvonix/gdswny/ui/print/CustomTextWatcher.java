/*
 * Adapts Android's TextWatcher to a one-method callback: only afterTextChanged reports, and it
 * hands the listener the TextView given at construction rather than the text, so one listener can
 * serve many fields and tell them apart by view. The before and during callbacks do nothing.
 */
package net.telvonix.gdswny.ui.print;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

/** Tells its listener, with the view, each time the text of a TextView has changed. */
public class CustomTextWatcher implements TextWatcher {
    public interface OnTextChanged {
        void onTextChanged(View view);
    }

    private final TextView view;
    private final OnTextChanged listener;

    public CustomTextWatcher(TextView view, OnTextChanged listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.onTextChanged(view);
    }
}
