/*
 * Opens the plain titled screen, passing 人资出差申请 to PlainTitledActivity as title.
 */
package net.telvonix.gdswny.ui.hr_trip.ui;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "人资出差申请" module screen.
 */
public class TripListActivity extends PlainTitledActivity {

    public TripListActivity() {
        super("人资出差申请");
    }
}
