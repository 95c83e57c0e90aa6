package net.telvonix.gdswny.http.entity.request;

/**
 * The fields of a defect save (saveTyp "01" updates).
 */
public class DefectSaveRequest {
    public String elcNo, rmfurnaNo, sklNo, fltNo, symNo, limTyp, limSht, dutPlaNo, dutCrw, crwUsrId,
            clendDtm, plaNo, funCrw, fumDtm, saveTyp, funPer, limNo;
}
