/*
 * A plant-parameter screen that loads its layout and shows a header with a back button and the
 * fixed title "电厂参数".
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.os.Bundle;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * 电厂参数
 */
public class FactoryTargetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_target);
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("电厂参数");
    }
}
