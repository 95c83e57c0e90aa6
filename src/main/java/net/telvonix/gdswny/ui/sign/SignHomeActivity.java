/*
 * Shows the attendance module as a plain titled screen, setting only its title.
 */
package net.telvonix.gdswny.ui.sign;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "考勤管理" module screen.
 */
public class SignHomeActivity extends PlainTitledActivity {

    public SignHomeActivity() {
        super("考勤管理");
    }
}
