package net.telvonix.gdswny.ui.hr_vaction.bean;

/**
 * One leave period of a vacation request.
 */
public class LeaveDetail {
    public String beg_date;
    public String end_date;
    public String days;
}
