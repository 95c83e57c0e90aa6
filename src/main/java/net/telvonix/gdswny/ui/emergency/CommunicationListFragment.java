package net.telvonix.gdswny.ui.emergency;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import net.telvonix.gdswny.R;

/**
 * The plan's contacts (应急通讯); tapping a phone icon dials it.
 */
public class CommunicationListFragment extends Fragment {
    private final CommunicationListAdapter adapter = new CommunicationListAdapter();

    public static CommunicationListFragment newInstance() {
        return new CommunicationListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emergency_tab_list, container, false);
        ((ListView) view.findViewById(R.id.tab_list)).setAdapter(adapter);
        return view;
    }

    /** May come before or after the view is made: the adapter keeps the rows. */
    public void setData(EmergencyInfoBean emergencyInfoBean) {
        adapter.setObjects(emergencyInfoBean.getCommunication());
    }
}
