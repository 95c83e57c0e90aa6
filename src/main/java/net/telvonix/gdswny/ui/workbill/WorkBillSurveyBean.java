/*
 * Data holder for one row of the work-ticket search result. fastjson fills it through its setters
 * from the "rows" array. The result list reads its getters to open a ticket's detail screen. The
 * trailing field comments name a source table and a field length.
 */
package net.telvonix.gdswny.ui.workbill;

public class WorkBillSurveyBean {
	private String TKP_SHT; // IF_TD_TTK 工作票单据编号 256
	private String TTK_STA; // IF_TD_TTK 工作票停电单状态 2

	private String TTK_ADR; // IF_TD_TTK 工作地点(线路停电范围) 256
	private String TTKPER_NAM; // IF_TD_TTK 工作负责人姓名 32
	/**
	 * Kept as the server's string; nothing here parses or checks the date format.
	 */
	private String PLAEND_DTM; // IF_TD_TTK 预计结束时间 22 YYYY-MM-DD HH24:MI:SS

	private String TTK_NO; //工作票id 32
	/**
	 * The result list compares this value with "01" to build the boolean flag it passes to the
	 * detail screen.
	 */
	private String TTK_STANO;//工作票状态编号 256
	private String INSTANCE_NO;//节点状态编号 256
	private String todoNo;//待办编号
	private String nodeSht;//节点状态
	private String PGMID;
	private String ttkTyp;//工作票类型

	public String getTKP_SHT() {
		return TKP_SHT;
	}

	public void setTKP_SHT(String TKP_SHT) {
		this.TKP_SHT = TKP_SHT;
	}

	public String getTTK_STA() {
		return TTK_STA;
	}

	public void setTTK_STA(String TTK_STA) {
		this.TTK_STA = TTK_STA;
	}

	public String getTTK_ADR() {
		return TTK_ADR;
	}

	public void setTTK_ADR(String TTK_ADR) {
		this.TTK_ADR = TTK_ADR;
	}

	public String getTTKPER_NAM() {
		return TTKPER_NAM;
	}

	public void setTTKPER_NAM(String TTKPER_NAM) {
		this.TTKPER_NAM = TTKPER_NAM;
	}

	public String getPLAEND_DTM() {
		return PLAEND_DTM;
	}

	public void setPLAEND_DTM(String PLAEND_DTM) {
		this.PLAEND_DTM = PLAEND_DTM;
	}

	public String getTTK_NO() {
		return TTK_NO;
	}

	public void setTTK_NO(String TTK_NO) {
		this.TTK_NO = TTK_NO;
	}

	public String getTTK_STANO() {
		return TTK_STANO;
	}

	public void setTTK_STANO(String TTK_STANO) {
		this.TTK_STANO = TTK_STANO;
	}

	public String getINSTANCE_NO() {
		return INSTANCE_NO;
	}

	public void setINSTANCE_NO(String INSTANCE_NO) {
		this.INSTANCE_NO = INSTANCE_NO;
	}

	public String getTodoNo() {
		return todoNo;
	}

	public void setTodoNo(String todoNo) {
		this.todoNo = todoNo;
	}

	public String getNodeSht() {
		return nodeSht;
	}

	public void setNodeSht(String nodeSht) {
		this.nodeSht = nodeSht;
	}

	public String getPGMID() {
		return PGMID;
	}

	public void setPGMID(String PGMID) {
		this.PGMID = PGMID;
	}

	public String getTtkTyp() {
		return ttkTyp;
	}

	public void setTtkTyp(String ttkTyp) {
		this.ttkTyp = ttkTyp;
	}
}
