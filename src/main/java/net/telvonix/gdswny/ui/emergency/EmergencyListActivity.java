package net.telvonix.gdswny.ui.emergency;

import android.os.Bundle;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * The emergency plans (应急预案) module: hosts one EmergencyListFragment. Its "type" is the one this
 * screen was started with; without it (as from the module grid) every plan is listed.
 */
public class EmergencyListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_list);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("应急预案");
        if (savedInstanceState == null) {
            EmergencyListFragment fragment = new EmergencyListFragment();
            Bundle args = new Bundle();
            args.putString("type", getIntent().getStringExtra("type"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.emergency_list_container, fragment).commit();
        }
    }
}
