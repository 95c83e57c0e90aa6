package net.telvonix.gdswny.ui.workbill.util;

import java.util.ArrayList;

/**
 * A safety-measure category of a bill kind (initWBMX's SAFE_OPT) with the bill's lines of it.
 */
public class SafeOptBean {
    public String TTKTYP_NO;
    public String TTK_SHT;
    public ArrayList<SafeOptItem> safeOptItems;
}
