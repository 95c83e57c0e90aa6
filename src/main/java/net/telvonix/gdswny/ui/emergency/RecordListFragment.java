/*
 * Lists the start and close records of an emergency plan: type as title, reason as note, operator
 * and time on the third line. The adapter is built with the fragment, so setData can fill it
 * before or after the view exists.
 */
package net.telvonix.gdswny.ui.emergency;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;

/**
 * The starts and closes of the plan (启停记录): what, why, who and when.
 */
public class RecordListFragment extends Fragment {
    private final IBaseAdapter<EmergencyInfoBean.RecordBean> adapter = new IBaseAdapter<EmergencyInfoBean.RecordBean>() {
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            EmergencyInfoBean.RecordBean bean = getItem(position);
            // Joining with a space makes the extra non-null, so the third line always shows; a
            // null part prints as text, e.g. operator null and time "08:00" give "null 08:00".
            return EmergencyTabItem.bind(convertView, parent, bean.type, bean.reason, bean.operator + " " + bean.time);
        }
    };

    public static RecordListFragment newInstance() {
        return new RecordListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each new view binds the same adapter, so records set earlier show again.
        View view = inflater.inflate(R.layout.fragment_emergency_tab_list, container, false);
        ((ListView) view.findViewById(R.id.tab_list)).setAdapter(adapter);
        return view;
    }

    public void setData(EmergencyInfoBean emergencyInfoBean) {
        // emergencyInfoBean must be non-null; its records replace the adapter's rows.
        adapter.setObjects(emergencyInfoBean.getRecord());
    }
}
