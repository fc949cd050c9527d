/*
 * Stand-in for MPAndroidChart's PieChart (com.github.PhilJay:MPAndroidChart 3.0.3, not served by any registry
 * here): the members the app calls. It draws the data set's slices in their colours, with the hole, and the
 * legend's custom entries; no animation or touch handling.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private PieData data;
    private float holeRadius = 50f;
    private int holeColor = Color.WHITE;
    private float offsetLeft;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * This setter and the ones after it, down to setOnChartValueSelectedListener, do nothing here.
     * In MPAndroidChart they set the description, the no-data text colour, rotation, touch,
     * percent values, the transparent circle's alpha and the selection listener.
     */
    public void setDescription(Description description) {
    }

    public void setNoDataTextColor(int color) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setCenterTextColor(int color) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    /**
     * Redraws at once, whereas MPAndroidChart animates the slices in over the given milliseconds.
     */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    /**
     * Only the left offset is kept here, while MPAndroidChart pads all four sides.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        float size = Math.min(getWidth() / 2f, getHeight());
        float left = Math.max(0, offsetLeft);
        RectF box = new RectF(left, (getHeight() - size) / 2, left + size, (getHeight() + size) / 2);
        float total = 0;
        for (float v : data.getDataSet().getValues()) total += v;
        float start = -90;
        for (int i = 0; i < data.getDataSet().getValues().length && total > 0; i++) {
            float sweep = 360 * data.getDataSet().getValues()[i] / total;
            paint.setColor(data.getDataSet().getColor(i));
            canvas.drawArc(box, start, sweep, true, paint);
            start += sweep;
        }
        paint.setColor(holeColor);
        canvas.drawCircle(box.centerX(), box.centerY(), size / 2 * holeRadius / 100, paint);
        float y = box.top + legend.getTextSize();
        for (LegendEntry e : legend.getEntries()) {
            paint.setColor(e.formColor);
            canvas.drawRect(box.right + 8, y - legend.getTextSize(), box.right + 8 + legend.getTextSize(), y, paint);
            paint.setColor(legend.getTextColor());
            paint.setTextSize(legend.getTextSize());
            canvas.drawText(e.label, box.right + 16 + legend.getTextSize(), y, paint);
            y += legend.getTextSize() * 1.5f;
        }
    }
}
