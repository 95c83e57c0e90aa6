/*
 * Shows each DngListBean as one row, inflating item_dng_list on first use and reusing recycled
 * rows after that.
 */
package net.telvonix.gdswny.ui.dng.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.gdswny.R;

/**
 * Rows of hidden-danger sheets: number, state, description, check level and checker. The list is
 * the caller's, shown as it stands at each notifyDataSetChanged.
 */
public class DngListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied: changes the caller makes show after notifyDataSetChanged.
     */
    private final List<DngListBean> list;

    public DngListAdapter(Context context, List<DngListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dng_list, parent, false);
        }
        // Every field is set on each call, since a recycled row still shows the previous item's
        // text.
        DngListBean item = list.get(position);
        ((TextView) convertView.findViewById(R.id.dng_item_id)).setText(item.DNG_ID);
        ((TextView) convertView.findViewById(R.id.dng_item_state)).setText(item.WF_STA);
        ((TextView) convertView.findViewById(R.id.dng_item_cont)).setText(item.DNG_CONT);
        ((TextView) convertView.findViewById(R.id.dng_item_lev)).setText(item.CHECK_LEV_NAM);
        ((TextView) convertView.findViewById(R.id.dng_item_checker)).setText(item.CHUSR_NAM);
        return convertView;
    }
}
