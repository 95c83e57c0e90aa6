/*
 * Declares the 物资查询 screen; the constructor passes that title to PlainTitledActivity, which does
 * the rest.
 */
package net.telvonix.gdswny.ui.material.material_search;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "物资查询" module screen.
 */
public class MaterialSearchActivity extends PlainTitledActivity {

    public MaterialSearchActivity() {
        super("物资查询");
    }
}
