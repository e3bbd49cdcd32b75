/*
 * Checks the doctor's statistics screen: a two-cell grid with pie charts, three bar charts and an
 * age line chart, read through the chart libraries' data objects rather than from drawn pixels.
 * cell builds a grid cell from the adapter on demand, pie joins a pie's first two values as a=b,
 * and xLabels pairs each bar's x-axis label with its value. Each test logs in as a doctor before
 * the screen loads its report.
 */
package com.caltania.www.ui.personal;

import static com.caltania.www.TestSupport.follow;
import static com.caltania.www.TestSupport.loginOnScreen;
import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.start;
import static com.caltania.www.TestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.caltania.www.R;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.home.MainActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataTest extends ServerTest {

    /**
     * Builds a new view from the adapter on every call, so the cell does not need to be on screen.
     */
    private static View cell(GridView grid, int i) {
        return grid.getAdapter().getView(i, null, grid);
    }

    private static String pie(View cell) {
        PieDataSet set = ((PieChart) cell.findViewById(R.id.pie_chart)).getData().getDataSetByIndex(0);
        // Entries are cast to int, so 20.0 becomes "20" and the a=b string stays free of decimals.
        return (int) set.getEntryForIndex(0).getY() + "=" + (int) set.getEntryForIndex(1).getY();
    }

    private static String xLabels(BarChart chart) {
        StringBuilder out = new StringBuilder();
        // Reads values from data set 0 only and labels from the x axis formatter, so an entry for
        // index 2 reads as label=value, for example "单次问诊=1".
        for (int i = 0; i < chart.getData().getEntryCount(); i++) {
            out.append(chart.getXAxis().getFormattedLabel(i)).append('=')
                    .append((int) chart.getData().getDataSetByIndex(0).getEntryForIndex(i).getY()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void aDoctorsReportFillsTheGridAndTheCharts() throws Exception {
        loginOnScreen("13900000001", "123456"); // 王医生: patients 张三 and 李四, one single consultation
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.rb_home_me).performClick();
        settle();
        main.findViewById(R.id.my_data_view).performClick();
        Activity a = follow(main);
        assertEquals(DataActivity.class, a.getClass());

        GridView grid = a.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        String patients = visibleTexts(cell(grid, 0)), profit = visibleTexts(cell(grid, 1));
        assertEquals("患者量：\n总患者:\n本月患者:\n", patients);
        assertEquals("收益：\n总收益:\n本月收益:\n", profit);
        // The patient pie is total 2 against 0 this month; the profit pie is 20 against 0.
        assertEquals("2=0", pie(cell(grid, 0)));
        assertEquals("20=0", pie(cell(grid, 1)));

        BarChart types = a.findViewById(R.id.bar_chart), areas = a.findViewById(R.id.bar_chart2), reads = a.findViewById(R.id.bar_chart3);
        assertEquals("圈子问诊=0 会员卡问诊=0 单次问诊=1", xLabels(types));
        assertEquals("广东省=1 北京市=1", xLabels(areas));
        // Area labels are drawn tilted by -30 degrees.
        assertEquals(-30f, areas.getXAxis().getLabelRotationAngle(), 0);
        assertEquals("内科=23", xLabels(reads));
        assertEquals(30f, reads.getAxisLeft().getAxisMaximum(), 0); // 23 rounds up to 30
        // The left-axis formatter drops the fraction and adds a unit, so 23.6 becomes "23人".
        assertEquals("23人", reads.getAxisLeft().getFormattedLabel(23.6f));
        assertEquals(10f, types.getAxisLeft().getAxisMaximum(), 0); // a top value of 1 gives 10

        LineData ages = ((LineChart) a.findViewById(R.id.line_chart)).getData();
        assertEquals("男性", ages.getDataSetByIndex(0).getLabel());
        assertEquals(4, ages.getDataSetByIndex(1).getEntryCount());
        // Data set 0 is labelled for male patients and set 1 has four age-band entries; the two
        // sets' peaks add up to 2, matching the two patients.
        assertEquals(2f, ages.getDataSetByIndex(0).getYMax() + ages.getDataSetByIndex(1).getYMax(), 0);
    }

    @Test
    public void aReportWithNothingShowsNoPiesAndTheLowestAxis() throws Exception {
        loginOnScreen("13900000003", "123456"); // 陈医生: no patients, income or articles
        Activity a = start(DataActivity.class, null);
        GridView grid = a.findViewById(R.id.gridView);
        PieChart pie = cell(grid, 0).findViewById(R.id.pie_chart);
        // With nothing to show, the pie has no data object and displays its no-data text.
        assertNull(pie.getData());
        assertEquals("暂无数据", pie.getNoDataText());
        BarChart reads = a.findViewById(R.id.bar_chart3);
        // An empty bar chart still receives the lowest axis maximum of 10.
        assertEquals(0, reads.getData().getEntryCount());
        assertEquals(10f, reads.getAxisLeft().getAxisMaximum(), 0);
    }
}
