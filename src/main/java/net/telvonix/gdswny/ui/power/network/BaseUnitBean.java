/*
 * One unit entry of an organisation, filled by fastjson from the reply.
 */
package net.telvonix.gdswny.ui.power.network;

public class BaseUnitBean {
    public String unitid;
    public String unitname;
    public String danwei;
    public String unitno;
    public String value;
}
