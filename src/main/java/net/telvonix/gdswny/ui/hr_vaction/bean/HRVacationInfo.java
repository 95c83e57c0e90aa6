package net.telvonix.gdswny.ui.hr_vaction.bean;

import java.util.List;

/**
 * A vacation request: its type and year, the days due, left and used, its name, number, date,
 * approval node and applicant, its leave periods, and the program and table of its workflow.
 */
public class HRVacationInfo {
    public String vac_typ, vac_year, vac_dqxyts, vac_jyts, vac_yxts;
    public String app_name, app_id, app_date, wf_sta, app_user;
    public String tab_nam, app_no, program_no;
    public List<LeaveDetail> leaves;
}
