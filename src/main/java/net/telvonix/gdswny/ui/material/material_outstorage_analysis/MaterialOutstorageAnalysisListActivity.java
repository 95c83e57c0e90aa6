/*
 * Declares the 出库分析 screen: the constructor passes this title to PlainTitledActivity, and every
 * other behaviour is inherited.
 */
package net.telvonix.gdswny.ui.material.material_outstorage_analysis;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "出库分析" module screen.
 */
public class MaterialOutstorageAnalysisListActivity extends PlainTitledActivity {

    public MaterialOutstorageAnalysisListActivity() {
        super("出库分析");
    }
}
