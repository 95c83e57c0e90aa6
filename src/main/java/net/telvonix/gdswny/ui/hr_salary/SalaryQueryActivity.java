/*
 * Opens the plain titled screen, passing 薪资查询 to PlainTitledActivity as title.
 */
package net.telvonix.gdswny.ui.hr_salary;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "薪资查询" module screen.
 */
public class SalaryQueryActivity extends PlainTitledActivity {

    public SalaryQueryActivity() {
        super("薪资查询");
    }
}
