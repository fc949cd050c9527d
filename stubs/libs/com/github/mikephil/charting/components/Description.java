/* Stand-in for MPAndroidChart's Description (see charts/PieChart): the chart's caption, not drawn here. */
package com.github.mikephil.charting.components;

public class Description {

    public void setText(String text) {
    }
}
