/*
 * Holds one page of preventive-maintenance items as result, message, total and rows. Each row is
 * Serializable, so it can travel alone in an Intent or Bundle, while the page object itself does
 * not implement Serializable.
 */
package net.telvonix.gdswny.ui.maintainceexecute;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the preventive-maintenance items (getYFXWHList): result, message, the total count and
 * the rows.
 */
public class MaintainExecuteResult {
    /**
     * Kept as text; nothing here compares it, so callers decide what counts as success.
     */
    private String result;
    private String message;
    /**
     * A String, not a number, so any paging arithmetic must parse it first, and that parse fails
     * on null or non-numeric text.
     */
    private String total;
    /**
     * Null until set; setRows stores the given list itself, not a copy, so changes through either
     * reference are seen by both.
     */
    private List<MaintainExecuteRows> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<MaintainExecuteRows> getRows() {
        return rows;
    }

    public void setRows(List<MaintainExecuteRows> rows) {
        this.rows = rows;
    }

    /**
     * One item: its number, status, equipment, unit, standard work, major, strategy, planned date
     * (yyyy-MM-dd...), content; worksheet "true" once a worksheet was made; oprDat, the executor,
     * the description (oprNot) and remark (pmexeNot) once it was executed or cancelled; its key.
     */
    public static class MaintainExecuteRows implements Serializable {
        /**
         * Every field is a String, so default serialization covers a row with no extra code.
         */
        private String ppaId;
        private String statusNam;
        private String elcNam;
        private String unitNam;
        private String aimNam;
        private String sklNam;
        private String pmTyp;
        /**
         * The planned date is text starting yyyy-MM-dd; no parsing happens here, so comparing or
         * formatting it is left to callers.
         */
        private String pladta;
        private String ppaNam;
        /**
         * A String flag compared as text: only "true" marks a worksheet as made, and null or any
         * other value does not.
         */
        private String worksheet;
        /**
         * oprDat, the executor, oprNot and pmexeNot stay null until the item has been executed or
         * cancelled.
         */
        private String oprDat;
        private String executeUsrNam;
        private String oprNot;
        private String pmexeNot;
        /**
         * The item's key, kept separate from ppaId, the number shown as its own field.
         */
        private String pkValue;

        public String getPpaId() {
            return ppaId;
        }

        public void setPpaId(String ppaId) {
            this.ppaId = ppaId;
        }

        public String getStatusNam() {
            return statusNam;
        }

        public void setStatusNam(String statusNam) {
            this.statusNam = statusNam;
        }

        public String getElcNam() {
            return elcNam;
        }

        public void setElcNam(String elcNam) {
            this.elcNam = elcNam;
        }

        public String getUnitNam() {
            return unitNam;
        }

        public void setUnitNam(String unitNam) {
            this.unitNam = unitNam;
        }

        public String getAimNam() {
            return aimNam;
        }

        public void setAimNam(String aimNam) {
            this.aimNam = aimNam;
        }

        public String getSklNam() {
            return sklNam;
        }

        public void setSklNam(String sklNam) {
            this.sklNam = sklNam;
        }

        public String getPmTyp() {
            return pmTyp;
        }

        public void setPmTyp(String pmTyp) {
            this.pmTyp = pmTyp;
        }

        public String getPladta() {
            return pladta;
        }

        public void setPladta(String pladta) {
            this.pladta = pladta;
        }

        public String getPpaNam() {
            return ppaNam;
        }

        public void setPpaNam(String ppaNam) {
            this.ppaNam = ppaNam;
        }

        public String getWorksheet() {
            return worksheet;
        }

        public void setWorksheet(String worksheet) {
            this.worksheet = worksheet;
        }

        public String getOprDat() {
            return oprDat;
        }

        public void setOprDat(String oprDat) {
            this.oprDat = oprDat;
        }

        public String getExecuteUsrNam() {
            return executeUsrNam;
        }

        public void setExecuteUsrNam(String executeUsrNam) {
            this.executeUsrNam = executeUsrNam;
        }

        public String getOprNot() {
            return oprNot;
        }

        public void setOprNot(String oprNot) {
            this.oprNot = oprNot;
        }

        public String getPmexeNot() {
            return pmexeNot;
        }

        public void setPmexeNot(String pmexeNot) {
            this.pmexeNot = pmexeNot;
        }

        public String getPkValue() {
            return pkValue;
        }

        /**
         * As with every setter here, the value is stored unchecked, and null is accepted.
         */
        public void setPkValue(String pkValue) {
            this.pkValue = pkValue;
        }
    }
}
