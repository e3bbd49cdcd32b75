// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.BarLineChartBase): the x and y axes and their settings;
// draws the left axis' grid and labels and one x label per index, and leaves the data to the subclass.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    /**
     * Never drawn here, though the library draws the right axis unless it is disabled.
     */
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * All five are only stored: the stub handles no gestures and draws no grid background or
     * borders, unlike the library.
     */
    private boolean pinchZoom, scaleEnabled = true, dragEnabled = true, drawGridBackground, drawBorders;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    /** The plot area and scale of the last draw, for the subclass' drawData. */
    protected float plotLeft, plotTop, plotBottom, slotWidth, yMin, yMax;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    /** How many x units show at once; the stand-in draws the first ones and does not scroll. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public float getVisibleXRangeMaximum() {
        return visibleXRangeMaximum;
    }

    protected float xPos(float x) {
        return plotLeft + slotWidth * (x + 0.5f);
    }

    protected float yPos(float value) {
        return plotBottom - (value - yMin) / (yMax - yMin) * (plotBottom - plotTop);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int count = 0;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            count = Math.max(count, mData.getDataSetByIndex(i).getEntryCount());
        }
        int slots = (int) Math.max(1, Math.min(count, visibleXRangeMaximum));
        plotLeft = dp(40);
        plotTop = dp(12);
        plotBottom = getHeight() - dp(xAxis.getLabelRotationAngle() != 0 ? 40 : 24);
        float plotRight = getWidth() - dp(12);
        slotWidth = (plotRight - plotLeft) / slots;
        // With no limits set, the stub starts at 0 and ends at the plain data maximum, while the
        // library fits both ends to the data and adds 10 percent space.
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? 0f : axisLeft.getAxisMinimum();
        yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? mData.getYMax() : axisLeft.getAxisMaximum();
        if (yMax <= yMin) {
            yMax = yMin + 1;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled()) {
            paint.setTextSize(dp(axisLeft.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            // Always five labels from yMin to yMax, while the library places them by the label
            // count and granularity.
            for (int i = 0; i <= 4; i++) {
                float value = yMin + (yMax - yMin) * i / 4;
                float y = yPos(value);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    float[] dash = axisLeft.getGridDash();
                    paint.setPathEffect(dash == null ? null
                            : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, dash[2]));
                    paint.setStrokeWidth(dp(axisLeft.getGridLineWidth()));
                    canvas.drawLine(plotLeft, y, plotRight, y, paint);
                    paint.setPathEffect(null);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(value), plotLeft - dp(4), y + dp(4), paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.GRAY);
            }
        }
        if (xAxis.isEnabled()) {
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
                canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < Math.min(count, slots); i++) {
                float x = xPos(i), y = plotBottom + dp(xAxis.getTextSize()) + dp(4);
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
                canvas.drawText(xAxis.getFormattedLabel(i), x, y, paint);
                canvas.restore();
            }
        }
        canvas.save();
        canvas.clipRect(plotLeft, 0, plotRight, plotBottom);
        drawData(canvas);
        canvas.restore();
    }

    protected abstract void drawData(Canvas canvas);
}
