package net.telvonix.gdswny.http.entity.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The reference lists of the defect screen: units, specialties, defect types and the departments
 * with their crews. Every getter returns a list, empty when the answer had none.
 */
public class RefrenceCollection {
    public List<RefrenceBean> RMFURNA_NO;
    public List<RefrenceBean> SKL_NO;
    public List<RefrenceBean> LIM_TYP;
    public List<Pla> DUT_PLA;

    /** A department and its crews. */
    public static class Pla {
        public String name;
        public String value;
        public List<RefrenceBean> DUT_CRW;
    }

    private static ArrayList<RefrenceBean> copy(List<RefrenceBean> list) {
        return list == null ? new ArrayList<RefrenceBean>() : new ArrayList<>(list);
    }

    public ArrayList<RefrenceBean> getRMFURNA_NO() {
        return copy(RMFURNA_NO);
    }

    public ArrayList<RefrenceBean> getSKL_NO() {
        return copy(SKL_NO);
    }

    public ArrayList<RefrenceBean> getLIM_TYP() {
        return copy(LIM_TYP);
    }

    public ArrayList<RefrenceBean> getPlaInfos() {
        ArrayList<RefrenceBean> list = new ArrayList<>();
        if (DUT_PLA != null) {
            for (Pla pla : DUT_PLA) list.add(new RefrenceBean(pla.name, pla.value));
        }
        return list;
    }

    /** The crews of the department plaNo; empty for an unknown one. */
    public ArrayList<RefrenceBean> getCrwInfosByPla(String plaNo) {
        if (DUT_PLA != null && plaNo != null) {
            for (Pla pla : DUT_PLA) {
                if (plaNo.equals(pla.value)) return copy(pla.DUT_CRW);
            }
        }
        return new ArrayList<>();
    }
}
