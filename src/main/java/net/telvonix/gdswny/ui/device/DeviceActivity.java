/*
 * A module screen that only gives PlainTitledActivity its title, "手机设备管理".
 */
package net.telvonix.gdswny.ui.device;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "手机设备管理" module screen.
 */
public class DeviceActivity extends PlainTitledActivity {

    public DeviceActivity() {
        super("手机设备管理");
    }
}
