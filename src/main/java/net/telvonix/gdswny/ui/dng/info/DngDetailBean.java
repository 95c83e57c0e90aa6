/*
 * Holds one hazard record as public string fields for codes, their shown names, dates, people,
 * organisation and descriptions. It also carries two attachment lists and a to-do number.
 */
package net.telvonix.gdswny.ui.dng.info;

import java.util.List;

import net.telvonix.gdswny.entity.AttachEntity;

public class DngDetailBean {
    public String DNG_ID ;
    /**
     * Codes come in pairs such as CHECK_LEV and CHECK_LEV_NAM, where the _NAM field carries the
     * text shown for the code. All values, including dates and counts, are kept as strings.
     */
    public String CHECK_LEV;
    public String CHECK_LEV_NAM ;
    public String FIND_DTM;
    public String XQZG_DTM;
    public String DNG_STA ;
    public String DNG_STA_NAM ;
    public String DNG_LEV ;
    public String DNG_LEV_NAM ;
    public String DNG_TYPE ;
    public String DNG_TYPE_NAM ;
    public String FJ_NO ;
    public String DNG_CAUSE ;
    public String PUNISH_NUM ;
    public String CHANGE_CST ;
    public String CHANGE_CST_NAM ;
    public String CHANGE_USR ;
    public String CHANGE_USR_NAM ;
    public String CHANGE_NUM ;
    public String DNG_CONT ;
    public String ZGQK_DSC ;
    public String FSTUSR_NAM ;
    public String FYJHL_NO ;
    public String FSTUSR_DTM ;
    public String FYJHL_NAM ;
    public String CHUSR_ID ;
    public String ZGYSUSR_ID ;
    public String CHUSR_NAM ;
    public String ZGYSUSR_NAM ;
    public String YSSJ_DTM ;
    public String DNG_CST ;
    public String YS_DSC ;
    public String ACCEPT_DTM ;
    public String YSYJ_DSC ;
    public String ACCEPT_CST ;
    public String ACCEPT_CST_NAM ;
    public String FEEDBACK_DTM ;
    public String ORG_NAM ;
    public String ORG_NO ;
    public String PK_VALUE ;
    /**
     * tblnam, pgmid and result share their names with AddDngResp's fields, so a record and a save
     * response carry these values under the same keys.
     */
    public String tblnam ;
    public String pgmid ;
    public String result ;
    /**
     * attach and attach2 are two independent lists of the same entity type, and either may be null
     * if not filled.
     */
    public List<AttachEntity> attach ;
    public List<AttachEntity> attach2 ;
    public String toDoListNo ; // 待办编号
}
