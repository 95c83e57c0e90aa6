/*
 * Opens a screen whose header has a back button and the fixed title "集团参数", with the rest of its
 * content defined only by the layout activity_group_target.
 */
package net.telvonix.gdswny.ui.power.grouptarget;

import android.os.Bundle;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

public class GroupTargetActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_target);
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("集团参数");
    }
}
