package net.telvonix.gdswny.workflow;

import java.io.Serializable;

/**
 * One operation open at a record's current node. nextUser: the node it leads to asks for its
 * handlers to be picked.
 */
public class OperationCmd implements Serializable {
    public String operName;
    public String operTyp;
    public boolean nextUser;
}
