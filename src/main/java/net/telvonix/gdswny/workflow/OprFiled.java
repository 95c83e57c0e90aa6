package net.telvonix.gdswny.workflow;

/**
 * A field of the record that is editable at its current node.
 */
public class OprFiled {
    public String fldid;
}
