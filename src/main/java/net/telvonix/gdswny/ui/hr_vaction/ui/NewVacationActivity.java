package net.telvonix.gdswny.ui.hr_vaction.ui;

import android.os.Bundle;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * The new vacation request screen. Nothing in this program says what it holds, so it shows its
 * title.
 */
public class NewVacationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_titled);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("新建休假申请");
    }
}
