/*
 * Declares the 物资盘点 screen; its only code passes that title to PlainTitledActivity, which supplies
 * all the rest.
 */
package net.telvonix.gdswny.ui.material.material_checkstorage;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "物资盘点" module screen.
 */
public class MaterialCheckstorageActivity extends PlainTitledActivity {

    public MaterialCheckstorageActivity() {
        super("物资盘点");
    }
}
