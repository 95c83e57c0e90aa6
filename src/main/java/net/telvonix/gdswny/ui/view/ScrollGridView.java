package net.telvonix.gdswny.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/** The device ledger's name for ExpandGridView. */
public class ScrollGridView extends ExpandGridView {

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
