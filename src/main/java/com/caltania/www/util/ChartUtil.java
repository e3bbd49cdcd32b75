/*
 * Configures MPAndroidChart line and bar charts from lists of DataItemBean, where each item gives
 * a category label (getTypeName) and an integer value (getVaule). initLineChart builds x labels
 * from the male list, applies fixed styling, then builds two series and sets the left axis
 * maximum. initBarChart does the same for one series and hands data binding to showBarChart. Both
 * paths round the largest value up to a multiple of ten for the left axis top, use 10 when the
 * largest value is 0, and label left ticks as whole numbers followed by 人.
 */
package com.caltania.www.util;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.DataItemBean;

import java.util.ArrayList;
import java.util.List;

public class ChartUtil {
    /**
     * Log tag for the axis-maximum message in initBarChart.
     */
    private static String TAG = "ChartUtil";
    /**
     * 初始化折线图
     *
     * @param maleList   男性数据
     * @param femaleList 女性数据
     */
    public static void initLineChart(Context context, LineChart mChart, List<DataItemBean> maleList,
                                     List<DataItemBean> femaleList) {
        // Labels come only from maleList; the female series is plotted against the same indexes,
        // so its points match these labels only when both lists share the same order.
        final ArrayList<String> xvalues = new ArrayList<String>();
        for (int i = 0; i < maleList.size(); i++) {
            xvalues.add(maleList.get(i).getTypeName());
        }
        initChartSet(mChart);
        initLineX(context, mChart, xvalues);  //设置X轴
        // Besides returning the two-series data, initData also writes the left axis maximum as a
        // side effect.
        LineData data = initData(mChart, maleList, femaleList);
        mChart.setData(data);
    }

    /**
     * 初始化图表
     *
     * @param mChart
     */
    private static void initChartSet(LineChart mChart) {
        // With touch off, the line chart is static: there is no highlight, drag or zoom.
        mChart.setTouchEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.getDescription().setEnabled(false);
        mChart.setNoDataText("暂无数据");

        Legend legend = mChart.getLegend();
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_RIGHT);
        legend.setEnabled(false);

