/*
 * Three target-value keys, each a plain constant that carries no data.
 */
package net.telvonix.gdswny.ui.power.constant;

/**
 * 目标值
 */
public enum MbTargetEnum {
    MB_DCZB_SS,
    MB_QCZB_FT,
    MB_JZZB_FT
}
