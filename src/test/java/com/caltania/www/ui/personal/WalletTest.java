package com.caltania.www.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void explore() throws Exception {
        TestSupport.login("13800000001", "123456");
        Activity a = TestSupport.start(MyPurseActivity.class, new Intent());
        View root = a.getWindow().getDecorView();
        System.out.println(TestSupport.visibleTexts(root));
        a.findViewById(R.id.zhichu_txt).performClick();
        TestSupport.settle();
        System.out.println("--expense\n" + TestSupport.visibleTexts(root));
        a.findViewById(R.id.iv_credit_change).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_credit)).setText("50");
        System.out.println("money " + ((TextView) d.findViewById(R.id.tv_money)).getText());
        d.findViewById(R.id.yes_btn).performClick();
        TestSupport.settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("--after\n" + TestSupport.visibleTexts(root));
        a.findViewById(R.id.save_btn).performClick();
        Activity r = TestSupport.follow(a);
        android.widget.GridView g = r.findViewById(R.id.gridview_money);
        System.out.println("grid children " + g.getChildCount());
        r.findViewById(R.id.recharge_btn).performClick();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        g.performItemClick(g.getChildAt(1), 1, 1);
        r.findViewById(R.id.recharge_btn).performClick();
        TestSupport.waitUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("--recharge\n" + TestSupport.visibleTexts(r.getWindow().getDecorView()));
        System.out.println(server.state().get("orders"));
        r.findViewById(R.id.weixin_view).performClick();
        r.findViewById(R.id.recharge_btn).performClick();
        TestSupport.settle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast());
        System.out.println(server.state().get("orders"));
        r.onBackPressed();
        System.out.println(r.isFinishing() + " " + shadowOf(r).getResultCode());
        shadowOf(a).receiveResult(shadowOf(a).peekNextStartedActivityForResult() == null ? new Intent(a, RechargeActivity.class) : shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        TestSupport.settle();
        System.out.println("--wallet\n" + TestSupport.visibleTexts(root));
    }
}
