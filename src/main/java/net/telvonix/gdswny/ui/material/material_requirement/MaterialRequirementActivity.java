/*
 * Declares the 需求跟踪 screen; its constructor only hands that title to PlainTitledActivity, which
 * supplies the rest.
 */
package net.telvonix.gdswny.ui.material.material_requirement;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "需求跟踪" module screen.
 */
public class MaterialRequirementActivity extends PlainTitledActivity {

    public MaterialRequirementActivity() {
        super("需求跟踪");
    }
}
