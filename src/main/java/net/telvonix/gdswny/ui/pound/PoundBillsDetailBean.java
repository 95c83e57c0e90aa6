/*
 * A plain holder for one weighing-bill response that fastjson fills by matching JSON keys to its
 * setters. Every value is kept as a String, including weights, money and timestamps. The detail
 * screen therefore joins them as text without any parsing or arithmetic.
 */
package net.telvonix.gdswny.ui.pound;

/**
 * fastjson builds this through the implicit no-arg constructor and the public setters, so renaming
 * a setter changes which JSON key fills that field.
 */
public class PoundBillsDetailBean {
    /**
     * The detail screen compares this with the literal "success" and shows data only on an exact
     * match.
     */
    private String result;    //结果
    /**
     * This is parsed but never read by the detail screen, so server messages are not shown.
     */
    private String msg;       //提示信息
    private String status;    //状态
    private String poundid;   //过磅单编号
    private String seller;    //供货商
    private String carnumber; //车号

    private String fueltypenam;// 燃料类型名称
    private String fuelranknam;// 燃料等级名称
    /**
     * Gross, tare and net weight are displayed together as one slash-separated line. They are not
     * checked against each other, so a net weight that differs from gross minus tare is shown as
     * sent.
     */
    private String roughweight;//毛重
    private String tare;    //皮重
    private String netweight;//净重
    /**
     * Only the net weight gets this suffix when displayed; gross and tare appear bare.
     */
    private String unit;    //单位

    /**
     * Mix, mould and pole are displayed together on one line, in this order, separated by "/".
     */
    private String bucklemix; //混杂
    private String mould;    //成型
    private String pole;    //杆菌
    /**
     * Moisture is displayed paired with bucklewater, and dust with buckledust, each pair as "a/b".
     */
    private String moisture; //水分
    private String bucklewater;//扣水
    private String dust;//杂质
    private String buckledust;//扣杂
    private String heat;//热量
    /**
     * The display adds fixed ton and yuan suffixes to these two, so the server is expected to send
     * bare numbers.
     */
    private String clearweight;//结销吨数
    private String clearmoney;//结销金额
    /**
     * These times are displayed verbatim; no date parsing or reformatting happens.
     */
    private String roughtime;//毛重时间
    private String taretime;//皮重时间
    private String cleartime;//结销时间

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPoundid() {
        return poundid;
    }

    public void setPoundid(String poundid) {
        this.poundid = poundid;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getFueltypenam() {
        return fueltypenam;
    }

    public void setFueltypenam(String fueltypenam) {
        this.fueltypenam = fueltypenam;
    }

    public String getFuelranknam() {
        return fuelranknam;
    }

    public void setFuelranknam(String fuelranknam) {
        this.fuelranknam = fuelranknam;
    }

    public String getRoughweight() {
        return roughweight;
    }

    public void setRoughweight(String roughweight) {
        this.roughweight = roughweight;
    }

    public String getTare() {
        return tare;
    }

    public void setTare(String tare) {
        this.tare = tare;
    }

    public String getNetweight() {
        return netweight;
    }

    public void setNetweight(String netweight) {
        this.netweight = netweight;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getBucklemix() {
        return bucklemix;
    }

    public void setBucklemix(String bucklemix) {
        this.bucklemix = bucklemix;
    }

    public String getMould() {
        return mould;
    }

    public void setMould(String mould) {
        this.mould = mould;
    }

    public String getPole() {
        return pole;
    }

    public void setPole(String pole) {
        this.pole = pole;
    }

    public String getMoisture() {
        return moisture;
    }

    public void setMoisture(String moisture) {
        this.moisture = moisture;
    }

    public String getBucklewater() {
        return bucklewater;
    }

    public void setBucklewater(String bucklewater) {
        this.bucklewater = bucklewater;
    }

    public String getDust() {
        return dust;
    }

    public void setDust(String dust) {
        this.dust = dust;
    }

    public String getBuckledust() {
        return buckledust;
    }

    public void setBuckledust(String buckledust) {
        this.buckledust = buckledust;
    }

    public String getHeat() {
        return heat;
    }

    public void setHeat(String heat) {
        this.heat = heat;
    }

    public String getClearweight() {
        return clearweight;
    }

    public void setClearweight(String clearweight) {
        this.clearweight = clearweight;
    }

    public String getClearmoney() {
        return clearmoney;
    }

    public void setClearmoney(String clearmoney) {
        this.clearmoney = clearmoney;
    }

    public String getRoughtime() {
        return roughtime;
    }

    public void setRoughtime(String roughtime) {
        this.roughtime = roughtime;
    }

    public String getTaretime() {
        return taretime;
    }

    public void setTaretime(String taretime) {
        this.taretime = taretime;
    }

    public String getCleartime() {
        return cleartime;
    }

    public void setCleartime(String cleartime) {
        this.cleartime = cleartime;
    }
}
