package net.telvonix.gdswny.ui.approval;

/**
 * Posted when a record has been moved on through its workflow, so lists reload.
 */
public class FlowSubmitEvent {
}
