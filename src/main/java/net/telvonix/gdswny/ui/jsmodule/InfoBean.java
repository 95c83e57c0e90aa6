/*
 * One entry of the analysis module list. It is Serializable so it can travel as an intent extra,
 * and rpurl and imgurl are spliced into the server base path.
 */
package net.telvonix.gdswny.ui.jsmodule;

import java.io.Serializable;

public class InfoBean implements Serializable{
    /**
     * rptid : 1
     * rpdsc : 点名分析
     * rpstatus : 1
     * imgurl : /images/formImg/001.png
     */

    public String rptid;
    public String rpdsc;
    public String rpstatus;
    public String rpurl;
    public String imgurl;

}
