package net.telvonix.gdswny.ui.deviceledger.model;

import java.util.List;

import net.telvonix.gdswny.http.entity.response.ThumbnailBean;

/** A historical defect of a device as the ledger shows it. */
public class HisDefectDetailInfo {
    public String ELC_NAME, JZNAM, SKL_NAM, LIMTYPNAM, PLA_NAME, FUN_CRWNAME, FUN_PERNAME, FUM_DTM, LIM_SHT,
            CHK_CRWNAME, CHK_PERNAME, FIN_DTM, CHK_DSC;
    public List<ThumbnailBean> fjMsg;
}
