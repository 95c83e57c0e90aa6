/*
 * Adds nothing to PlainTitledActivity except the title passed to its constructor.
 */
package net.telvonix.gdswny.ui.StatBoard;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "管理看板" module screen.
 */
public class StatBoardActivity extends PlainTitledActivity {

    public StatBoardActivity() {
        super("管理看板");
    }
}
