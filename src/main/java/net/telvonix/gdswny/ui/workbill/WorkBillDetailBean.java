/*
 * Maps one getWBDetail answer onto public fields, with attachments, SafLin and DgrLin rows held as
 * lists. The scalar fields come first, followed by groups for each stage of the bill, each group
 * holding a person's fields and a time. The getters and setters hold no logic; each only reads or
 * writes the field of the same name.
 */
package net.telvonix.gdswny.ui.workbill;

import java.util.List;

import net.telvonix.gdswny.entity.AttachEntity;

/**
 * A work bill as getWBDetail answers it. Field names are the server's keys; WorkBillInfoActivity
 * reads the ids of the node fields by these names through reflection.
 */
public class WorkBillDetailBean {
    /**
     * Every scalar is a String, times and counts included, so an unset field stays null rather
     * than 0 and readers must null-check and parse it.
     */
    public String TTK_ID; // 工作票编号
    public String TTK_STA; // 状态代码
    public String TTK_STANAM;
    public String PLA_NO;
    public String OTCRW_NO;
    public String TTKPER_ID;
    public String TTKPER_NAM;
    public String TTKPER_DSC;
    public String PER_NUM;
    public String ADR_DSC;
    public String TTK_ADR;
    public String TTK_CON;
    public String TTK_QUIT;
    public String TTK_DSC;
    public String PLABEG_DTM;
    public String PLAEND_DTM;
    /**
     * The lists stay null when the answer lacks them; nothing here substitutes an empty list.
     */
    public List<AttachEntity> attachs;
    public List<SafLin> SAF_LIN; // 安全措施
    public List<DgrLin> DGR_LIN; // 危险点
    /**
     * Because of the reflective read, renaming one of these stage fields still compiles but breaks
     * that lookup at run time.
     */
    public String SCRATCH_USR_ID; // 签发人
    public String SCRATCH_USR_NAM;
    public String SCRATCH_USR_DTM;
    public String RECDC_ID; // 接收人
    public String RECDC_NAM;
    public String REC_DAT;
    public String AUDIT_DL_ID; // 值长
    public String AUDIT_DL_NAM;
    public String CONFEND_DTM;
    public String PERMBEG_DTM;
    public String AGREE_USR_ID; // 许可人
    public String AGREE_USR_NAM;
    public String AGREE_TTKPER_ID;
    public String AGREE_TTKPER_NAM;
    public String TTKEXT_DTM; // 延期
    public String EXTDL_ID;
    public String EXTDL_NAM;
    public String SCRATCH_IC_USR;
    public String SCRATCH_IC_USRNAM;
    public String EXT_TTKPER_ID;
    public String EXT_TTKPER_NAM;
    public String ENDEND_DTM; // 终结
    public String END_AGREE_USR;
    public String END_AGREE_USRNAM;

    /** One safety measure of the bill. */
    public static class SafLin {
        /**
         * The getters only return the fields, which stay public and can also be written directly.
         */
        public String SAF_NO;
        public String TTKTYP_NO;
        public String SAFAPP_FLG;
        public String SAF_SHT;

        public String getSAF_NO() {
            return SAF_NO;
        }

        public String getTTKTYP_NO() {
            return TTKTYP_NO;
        }

        public String getSAFAPP_FLG() {
            return SAFAPP_FLG;
        }

        public String getSAF_SHT() {
            return SAF_SHT;
        }
    }

    /** One danger point of the bill with its control measure. */
    public static class DgrLin {
        /**
         * The accessors mirror the fields one to one, and there are no setters.
         */
        public String DGR_NO;
        public String DANGER_SHT;
        public String DANGER_DSC;

        public String getDGR_NO() {
            return DGR_NO;
        }

        public String getDANGER_SHT() {
            return DANGER_SHT;
        }

        public String getDANGER_DSC() {
            return DANGER_DSC;
        }
    }

    /**
     * Accessors are not uniform: some fields have only a getter, some only a setter, and SAF_LIN
     * and DGR_LIN have neither, so code that needs those reads the public field.
     */
    public String getTTK_ID() {
        return TTK_ID;
    }

    public String getTTK_STA() {
        return TTK_STA;
    }

    public String getTTK_STANAM() {
        return TTK_STANAM;
    }

    public String getPLA_NO() {
        return PLA_NO;
    }

    public void setPLA_NO(String PLA_NO) {
        this.PLA_NO = PLA_NO;
    }

    public String getOTCRW_NO() {
        return OTCRW_NO;
    }

    public void setOTCRW_NO(String OTCRW_NO) {
        this.OTCRW_NO = OTCRW_NO;
    }

    public String getTTKPER_ID() {
        return TTKPER_ID;
    }

    public void setTTKPER_ID(String TTKPER_ID) {
        this.TTKPER_ID = TTKPER_ID;
    }

    public String getTTKPER_NAM() {
        return TTKPER_NAM;
    }

