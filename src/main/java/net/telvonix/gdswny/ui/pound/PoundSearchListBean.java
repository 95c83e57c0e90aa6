/*
 * Describes one page of pound-bill search results, though the outer class declares no fields of
 * its own, only the nested RowsBean. Each RowsBean is one weighing record of eleven String fields
 * with plain accessors and no checks, so weights, times and status codes all stay text exactly as
 * the service sent them.
 */
package net.telvonix.gdswny.ui.pound;

/**
 * A page of getPoundBillsList: the pound bills found.
 */
public class PoundSearchListBean {

    /**
     * Static so a reflective parser can create rows without an outer instance; every field stays
     * null until it is filled.
     */
    public static class RowsBean {
        private String poundid;
        /**
         * status is stored as raw text; nothing here maps or checks its values.
         */
        private String status;
        private String orgname;
        private String carnumber;
        private String fueltype;
        /**
         * roughweight, tare and netweight arrive as separate strings, and nothing checks that they
         * agree; for example 35.2 and 15.1 would only imply 20.1 if the caller parsed and compared
         * them.
         */
        private String roughweight;
        private String tare;
        private String netweight;
        private String unit;
        /**
         * intime is text in the service's own format and is never parsed here.
         */
        private String intime;
        private String poundno;

        public String getPoundid() {
            return poundid;
        }

        public void setPoundid(String poundid) {
            this.poundid = poundid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOrgname() {
            return orgname;
        }

        public void setOrgname(String orgname) {
            this.orgname = orgname;
        }

        public String getCarnumber() {
            return carnumber;
        }

        public void setCarnumber(String carnumber) {
            this.carnumber = carnumber;
        }

        public String getFueltype() {
            return fueltype;
        }

        public void setFueltype(String fueltype) {
            this.fueltype = fueltype;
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

        public String getIntime() {
            return intime;
        }

        public void setIntime(String intime) {
            this.intime = intime;
        }

        public String getPoundno() {
            return poundno;
        }

        public void setPoundno(String poundno) {
            this.poundno = poundno;
        }
    }
}
