/*
 * Holds the getDayFuelIncomeInfo response for the current day's fuel intake, which
 * DayFuelIncomeFragment parses with fastjson in one step. The top-level fields feed the fragment's
 * summary header, and rows fills its list with one entry per fuel rank. Every value, including
 * counts and weights, is kept as a String, so the fragment shows them exactly as the server
 * formatted them and never parses numbers. fastjson matches JSON keys to these getter and setter
 * names, so renaming a property changes which key it reads.
 */
package net.telvonix.gdswny.ui.pound.analysis;

import java.util.List;

/**
 * 入场煤 当日入场量
 */
public class DayFuelIncomeBean {

    private String result;
    private String message;
    /**
     * Total vehicle count; the fragment shows it followed by 车.
     */
    private String totalcar;
    /**
     * Shown together with car as "boat/car车" in the fragment header.
     */
    private String boat;
    private String car;
    /**
     * Shown with qualitynumber as "totalnumber/qualitynumber吨".
     */
    private String totalnumber;
    private String qualitynumber;
    private String unit;
    /**
     * Passed straight to the fragment's list adapter with setObjects, replacing whatever was shown
     * before.
     */
    private List<RowsBean> rows;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTotalcar() {
        return totalcar;
    }

    public void setTotalcar(String totalcar) {
        this.totalcar = totalcar;
    }

    public String getBoat() {
        return boat;
    }

    public void setBoat(String boat) {
        this.boat = boat;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getTotalnumber() {
        return totalnumber;
    }

    public void setTotalnumber(String totalnumber) {
        this.totalnumber = totalnumber;
    }

    public String getQualitynumber() {
        return qualitynumber;
    }

    public void setQualitynumber(String qualitynumber) {
        this.qualitynumber = qualitynumber;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Static, so fastjson can create it without an enclosing DayFuelIncomeBean instance.
     */
    public static class RowsBean {

        private String fuelranknam;
        /**
         * The fragment passes this code as the fuelrankno filter when a row is tapped, which opens
         * that rank's pound bills for today.
         */
        private String fuelrankno;
        private String carnumber;
        private String roughweight;
        private String tare;
        private String netweight;
        private String bucklemix;

        public String getFuelranknam() {
            return fuelranknam;
        }

        public void setFuelranknam(String fuelranknam) {
            this.fuelranknam = fuelranknam;
        }

        public String getFuelrankno() {
            return fuelrankno;
        }

        public void setFuelrankno(String fuelrankno) {
            this.fuelrankno = fuelrankno;
        }

        public String getCarnumber() {
            return carnumber;
        }

        public void setCarnumber(String carnumber) {
            this.carnumber = carnumber;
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

        public String getBucklemix() {
            return bucklemix;
        }

        public void setBucklemix(String bucklemix) {
            this.bucklemix = bucklemix;
        }
    }
}
