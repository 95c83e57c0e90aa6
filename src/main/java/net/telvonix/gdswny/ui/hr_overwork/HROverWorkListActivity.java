/*
 * Opens the plain titled screen, passing 人资加班申请 to PlainTitledActivity as its title.
 */
package net.telvonix.gdswny.ui.hr_overwork;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "人资加班申请" module screen.
 */
public class HROverWorkListActivity extends PlainTitledActivity {

    public HROverWorkListActivity() {
        super("人资加班申请");
    }
}
