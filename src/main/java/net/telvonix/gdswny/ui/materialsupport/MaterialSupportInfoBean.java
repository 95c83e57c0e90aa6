/*
 * Holds one emergency material record as seventeen String fields, each with a plain getter and
 * setter that neither checks nor converts anything. Numbers and dates stay text exactly as
 * received, so any code that counts, compares or sorts them has to parse them itself and cope with
 * blank or malformed values. The object carries no behaviour of its own; it only moves values from
 * the service response to whatever screen reads them.
 */
package net.telvonix.gdswny.ui.materialsupport;

/**
 * One emergency material as getMaterialSupportInfo answers it.
 */
public class MaterialSupportInfoBean {
    /**
     * Null until a setter or a parser fills it, like every field here; nothing enforces that a
     * record has an id.
     */
    private String id;
    private String orgname;
    private String name;
    private String type;
    /**
     * Kept as text like every other field, so a value such as "12" has to be parsed before any
     * arithmetic, and a blank or non-numeric answer would make that parse fail.
     */
    private String shouldnum;
    private String unit;
    private String dutyer;
    private String replacer;
    private String place;
    private String period;
    /**
     * lastdate and nextdate are free text in whatever form the service sends; nothing here checks
     * their format or that one comes after the other.
     */
    private String lastdate;
    private String nextdate;
    private String note;
    /**
     * username, buildtime, updater and updatetime are stored as received and are never derived or
     * checked here.
     */
    private String username;
    private String buildtime;
    private String updater;
    private String updatetime;

    /**
     * If the record is filled by a name-matching JSON parser such as the fastjson used elsewhere
     * in these files, the accessor names must keep matching the response keys, or the affected
     * fields silently stay null.
     */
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShouldnum() {
        return shouldnum;
    }

    public void setShouldnum(String shouldnum) {
        this.shouldnum = shouldnum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDutyer() {
        return dutyer;
    }

    public void setDutyer(String dutyer) {
        this.dutyer = dutyer;
    }

    public String getReplacer() {
        return replacer;
    }

    public void setReplacer(String replacer) {
        this.replacer = replacer;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getLastdate() {
        return lastdate;
    }

    public void setLastdate(String lastdate) {
        this.lastdate = lastdate;
    }

    public String getNextdate() {
        return nextdate;
    }

    public void setNextdate(String nextdate) {
        this.nextdate = nextdate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBuildtime() {
        return buildtime;
    }

    public void setBuildtime(String buildtime) {
        this.buildtime = buildtime;
    }

    public String getUpdater() {
        return updater;
    }

    public void setUpdater(String updater) {
        this.updater = updater;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
}
