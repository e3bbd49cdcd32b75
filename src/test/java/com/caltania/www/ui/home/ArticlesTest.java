package com.caltania.www.ui.home;

import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.start;
import static com.caltania.www.TestSupport.visibleTexts;
import static com.caltania.www.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;

import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.server.ApiServer;
import com.caltania.www.ui.home.fragment.DoctorFragment;
import com.caltania.www.ui.home.fragment.PatientFragment;
import com.caltania.www.ui.user.LoginActivity;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.baseline.util.KVDBHelper;
import com.caltania.www.TestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.robolectric.annotation.Config;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Articles issue: the main tabs, the home feed and reading an article. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Fragment shownTab(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.home_content) return f;
        }
        return null;
    }

    @Test
    public void guestLogsInFromAMainTabAndTheMiddleTabFollowsTheRole() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_home_middle).performClick();
        settle();
        System.out.println(shownTab(main));
        Dialog ask = ShadowDialog.getLatestDialog();
        System.out.println(visibleTexts(ask.getWindow().getDecorView()));
        ask.findViewById(R.id.alert_positive).performClick();
        ShadowActivity.IntentForResult req = shadowOf(main).getNextStartedActivityForResult();
        System.out.println(req.intent + " " + req.requestCode);
        LoginActivity login = start(LoginActivity.class, req.intent);
        ((EditText) login.findViewById(R.id.input_tel_email)).setText("13900000001");
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        shadowOf(main).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
        System.out.println(shownTab(main) + " " + visibleTexts(main.findViewById(R.id.home_radio_group)));
        main.findViewById(R.id.rb_home_middle).performClick();
        settle();
        System.out.println(shownTab(main));
    }

    private void addArticles(int n) {
        JsonArray all = server.state().getAsJsonArray("articles");
        JsonObject free = all.get(5).getAsJsonObject();
        for (int i = 0; i < n; i++) {
            JsonObject a = free.deepCopy();
            a.addProperty("aId", "x" + i);
            a.addProperty("aTitle", "康复训练" + i);
            a.addProperty("time", String.format("2024-06-%02d 09:00:00", i + 1));
            all.add(a);
        }
    }

    /** The titles of the list's rows, all laid out on the tall screen, and the row count. */
    static String titles(View list) {
        RecyclerView rv = (RecyclerView) list;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.title_txt);
            if (t != null) out.append(t.getText()).append(',');
        }
        return out + " " + rv.getAdapter().getItemCount();
    }

    static void swipe(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        // held still before lifting, so the list does not fling on
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void homeFeed() throws Exception {
        addArticles(12);
        TestSupport.login("13800000001", "123456");
        new KVDBHelper().putBoolean("isLogin", true);
        MainActivity main = start(MainActivity.class, new Intent());
        View rv = main.findViewById(R.id.recyclerview);
        System.out.println("=== home\n" + visibleTexts(rv) + titles(rv));
        swipe(rv, 1500, 100);
        settle();
        System.out.println("=== more\n" + titles(rv));
        swipe(rv, 100, 1500);
        settle();
        System.out.println("=== pull\n" + titles(rv));
    }

    /** Taps the list row that shows the title. */
    static void tapRow(View list, String title) throws Exception {
        RecyclerView rv = (RecyclerView) list;
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.title_txt);
            if (t != null && title.contentEquals(t.getText())) {
                rv.getChildAt(i).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void readArticles() throws Exception {
        TestSupport.login("13800000001", "123456");
        new KVDBHelper().putBoolean("isLogin", true);
        MainActivity main = start(MainActivity.class, new Intent());
        View rv = main.findViewById(R.id.recyclerview);
        tapRow(rv, "儿童感冒用药须知");
        Intent free = shadowOf(main).getNextStartedActivity();
        System.out.println(free + " " + free.getExtras());
        tapRow(rv, "小儿哮喘的家庭护理");
        Dialog pay = ShadowDialog.getLatestDialog();
        System.out.println(visibleTexts(pay.getWindow().getDecorView()));
        pay.findViewById(R.id.yes_btn).performClick();
        settle();
        Intent paid = shadowOf(main).getNextStartedActivity();
        System.out.println(paid + " " + paid.getExtras());
        System.out.println(server.state().getAsJsonArray("users").get(0) + " " + server.state().getAsJsonArray("wallet"));
        DetailsToCommentsActivity d = (DetailsToCommentsActivity) start(DetailsToCommentsActivity.class, paid);
        android.webkit.WebView wv = d.findViewById(R.id.webview);
        System.out.println(shadowOf(wv).getLastLoadedUrl());
        shadowOf(wv).getWebViewClient().onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        settle();
        settle();
        System.out.println(visibleTexts(d.getWindow().getDecorView()));
    }
}
