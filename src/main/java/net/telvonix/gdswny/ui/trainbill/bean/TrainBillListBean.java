package net.telvonix.gdswny.ui.trainbill.bean;

/**
 * A row of the hot-work bill lists (getFIRList); its fields are those the hot-work screens read.
 */
public class TrainBillListBean {
    public String TKP_ID; // 动火票类型
    public String FIR_NO; // 主键
    public String PGMID;
    public String TODONO; // 待办流水号
    public String FIR_STA; // 状态代码
    public String FIR_STANAM;
    public String TKP_SHT;
    public String FIR_CON; // 动火内容
    public String TTKPER_NAM;
    public String PLAEND_DTM;

    /** A bill still at its flow's start ("01") is its writer's draft. */
    public boolean isDraft() {
        return "01".equals(FIR_STA);
    }
}
