package net.telvonix.gdswny.ui.workbill;

import java.util.List;

/**
 * A repair department of initWBMX with its crews.
 */
public class WBDutNoRefrence {
    public String name;
    public String value;
    public List<WBDutCrewRefrence> DUT_CRW;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /** The crew of that number; an empty one when there is none, never null. */
    public WBDutCrewRefrence getWbCrw(String CRW_NO) {
        if (DUT_CRW != null && CRW_NO != null) {
            for (WBDutCrewRefrence crw : DUT_CRW) {
                if (CRW_NO.equals(crw.value)) return crw;
            }
        }
        return new WBDutCrewRefrence();
    }
}
