/* Stand-in for MPAndroidChart's PieEntry (see charts/PieChart): a slice's value. */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value, Object data) {
        super(value);
    }
}
