/*
 * Plain constants; NONE stands for an organisation that matches none of the other three kinds.
 */
package net.telvonix.gdswny.ui.power.constant;

/**
 * 机构类型：燃煤、燃气、水电、无
 */
public enum OrgTypeEnum {
    RANMEN,
    RANQI,
    SHUI,
    NONE
}
