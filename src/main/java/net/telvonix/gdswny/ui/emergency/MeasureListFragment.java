/*
 * Lists an emergency plan's measures, one row each with name and content. The adapter is built
 * with the fragment, so setData can fill it before or after the view exists.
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
 * The measures of the plan (应急措施): name and content.
 */
public class MeasureListFragment extends Fragment {
    private final IBaseAdapter<EmergencyInfoBean.MeasureBean> adapter = new IBaseAdapter<EmergencyInfoBean.MeasureBean>() {
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            EmergencyInfoBean.MeasureBean bean = getItem(position);
            // A null extra hides the third line, so measure rows show only two lines.
            return EmergencyTabItem.bind(convertView, parent, bean.name, bean.content, null);
        }
    };

    public static MeasureListFragment newInstance() {
        return new MeasureListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list is bound to the same adapter each time the view is created, so data set earlier
        // reappears with the new view.
        View view = inflater.inflate(R.layout.fragment_emergency_tab_list, container, false);
        ((ListView) view.findViewById(R.id.tab_list)).setAdapter(adapter);
        return view;
    }

    /**
     * emergencyInfoBean must be non-null, or this throws a NullPointerException; the measure list
     * replaces whatever the adapter held.
     */
    public void setData(EmergencyInfoBean emergencyInfoBean) {
        adapter.setObjects(emergencyInfoBean.getMeasure());
    }
}
