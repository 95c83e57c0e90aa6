package net.telvonix.gdswny.workflow;

/**
 * One workflow request: the record (pgmId, tblNam, pkValue), the to-do it is handled under, and for
 * an operation its type, name, the opinion and the next handlers' ids (comma-joined).
 */
public class WorkflowReq {
    public String pgmId;
    public String tblNam;
    public String pkValue;
    public String toDoListNo;
    public String operTyp;
    public String operName;
    public String opinion;
    public String userIds;
}
