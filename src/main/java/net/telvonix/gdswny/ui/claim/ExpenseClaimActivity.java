/*
 * Shows only a titled header with a back button for the 费用报销 module.
 */
package net.telvonix.gdswny.ui.claim;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "费用报销" module screen.
 */
public class ExpenseClaimActivity extends PlainTitledActivity {

    public ExpenseClaimActivity() {
        super("费用报销");
    }
}
