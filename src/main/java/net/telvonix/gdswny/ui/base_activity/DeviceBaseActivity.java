package net.telvonix.gdswny.ui.base_activity;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/** Base of the device ledger's screens: their title bar. */
public class DeviceBaseActivity extends BaseActivity {

    /** Shows title and the back button in the layout's headerLayout. */
    protected void initTitleView(String title) {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(title);
        headerLayout.showLeftBackButton();
    }
}
