/*
 * Declares the 入库分析 screen: the constructor gives PlainTitledActivity this title, and the base
 * class supplies all other behaviour.
 */
package net.telvonix.gdswny.ui.material.material_instorage_analysis;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "入库分析" module screen.
 */
public class MaterialInstorageAnalysisListActivity extends PlainTitledActivity {

    public MaterialInstorageAnalysisListActivity() {
        super("入库分析");
    }
}
