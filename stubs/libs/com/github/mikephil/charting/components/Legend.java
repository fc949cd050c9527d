/* Stand-in for MPAndroidChart's Legend (see charts/PieChart): the custom entries PieChart draws beside the pie. */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendForm { SQUARE, CIRCLE }

    public enum LegendPosition { RIGHT_OF_CHART }

    private LegendEntry[] entries = new LegendEntry[0];
    private float textSize = 30f;
    private int textColor;

    public void setCustom(LegendEntry[] entries) {
        this.entries = entries;
    }

    public LegendEntry[] getEntries() {
        return entries;
    }

    public void setForm(LegendForm form) {
    }

    public void setPosition(LegendPosition position) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    /**
     * Scales by a fixed 2.5 here, where MPAndroidChart converts the size from dp to pixels with
     * the screen's density.
     */
    public void setTextSize(float size) {
        textSize = size * 2.5f;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
