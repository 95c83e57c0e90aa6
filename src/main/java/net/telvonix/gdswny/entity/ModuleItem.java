package net.telvonix.gdswny.entity;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One entry of the module grid: a module (opened by its url) or a menu of sub-modules.
 */
public class ModuleItem {
    public String nodeId;
    public String nodeNam;
    public int imageId;
    public String url;
    public String modId;
    public int badgeCount;
    public long rtNum;
    public boolean isMenu;
    public List<ModuleItem> subModules;
    /** A menu's icon, made of its sub-modules' icons. */
    public Bitmap thumbnail;

    public ModuleItem(String nodeId, String nodeNam, int imageId, String url) {
        this.nodeId = nodeId;
        this.nodeNam = nodeNam;
        this.imageId = imageId;
        this.url = url;
    }
}
