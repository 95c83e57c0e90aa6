/*
 * Holds the parsed defect-index response: a status string, a total, and rows whose counts, rates
 * and name all arrive as strings.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import java.util.List;

public class DetectIndexResult {
    public String result;
    public int total;
    public List<RowsBean> rows;
    public static class RowsBean {
        public String donerate;
        public String undonenum;
        public String donenum;
        public String rate;
        public String num;
        public String name;
    }
}
