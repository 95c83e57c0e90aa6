/*
 * Wraps the rows of getMonthTotalIncomeInfo, where each row pairs a name with a planned and an
 * actual amount. All three values are text, so comparing plan against actual requires parsing both
 * first.
 */
package net.telvonix.gdswny.ui.pound.analysis;

import java.util.List;

/**
 * getMonthTotalIncomeInfo: planned and actual intake per supplier, fuel type or fuel rank.
 */
public class MonthTotalBean {
    /**
     * Null until setRows is called; getRows hands back that same list, so changes made to it are
     * visible to every holder of this bean.
     */
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private String name;
        /**
         * planamout and trueamout keep those spellings; if the bean is filled by a name-matching
         * parser, the names must match the response keys exactly.
         */
        private String planamout;
        private String trueamout;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPlanamout() {
            return planamout;
        }

        public void setPlanamout(String planamout) {
            this.planamout = planamout;
        }

        public String getTrueamout() {
            return trueamout;
        }

        public void setTrueamout(String trueamout) {
            this.trueamout = trueamout;
        }
    }
}
