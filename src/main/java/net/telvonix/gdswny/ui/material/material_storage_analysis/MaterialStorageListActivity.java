/*
 * Declares the 库存分析 screen, whose constructor only hands the title to PlainTitledActivity; the
 * rest is inherited.
 */
package net.telvonix.gdswny.ui.material.material_storage_analysis;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "库存分析" module screen.
 */
public class MaterialStorageListActivity extends PlainTitledActivity {

    public MaterialStorageListActivity() {
        super("库存分析");
    }
}
