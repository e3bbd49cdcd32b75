/*
 * Shows the statistics screen: a single GetAppStaticReport request is sent from
 * afterSetContentView. Its DataResult reply fills one line chart, a two-card grid and three bar
 * charts. The reply is kept in the data field, and initGridView reads that field instead of taking
 * a parameter, so it only works after onResponse has stored a reply. Drawing each chart is left to
 * ChartUtil, which receives the matching list from DataResult.
 */
package com.caltania.www.ui.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.widget.GridView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.caltania.www.R;
import com.caltania.www.logic.personal.logic.PersonalLogic;
import com.caltania.www.logic.personal.model.DataItemBean;
import com.caltania.www.logic.personal.model.DataResult;
import com.caltania.www.logic.personal.model.GridDataBean;
import com.caltania.www.ui.personal.adapter.DataGridAdapter;
import com.caltania.www.util.ChartUtil;

import java.util.ArrayList;
import java.util.List;

public class DataActivity extends BasicActivity {

    @ViewInject(R.id.gridView)
    private GridView gridView;
    @ViewInject(R.id.line_chart)
    private LineChart lineChart;
    @ViewInject(R.id.bar_chart)
    private BarChart barChart;
    @ViewInject(R.id.bar_chart2)
    private BarChart barChart2;
    @ViewInject(R.id.bar_chart3)
    private BarChart barChart3;

    private PersonalLogic logic;
    private DataGridAdapter dataGridAdapter;
    /**
     * Assigned only in onResponse after a reply passes checkResponse; null until then.
     */
    private DataResult data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "数据统计", false);
        logic = (PersonalLogic) registLogic(new PersonalLogic(this, this));
        // The report is requested once per screen creation; there is no refresh or paging on this
        // screen.
        logic.GetAppStaticReport();
    }

    //网络请求获取数据后显示数据
    private void initGridView() {
        // Any exception in here is caught and printed, for example from a patient or profit list
        // with fewer than two entries. The grid is then left without an adapter, while the bar
        // charts drawn after this call in onResponse still run.
        try {
            List<GridDataBean> list = new ArrayList<>();
            //患者量数据
            List<DataItemBean> list_grid1 = data.getStatiscPatient();
            GridDataBean bean_grid1 = new GridDataBean();
            bean_grid1.setTitle("患者量：");
            // Each card reads exactly entries 0 and 1 of its list; any further entries are
            // ignored.
            bean_grid1.setSub_title1(list_grid1.get(0).getTypeName());
            bean_grid1.setValue1(list_grid1.get(0).getVaule());
            bean_grid1.setColor1(Color.parseColor("#F87676"));
            bean_grid1.setSub_title2(list_grid1.get(1).getTypeName());
            bean_grid1.setValue2(list_grid1.get(1).getVaule());
            bean_grid1.setColor2(Color.parseColor("#3A99FA"));
            //收益数据
            List<DataItemBean> list_grid2 = data.getStatiscProfit();
            GridDataBean bean_grid2 = new GridDataBean();
            bean_grid2.setTitle("收益：");
            bean_grid2.setSub_title1(list_grid2.get(0).getTypeName());
            bean_grid2.setValue1(list_grid2.get(0).getVaule());
            bean_grid2.setColor1(Color.parseColor("#FECB00"));
            bean_grid2.setSub_title2(list_grid2.get(1).getTypeName());
            bean_grid2.setValue2(list_grid2.get(1).getVaule());
            bean_grid2.setColor2(Color.parseColor("#3A99FA"));
            // Insertion order sets grid position: the patient card comes first and the profit card
            // second.
            list.add(bean_grid1);
            list.add(bean_grid2);
            dataGridAdapter = new DataGridAdapter(this, list);
            gridView.setAdapter(dataGridAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Message msg) {
        super.onResponse(msg);
        switch (msg.what) {
            //获取数据统计
            case R.id.GetAppStaticReport:
                // The progress indicator is hidden whether or not the reply passes the check.
                hideProgress();
                // On a failed check, nothing is drawn and data keeps its previous value. The three
                // bar charts below differ only in their data list and the two trailing arguments
                // passed to ChartUtil.
                if (checkResponse(msg)) {
                    InfoResult<DataResult> infoResult = (InfoResult<DataResult>) msg.obj;
                    // Must be stored before initGridView runs, because that method reads this
                    // field.
                    data = infoResult.getData();
                    //患者量年龄分析
                    ChartUtil.initLineChart(this, lineChart, data.getStatiscPatientMaleAgeIllness(), data
                            .getStatiscPatientFemaleAgeIllness());
                    //回显列表数据
                    initGridView();
                    //疾病分类
                    ChartUtil.initBarChart(this, barChart, data.getStatiscPatientTypeIllness(), 0,
                            false);
                    //患者地域分布
                    ChartUtil.initBarChart(this, barChart2, data.getStatiscPatientAreaIllness(), 0,
                            true);
                    //文章分类浏览量
                    ChartUtil.initBarChart(this, barChart3, data.getStatiscPatientArticle(), 1,
                            false);
                }

                break;
            default:
                break;
        }
    }
}
