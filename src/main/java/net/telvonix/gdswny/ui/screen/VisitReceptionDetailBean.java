/*
 * Holds one visit reception detail response: fastjson fills it from the service JSON through the
 * setters, and the activity reads it back through the getters. Every scalar value is kept as the
 * String received, so it can go straight into TextView.setText. result and message carry the call
 * status in the same object as the record fields, and attachs is the only list.
 */
package net.telvonix.gdswny.ui.screen;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.entity.AttachEntity;

public class VisitReceptionDetailBean {

    /**
     * Kept beside leadername; the activity displays leadername, not this value.
     */
    private String leader;
    /**
     * Paired with openpro; the activity shows openpro only.
     */
    private String openproid;
    private String up;
    private String interpreter;
    private String guestlevel;
    private String charger;
    private String groupname;
    private String checker;
    /**
     * guesttypeid, goalid and guestlevelid sit beside the guesttype, goal and guestlevel texts,
     * and only those texts are displayed.
     */
    private String guesttypeid;
    private String goalid;
    private String guestlevelid;
    private String orgname;
    /**
     * orgno and deptno come back with the record; the activity shows orgname and deptname instead.
     */
    private String orgno;
    private String guesttime;
    private String satisfaction;
    private String leadername;
    private String opentime;
    private String deptname;
    private String deptno;
    /**
     * The activity shows satisfaction, not this value.
     */
    private String satisfactionid;
    /**
     * Kept beside managername, which is the value the activity displays.
     */
    private String manager;
    /**
     * Call status; the activity fills its views only when this equals "success", and a missing key
     * leaves it null.
     */
    private String result;
    /**
     * A count kept as a String: TextView.setText(int) would treat a number as a resource id, so a
     * String avoids that lookup.
     */
    private String guestnumber;
    /**
     * Server text sent with result in the same response object.
     */
    private String message;
    private String openpro;
    private String dec;
    private String guestname;
    private String managername;
    private String openreception;
    /**
     * Shown in the 序号 view; a String for the same setText reason as guestnumber.
     */
    private String id;
    private String servicer;
    /**
     * The activity shows openreception, not this value.
     */
    private String openreceptionid;
    private String goal;
    private String feedback;
    private String guesttype;
    /**
     * Null when the JSON has no attachs key; getAttachs hides that from callers.
     */
    private List<AttachEntity> attachs;

    public String getLeader() {
        return leader;
    }

    public void setLeader(String leader) {
        this.leader = leader;
    }

    public String getOpenproid() {
        return openproid;
    }

    public void setOpenproid(String openproid) {
        this.openproid = openproid;
    }

    public String getUp() {
        return up;
    }

    public void setUp(String up) {
        this.up = up;
    }

    public String getInterpreter() {
        return interpreter;
    }

    public void setInterpreter(String interpreter) {
        this.interpreter = interpreter;
    }

    public String getGuestlevel() {
        return guestlevel;
    }

    public void setGuestlevel(String guestlevel) {
        this.guestlevel = guestlevel;
    }

    public String getCharger() {
        return charger;
    }

    public void setCharger(String charger) {
        this.charger = charger;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getGuesttypeid() {
        return guesttypeid;
    }

    public void setGuesttypeid(String guesttypeid) {
        this.guesttypeid = guesttypeid;
    }

    public String getGoalid() {
        return goalid;
    }

    public void setGoalid(String goalid) {
        this.goalid = goalid;
    }

    public String getGuestlevelid() {
        return guestlevelid;
    }

    public void setGuestlevelid(String guestlevelid) {
        this.guestlevelid = guestlevelid;
    }

    public String getOrgname() {
        return orgname;
    }

    public void setOrgname(String orgname) {
        this.orgname = orgname;
    }

    public String getOrgno() {
        return orgno;
    }

    public void setOrgno(String orgno) {
        this.orgno = orgno;
    }

    public String getGuesttime() {
        return guesttime;
    }

    public void setGuesttime(String guesttime) {
        this.guesttime = guesttime;
    }

    public String getSatisfaction() {
        return satisfaction;
    }

    public void setSatisfaction(String satisfaction) {
        this.satisfaction = satisfaction;
    }

    public String getLeadername() {
        return leadername;
    }

    public void setLeadername(String leadername) {
        this.leadername = leadername;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getDeptname() {
        return deptname;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public String getDeptno() {
        return deptno;
    }

    public void setDeptno(String deptno) {
        this.deptno = deptno;
    }

    public String getSatisfactionid() {
        return satisfactionid;
    }

    public void setSatisfactionid(String satisfactionid) {
        this.satisfactionid = satisfactionid;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getGuestnumber() {
        return guestnumber;
    }

    public void setGuestnumber(String guestnumber) {
        this.guestnumber = guestnumber;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOpenpro() {
        return openpro;
    }

    public void setOpenpro(String openpro) {
        this.openpro = openpro;
    }

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public String getGuestname() {
        return guestname;
    }

    public void setGuestname(String guestname) {
        this.guestname = guestname;
    }

    public String getManagername() {
        return managername;
    }

    public void setManagername(String managername) {
        this.managername = managername;
    }

    public String getOpenreception() {
        return openreception;
    }

    public void setOpenreception(String openreception) {
        this.openreception = openreception;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServicer() {
        return servicer;
    }

    public void setServicer(String servicer) {
        this.servicer = servicer;
    }

    public String getOpenreceptionid() {
        return openreceptionid;
    }

    public void setOpenreceptionid(String openreceptionid) {
        this.openreceptionid = openreceptionid;
    }

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getGuesttype() {
        return guesttype;
    }

    public void setGuesttype(String guesttype) {
        this.guesttype = guesttype;
    }

    /**
     * Returns a fresh empty list instead of null, so callers such as ImageLayout.setDocs need no
     * null check. Items added to that fresh list are lost, because it is not stored back into the
     * field.
     */
    public List<AttachEntity> getAttachs() {
        return attachs == null ? new ArrayList<AttachEntity>() : attachs;
    }

    /**
     * Stores the list as given, null included; null is replaced only when the list is read.
     */
    public void setAttachs(List<AttachEntity> attachs) {
        this.attachs = attachs;
    }
}
