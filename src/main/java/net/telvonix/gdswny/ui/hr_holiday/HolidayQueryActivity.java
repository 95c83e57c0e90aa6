/*
 * Opens the plain titled screen, passing 假期查询 to PlainTitledActivity as its title.
 */
package net.telvonix.gdswny.ui.hr_holiday;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "假期查询" module screen.
 */
public class HolidayQueryActivity extends PlainTitledActivity {

    public HolidayQueryActivity() {
        super("假期查询");
    }
}
