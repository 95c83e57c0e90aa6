/*
 * Top-level reply of the plant unit request: the status text plus the organisation rows, with
 * lookups by type and by number. getOrgByType writes fixed types onto orgs 7 and 8 in the shared
 * rows while it scans, and getOrgArrayByType builds on it. handlerBoilers moves units into
 * boilers, so it must run at most once for each result.
 */
package net.telvonix.gdswny.ui.power.network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.OrgTypeEnum;

public class PlantUnitInfoResult {
    public String result;
    public List<BaseOrgBean> rows = new ArrayList<>();

    public List<BaseOrgBean> getOrgByType(OrgTypeEnum type){
        List<BaseOrgBean> result = new ArrayList<>();
        for(BaseOrgBean orgEnum : rows){
            //组织7、8使用固定类型
            if(orgEnum.orgno.equals("7")){
                orgEnum.orgtype = "none";
            }else if(orgEnum.orgno.equals("8")){
                orgEnum.orgtype = "coal";
            }
            // The type is matched by its toString text. An org other than 7 or 8 with a null
            // orgtype throws here.
            if(orgEnum.orgtype.equals(type.toString())){
                result.add(orgEnum);
            }
        }
        return result;
    }

    public void handlerBoilers(){
        for(BaseOrgBean orgBean : rows){
            // For the QD_YE org, the units at indexes 2, 3 and 4 become boilers, so that org needs
            // at least five units.
            if(orgBean.orgno.equals(OrgEnum.QD_YE.getNo())){
                orgBean.boilers.add(orgBean.units.get(2));
                orgBean.boilers.add(orgBean.units.get(3));
                orgBean.boilers.add(orgBean.units.get(4));

                // Removal runs from the highest index down so that earlier removals do not shift
                // later ones. Removing 2 first would move old index 3 to 2 and remove the wrong
                // unit.
                orgBean.units.remove(4);
                orgBean.units.remove(3);
                orgBean.units.remove(2);
            }
        }
    }

    public BaseOrgBean[] getOrgArrayByType(OrgTypeEnum type){
        List<BaseOrgBean> temp = getOrgByType(type);
        BaseOrgBean result[] = new BaseOrgBean[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            result[i] = temp.get(i);
        }
        return result;
    }

    /**
     * Returns the first org whose orgno equals no, or null when none does.
     */
    public BaseOrgBean getBaseOrgBean(String no){
        Iterator<BaseOrgBean> iterator = rows.iterator();
        while(iterator.hasNext()){
            BaseOrgBean bean = iterator.next();
            if(bean.orgno.equals(no)){
                return bean;
            }
        }
        return null;
    }
}
