/*
 * Shows the task management module as a plain titled screen, setting only its title.
 */
package net.telvonix.gdswny.ui.task;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "任务管理" module screen.
 */
public class TaskHomeActivity extends PlainTitledActivity {

    public TaskHomeActivity() {
        super("任务管理");
    }
}
