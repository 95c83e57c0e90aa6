package net.telvonix.gdswny.ui.view.SpinerPop;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Base of the drop-down lists' adapters, with the listener a pick is told to.
 */
public abstract class AbstractSpinerAdapter extends BaseAdapter {
    public interface IOnItemSelectListener {
        /** view is the anchor the list dropped down from; pos the picked row. */
        void onItemClick(View view, int pos);
    }
}
