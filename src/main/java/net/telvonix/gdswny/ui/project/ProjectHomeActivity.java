/*
 * Shows the project management module as a plain titled screen, setting only its title.
 */
package net.telvonix.gdswny.ui.project;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "项目管理" module screen.
 */
public class ProjectHomeActivity extends PlainTitledActivity {

    public ProjectHomeActivity() {
        super("项目管理");
    }
}
