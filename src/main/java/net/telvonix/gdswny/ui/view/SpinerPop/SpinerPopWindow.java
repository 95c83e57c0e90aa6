/*
 * Wraps a ListView fed by an ArrayAdapter of strings in a PopupWindow. refreshData replaces the
 * rows, showAsDropDown records the anchor and matches its width, and a tap dismisses the popup
 * before passing that anchor and the row index to the listener.
 */
package net.telvonix.gdswny.ui.view.SpinerPop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.telvonix.gdswny.R;

/**
 * A list of texts dropped down under a view; a pick closes it and tells the listener the anchor
 * and the picked row.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private final ArrayAdapter<String> adapter;
    private AbstractSpinerAdapter.IOnItemSelectListener listener;
    /**
     * Last view given to showAsDropDown; null until the first show, and what the listener
     * receives.
     */
    private View anchor;

    public SpinerPopWindow(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        // Focusable plus outside-touchable lets a touch outside or the back key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        this.listener = listener;
    }

    public void refreshData(List<String> items) {
        adapter.clear();
        adapter.addAll(items);
    }

    @Override
    public void showAsDropDown(View anchor) {
        this.anchor = anchor;
        // An anchor not yet laid out reports width 0, so the popup then sizes to its content
        // instead.
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        super.showAsDropDown(anchor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) listener.onItemClick(anchor, position);
    }
}
