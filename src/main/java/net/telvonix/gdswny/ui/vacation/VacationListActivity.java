package net.telvonix.gdswny.ui.vacation;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "休假申请" module screen.
 */
public class VacationListActivity extends PlainTitledActivity {

    public VacationListActivity() {
        super("休假申请");
    }
}
