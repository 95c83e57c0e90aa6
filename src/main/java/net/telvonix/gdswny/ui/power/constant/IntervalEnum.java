/*
 * Names the granularities a statistic can use, including curve and an invalid fallback.
 */
package net.telvonix.gdswny.ui.power.constant;

/**
 * 统计时间粒度
 */
public enum IntervalEnum {
    hour,
    day,
    week,
    month,
    year,
    curve,
    quarter,
    invalid
}
