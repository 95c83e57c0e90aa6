/*
 * Leaf of the TreeRoot index: one value of a target, with the time, interval and type that
 * TreeUnitNode lookups match on, plus the unit text.
 */
package net.telvonix.gdswny.ui.power.network;

import com.alibaba.fastjson.JSON;

public class TreeTargetNode {
    public String targetId;
    public String time; //当interval为invalid时存储的是startTime参数
    public String value;
    /**
     * Kept as text, so lookups compare it with equals against the interval text that callers pass
     * in.
     */
    public String interval;
    public String type;
    public String targetUnit;

    public TreeTargetNode(String targetId, String time, String value, String interval, String type, String targetUnit) {
        this.targetId = targetId;
        this.time = time;
        this.value = value;
        this.interval = interval;
        this.type = type;
        this.targetUnit = targetUnit;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
