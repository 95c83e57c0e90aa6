/*
 * Shows the profile module as a plain titled screen, setting only its title.
 */
package net.telvonix.gdswny.ui.profile;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "我的" module screen.
 */
public class ProfileActivity extends PlainTitledActivity {

    public ProfileActivity() {
        super("我的");
    }
}
