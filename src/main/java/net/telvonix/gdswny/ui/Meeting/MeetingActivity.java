/*
 * Adds nothing to PlainTitledActivity except the title passed to its constructor.
 */
package net.telvonix.gdswny.ui.Meeting;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "会议管理" module screen.
 */
public class MeetingActivity extends PlainTitledActivity {

    public MeetingActivity() {
        super("会议管理");
    }
}
