package net.telvonix.gdswny.ui.defectmanager;

import java.io.Serializable;

/**
 * The criteria of a defect search, handed to DefectResultActivity as the extra "param": the
 * plant, the status, the group type, the defect type and the range of the finding date
 * (yyyy-MM-dd).
 */
public class DefectSearchParam implements Serializable {
    public String orgNo;
    public String limSta;
    public String grouptype;
    public String limTyp;
    public String funDtmBeg;
    public String funDtmEnd;
}
