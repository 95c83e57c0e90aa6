package net.telvonix.gdswny.ui.approval;

import android.os.Bundle;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * The "流程审批" module screen. Nothing in this program says what it holds, so it shows its title.
 */
public class ApprovalHomeActivity extends BaseActivity {
    /** Set by the module grid before the screen starts. */
    public static int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_titled);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("流程审批");
    }
}
