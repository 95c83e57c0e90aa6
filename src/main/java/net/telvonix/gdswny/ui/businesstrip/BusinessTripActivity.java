/*
 * Shows only a titled header with a back button for the 出差申请 module.
 */
package net.telvonix.gdswny.ui.businesstrip;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "出差申请" module screen.
 */
public class BusinessTripActivity extends PlainTitledActivity {

    public BusinessTripActivity() {
        super("出差申请");
    }
}
