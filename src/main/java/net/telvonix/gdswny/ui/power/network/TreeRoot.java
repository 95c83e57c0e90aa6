/*
 * Regroups a PowerHttp result into a three-level index, from org number to unit name to target id
 * to a list of values, so screens can find one value by org, unit, target and time. The
 * constructor chooses, for each reply entry, which fields become the org key, the unit key and the
 * time, and add then creates or extends nodes. The get overloads return an empty list, string or
 * map when the org or unit is missing. getUnit returns null for a missing unit of a known org.
 */
package net.telvonix.gdswny.ui.power.network;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TreeRoot {
    /**orgNo(key), bean*/
    public LinkedHashMap<String, TreeOrgNode> orgGroups = new LinkedHashMap<>();

    public TreeRoot(PowerRequestResult result){
        this(result, false);
    }

    /**
     * For entries with a real org, unit and interval, useRequestTime chooses whether a value's
     * time is its own key or the request startTime.
     */
    public TreeRoot(PowerRequestResult result, boolean useRequestTime) {
        for (int i = 0; i < result.targetsResult.size(); i++) {
            PowerRequestResult.TargetsResultBean bean = result.targetsResult.get(i);
            // Entries that fit no branch are skipped, for example when both org and unit are "-1".
            for (int j = 0; j < bean.targetValues.size(); j++) {
                PowerRequestResult.TargetsResultBean.TargetValuesBean childBean = bean.targetValues.get(j);
                // Org "-1", a real unit and interval "invalid": each value key becomes the org key
                // and unitId the unit name, timed by startTime. Keys A and B with unitId 5 give
                // the nodes A/5 and B/5.
                if(bean.orgNo.equals("-1") && !bean.unitId.equals("-1") && bean.interval.equals("invalid")){
                    TreeTargetNode targetBean = new TreeTargetNode(bean.targetId,bean.startTime, childBean.targetVal, bean.interval, bean.type, bean.targetUnit);
                    add(childBean.targetKey, bean.unitId, targetBean);
                }else if(!bean.orgNo.equals("-1") && bean.unitId.equals("-1") && bean.interval.equals("invalid")) {
                    TreeTargetNode targetBean = new TreeTargetNode(bean.targetId,bean.startTime, childBean.targetVal, bean.interval, bean.type, bean.targetUnit);
                    add(bean.orgNo, childBean.targetKey, targetBean);
                }else if(!bean.orgNo.equals("-1") && !bean.unitId.equals("-1") &&
                        !bean.interval.equals("invalid") && !useRequestTime){
                    TreeTargetNode targetBean = new TreeTargetNode(bean.targetId,childBean.targetKey, childBean.targetVal, bean.interval, bean.type, bean.targetUnit);
                    add(bean.orgNo, bean.unitId, targetBean);
                }else if(!bean.orgNo.equals("-1") && !bean.unitId.equals("-1") &&
                        !bean.interval.equals("invalid") && useRequestTime){
                    TreeTargetNode targetBean = new TreeTargetNode(bean.targetId,bean.startTime, childBean.targetVal, bean.interval, bean.type, bean.targetUnit);
                    add(bean.orgNo, bean.unitId, targetBean);
                }
            }
        }
    }

    /**
     * Creates the org node with its first unit on first use, and otherwise extends the existing
     * node.
     */
    public void add(String orgNo, String unitName, TreeTargetNode targetBean){
        if(!orgGroups.containsKey(orgNo)){
            add(new TreeOrgNode(orgNo,unitName, targetBean));
        }else{
            TreeOrgNode orgBean = orgGroups.get(orgNo);
            orgBean.add(unitName, targetBean);
        }
    }

    /**
     * Replaces any org node with the same number.
     */
    public void add(TreeOrgNode bean){
        orgGroups.put(bean.orgNo, bean);
    }

    /**
     * A missing org or unit gives a new empty list, and a missing target also gives one through
     * TreeUnitNode.get.
     */
    public List<TreeTargetNode> get(String orgNo, String unitName, String targetId){
        return (orgGroups.get(orgNo) == null || orgGroups.get(orgNo).get(unitName) == null) ? new ArrayList<TreeTargetNode>()
                                                                                 : orgGroups.get(orgNo).get(unitName).get(targetId);
    }

    public String get(String orgNo, String unitName, String targetId, String time){
        return (orgGroups.get(orgNo) == null || orgGroups.get(orgNo).get(unitName) == null) ? ""
                : orgGroups.get(orgNo).get(unitName).get(targetId,time);
    }

    public String get(String orgNo, String unitName, String targetId, String time, String interval, String type){
        return (orgGroups.get(orgNo) == null || orgGroups.get(orgNo).get(unitName) == null) ? ""
                : orgGroups.get(orgNo).get(unitName).get(targetId,time, interval, type);
    }

    /**
     * For a known org this returns the live map, so changes made through it alter the tree.
     */
    public HashMap<String, TreeUnitNode> get(String orgNo){
        return orgGroups.get(orgNo) == null ? new HashMap<String, TreeUnitNode>() : orgGroups.get(orgNo).unitBeans;
    }

    /**
     * An unknown org yields an empty values view.
     */
    public Collection<TreeUnitNode> getUnitCollect(String orgNo){
        return orgGroups.get(orgNo) == null ? new TreeOrgNode().unitBeans.values() : orgGroups.get(orgNo).unitBeans.values();
    }

    public TreeUnitNode getUnit(String orgNo, String unitName){
        return orgGroups.get(orgNo) == null ? new TreeUnitNode() : orgGroups.get(orgNo).unitBeans.get(unitName);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
