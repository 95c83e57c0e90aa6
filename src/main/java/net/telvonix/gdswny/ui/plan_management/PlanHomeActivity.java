package net.telvonix.gdswny.ui.plan_management;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "计划管理" module screen.
 */
public class PlanHomeActivity extends PlainTitledActivity {

    public PlanHomeActivity() {
        super("计划管理");
    }
}
