package net.telvonix.gdswny.ui.trainbill.bean;

import java.util.List;

import net.telvonix.gdswny.ui.workbill.WorkBillDetailBean;

/**
 * A hot-work bill's detail (getFIRDetail); its fields are those the hot-work screens read. The
 * field names are the tags of the form's views.
 */
public class TrainBillInfoBean {
    public String FIR_ID; // 动火票编号
    public String FIR_STANAM;
    public String PLA_NO;
    public String OTCRW_NO;
    public String TTKPER_ID; // 动火负责人
    public String TTKPER_NAM;
    public String FIR_ADR; // 动火地点
    public String FIR_CON; // 动火内容
    public String PLABEG_DTM;
    public String PLAEND_DTM;
    public String SIGN_DTM; // 签发时间
    public String PERMBEG_DTM; // 允许动火时间
    public List<WorkBillDetailBean.SafLin> SAF_LIN; // 安全措施
}
