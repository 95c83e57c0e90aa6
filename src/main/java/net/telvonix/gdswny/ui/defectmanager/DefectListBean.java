package net.telvonix.gdswny.ui.defectmanager;

/**
 * One row of a defect list; toDoListNo and nodeSht are the record's to-do and workflow node.
 */
public class DefectListBean {
    public String LIM_NO, LIM_ID, ELC_NAME, LIM_SHT, LIMTYPNAM, LIM_STANAM, FUM_DTM, toDoListNo, nodeSht;
}
