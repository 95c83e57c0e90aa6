/*
 * Holds a parsed result made of a status string, two nested groups of four string values each, and
 * a yxrz string. Every accessor only reads or writes its own field, with no checks or conversion.
 * Values therefore stay strings, and any field never set is null.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

public class DefectItem {
    private String result;
    private QXSBean QXS;
    private XQLBean XQL;
    private String yxrz;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public QXSBean getQXS() {
        return QXS;
    }

    public void setQXS(QXSBean QXS) {
        this.QXS = QXS;
    }

    public XQLBean getXQL() {
        return XQL;
    }

    public void setXQL(XQLBean XQL) {
        this.XQL = XQL;
    }

    public String getYxrz() {
        return yxrz;
    }

    public void setYxrz(String yxrz) {
        this.yxrz = yxrz;
    }

    /**
     * Four independent string values with no relation enforced between them; a key absent from the
     * source leaves its field null.
     */
    public static class QXSBean {
        private String dr;
        private String zr;
        private String dy;
        private String dn;

        public String getDr() {
            return dr;
        }

        public void setDr(String dr) {
            this.dr = dr;
        }

        public String getZr() {
            return zr;
        }

        public void setZr(String zr) {
            this.zr = zr;
        }

        public String getDy() {
            return dy;
        }

        public void setDy(String dy) {
            this.dy = dy;
        }

        public String getDn() {
            return dn;
        }

        public void setDn(String dn) {
            this.dn = dn;
        }
    }

    /**
     * Same shape as QXSBean, with each field named with a rate suffix. No numeric parsing or
     * formatting happens here, so the values are handed out exactly as stored.
     */
    public static class XQLBean {
        private String drrate;
        private String zrrate;
        private String yjrate;
        private String njrate;

        public String getDrrate() {
            return drrate;
        }

        public void setDrrate(String drrate) {
            this.drrate = drrate;
        }

        public String getZrrate() {
            return zrrate;
        }

        public void setZrrate(String zrrate) {
            this.zrrate = zrrate;
        }

        public String getYjrate() {
            return yjrate;
        }

        public void setYjrate(String yjrate) {
            this.yjrate = yjrate;
        }

        public String getNjrate() {
            return njrate;
        }

        public void setNjrate(String njrate) {
            this.njrate = njrate;
        }
    }
}
