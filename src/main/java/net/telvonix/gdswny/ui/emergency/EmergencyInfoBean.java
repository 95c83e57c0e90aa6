/*
 * Holds one emergency plan's answer as plain fields with getters and setters: control and status
 * flags, the attachment count, a BasicinfoBean and four lists, one for each other tab. The nested
 * types each hold one row of those lists. BasicinfoBean and CommunicationBean keep private fields
 * behind accessors, while PersonBean, MeasureBean and RecordBean expose public fields. Nothing
 * here validates or converts a value: every flag, count and date is kept as the text it arrived
 * as.
 */
package net.telvonix.gdswny.ui.emergency;

import java.util.List;

/**
 * One plan as getEmergencyPlanInfo answers it: who may start or close it (iscontrol "0"), its
 * status ("0" stopped), the attachment count, the basic info and the lists of the other tabs.
 */
public class EmergencyInfoBean {
    /**
     * Kept as text, so callers compare strings such as "0", not numbers.
     */
    private String iscontrol;
    private String status;
    /**
     * A count kept as a string; it is not parsed here.
     */
    private String attach;
    private BasicinfoBean basicinfo;
    /**
     * Each list field is null until set; no empty list is made here.
     */
    private List<PersonBean> person;
    private List<CommunicationBean> communication;
    private List<MeasureBean> measure;
    private List<RecordBean> record;

    public String getIscontrol() {
        return iscontrol;
    }

    public void setIscontrol(String iscontrol) {
        this.iscontrol = iscontrol;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public BasicinfoBean getBasicinfo() {
        return basicinfo;
    }

    public void setBasicinfo(BasicinfoBean basicinfo) {
        this.basicinfo = basicinfo;
    }

    public List<PersonBean> getPerson() {
        return person;
    }

    public void setPerson(List<PersonBean> person) {
        this.person = person;
    }

    /**
     * The contacts tab hands this list straight to its adapter through
     * CommunicationListFragment.setData.
     */
    public List<CommunicationBean> getCommunication() {
        return communication;
    }

    public void setCommunication(List<CommunicationBean> communication) {
        this.communication = communication;
    }

    public List<MeasureBean> getMeasure() {
        return measure;
    }

    public void setMeasure(List<MeasureBean> measure) {
        this.measure = measure;
    }

    public List<RecordBean> getRecord() {
        return record;
    }

    public void setRecord(List<RecordBean> record) {
        this.record = record;
    }

    /**
     * The plan's descriptive fields: owner organisation, version, level, type, name, range,
     * signer, reason, number and dates, each as text.
     */
    public static class BasicinfoBean {
        private String id;
        private String orgname;
        private String version;
        private String level;
        private String type;
        private String name;
        private String tryrange;
        private String signer;
        /**
         * Dates such as signdate and lastdate stay strings; no format is enforced here.
         */
        private String signdate;
        private String reason;
        private String number;
        private String lastdate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getOrgname() {
            return orgname;
        }

        public void setOrgname(String orgname) {
            this.orgname = orgname;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTryrange() {
            return tryrange;
        }

        public void setTryrange(String tryrange) {
            this.tryrange = tryrange;
        }

        public String getSigner() {
            return signer;
        }

        public void setSigner(String signer) {
            this.signer = signer;
        }

        public String getSigndate() {
            return signdate;
        }

        public void setSigndate(String signdate) {
            this.signdate = signdate;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getLastdate() {
            return lastdate;
        }

        public void setLastdate(String lastdate) {
            this.lastdate = lastdate;
        }
    }

    /** A person on duty under the plan. */
    public static class PersonBean {
        public String name;
        public String duty;
        public String phone;
    }

    /**
     * One contact row; CommunicationListFragment feeds a list of these to its adapter.
     */
    public static class CommunicationBean {
        private String cstname;
        private String note;
        private String phone;

        public String getCstname() {
            return cstname;
        }

        public void setCstname(String cstname) {
            this.cstname = cstname;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /** One measure of the plan. */
    public static class MeasureBean {
        /**
         * Name and free text of one measure, both public fields set directly.
         */
        public String name;
        public String content;
    }

    /** One start or close of the plan. */
    public static class RecordBean {
        public String type;
        public String reason;
        public String operator;
        public String time;
    }
}
