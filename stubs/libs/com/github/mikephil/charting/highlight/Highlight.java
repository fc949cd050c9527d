/* Stand-in for MPAndroidChart's Highlight (see charts/PieChart): a selected value; the stand-in selects none. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
