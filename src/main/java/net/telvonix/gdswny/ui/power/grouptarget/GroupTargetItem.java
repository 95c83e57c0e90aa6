/*
 * Data holder for one target row, with values as strings. GroupTargetAdapter reads these fields
 * and may overwrite empty values with zero strings.
 */
package net.telvonix.gdswny.ui.power.grouptarget;

import java.util.ArrayList;
import java.util.List;

public class GroupTargetItem {
    public String targetname;
    public String targetid;
    public String mainvalue;
    public String mainlabel;
    public String month;
    public String year;
    public String yesterday;
    public String avgmonth;
    public String avgyear;

//发电量
    public String ljmonth; //本月累计
    public String ljyear; //本年累计
    public String zjrl; //折机容量

    List<GroupTargetItem> childRows = new ArrayList<>();
}
