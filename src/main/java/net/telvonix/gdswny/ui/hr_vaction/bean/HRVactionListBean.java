package net.telvonix.gdswny.ui.hr_vaction.bean;

/**
 * One vacation request of the list; wf_sta is the node its approval stands at.
 */
public class HRVactionListBean {
    public String app_no;
    public String app_name;
    public String vac_typ;
    public String app_date;
    public String wf_sta;

    public String getApp_no() {
        return app_no;
    }

    public String getWf_sta() {
        return wf_sta;
    }
}
