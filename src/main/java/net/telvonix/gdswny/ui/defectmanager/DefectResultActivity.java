package net.telvonix.gdswny.ui.defectmanager;

import android.os.Bundle;

import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * The defects that match a DefectSearchParam (extra "param"). For now only its header; the list
 * comes with the defects screens.
 */
public class DefectResultActivity extends BaseActivity {
    DefectSearchParam param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = (DefectSearchParam) getIntent().getSerializableExtra("param");
        HeaderLayout headerLayout = new HeaderLayout(this, null);
        setContentView(headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("缺陷查询结果");
    }
}
