/*
 * Holds a unit's values grouped by target id, and each id keeps its values in arrival order.
 * Lookups scan that list and return the first match, so when two values share a time, interval and
 * type, the later one is never returned. A miss yields an empty string, an empty list or null,
 * depending on the method.
 */
package net.telvonix.gdswny.ui.power.network;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TreeUnitNode {
    public String unitName;
    /**targetId(key)， bean*/
    public LinkedHashMap<String,List<TreeTargetNode>> targetBeans = new LinkedHashMap<>();

    public TreeUnitNode(){}

    public TreeUnitNode(String unitName, TreeTargetNode targetBean) {
        this.unitName = unitName;
        add(targetBean);
    }

    /**
     * Appends to the list for the target, creating the list on first use. Duplicates are kept.
     */
    public void add(TreeTargetNode bean){
        List<TreeTargetNode> targetBeanList;
        if(!targetBeans.containsKey(bean.targetId)){
            targetBeanList = new ArrayList<>();
            targetBeanList.add(bean);
            targetBeans.put(bean.targetId, targetBeanList);
        }else{
            targetBeanList = targetBeans.get(bean.targetId);
            targetBeanList.add(bean);
        }
    }

    /**
     * Returns the stored list itself, or a new empty list for an unknown id.
     */
    public List<TreeTargetNode> get(String targetId) {
        return targetBeans.get(targetId) == null ? new ArrayList<TreeTargetNode>() : targetBeans.get(targetId);
    }

    public String get(String targetId, String time) {
        List<TreeTargetNode> list = get(targetId);
        if(list != null){
            for(TreeTargetNode bean: list){
                // time must not be null, because it is the receiver of equals. With stored times
                // t1 and t2, get(id, t2) returns the value stored for t2.
                if(time.equals(bean.time)){
                    return bean.value;
                }
            }
        }
        return "";
    }

    /**
     * Also requires interval and type to match, which separates values of one target stored for
     * different intervals or types.
     */
    public String get(String targetId, String time, String interval, String type) {
        List<TreeTargetNode> list = get(targetId);
        if(list != null){
            for(TreeTargetNode bean: list){
                if(time.equals(bean.time) &&
                   interval.equals(bean.interval) && type.equals(bean.type)){
                    return bean.value;
                }
            }
        }
        return "";
    }

    /**
     * Uses the same match as the four-argument get but returns the unit text instead of the value.
     */
    public String getTargetUnit(String targetId, String time, String interval, String type) {
        List<TreeTargetNode> list = get(targetId);
        if(list != null){
            for(TreeTargetNode bean: list){
                if(time.equals(bean.time) && interval.equals(bean.interval) && type.equals(bean.type)){
                    return bean.targetUnit;
                }
            }
        }
        return "";
    }

    /**
     * Returns the whole node, or null when nothing matches, unlike the string lookups, which
     * return empty text.
     */
    public TreeTargetNode getTreeTargetNode(String targetId, String time, String interval, String type){
        List<TreeTargetNode> list = get(targetId);
        if(list != null){
            for(TreeTargetNode bean: list){
                if(time.equals(bean.time) &&
                        interval.equals(bean.interval) && type.equals(bean.type)){
                    return bean;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
