/*
 * Holds the parsed rows of one management information page; the outer class has no fields of its
 * own. Each RowsBean keeps the five values of one row (no, title, date, isnew, nimgaddr) as
 * strings exactly as parsed. A value stays null when the answer lacks its key, since no setter is
 * then called.
 */
package net.telvonix.gdswny.ui.screen;

/**
 * Answer of getManageInfo: the rows of one page of a management information category.
 */
public class ManageInfoBean {

    /**
     * One row, filled by fastjson through the setters.
     */
    public static class RowsBean {
        private String no;
        private String title;
        private String date;
        private String isnew;
        private String nimgaddr;

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getIsnew() {
            return isnew;
        }

        public void setIsnew(String isnew) {
            this.isnew = isnew;
        }

        public String getNimgaddr() {
            return nimgaddr;
        }

        public void setNimgaddr(String nimgaddr) {
            this.nimgaddr = nimgaddr;
        }
    }
}
