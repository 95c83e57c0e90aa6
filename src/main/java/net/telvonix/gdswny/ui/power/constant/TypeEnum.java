package net.telvonix.gdswny.ui.power.constant;

/**
 * 取值类型
 */
public enum TypeEnum {
    /**
     * Lowercase names are what name() returns and valueOf() expects; keep the spelling.
     */
    normal,
    max,
    min,
    avg,
    monthrecent,
    current
}
