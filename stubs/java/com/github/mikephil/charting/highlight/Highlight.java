/*
 * Stand-in for MPAndroidChart 2.x (not served): the highlight handed with a selected value.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