        //left
        YAxis leftAsix = mChart.getAxis(YAxis.AxisDependency.LEFT);
        // The left axis starts at 0; its maximum is set later in initData.
        leftAsix.setAxisMinimum(0f);
        leftAsix.setDrawAxisLine(false);
        // Dashed grid with 2-unit dashes, 1-unit gaps and phase 0.
        leftAsix.enableGridDashedLine(2f, 1f, 0f);
        leftAsix.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Tick values are truncated to int, so 12.5 shows as 12人.
                return ((int) value) + "人";
            }
        });
        //right
        YAxis rightAsix = mChart.getAxisRight();
        // Only the left axis is shown, and both series are bound to it.
        rightAsix.setEnabled(false);
    }

    /**
     * 初始化x轴
     *
     * @param mChart
     * @param xValues
     */
    private static void initLineX(Context context, LineChart mChart, final ArrayList<String> xValues) {
        XAxis xAxis = mChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setTextColor(context.getResources().getColor(R.color.black));
        xAxis.setDrawGridLines(false);//是否在chart上显示格符线
        xAxis.setGridLineWidth(1f);
        xAxis.setDrawAxisLine(true);  //x轴线是否显示
        xAxis.setAxisLineWidth(1f); //轴线的宽度
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The label count is one fewer than the number of categories; for example, 5 labels give a
        // count of 4.
        xAxis.setLabelCount(xValues.size() - 1);
        // The formatter is installed only when labels exist; it truncates the x value to an index,
        // so 2.0 maps to xValues.get(2).
        if (xValues.size() > 0) {
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return xValues.get((int) value);
                }
            });
        }
    }

    /**
     * 初始化数据
     *
     * @param mChart
     * @param maleList
     * @param femaleList
     * @return
     */
    private static LineData initData(LineChart mChart, List<DataItemBean> maleList, List<DataItemBean> femaleList) {
        // Each series' maximum is tracked while its entries are built; every entry uses the list
        // index as x and getVaule as y.
        int maxMale = 0;
        int maxFemale = 0;
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < maleList.size(); i++) {
            if (maleList.get(i).getVaule() > maxMale)
                maxMale = maleList.get(i).getVaule();
            yVals1.add(new Entry(i, maleList.get(i).getVaule()));
        }

        ArrayList<Entry> yVals2 = new ArrayList<Entry>();
        for (int i = 0; i < femaleList.size(); i++) {
            if (femaleList.get(i).getVaule() > maxFemale)
                maxFemale = femaleList.get(i).getVaule();
            yVals2.add(new Entry(i, femaleList.get(i).getVaule()));
        }

        // Male series: holo blue line, width 2, with circles of radius 3 and a hole of radius 2.
        LineDataSet set1 = new LineDataSet(yVals1, "男性");
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        // isDrawValuesEnabled only reads a flag; value text is actually turned off by
        // setDrawValues(false) below.
        set1.isDrawValuesEnabled();
        set1.setColor(ColorTemplate.getHoloBlue());
        set1.setCircleColor(ColorTemplate.getHoloBlue());
        set1.setLineWidth(2f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(true);
        set1.setCircleHoleRadius(2f);
        set1.setFillColor(ColorTemplate.getHoloBlue());
        set1.setDrawValues(false);
        // Female series: the same sizes as the male series, in red.
        LineDataSet set2 = new LineDataSet(yVals2, "女性");
        set2.isDrawValuesEnabled();
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        set2.setColor(Color.RED);
        set2.setCircleRadius(3f);
        set2.setCircleHoleRadius(2f);
        set2.setDrawCircleHole(true);
        set2.setCircleColor(Color.RED);
        set2.setLineWidth(2f);
        set2.setFillColor(Color.RED);
        set2.setDrawValues(false);

        LineData data = new LineData(set1, set2);
        //左侧最大值
        int maxValue = 0;
        // The larger of the two series maxima sets the axis top.
        if (maxMale > maxFemale) {
            maxValue = maxMale;
        } else {
            maxValue = maxFemale;
        }
        // Rounds up to the next multiple of ten, e.g. 37 gives (3 + 1) * 10 = 40, while 40 stays
        // 40.
        if (maxValue % 10 != 0) {
            maxValue = (maxValue / 10 + 1) * 10;
        }
        // If all values are 0, or both lists are empty, the maximum would be 0, so 10 is used
        // instead.
        if (maxValue == 0) {
            maxValue = 10;
        }
        mChart.getAxis(YAxis.AxisDependency.LEFT).setAxisMaxValue(maxValue);
        return data;
    }

    /**
     * 初始化柱状图
     *
     * @param dataList
     * @param type   后期做卡券消耗为了颜色不一样，所不同
     * @param isTilt x轴显示是否倾斜显示
     */
    public static void initBarChart(Context context, BarChart barChart, List<DataItemBean> dataList, int type, boolean isTilt) {
        // A null list is treated as empty, so the chart is still configured and given an empty
        // data set.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        barChart.setNoDataText("暂无数据");
        final List<DataItemBean> datas = dataList;
        final ArrayList<String> xvalues = new ArrayList<String>();
        int maxValue = 0;
        // A single pass collects both the largest value and the x labels, in list order.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getVaule() > maxValue)
                maxValue = datas.get(i).getVaule();
            xvalues.add(datas.get(i).getTypeName());
        }
        barChart.setBackgroundColor(Color.WHITE);//背景色
        barChart.setTouchEnabled(true);// 可触摸
        barChart.setPinchZoom(false);// 双指不允许缩放
        barChart.setScaleEnabled(false);// 全部缩放
        // Dragging is on while scaling is off, so with the 7-unit visible window set in
        // showBarChart, longer lists are scrolled sideways.
        barChart.setDragEnabled(true);
        barChart.getDescription().setEnabled(false); // 不显示描述
        barChart.setDrawGridBackground(false); // 背景网格不显示
        barChart.setDrawBarShadow(false); // 阴影不显示
        barChart.setHighlightFullBarEnabled(false); // 不显示全部的高亮部分（高亮的区域是，放入要两指缩放的时候，会显示当前选中的柱状图）
        barChart.setDrawBorders(false); // 不显示边框

        // 设置图例样式
        Legend mLegend = barChart.getLegend();
        mLegend.setEnabled(false);

        // 设置x轴标识
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // X轴所在的位置
        // Granularity 1 keeps ticks on whole indexes, so the formatter's int cast lands on a
        // label.
        xAxis.setGranularity(1f); // X轴坐标的间隔
        xAxis.setGridLineWidth(1f); // 线条宽度。
        xAxis.setAxisLineWidth(1f);
        xAxis.setDrawGridLines(false); // 是否显示竖线
        if (isTilt) {
            xAxis.setLabelRotationAngle(-30f);// -30，代表倾斜30度
        }
        if (xvalues.size() > 0) {
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return xvalues.get((int) value);
                }
            });
        }

        // 设置Y轴左侧标识，也就是数字坐标轴
        YAxis leftAxis = barChart.getAxisLeft();
        // 设置Y轴右侧标识，也就是数字坐标轴
        YAxis rightAxis = barChart.getAxisRight();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawAxisLine(false);
        // The same rounding as the line chart applies, e.g. 23 becomes 30; a maximum of exactly 0
        // becomes 10 just below.
        if (maxValue % 10 != 0) {
            maxValue = (maxValue / 10 + 1) * 10;
        }
        Log.e(TAG, "设置最大值" + maxValue);
        if (maxValue == 0) {
            maxValue = 10;
        }
        leftAxis.setAxisMaxValue(maxValue);
        rightAxis.setEnabled(false);
        leftAxis.enableGridDashedLine(2f, 1f, 0f);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return ((int) value) + "人";
            }
        });
        // type is passed on as showBarChart's number (0 gives one blue color, any other value
        // cycles three colors), and the data set label is empty.
        showBarChart(barChart, datas, "", type);

    }

    /**
     * 显示单个柱状图
     *
     * @param dateValueList 要显示的数据集合
     * @param name          分类名字（显示在底部位置）
     * @param number        0如果为蓝色背景，大于0分类背景
     */
    public static void showBarChart(BarChart barChart, List<DataItemBean> dateValueList, String name, int number) {
        // 设置数据
        ArrayList<BarEntry> values = new ArrayList<BarEntry>();
        // Each item becomes a bar at x equal to its index, with height getVaule.
        for (int i = 0; i < dateValueList.size(); i++) {
            BarEntry entry = new BarEntry(i, dateValueList.get(i).getVaule());
            values.add(entry);
        }
        // y轴的数据集合
        BarDataSet mBarDataSet = new BarDataSet(values, name);

        // BarData
        BarData mBarData = new BarData(mBarDataSet);
        // More than 7 bars get a fixed width; with 7 or fewer the width is 0.1 per bar, e.g. 3
        // items give 0.30 and 7 give 0.70, so the width grows up to the fixed value.
        if (dateValueList.size() > 7) {
            mBarData.setBarWidth(0.70000005f);
        } else {
            mBarData.setBarWidth(0.30f * dateValueList.size() / 3f);
        }
        mBarDataSet.setDrawValues(false);
        if (number == 0) {
            mBarDataSet.setColor(Color.parseColor("#419DFA"));
        } else {
            // With several colors, the data set cycles them by bar index: red, green, yellow, then
            // repeats.
            mBarDataSet.setColors(Color.parseColor("#F87676"), Color.parseColor("#B8E986"), Color.parseColor("#FECB00"));
        }
        barChart.setData(mBarData);
        // Called after setData; at most 7 x units are visible at once, and the rest are reached by
        // dragging.
        barChart.setVisibleXRangeMaximum(7);
    }


}
