package net.telvonix.gdswny.http.entity.response;

import java.util.List;

/**
 * One defect record: the *NAM/*NAME fields are shown, the codes are sent back on save; fjMsg
 * holds the photos of the defect, afjMsg those after its rectification.
 */
public class DefectDetailBean {
    public String LIM_ID, LIM_STANAM, ELC_NAME, JZNAM, SKL_NAM, FLT_NAM, SYM_NAM, LIMTYPNAM, LIM_SHT,
            DUTPLA_NAME, DUT_CRWNAME, CLEND_DTM, LOG_DTM, PLA_NAME, FUN_CRWNAME, FUN_PERNAME, FUM_DTM;
    public String LIM_NO, ELC_NO, RMFURNA_NO, SKL_NO, FLT_NO, SYM_NO, LIM_TYP, DUTPLA_NO, DUT_CRW,
            CRWUSR_ID, PLA_NO, FUN_CRW, FUN_PER, FJ_NO;
    public List<ThumbnailBean> fjMsg;
    public List<ThumbnailBean> afjMsg;
}
