package net.telvonix.gdswny.workflow;

import java.util.ArrayList;
import java.util.List;

/**
 * The operations open to the user at a record's current node and the fields editable there.
 */
public class WorkflowOprRes {
    public List<OperationCmd> arys = new ArrayList<>();
    public List<OprFiled> flds = new ArrayList<>();

    /** The ids of flds. */
    public List<String> getOprFlds() {
        List<String> ids = new ArrayList<>();
        if (flds != null) {
            for (OprFiled fld : flds) ids.add(fld.fldid);
        }
        return ids;
    }
}
