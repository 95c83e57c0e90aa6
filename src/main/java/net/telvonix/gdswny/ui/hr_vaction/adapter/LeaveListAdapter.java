/*
 * Binds the vacation request list to rows of applicant name, vacation type, application date and
 * approval node, using the inflation context given at construction.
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
import net.telvonix.gdswny.ui.hr_vaction.bean.HRVactionListBean;

/**
 * The vacation requests: name, type, date and approval node.
 */
public class LeaveListAdapter extends IBaseAdapter<HRVactionListBean> {
    private final Context context;

    public LeaveListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only delegates to setObjects, which replaces every row.
     */
    public void setBeans(List<HRVactionListBean> beans) {
        setObjects(beans);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list passes no recycled row.
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(R.layout.item_leave_list, parent, false);
        // All four texts are set on every bind, so a recycled row never keeps another request's
        // values; each field is shown exactly as received.
        HRVactionListBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.leave_item_name)).setText(bean.app_name);
        ((TextView) convertView.findViewById(R.id.leave_item_type)).setText(bean.vac_typ);
        ((TextView) convertView.findViewById(R.id.leave_item_date)).setText(bean.app_date);
        ((TextView) convertView.findViewById(R.id.leave_item_state)).setText(bean.wf_sta);
        return convertView;
    }
}
