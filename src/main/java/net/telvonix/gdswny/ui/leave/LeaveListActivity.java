/*
 * Opens the plain titled screen with 请假申请 passed as title.
 */
package net.telvonix.gdswny.ui.leave;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "请假申请" module screen.
 */
public class LeaveListActivity extends PlainTitledActivity {

    public LeaveListActivity() {
        super("请假申请");
    }
}
