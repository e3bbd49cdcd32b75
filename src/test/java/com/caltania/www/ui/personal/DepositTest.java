package com.caltania.www.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DepositTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void withdraw(Activity a, String money) throws Exception {
        ((EditText) a.findViewById(R.id.et_money)).setText(money);
        a.findViewById(R.id.btn_sure).performClick();
        TestSupport.settle();
        System.out.println(money + " -> " + ShadowToast.getTextOfLatestToast() + " | " + ((EditText) a.findViewById(R.id.et_money)).getText());
    }

    @Test
    public void explore() throws Exception {
        TestSupport.login("13800000001", "123456");
        Activity a = TestSupport.start(DepositActivity.class, new Intent());
        System.out.println(TestSupport.visibleTexts(a.getWindow().getDecorView()));
        withdraw(a, "");
        withdraw(a, "0100");
        withdraw(a, "250");
        withdraw(a, "600");
        withdraw(a, "300");
        System.out.println(TestSupport.visibleTexts(a.getWindow().getDecorView()));
        a.findViewById(R.id.title_right_btn).performClick();
        Activity rec = TestSupport.follow(a);
        System.out.println(TestSupport.visibleTexts(rec.getWindow().getDecorView()));
        a.findViewById(R.id.ll_bing_pay).performClick();
        System.out.println(TestSupport.visibleTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void explore2() throws Exception {
        TestSupport.login("13800000002", "123456");
        Activity a = TestSupport.start(DepositActivity.class, new Intent());
        System.out.println(TestSupport.visibleTexts(a.getWindow().getDecorView()));
        withdraw(a, "100");
        a.findViewById(R.id.ll_bing_pay).performClick();
        TestSupport.settle();
        System.out.println(ShadowToast.getTextOfLatestToast());
    }
}