    public String getTTKPER_DSC() {
        return TTKPER_DSC;
    }

    public String getPER_NUM() {
        return PER_NUM;
    }

    public String getADR_DSC() {
        return ADR_DSC;
    }

    public String getTTK_ADR() {
        return TTK_ADR;
    }

    public String getTTK_CON() {
        return TTK_CON;
    }

    public String getTTK_QUIT() {
        return TTK_QUIT;
    }

    public String getTTK_DSC() {
        return TTK_DSC;
    }

    public String getPLABEG_DTM() {
        return PLABEG_DTM;
    }

    public String getPLAEND_DTM() {
        return PLAEND_DTM;
    }

    public List<AttachEntity> getAttachs() {
        return attachs;
    }

    /**
     * For each stage's person, the first field has only a setter and the name field only a getter,
     * while every time field has both.
     */
    public void setSCRATCH_USR_ID(String SCRATCH_USR_ID) {
        this.SCRATCH_USR_ID = SCRATCH_USR_ID;
    }

    public String getSCRATCH_USR_NAM() {
        return SCRATCH_USR_NAM;
    }

    public String getSCRATCH_USR_DTM() {
        return SCRATCH_USR_DTM;
    }

    /**
     * Time fields are plain text, and each setter stores the string exactly as given.
     */
    public void setSCRATCH_USR_DTM(String SCRATCH_USR_DTM) {
        this.SCRATCH_USR_DTM = SCRATCH_USR_DTM;
    }

    public void setRECDC_ID(String RECDC_ID) {
        this.RECDC_ID = RECDC_ID;
    }

    public String getRECDC_NAM() {
        return RECDC_NAM;
    }

    public String getREC_DAT() {
        return REC_DAT;
    }

    public void setREC_DAT(String REC_DAT) {
        this.REC_DAT = REC_DAT;
    }

    public void setAUDIT_DL_ID(String AUDIT_DL_ID) {
        this.AUDIT_DL_ID = AUDIT_DL_ID;
    }

    public String getAUDIT_DL_NAM() {
        return AUDIT_DL_NAM;
    }

    public String getCONFEND_DTM() {
        return CONFEND_DTM;
    }

    public void setCONFEND_DTM(String CONFEND_DTM) {
        this.CONFEND_DTM = CONFEND_DTM;
    }

    public String getPERMBEG_DTM() {
        return PERMBEG_DTM;
    }

    public void setPERMBEG_DTM(String PERMBEG_DTM) {
        this.PERMBEG_DTM = PERMBEG_DTM;
    }

    /**
     * AGREE_USR and AGREE_TTKPER are two separate id and name pairs within one stage.
     */
    public void setAGREE_USR_ID(String AGREE_USR_ID) {
        this.AGREE_USR_ID = AGREE_USR_ID;
    }

    public String getAGREE_USR_NAM() {
        return AGREE_USR_NAM;
    }

    public void setAGREE_TTKPER_ID(String AGREE_TTKPER_ID) {
        this.AGREE_TTKPER_ID = AGREE_TTKPER_ID;
    }

    public String getAGREE_TTKPER_NAM() {
        return AGREE_TTKPER_NAM;
    }

    public String getTTKEXT_DTM() {
        return TTKEXT_DTM;
    }

    public void setTTKEXT_DTM(String TTKEXT_DTM) {
        this.TTKEXT_DTM = TTKEXT_DTM;
    }

    public void setEXTDL_ID(String EXTDL_ID) {
        this.EXTDL_ID = EXTDL_ID;
    }

    public String getEXTDL_NAM() {
        return EXTDL_NAM;
    }

    /**
     * SCRATCH_IC_USR follows the same pattern: its setter is the only accessor, and
     * SCRATCH_IC_USRNAM has only a getter.
     */
    public void setSCRATCH_IC_USR(String SCRATCH_IC_USR) {
        this.SCRATCH_IC_USR = SCRATCH_IC_USR;
    }

    public String getSCRATCH_IC_USRNAM() {
        return SCRATCH_IC_USRNAM;
    }

    public void setEXT_TTKPER_ID(String EXT_TTKPER_ID) {
        this.EXT_TTKPER_ID = EXT_TTKPER_ID;
    }

    public String getEXT_TTKPER_NAM() {
        return EXT_TTKPER_NAM;
    }

    public String getENDEND_DTM() {
        return ENDEND_DTM;
    }

    public void setENDEND_DTM(String ENDEND_DTM) {
        this.ENDEND_DTM = ENDEND_DTM;
    }

    /**
     * Last pair of the pattern: END_AGREE_USR can only be set, and END_AGREE_USRNAM can only be
     * read.
     */
    public void setEND_AGREE_USR(String END_AGREE_USR) {
        this.END_AGREE_USR = END_AGREE_USR;
    }

    public String getEND_AGREE_USRNAM() {
        return END_AGREE_USRNAM;
    }
}
