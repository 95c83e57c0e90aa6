package net.telvonix.gdswny.ui.work;

/**
 * Field names match the JSON keys they are read from. WorkListAdapter never displays opusrnam and
 * opusrdtm.
 */
public class WorkListItem {
    /**
     * oprresflg : 工作状态
     "pditmnam"  : 工作内容
     "dopladat"  : 开始时间
     "scsftdsc"  : 工作人员
     "opusrnam"  : 操作人
     "opusrdtm"  : 操作时间
     "sklnam"    : 系统
     pdexeno
     sklno
     */
    public String oprresflg;
    public String pditmnam;
    public String dopladat;
    public String scsftdsc;
    public String opusrnam;
    public String opusrdtm;
    public String sklnam;
    public String sklno;
    public String pdexeno;

}
