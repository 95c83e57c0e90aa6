/*
 * Opens the plain titled screen, passing 文件管理 to PlainTitledActivity as its title.
 */
package net.telvonix.gdswny.ui.filemanager_activity;

import net.telvonix.gdswny.ui.base_activity.PlainTitledActivity;

/**
 * The "文件管理" module screen.
 */
public class MainFolderActivity extends PlainTitledActivity {

    public MainFolderActivity() {
        super("文件管理");
    }
}
