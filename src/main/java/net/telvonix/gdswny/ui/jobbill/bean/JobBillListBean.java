/*
 * One job ticket row from a list, with public fields set directly; isDraft derives the draft state
 * from bfStatus.
 */
package net.telvonix.gdswny.ui.jobbill.bean;

/**
 * 工作票bean.
 */
public class JobBillListBean {
    public String todoNo;
    public String tab0_text3;
    public String tab0_text4;
    public String tab0_text5;
    public String tab0_text9;
    public String tab0_text10;
    public String tab0_text11;
    public String tab0_text13;
    public String bfStatus;
    public String tab0_text12;
    public String bffrminNo;
    public String tab0_text7;
    public String tab0_text8;
    public String orgNam;

    /**
     * True only for the exact status "编辑中"; null or any other status gives false.
     */
    public boolean isDraft ()
    {
        if ("编辑中".equals(bfStatus)){
            return true;
        } else {
            return false;
        }
    }
}
