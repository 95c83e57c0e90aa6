package net.telvonix.gdswny.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports its scrolling, so the plant tables keep their header and
 * rows at the same offset.
 */
public class ObservableHorizontalScrollView extends HorizontalScrollView {
    public interface OnScrollChanged {
        void onScrollChanged(HorizontalScrollView v, int x, int y, int oldx, int oldy);
    }

    private OnScrollChanged listener;

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChanged(OnScrollChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) listener.onScrollChanged(this, l, t, oldl, oldt);
    }
}
