// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.BarChart): draws each entry as a rectangle barWidth x units wide.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {
    /**
     * Both switches are only stored: unlike the library, the stub draws no bar shadow and
     * highlights nothing.
     */
    private boolean drawBarShadow, highlightFullBar;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBar = enabled;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() * slotWidth / 2;
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                paint.setColor(set.getColor(i));
                canvas.drawRect(xPos(e.getX()) - half, yPos(e.getY()), xPos(e.getX()) + half, yPos(yMin), paint);
            }
        }
    }
}
