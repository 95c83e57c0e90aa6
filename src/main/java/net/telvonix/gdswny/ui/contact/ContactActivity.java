/*
 * Shows only a titled header with a back button for the 通讯录 module.
 */
package net.telvonix.gdswny.ui.contact;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "通讯录" module screen.
 */
public class ContactActivity extends PlainTitledActivity {

    public ContactActivity() {
        super("通讯录");
    }
}
