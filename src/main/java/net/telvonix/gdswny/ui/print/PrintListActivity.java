/*
 * Opens the print module as a plain titled screen, setting only its title.
 */
package net.telvonix.gdswny.ui.print;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "打印" module screen.
 */
public class PrintListActivity extends PlainTitledActivity {

    public PrintListActivity() {
        super("打印");
    }
}
