/*
 * Declares the 物资出库 screen; its only code hands the title to PlainTitledActivity, which provides
 * the rest.
 */
package net.telvonix.gdswny.ui.material.material_outstorage;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "物资出库" module screen.
 */
public class MaterialOutstorageActivity extends PlainTitledActivity {

    public MaterialOutstorageActivity() {
        super("物资出库");
    }
}
