/*
 * Holds one special-fund record as parsed, and every scalar, including the money amounts and
 * dates, stays a String, so any arithmetic or date handling is left to the caller. The two lists
 * differ when absent: getAttachs substitutes an empty list when none was parsed, while getRows
 * returns null, so callers must check the rows before iterating. The nested RowsBean repeats
 * arrivedmoney and note at row level, with one entry per arrival.
 */
package net.telvonix.gdswny.ui.screen;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.entity.AttachEntity;

/**
 * Answer of getSpecialFundDetail, filled by fastjson through the setters: the record, its
 * attachments and its arrival records (rows).
 */
public class SpecialFundDetailBean {
    /**
     * Kept exactly as the server sent it; nothing in this class interprets it.
     */
    private String result;
    private String id;
    private String orgname;
    private String project;
    private String applydate;
    private String level;
    private String category;
    private String isapprove;
    private String approvedate;
    /**
     * The amount is kept as text, so parse it before comparing or adding, since string order
     * differs from numeric order ("9" sorts after "10").
     */
    private String approvedmoney;
    private String arrivedmoney;
    private String note;
    private List<AttachEntity> attachs;
    private List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getApplydate() {
        return applydate;
    }

    public void setApplydate(String applydate) {
        this.applydate = applydate;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIsapprove() {
        return isapprove;
    }

    public void setIsapprove(String isapprove) {
        this.isapprove = isapprove;
    }

    public String getApprovedate() {
        return approvedate;
    }

    public void setApprovedate(String approvedate) {
        this.approvedate = approvedate;
    }

    public String getApprovedmoney() {
        return approvedmoney;
    }

    public void setApprovedmoney(String approvedmoney) {
        this.approvedmoney = approvedmoney;
    }

    public String getArrivedmoney() {
        return arrivedmoney;
    }

    public void setArrivedmoney(String arrivedmoney) {
        this.arrivedmoney = arrivedmoney;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /** Never null, as VisitReceptionDetailBean's. */
    public List<AttachEntity> getAttachs() {
        // When none was parsed, each call returns a new empty list, so items added to it are not
        // kept; call setAttachs to store a list.
        return attachs == null ? new ArrayList<AttachEntity>() : attachs;
    }

    public void setAttachs(List<AttachEntity> attachs) {
        this.attachs = attachs;
    }

    public List<RowsBean> getRows() {
        // Unlike getAttachs, this returns null when the answer had no rows.
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /** One arrival of money. */
    public static class RowsBean {
        /**
         * The money of this one arrival, as text, separate from the record's own arrivedmoney
         * field.
         */
        private String arrivedmoney;
        private String arrivedate;
        private String note;

        public String getArrivedmoney() {
            return arrivedmoney;
        }

        public void setArrivedmoney(String arrivedmoney) {
            this.arrivedmoney = arrivedmoney;
        }

        public String getArrivedate() {
            return arrivedate;
        }

        public void setArrivedate(String arrivedate) {
            this.arrivedate = arrivedate;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
