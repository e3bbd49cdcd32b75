package com.caltania.www.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.server.ApiServer;
import com.caltania.www.ui.home.DoctorDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static View row(Activity a, int list, int pos, int id) {
        RecyclerView rv = a.findViewById(list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        return h == null ? null : h.itemView.findViewById(id);
    }

    static int rows(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void explore3() throws Exception {
        TestSupport.login("13800000001", "123456");
        Activity v = TestSupport.start(UserVisitsActivity.class, new Intent());
        System.out.println(rows(v, R.id.recycler_view) + TestSupport.visibleTexts(v.getWindow().getDecorView()));
        row(v, R.id.recycler_view, 0, R.id.card_state).performClick();
        TestSupport.settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + rows(v, R.id.recycler_view));
        row(v, R.id.recycler_view, 0, R.id.card_state).performClick();
        Intent pay = shadowOf(v).getNextStartedActivityForResult().intent;
        Activity p = TestSupport.start(UserCardPayActivity.class, pay);
        System.out.println(TestSupport.visibleTexts(p.getWindow().getDecorView()));
        p.findViewById(R.id.recharge_btn).performClick();
        TestSupport.settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + p.isFinishing() + shadowOf(p).getResultCode());
        shadowOf(v).receiveResult(pay, shadowOf(p).getResultCode(), null);
        TestSupport.settle();
        System.out.println(rows(v, R.id.recycler_view) + TestSupport.visibleTexts(v.getWindow().getDecorView()));
        Activity h = TestSupport.start(CardHistoryActivity.class, new Intent());
        System.out.println(rows(h, R.id.recyclerview) + TestSupport.visibleTexts(h.getWindow().getDecorView()));
        TestSupport.login("13900000001", "123456");
        Activity s = TestSupport.start(DoctorCardHistoryActivity.class, new Intent());
        System.out.println(rows(s, R.id.recyclerview) + TestSupport.visibleTexts(s.getWindow().getDecorView()));
        Activity au = TestSupport.start(DoctorVisitsApplyActivity.class, new Intent());
        System.out.println(rows(au, R.id.recycler_view) + TestSupport.visibleTexts(au.getWindow().getDecorView()));
        row(au, R.id.recycler_view, 0, R.id.card_state).performClick();
        TestSupport.settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + rows(au, R.id.recycler_view));
    }

    @Test
    public void explore() throws Exception {
        TestSupport.login("13800000001", "123456");
        Intent in = new Intent();
        in.putExtra("dId", "u3");
        Activity d = TestSupport.start(DoctorDetailActivity.class, in);
        d.findViewById(R.id.add_doctor_circle).performClick();
        TestSupport.settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        Dialog dlg = ShadowDialog.getLatestDialog();
        TextView tip = dlg.findViewById(R.id.tip_txt);
        Spanned sp = (Spanned) tip.getText();
        sp.getSpans(0, sp.length(), ClickableSpan.class)[0].onClick(tip);
        Activity b = TestSupport.follow(d);
        System.out.println(b.getClass() + "\n" + TestSupport.visibleTexts(b.getWindow().getDecorView()));
        row(b, R.id.x_recycler_view, 0, R.id.auto_login).performClick();
        row(b, R.id.x_recycler_view, 1, R.id.auto_login).performClick();
        System.out.println("total " + ((TextView) b.findViewById(R.id.price_num)).getText());
        b.findViewById(R.id.jie_shuan).performClick();
        TestSupport.settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        b.findViewById(R.id.jia_ge_txt).performClick();
        TestSupport.settle();
        System.out.println(TestSupport.visibleTexts(b.findViewById(R.id.x_recycler_view)));
        b.findViewById(R.id.bn_view).performClick();
        TestSupport.settle();
        System.out.println(TestSupport.visibleTexts(b.findViewById(R.id.x_recycler_view)));
        row(b, R.id.x_recycler_view, 0, R.id.ys_buy_view).performClick();
        System.out.println(shadowOf(b).getNextStartedActivity());

        Activity v = TestSupport.start(UserVisitsActivity.class, new Intent());
        System.out.println(TestSupport.visibleTexts(v.getWindow().getDecorView()));
    }
}
