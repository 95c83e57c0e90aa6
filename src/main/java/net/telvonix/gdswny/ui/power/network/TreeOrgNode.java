/*
 * One org in the TreeRoot index, holding its units by name in insertion order. add with a name and
 * a target creates the unit on first use and appends to it afterwards.
 */
package net.telvonix.gdswny.ui.power.network;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;

public class TreeOrgNode {
    public String orgNo;
    /**unitName(key), bean*/
    public LinkedHashMap<String, TreeUnitNode> unitBeans = new LinkedHashMap<>();

    public TreeOrgNode(){}

    public TreeOrgNode(String orgNo, String unitName, TreeTargetNode targetBean) {
        this.orgNo = orgNo;
        add(unitName, targetBean);
    }

    public void add(String unitName, TreeTargetNode targetBean){
        if(!unitBeans.containsKey(unitName)){
            add(new TreeUnitNode(unitName, targetBean));
        }else{
            TreeUnitNode unitBean = unitBeans.get(unitName);
            unitBean.add(targetBean);
        }
    }

    /**
     * Replaces any unit of the same name and drops that unit's targets.
     */
    public void add(TreeUnitNode bean){
        unitBeans.put(bean.unitName, bean);
    }

    /**
     * Returns null for an unknown unit name.
     */
    public TreeUnitNode get(String unitName){
        return unitBeans.get(unitName);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
