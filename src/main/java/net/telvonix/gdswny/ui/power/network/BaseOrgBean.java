/*
 * Holds one organisation from the plant unit reply, filled by fastjson through its public fields.
 * units and boilers start empty, so callers can add to them without a null check.
 */
package net.telvonix.gdswny.ui.power.network;

import java.util.ArrayList;
import java.util.List;

public class BaseOrgBean {
    public String orgno;
    public String orgname;
    public String orgshortname;
    public String orgtype;
    public List<BaseUnitBean> units = new ArrayList<>();
    /**
     * Only PlantUnitInfoResult.handlerBoilers fills this list, by moving entries out of units.
     */
    public List<BaseUnitBean> boilers = new ArrayList<>();

    public BaseOrgBean(){}
    public BaseOrgBean(String orgno, String orgname, String orgshortname, String orgtype) {
        this.orgno = orgno;
        this.orgname = orgname;
        this.orgshortname = orgshortname;
        this.orgtype = orgtype;
    }
}
