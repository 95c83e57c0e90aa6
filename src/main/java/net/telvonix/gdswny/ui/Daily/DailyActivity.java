/*
 * Adds nothing to PlainTitledActivity except the title passed to its constructor.
 */
package net.telvonix.gdswny.ui.Daily;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "汇报管理" module screen.
 */
public class DailyActivity extends PlainTitledActivity {

    public DailyActivity() {
        super("汇报管理");
    }
}
