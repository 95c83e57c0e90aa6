/*
 * One row of the hazard list, filled by fastjson from the rows array of a server reply.
 */
package net.telvonix.gdswny.ui.dng.list;

public class DngListBean {
    public String DNG_ID ; // 隐患单号
    public String CHECK_LEV_NAM ; // 级别
    public String CHUSR_NAM ; // 处理人
    public String DNG_CONT ;
    public String PK_VALUE ;  //隐患单ID
    public String WF_STA ;  //状态

}
