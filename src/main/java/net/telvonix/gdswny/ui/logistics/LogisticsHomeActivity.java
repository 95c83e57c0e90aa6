/*
 * Opens the plain titled screen, passing 物流管理 to PlainTitledActivity as title.
 */
package net.telvonix.gdswny.ui.logistics;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "物流管理" module screen.
 */
public class LogisticsHomeActivity extends PlainTitledActivity {

    public LogisticsHomeActivity() {
        super("物流管理");
    }
}
