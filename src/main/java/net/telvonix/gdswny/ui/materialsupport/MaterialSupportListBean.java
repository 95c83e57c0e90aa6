/*
 * Describes one page of the material-support list, but the outer class declares no fields or
 * accessors of its own, only the nested RowsBean, so the page's rows have to be parsed straight
 * into RowsBean. Each row is eleven String fields with plain accessors and no checks, and all
 * values stay text as the service sent them.
 */
package net.telvonix.gdswny.ui.materialsupport;

/**
 * One page of getMaterialSupportList; the rows are parsed from its "rows".
 */
public class MaterialSupportListBean {

    /**
     * Static, so it can be created without an outer instance, which a reflective JSON parser needs
     * in order to build rows on its own.
     */
    public static class RowsBean {
        private String name;
        private String type;
        private String period;
        private String place;
        /**
         * Text like every other field; a value such as "5" must be parsed before it can be summed
         * or compared, and a blank value would fail that parse.
         */
        private String number;
        private String unit;
        private String dutyer;
        private String replacer;
        /**
         * Both dates are free text in the service's format; nothing checks their format or their
         * order.
         */
        private String lastdate;
        private String nextdate;
        private String supportno;

        /**
         * Plain accessors: each getter returns whatever the last setter or parser stored, which
         * stays null until the field is filled.
         */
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

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getPlace() {
            return place;
        }

        public void setPlace(String place) {
            this.place = place;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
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

        public String getSupportno() {
            return supportno;
        }

        public void setSupportno(String supportno) {
            this.supportno = supportno;
        }
    }
}
