/*
 * Declares the 物资返库 screen, whose only code gives PlainTitledActivity this title; all other
 * behaviour is inherited.
 */
package net.telvonix.gdswny.ui.material.material_returnstorage;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "物资返库" module screen.
 */
public class MaterialReturnstorageActivity extends PlainTitledActivity {

    public MaterialReturnstorageActivity() {
        super("物资返库");
    }
}
