/*
 * String identifiers for four job types, held as constants so every caller compares against one
 * definition.
 */
package net.telvonix.gdswny.ui.jobbill.bean;

public class PgmidType {
    public static final String EMERGENCY_JOB = "B1BFG10114";//抢修作业
    public static final String HEIGHT_JOB = "B1BFG10034";
    public static final String LIFT_JOB = "B1BFG10035";//起重
    public static final String LIMITSPACE_JOB = "B1BFG10036";//有限空间
}
