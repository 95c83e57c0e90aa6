/*
 * Declares the 物资入库 screen, whose constructor only hands that title to PlainTitledActivity;
 * everything else is inherited.
 */
package net.telvonix.gdswny.ui.material.material_instorage;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "物资入库" module screen.
 */
public class MaterialInstorageActivity extends PlainTitledActivity {

    public MaterialInstorageActivity() {
        super("物资入库");
    }
}
