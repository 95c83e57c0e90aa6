/*
 * Binds a vacation request's leave periods to rows showing the range and the day count, using the
 * inflation context given at construction.
 */
package net.telvonix.gdswny.ui.hr_vaction.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;
import net.telvonix.gdswny.ui.hr_vaction.bean.LeaveDetail;

/**
 * The leave periods of a vacation request.
 */
public class LeaveDetailAdapter extends IBaseAdapter<LeaveDetail> {
    private final Context context;

    public LeaveDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only delegates to setObjects, which replaces every row.
     */
    public void setLeaves(List<LeaveDetail> leaves) {
        setObjects(leaves);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list passes no recycled row.
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.item_leave_detail, parent, false);
        // Both texts are rebuilt on every bind: begin and end joined by " 至 ", and days followed
        // by 天, e.g. "3" shows "3天", while a null days shows "null天".
        LeaveDetail leave = getItem(position);
        ((TextView) convertView.findViewById(R.id.leave_detail_period)).setText(leave.beg_date + " 至 " + leave.end_date);
        ((TextView) convertView.findViewById(R.id.leave_detail_days)).setText(leave.days + "天");
        return convertView;
    }
}
