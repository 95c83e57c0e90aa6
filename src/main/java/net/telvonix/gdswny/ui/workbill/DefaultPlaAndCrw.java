package net.telvonix.gdswny.ui.workbill;

/**
 * The "defaultPlaAndCrw" part of initWBMX; nothing of it is read.
 */
public class DefaultPlaAndCrw {
}
