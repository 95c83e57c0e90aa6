package net.telvonix.gdswny.ui.overwork;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "加班申请" module screen.
 */
public class OverWorkListActivity extends PlainTitledActivity {

    public OverWorkListActivity() {
        super("加班申请");
    }
}
