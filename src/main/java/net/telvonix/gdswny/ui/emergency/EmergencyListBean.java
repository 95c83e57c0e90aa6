/*
 * Holds one row of the emergency plan list (name, status, signer, date and plan number) as plain
 * string fields with a getter and setter each.
 */
package net.telvonix.gdswny.ui.emergency;

/**
 * One page of getEmergencyPlanList; the rows are parsed from its "rows".
 */
public class EmergencyListBean {

    /**
     * No setter checks or converts its value, so whatever was set, null included, comes back
     * unchanged from the matching getter.
     */
    public static class RowsBean {
        private String name;
        private String status;
        private String signer;
        private String date;
        private String emergencyno;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSigner() {
            return signer;
        }

        public void setSigner(String signer) {
            this.signer = signer;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getEmergencyno() {
            return emergencyno;
        }

        public void setEmergencyno(String emergencyno) {
            this.emergencyno = emergencyno;
        }
    }
}
