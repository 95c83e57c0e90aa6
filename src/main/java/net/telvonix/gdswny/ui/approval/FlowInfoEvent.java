package net.telvonix.gdswny.ui.approval;

/**
 * Posted sticky by a detail screen: the record whose approval history its ApprovalDetailSPFragment
 * shows.
 */
public class FlowInfoEvent {
    public String tblNam;
    public String pkValue;
}
