/*
 * Lists the people on duty under an emergency plan, one row each with name, duty and phone. The
 * adapter is built with the fragment, so setData can fill it before or after the view exists.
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
 * The people on duty under the plan (人员保障): name, duty and phone.
 */
public class PersonListFragment extends Fragment {
    private final IBaseAdapter<EmergencyInfoBean.PersonBean> adapter = new IBaseAdapter<EmergencyInfoBean.PersonBean>() {
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            EmergencyInfoBean.PersonBean bean = getItem(position);
            // The phone goes on the third line; a null phone hides that line, leaving name and
            // duty.
            return EmergencyTabItem.bind(convertView, parent, bean.name, bean.duty, bean.phone);
        }
    };

    public static PersonListFragment newInstance() {
        return new PersonListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each new view binds the same adapter, so data set earlier shows again after the view is
        // recreated.
        View view = inflater.inflate(R.layout.fragment_emergency_tab_list, container, false);
        ((ListView) view.findViewById(R.id.tab_list)).setAdapter(adapter);
        return view;
    }

    public void setData(EmergencyInfoBean emergencyInfoBean) {
        // emergencyInfoBean must be non-null; the person list replaces whatever rows the adapter
        // held before.
        adapter.setObjects(emergencyInfoBean.getPerson());
    }
}
