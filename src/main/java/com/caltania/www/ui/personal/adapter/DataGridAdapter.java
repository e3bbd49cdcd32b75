/*
 * Builds one grid cell per GridDataBean. Each cell has a title, two legend labels with colour
 * swatches, and a two-slice donut pie chart drawn with MPAndroidChart. getView fills in the text
 * and colours, then hands both values to showTotalPie as text, and showTotalPie parses them back
 * to floats and configures the chart. When both values are the text "0", the chart shows its
 * no-data text instead. No views are recycled, so every call builds a fresh cell and restarts the
 * chart animation.
 */
package com.caltania.www.ui.personal.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.caltania.www.R;
import com.caltania.www.logic.personal.model.GridDataBean;

import java.util.ArrayList;
import java.util.List;

public class DataGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this empty list with the raw List it receives. Elements are cast to
     * GridDataBean when getView reads them.
     */
    private List<GridDataBean> list = new ArrayList<>();

    public DataGridAdapter(Context context, List list){
        this.mContext=context;
        this.list=list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new cell is inflated on each call and the recycled view is ignored, so each cell gets
        // its own PieChart.
        View mView=LayoutInflater.from(mContext).inflate(R.layout.item_data_gridview,viewGroup,false);
        GridDataBean dataBean=list.get(position);
        PieChart pieChart = mView.findViewById(R.id.pie_chart);
        TextView tv_title = mView.findViewById(R.id.tv_title);
        TextView tv_sort1 = mView.findViewById(R.id.tv_sort1);
        TextView tv_sort2 = mView.findViewById(R.id.tv_sort2);
        ImageView iv_sort1 = mView.findViewById(R.id.iv_sort1);
        ImageView iv_sort2 = mView.findViewById(R.id.iv_sort2);
        tv_title.setText(dataBean.getTitle());
        // Each subtitle gets a trailing colon. The label text and its swatch use the same colour
        // as the matching slice, so the legend matches the chart.
        tv_sort1.setText(dataBean.getSub_title1()+":");
        tv_sort1.setTextColor(dataBean.getColor1());
        iv_sort1.setBackgroundColor(dataBean.getColor1());
        tv_sort2.setText(dataBean.getSub_title2()+":");
        tv_sort2.setTextColor(dataBean.getColor2());
        iv_sort2.setBackgroundColor(dataBean.getColor2());
        // Both values become text through string concatenation and are parsed again with
        // Float.valueOf. The no-data check in showTotalPie matches only the exact text "0".
        showTotalPie(pieChart,dataBean.getValue1()+"",dataBean.getSub_title1()+"",dataBean.getValue2()+"",
                dataBean.getSub_title2(),dataBean.getColor1(),dataBean.getColor2());
        return mView;
    }
    /**
     * Configures a donut chart from two values and their colours. It has a hole radius of 40 and
     * no entry labels, legend, description, centre text or rotation gesture, and drawing starts at
     * 180 degrees. A 1400 ms Y animation plays each time data is set.
     */
    private void showTotalPie(PieChart achievementPie, String num1, String name1, String num2, String name2,
                              int color1,int color2){
        int[] colors = new int[]{color1, color2};
        ArrayList<PieEntry> pieEntrys = new ArrayList<PieEntry>();
        ArrayList<Integer> colorList = new ArrayList<Integer>();
        achievementPie.setNoDataText("暂无数据");
        // Float.valueOf throws NumberFormatException for text that is not a number, such as
        // "null".
        pieEntrys.add(new PieEntry(Float.valueOf(num1), name1));
        pieEntrys.add(new PieEntry(Float.valueOf(num2), name2));
        colorList.add(colors[0]);
        colorList.add(colors[1]);
        PieDataSet pieDataSet = new PieDataSet(pieEntrys, "");
        pieDataSet.setSliceSpace(0f);
        pieDataSet.setColors(colorList);
        // Slice sizes follow each value's share of the total, so values 3 and 1 fill three
        // quarters and one quarter of the ring. PercentFormatter formats the value labels, but the
        // next colour has zero alpha, so the labels are not visible.
        pieDataSet.setValueFormatter(new PercentFormatter());
        pieDataSet.setValueTextSize(9f);
        pieDataSet.setValueTextColor(Color.parseColor("#00000000"));
        PieData pieData = new PieData(pieDataSet);
        achievementPie.setDrawHoleEnabled(true);
        achievementPie.setDrawEntryLabels(false);
        achievementPie.setExtraOffsets(0, 0, 0, 0);
        achievementPie.setHoleRadius(40);
        achievementPie.setTransparentCircleRadius(0);
        achievementPie.getDescription().setEnabled(false);//关闭右下角描述文本
        achievementPie.setDrawCenterText(false);//不显示中心文本
        achievementPie.setRotationAngle(180);//180度开始绘制
        achievementPie.setRotationEnabled(false);//关闭旋转手势
        achievementPie.setUsePercentValues(true);
        achievementPie.setEntryLabelColor(mContext.getResources().getColor(R.color.color_999999));//设置X标签颜色
        achievementPie.setHighlightPerTapEnabled(true);//开启点击每一块高亮
        achievementPie.animateY(1400, Easing.EasingOption.EaseInOutQuad);//自定义动画
        // When both values are exactly "0", the data is set to null so the chart shows the no-data
        // text instead of an empty ring. One zero with one non-zero value still draws a single
        // full slice.
        if (num1 != null && num1.equals("0") && num2 != null && num2.equals("0")) { //没有数据不显示饼图
            pieData = null;
        }
        achievementPie.setData(pieData);
        // Clears any slice highlighted before the data was replaced.
        achievementPie.highlightValues(null);
        achievementPie.invalidate();
        achievementPie.getLegend().setEnabled(false);//关闭图例
    }
}
