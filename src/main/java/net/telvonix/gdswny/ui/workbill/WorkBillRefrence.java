/*
 * Holds the reference data used to set up work bills: a tree of maintenance departments (DUT_PLA),
 * each with crews, each crew with responsible people, along with a ticket type number, safety
 * options and a DefaultPlaAndCrw object. The lookup methods walk that tree by code. getWbPla finds
 * a department by its value, getCrwInfosByPla turns that department's crews into RefrenceBean
 * name/value pairs, and getTtkPeople goes one level further through the department's getWbCrw. A
 * department that is not found comes back as a fresh empty WBDutNoRefrence rather than null.
 */
package net.telvonix.gdswny.ui.workbill;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.telvonix.gdswny.http.entity.response.RefrenceBean;
import net.telvonix.gdswny.ui.workbill.util.SafeOptBean;

/**
 * 初始化获取参照
 */

public class WorkBillRefrence {
    //检修部门的参照
    List<WBDutNoRefrence> DUT_PLA;
    String TTK_TYPNO;//工作票类型编号
    List<SafeOptBean> SAFE_OPT;
    DefaultPlaAndCrw defaultPlaAndCrw;

    public List<WBDutNoRefrence> getDUT_PLA() {
        return DUT_PLA;
    }

    public void setDUT_PLA(List<WBDutNoRefrence> DUT_PLA) {
        this.DUT_PLA = DUT_PLA;
    }

    public List<SafeOptBean> getSAFE_OPT() {
        return SAFE_OPT;
    }

    public void setSAFE_OPT(List<SafeOptBean> SAFE_OPT) {
        this.SAFE_OPT = SAFE_OPT;
    }

    public DefaultPlaAndCrw getDefaultPlaAndCrw() {
        return defaultPlaAndCrw;
    }

    public void setDefaultPlaAndCrw(DefaultPlaAndCrw defaultPlaAndCrw) {
        this.defaultPlaAndCrw = defaultPlaAndCrw;
    }

    public String getTTK_TYPNO() {
        return TTK_TYPNO;
    }

    public void setTTK_TYPNO(String TTK_TYPNO) {
        this.TTK_TYPNO = TTK_TYPNO;
    }

    /**
     * Searches DUT_PLA in order for the first department whose value equals PLA_NO. If DUT_PLA or
     * PLA_NO is null, or nothing matches, it returns a new empty WBDutNoRefrence, so callers can
     * read its fields without a null check.
     */
    public WBDutNoRefrence getWbPla(String PLA_NO) {
        WBDutNoRefrence wbDutNoRefrence = new WBDutNoRefrence();
        if (DUT_PLA != null && PLA_NO != null) {
            for (WBDutNoRefrence wbPla : DUT_PLA) {
                if (PLA_NO.equals(wbPla.getValue())) {
                    wbDutNoRefrence = wbPla;
                    break;
                }
            }
        }
        return wbDutNoRefrence;
    }
    //检修部门信息
    public List<RefrenceBean> getPlaInfos() {
        // Keeps the list order of DUT_PLA; a null DUT_PLA gives an empty list.
        List<RefrenceBean> refrenceBeanList = new ArrayList<>();
        if (DUT_PLA != null) {
            for (WBDutNoRefrence planfo : DUT_PLA) {
                refrenceBeanList.add(new RefrenceBean(planfo.name, planfo.value));
            }
        }
        return refrenceBeanList;
    }
    //获取班组信息
    public List<RefrenceBean> getCrwInfosByPla(String PLA_NO) {
        List<RefrenceBean> refrenceBeanList = new ArrayList<>();
        // An unmatched PLA_NO yields the fresh placeholder from getWbPla, and the null check below
        // guards that placeholder's crew list.
        WBDutNoRefrence wbDutNoRefrence = getWbPla(PLA_NO);
        if (wbDutNoRefrence.DUT_CRW != null) {
            for (WBDutCrewRefrence crw : wbDutNoRefrence.DUT_CRW) {
                refrenceBeanList.add(new RefrenceBean(crw.name, crw.value));
            }
        }
        return refrenceBeanList;
    }
    //根据检修部门、班组获取负责人
    public List<RefrenceBean> getTtkPeople(String PLA_NO,String CRW_NO){
        WBDutNoRefrence wbDutNoRefrence = getWbPla(PLA_NO);
        WBDutCrewRefrence wbDutCrewRefrence = wbDutNoRefrence.getWbCrw(CRW_NO);
        // Unlike the other two lookups, this returns the crew's TTK_PER list directly rather than
        // building a new list.
        return wbDutCrewRefrence.TTK_PER;
    }


}
