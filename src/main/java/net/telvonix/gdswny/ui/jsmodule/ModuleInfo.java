/*
 * Parsed getRepsInfo response: when result is "success", repsInfo holds the module list; otherwise
 * message is shown to the user.
 */
package net.telvonix.gdswny.ui.jsmodule;

import java.util.ArrayList;

public class ModuleInfo {

    /**
     * result : success
     * message : null
     */

    public String result;
    public String message;
    public ArrayList<InfoBean> repsInfo;

}
