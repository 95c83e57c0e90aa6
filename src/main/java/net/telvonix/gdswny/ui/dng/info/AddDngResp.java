/*
 * Holds a save response: a result flag, program id, table name and key value.
 */
package net.telvonix.gdswny.ui.dng.info;

public class AddDngResp {
    public String result ;
    public String pgmid ;
    public String tblnam ;
    public String pkvalue ;
}
