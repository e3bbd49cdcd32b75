/*
 * Robolectric tests of the app's shared UI parts. They cover ChartUtil's line and bar charts, the
 * AlertDialogUtils alerts, CommonDialog, ServiceDialog, CreditToMoneyDialog, AppraiseDoctorDialog
 * and TitleLayout's attributes. Each test runs on a fresh FragmentActivity built in setUp.
 * Listener lambdas append what was tapped to the shared clicks list, and assertions compare that
 * list in order. CommonDialog and ServiceDialog keep their dialog in a static field, so setUp
 * clears both. ShadowDialog.getLatestDialog reads back a dialog that a helper showed without
 * returning it.
 */
package com.caltania.www.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.logic.personal.model.DataItemBean;
import com.caltania.www.ui.personal.MyPurseActivity;
import com.caltania.www.ui.personal.PushSuggestActivity;
import com.caltania.www.ui.view.dialog.AppraiseDoctorDialog;
import com.caltania.www.ui.view.dialog.CommonDialog;
import com.caltania.www.ui.view.dialog.CreditToMoneyDialog;
import com.caltania.www.ui.view.dialog.DialogUtil;
import com.caltania.www.ui.view.dialog.ServiceDialog;
import com.caltania.www.util.AlertDialogUtils;
import com.caltania.www.util.ChartUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The first commit's rules in the shared parts: chart axes, the dialogs and the title bar. */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {
    /**
     * This activity hosts every chart, dialog and title bar, and it is rebuilt before each test.
     */
    private FragmentActivity activity;
    /**
     * The list records taps in order: view ids, "yes"/"no" plus the button constant, or the
     * appraisal's id, score and comment.
     */
    private final List<Object> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        // The static fields outlive a test. A dialog left showing from an earlier test would make
        // the next showDialog do nothing, because a showing dialog blocks a new one.
        CommonDialog.dialog = null;
        ServiceDialog.dialog = null;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Each value v becomes an item named "t"+v with value v. For example, items(23, 12) labels x
     * index 1 as "t12".
     */
    private static List<DataItemBean> items(int... values) {
        List<DataItemBean> list = new ArrayList<>();
        for (int v : values) {
            DataItemBean item = new DataItemBean();
            item.setTypeName("t" + v);
            item.setVaule(v);
            list.add(item);
        }
        return list;
    }

    @Test
    public void lineChartLabelsWholePeopleAndRoundsTheHigherListUpToTens() {
        LineChart chart = new LineChart(activity);
        ChartUtil.initLineChart(activity, chart, items(23, 12), items(5, 40));
        YAxis left = chart.getAxisLeft();
        // The label is a whole number of people, so the fraction is dropped: 12.5 gives "12人".
        assertEquals("12人", left.getFormattedLabel(12.5f));
        assertEquals(0f, left.getAxisMinimum(), 0);
        // The axis top is the largest value of either list rounded up to tens. Here 40 is already
        // a multiple of ten. A top value of 23 would give 30.
        assertEquals(40f, left.getAxisMaximum(), 0);
        assertEquals("t12", chart.getXAxis().getFormattedLabel(1f));
        assertEquals(2, chart.getData().getDataSetCount());
        assertFalse(chart.getAxisRight().isEnabled());

        // When both lists are empty, the axis falls back to a top of 10.
        ChartUtil.initLineChart(activity, chart, items(), items());
        assertEquals(10f, chart.getAxisLeft().getAxisMaximum(), 0);
    }

    @Test
    public void barChartWidthColoursAndAxisFollowTheBars() {
        BarChart chart = new BarChart(activity);
        ChartUtil.initBarChart(activity, chart, items(5, 23, 7), 0, false);
        // The largest bar is 23, which rounds up to 30. Label 7.9 gives "7人", which shows the
        // fraction is cut off rather than rounded.
        assertEquals(30f, chart.getAxisLeft().getAxisMaximum(), 0);
        assertEquals("7人", chart.getAxisLeft().getFormattedLabel(7.9f));
        assertEquals("t23", chart.getXAxis().getFormattedLabel(1f));
        // With three bars the bar width is 0.3, and with false as the last argument every bar gets
        // the single colour #419DFA.
        assertEquals(0.3f, chart.getData().getBarWidth(), 1e-4);
        assertEquals(Arrays.asList(Color.parseColor("#419DFA")), chart.getData().getDataSetByIndex(0).getColors());

        // With true as the last argument, the set gets three colours that repeat, so bar 3 matches
        // bar 0. With nine bars, the width is 0.7, the x labels tilt to -30 degrees and seven bars
        // are visible at a time.
        ChartUtil.initBarChart(activity, chart, items(1, 2, 3, 4, 5, 6, 7, 8, 9), 1, true);
        BarDataSet set = chart.getData().getDataSetByIndex(0);
        assertEquals(0.7f, chart.getData().getBarWidth(), 1e-4);
        assertEquals(3, set.getColors().size());
        assertEquals(set.getColor(0), set.getColor(3));
        assertEquals(-30f, chart.getXAxis().getLabelRotationAngle(), 0);
        assertEquals(7f, chart.getVisibleXRangeMaximum(), 0);

        // A null list still leaves chart data with no entries, an axis top of 10 and the no-data
        // text set.
        ChartUtil.initBarChart(activity, chart, null, 0, false);
        assertEquals(0, chart.getData().getEntryCount());
        assertEquals(10f, chart.getAxisLeft().getAxisMaximum(), 0);
        assertEquals("暂无数据", chart.getNoDataText());
    }

    private Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Returns null for a view that is not VISIBLE, so a null assertion means the title or button
     * is hidden. A visible view is cast to TextView.
     */
    private static String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void alertDialogsShowTheirButtonsAndReportTheTappedOne() {
        DialogInterface.OnClickListener no = (d, which) -> clicks.add("no" + which);
        DialogInterface.OnClickListener yes = (d, which) -> clicks.add("yes" + which);
        AlertDialogUtils.show(activity, "提示", "是否需要退出？", no, yes);
        Dialog dialog = latest();
        assertEquals("提示", text(dialog, R.id.alert_title));
        assertEquals("是否需要退出？", text(dialog, R.id.alert_message));
        assertEquals("取消", text(dialog, R.id.alert_negative));
        // The positive button calls the yes listener with BUTTON_POSITIVE and then closes the
        // dialog.
        dialog.findViewById(R.id.alert_positive).performClick();
        assertEquals(Arrays.asList("yes" + DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());

        // The login variant labels its buttons "否" and "是" instead of "取消" and the default
        // positive text.
        AlertDialogUtils.showLogin(activity, "提示", "需登录", no, yes);
        dialog = latest();
        assertEquals("否", text(dialog, R.id.alert_negative));
        assertEquals("是", text(dialog, R.id.alert_positive));
        dialog.findViewById(R.id.alert_negative).performClick();
        // Index 1 is used because entry 0 is the earlier positive tap.
        assertEquals("no" + DialogInterface.BUTTON_NEGATIVE, clicks.get(1));

        // The overload with a single listener hides the negative button. The overload with no
        // title hides the title and keeps "确定" as the positive text.
        AlertDialogUtils.show(activity, "警告", "只有确定", yes);
        assertEquals(null, text(latest(), R.id.alert_negative));
        AlertDialogUtils.show(activity, "没有标题", no, yes);
        assertEquals(null, text(latest(), R.id.alert_title));
        assertEquals("确定", text(latest(), R.id.alert_positive));
    }

    @Test
    public void commonDialogIsOneAtATimeAndAForcedOneStaysOpen() {
        View.OnClickListener listener = v -> clicks.add(v.getId());
        // The two strings become the tip and the yes button's text. The cancel button keeps "取消".
        new CommonDialog(activity, listener, "有新版本", "去更新").showDialog();
        Dialog dialog = CommonDialog.dialog;
        assertTrue(dialog.isShowing());
        assertEquals("有新版本", text(dialog, R.id.tip_txt));
        assertEquals("去更新", text(dialog, R.id.yes_btn));
        assertEquals("取消", text(dialog, R.id.not_btn));
        // The window is 90% of the screen width, and the cast truncates any fraction.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.9),
                dialog.getWindow().getAttributes().width);

        // A second dialog asked for while the first still shows is dropped. The static field and
        // the tip text stay those of the first dialog.
        new CommonDialog(activity, listener, "另一个", "好").showDialog();
        assertSame(dialog, CommonDialog.dialog);
        assertEquals("有新版本", text(dialog, R.id.tip_txt));

        // The yes button reports its own view id to the listener and closes the dialog.
        dialog.findViewById(R.id.yes_btn).performClick();
        assertEquals(Arrays.asList((Object) R.id.yes_btn), clicks);
        assertFalse(dialog.isShowing());

        // A true last argument makes the dialog forced: there is no cancel button, it cannot be
        // cancelled, and a yes tap is reported without closing it, so the clicks list grows to 2
        // while the dialog stays up.
        new CommonDialog(activity, listener, "必须更新", "去更新", true).showDialog();
        dialog = CommonDialog.dialog;
        assertEquals(null, text(dialog, R.id.not_btn));
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.yes_btn).performClick();
        assertEquals(2, clicks.size());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void serviceDialogDialsOrOpensFeedbackFromItsLink() {
        DialogUtil.showServiceDialog(activity);
        Dialog dialog = ServiceDialog.dialog;
        TextView tip = dialog.findViewById(R.id.tip_txt);
        Spanned text = (Spanned) tip.getText();
        // The tip text carries a ClickableSpan, and the assertion checks that it covers exactly
        // the word "意见箱".
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("意见箱", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        assertEquals("拨打", text(dialog, R.id.yes_btn));
        // The dial button starts an ACTION_DIAL intent with a tel: number and closes the dialog.
        dialog.findViewById(R.id.yes_btn).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-0000-0000", dial.getDataString());
        assertFalse(dialog.isShowing());

        // A second showing works because the first dialog was dismissed. Tapping the span opens
        // PushSuggestActivity and closes the dialog.
        DialogUtil.showServiceDialog(activity);
        dialog = ServiceDialog.dialog;
        tip = dialog.findViewById(R.id.tip_txt);
        text = (Spanned) tip.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tip);
        assertEquals(PushSuggestActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogsLeftOpenByARotatedScreenDoNotKeepItsNewOneFromShowingThem() {
        View.OnClickListener listener = v -> clicks.add(v.getId());
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        DialogUtil.showServiceDialog(screen.get());
        new CommonDialog(screen.get(), listener, "有新版本", "去更新").showDialog();
        // Recreating the screen leaves both static fields pointing at dialogs of the destroyed
        // activity.
        screen.recreate();

        DialogUtil.showServiceDialog(screen.get());
        // The service dialog is shown again and belongs to the new activity, so the stale
        // reference did not block it.
        assertSame(screen.get(), latest().getOwnerActivity());
        new CommonDialog(screen.get(), listener, "另一个", "好").showDialog();
        // The new tip text shows that the CommonDialog was built for the new screen instead of
        // being dropped as a duplicate.
        assertEquals("另一个", text(latest(), R.id.tip_txt));
    }

    @Test
    public void creditDialogShowsTenthsAndHandsOnTheNumberItShows() {
        View.OnClickListener listener = v -> clicks.add(v.getId());
        new CreditToMoneyDialog(activity, listener).showDialog();
        // The cancel button reports not_btn and closes the dialog.
        latest().findViewById(R.id.not_btn).performClick();
        assertFalse(latest().isShowing());

        new CreditToMoneyDialog(activity, listener).showDialog();
        Dialog dialog = latest();
        TextView credit = dialog.findViewById(R.id.et_credit);
        credit.requestFocus();
        // The money text is the credit divided by ten, so 25 gives "2.5".
        credit.setText("25");
        assertEquals("2.5", text(dialog, R.id.tv_money));
        credit.setText("2x");
        // Input that is not a number empties the money text. Confirming then leaves
        // MyPurseActivity.toChangeValue at 0, which matches the empty value shown.
        assertEquals("", text(dialog, R.id.tv_money));
        dialog.findViewById(R.id.yes_btn).performClick();
        assertEquals(0, MyPurseActivity.toChangeValue);
        assertEquals(Arrays.asList((Object) R.id.not_btn, R.id.yes_btn), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appraiseDialogNamesTheStarsAndReportsScoreAndComment() throws Exception {
        AppraiseDoctorDialog dialog = new AppraiseDoctorDialog(activity);
        dialog.setOnButtonClick((v, score, content) -> clicks.addAll(Arrays.asList(v.getId(), score, content)));
        dialog.show();
        // settle lets layout run so that the rating bar has a real height, which the step below
        // depends on.
        TestSupport.settle();
        View rb = dialog.findViewById(R.id.rb);
        // The test takes each star as the bar's height plus a quarter wide. For example, a height
        // of 40 gives a step of 50, and star 3 is touched at x = 101, just inside its left edge.
        int step = rb.getHeight() + rb.getHeight() / 4;
        assertTrue(step > 0);
        String[] names = {"非常不满意", "不满意", "一般", "满意", "非常满意"};
        for (int star = 1; star <= 5; star++) {
            rb.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, step * (star - 1) + 1, 1, 0));
            assertEquals(names[star - 1], text(dialog, R.id.satisfaction));
        }
        ((TextView) dialog.findViewById(R.id.et_content)).setText("  很好 ");
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(Arrays.asList((Object) R.id.confirm, 5f, "很好"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void titleLayoutReadsTitleBackAndRightText() {
        // With no attributes, the back text and the right title are hidden and the back icon
        // shows.
        TitleLayout plain = new TitleLayout(activity, Robolectric.buildAttributeSet().build());
        assertEquals(View.GONE, plain.findViewById(R.id.back).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.back_iv).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.right_title).getVisibility());

        // With backShow set, the back text replaces the icon and the status view stays hidden. A
        // tap on back finishes the host activity.
        TitleLayout title = new TitleLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleText, "我的钱包").addAttribute(R.attr.backShow, "true")
                .addAttribute(R.attr.rightText, "明细").build());
        assertEquals("我的钱包", ((TextView) title.findViewById(R.id.title)).getText().toString());
        assertEquals("明细", ((TextView) title.findViewById(R.id.right_title)).getText().toString());
        assertEquals(View.VISIBLE, title.findViewById(R.id.right_title).getVisibility());
        assertEquals(View.VISIBLE, title.findViewById(R.id.back).getVisibility());
        assertEquals(View.GONE, title.findViewById(R.id.back_iv).getVisibility());
        assertEquals(View.GONE, title.findViewById(R.id.status).getVisibility());
        title.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
