/*
 * Holds one page of the day's intake as per-supplier rows; the outer class declares no fields,
 * only the nested RowsBean with five String fields. DayIncomeListAdapter displays sellername,
 * carnumber and netweight followed by unit, while seller is the code kept for querying pound
 * bills.
 */
package net.telvonix.gdswny.ui.pound.analysis;

/**
 * A page of getDayInDetail: the day's intake per supplier.
 */
public class DayIncomeListBean {

    public static class RowsBean {
        private String seller;      //供应商编号，用作磅单查询条件
        private String sellername;  //供应商
        private String carnumber;   //车数
        private String netweight;   //净重
        /**
         * Appended to netweight with no separator when the row is displayed.
         */
        private String unit;

        public String getSeller() {
            return seller;
        }

        public void setSeller(String seller) {
            this.seller = seller;
        }

        public String getSellername() {
            return sellername;
        }

        public void setSellername(String sellername) {
            this.sellername = sellername;
        }

        public String getCarnumber() {
            return carnumber;
        }

        public void setCarnumber(String carnumber) {
            this.carnumber = carnumber;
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
    }
}
