/*
 * Tests the main screen's home feed, reading and buying articles, search and the doctor's draft
 * template, against the ApiServer that ServerTest starts. The static helpers drive lists as a user
 * would: swipe sends a scripted drag, tapRow clicks a laid-out row by its title, and titles lists
 * the laid-out rows. All three rely on the tall h2000dp screen. Data is set up and checked through
 * server.state(), the server's live JSON, and failNext makes one endpoint fail once. Users log in
 * either through UserLogic plus the stored flag, or on the login screen itself.
 */
package com.caltania.www.ui.home;

import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.start;
import static com.caltania.www.TestSupport.visibleTexts;
import static com.caltania.www.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.util.KVDBHelper;
import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.ServerTest;
import com.caltania.www.server.ApiServer;
import com.caltania.www.ui.home.fragment.DoctorFragment;
import com.caltania.www.ui.home.fragment.PatientFragment;
import com.caltania.www.ui.home.fragment.ResourceFragment;
import com.caltania.www.ui.personal.PushSuggestActivity;
import com.caltania.www.ui.personal.RechargeActivity;
import com.caltania.www.ui.user.LoginActivity;
import com.caltania.www.ui.view.dialog.CommonDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Articles issue: the main tabs, the home feed, reading an article, search and the draft template. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough that every row of a page is laid out
public class ArticlesTest extends ServerTest {

    /** Logged in as the login screen leaves it: the user in MyApplication and the stored flag. */
    static void loginAs(String account) throws Exception {
        // TestSupport.login does not store isLogin, so it is written here to match what the
        // screens expect after a real login.
        TestSupport.login(account, "123456");
        new KVDBHelper().putBoolean("isLogin", true);
    }

    /** Adds n free articles titled 康复训练0.. (surgery), newer than the seed's. */
    static void addArticles(ApiServer server, int n) {
        JsonArray all = server.state().getAsJsonArray("articles");
        for (int i = 0; i < n; i++) {
            // Each copy is a deep copy of the sixth article, so it keeps that article's price and
            // category but gets its own id, title and not-top flag. Its day of month grows with i,
            // so the last one added is the newest and lists first. n must stay at most 31 for the
            // day to be valid.
            JsonObject a = all.get(5).getAsJsonObject().deepCopy();
            a.addProperty("aId", "x" + i);
            a.addProperty("aTitle", "康复训练" + i);
            a.addProperty("isTop", false);
            a.addProperty("time", String.format("2024-06-%02d 09:00:00", i + 1));
            all.add(a);
        }
    }

    /** The titles of the laid-out rows, then the number of rows the list holds (headers included). */
    static String titles(View list) {
        RecyclerView rv = (RecyclerView) list;
        StringBuilder out = new StringBuilder();
        // Only laid-out children are read, so the leading titles depend on screen height. The
        // trailing number is the adapter's full count; for example, a header plus ten articles
        // ends in ",11".
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.title_txt);
            if (t != null) out.append(t.getText()).append(',');
        }
        return out.append(rv.getAdapter().getItemCount()).toString();
    }

    /** Taps the row that shows the title. */
    static void tapRow(View list, String title) throws Exception {
        RecyclerView rv = (RecyclerView) list;
        // Clicks the first laid-out row whose title_txt matches, then settles so the resulting
        // reply is handled. Rows that are not laid out are never found.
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

    /** A finger drag over the view, held still before lifting so the list does not fling on. */
    static void swipe(View v, float fromY, float toY) throws Exception {
        // Sends ten equal moves over 100 ms, then holds at toY until the 400 ms mark and lifts at
        // 500 ms, so the velocity at release is near zero. From 1500 to 100 drags toward the
        // list's end; from 100 to 1500 pulls down from the top.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, toY, 0));
        settle();
    }

    /** Confirms the shown CommonDialog after checking its text. */
    static void confirm(String text) throws Exception {
        // Fails unless the latest dialog is showing and contains the text; otherwise taps yes_btn
        // and settles.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(visibleTexts(d.getWindow().getDecorView()).contains(text));
        d.findViewById(R.id.yes_btn).performClick();
        settle();
    }

    private static Fragment shownTab(MainActivity main) {
        // The first tab fragment that is added and not hidden, which is the one on screen; null if
        // there is none.
        for (Fragment f : main.fragments) {
            if (f.isAdded() && !f.isHidden()) return f;
        }
        return null;
    }

    private static boolean shows(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // TabsTest has the login asked for by the tabs; here it is asked for by the home feed's entries.
    @Test
    public void aGuestLogsInFromTheHomeFeedAndTheMiddleTabAndEntriesFollowTheRole() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        TextView middle = main.findViewById(R.id.rb_home_middle);
        // For a guest, the middle tab is the doctor tab and the third fragment is a
        // DoctorFragment.
        assertEquals("医生", middle.getText().toString());
        assertTrue(main.fragments.get(2) instanceof DoctorFragment);
        // As a guest, ll_ask shows the login prompt. Its positive button starts LoginActivity for
        // a result, which is replayed by hand below.
        main.findViewById(R.id.ll_ask).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(ask.getWindow().getDecorView()).contains("需登录系统才能继续操作"));
        ask.findViewById(R.id.alert_positive).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = start(LoginActivity.class, request.intent);
        ((EditText) login.findViewById(R.id.input_tel_email)).setText("13900000001");
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        // Robolectric does not route results between activities, so the login screen's result code
        // and intent are handed to the main screen with receiveResult.
        shadowOf(main).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        settle();
        // After a doctor account logs in, the middle tab switches to patients and the entries
        // change: patients and draft are shown, find-doctor is hidden.
        assertEquals("病人", middle.getText().toString());
        assertTrue(shows(main, R.id.ll_patient) && shows(main, R.id.ll_draft) && !shows(main, R.id.ll_doctor));
        main.findViewById(R.id.ll_patient).performClick();
        settle();
        assertTrue(shownTab(main) instanceof PatientFragment);
    }

    @Test
    public void homeFeedShowsTheBannerPagesTheListAndOpensTheEntries() throws Exception {
        addArticles(server, 12);
        loginAs("13800000001");
        MainActivity main = start(MainActivity.class, new Intent());
        View list = main.findViewById(R.id.recyclerview);
        // With twelve newer articles, the feed opens on the newest. The first page is a header
        // plus ten rows, hence the count 11.
        assertTrue(titles(list).startsWith("康复训练11,康复训练10,"));
        assertTrue(titles(list).endsWith(",11")); // the header and the first ten
        // failNext makes the next HomeInformation call fail, so the first swipe's page is lost and
        // the second swipe asks for it again. The count rising from 11 to 17 means the second
        // page's six rows arrived once, not twice.
        server.failNext("Home/HomeInformation");
        swipe(list, 1500, 100); // the next page is lost
        swipe(list, 1500, 100); // and asked for again
        assertTrue(titles(list).endsWith(",17")); // and the other six
        // Pulling down from the top refreshes the feed back to its first page only.
        swipe(list, 100, 1500);
        assertTrue(titles(list).endsWith(",11"));

        // The ViewPager is the banner view's first child. Of its two pages, the one whose left
        // edge equals the scroll offset is the one on screen, and clicking it opens its article.
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        banner.setCurrentItem(1, false); // swiped to the second page
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) banner.getChildAt(i).performClick();
        }
        opensPage(main, "a6"); // a top article anyone may read, for a reader who bought nothing

        // a patient's entries: find a doctor and feedback, no patients or drafts
        assertTrue(shows(main, R.id.ll_doctor) && shows(main, R.id.ll_feedback));
        assertTrue(!shows(main, R.id.ll_patient) && !shows(main, R.id.ll_draft));
        main.findViewById(R.id.ll_feedback).performClick();
        // Feedback and search start their own activities, read here from the shadow's queue of
        // started intents.
        assertEquals(PushSuggestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchHomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_knowledge).performClick();
        settle();
        assertTrue(shownTab(main) instanceof ResourceFragment);
        // ll_knowledge and ll_doctor switch tabs within MainActivity. rb_home_index returns to the
        // home tab first so that ll_doctor can be clicked again.
        main.findViewById(R.id.rb_home_index).performClick();
        main.findViewById(R.id.ll_doctor).performClick();
        settle();
        assertTrue(shownTab(main) instanceof DoctorFragment);
    }

    @Test
    public void aGuestIsAskedToLogInBeforeAnEntryOrAnArticleOpens() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        // A guest sees find-doctor but not drafts. Search asks to log in first, and alert_negative
        // declines without starting anything.
        assertTrue(shows(main, R.id.ll_doctor) && !shows(main, R.id.ll_draft));
        main.findViewById(R.id.ll_search).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(ask.getWindow().getDecorView()).contains("是"));
        ask.findViewById(R.id.alert_negative).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Tapping an article as a guest starts LoginActivity directly, with no prompt first.
        tapRow(main.findViewById(R.id.recyclerview), "儿童感冒用药须知");
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the detail screen the activity started and checks it shows the article's page. */
    private static void opensPage(Activity from, String aId) throws Exception {
        // Checks the started intent's aId and opens the detail screen with that intent. Its
        // WebView must load BASE plus article?aId=<aId>&MemberId=<uid>, and the page fetched from
        // that URL must carry the intent's title as its h1.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(aId, intent.getStringExtra("aId"));
        Activity detail = start(DetailsToCommentsActivity.class, intent);
        String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(ApiServer.BASE + "article?aId=" + aId + "&MemberId=" + com.caltania.www.MyApplication.getsInstance().getUserInfo().getUid(), url);
        // try-with-resources closes the stream; readAllBytes needs Java 9 or later.
        try (java.io.InputStream page = new java.net.URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("<h1>" + intent.getStringExtra("title") + "</h1>"));
        }
    }

    @Test
    public void aFreeArticleOpensAndAPricedOneIsBoughtFirst() throws Exception {
        loginAs("13800000001");
        MainActivity main = start(MainActivity.class, new Intent());
        View list = main.findViewById(R.id.recyclerview);
        // a3 is free and opens at once; a4 costs 2.5 and asks for confirmation before opening.
        tapRow(list, "儿童感冒用药须知");
        opensPage(main, "a3");
        tapRow(list, "小儿哮喘的家庭护理");
        confirm("需要支付2.5元");
        opensPage(main, "a4");
        JsonObject me = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
        // The buyer's balance drops by the price to 497.5, and the wallet gains a record of type 0
        // naming the article and the amount.
        assertEquals("497.5", me.get("balance").getAsString());
        assertTrue(server.state().getAsJsonArray("wallet").toString().contains(
                "{\"uId\":\"u1\",\"dType\":\"0\",\"type\":\"购买文章：小儿哮喘的家庭护理\",\"money\":\"2.5\""));
        tapRow(list, "小儿哮喘的家庭护理"); // bought: it opens at once
        assertFalse(CommonDialog.isShowing());
        opensPage(main, "a4");
    }

    @Test
    public void tooLittleBalanceLeadsToRechargeAndAWithdrawnArticleIsReported() throws Exception {
        loginAs("13800000003");
        MainActivity main = start(MainActivity.class, new Intent());
        tapRow(main.findViewById(R.id.recyclerview), "小儿哮喘的家庭护理");
        // The second dialog reports too little balance, and its yes_btn leads to RechargeActivity.
        // The balance checked below stays 0, so nothing was charged.
        confirm("需要支付2.5元");
        confirm("余额不足");
        assertEquals(RechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0", server.state().getAsJsonArray("users").get(2).getAsJsonObject().get("balance").getAsString());
        server.state().getAsJsonArray("articles").remove(3); // withdrawn meanwhile
        // The row is still on screen from the earlier load. Tapping it now gets the not-found
        // toast instead of a payment prompt.
        tapRow(main.findViewById(R.id.recyclerview), "小儿哮喘的家庭护理");
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonDialog.isShowing());
    }

    @Test
    public void aPricedArticleTappedWithTheServerUnreachableTellsOfTheNetwork() throws Exception {
        loginAs("13800000001");
        MainActivity main = start(MainActivity.class, new Intent());
        // The profile is opened while the server is still up, so its article list is loaded. After
        // stop, a priced article tapped from either screen gets the network-error toast.
        Activity profile = start(DoctorDetailActivity.class, new Intent().putExtra("dId", "u3"));
        server.stop();
        tapRow(main.findViewById(R.id.recyclerview), "小儿哮喘的家庭护理");
        assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
        // reset clears the last toast, so the second assertion can only pass on a new one.
        ShadowToast.reset();
        tapRow(profile.findViewById(R.id.wen_zhang_view), "冠心病的早期信号");
        assertEquals("网络异常，请检查网络后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsMatchingArticlesPagedAndOpensThem() throws Exception {
        addArticles(server, 12);
        loginAs("13800000001");
        SearchHomeActivity search = start(SearchHomeActivity.class, new Intent());
        EditText keyword = search.findViewById(R.id.search_hospital_name);
        View list = search.findViewById(R.id.recycler_view);
        // 康复 matches the twelve added titles and one seed article, ten per page, so the first page
        // counts 10 and the next brings 13.
        keyword.setText("康复");
        search.findViewById(R.id.search_btn).performClick();
        settle();
        assertTrue(titles(list).startsWith("康复训练11,"));
        assertTrue(titles(list).endsWith(",10"));
        swipe(list, 1500, 100);
        assertTrue(titles(list).endsWith(",13")); // with 骨折后的康复训练
        keyword.setText("心脏移植");
        search.findViewById(R.id.search_btn).performClick();
        settle();
        // A keyword with no matches toasts and empties the list, so titles returns only the count,
        // "0".
        assertEquals("系统暂未发布相关文章", ShadowToast.getTextOfLatestToast());
        assertEquals("0", titles(list));
        keyword.setText("冠心病");
        search.findViewById(R.id.search_btn).performClick();
        settle();
        tapRow(list, "冠心病的早期信号");
        // a2 is priced at 5 and asks for confirmation; a1, found next, is free and opens directly.
        confirm("需要支付5元");
        opensPage(search, "a2");
        keyword.setText("高血压");
        search.findViewById(R.id.search_btn).performClick();
        settle();
        tapRow(list, "高血压患者的日常饮食");
        opensPage(search, "a1");
    }

    @Test
    public void aDoctorOpensTheDraftTemplateInAnyBrowserAndItsExample() throws Exception {
        loginAs("13900000001");
        MainActivity main = start(MainActivity.class, new Intent());
        // The doctor's main screen first shows the upgrade prompt, and not_btn dismisses it.
        ShadowDialog.getLatestDialog().findViewById(R.id.not_btn).performClick(); // the upgrade prompt
        // The device has a browser, but not the stock one the link names.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        ShadowPackageManager pm = shadowOf(main.getPackageManager());
        pm.addActivityIfNotPresent(browser);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        pm.addIntentFilterForActivity(browser, http);
        // checkActivities(true) makes startActivity fail for an intent no activity resolves. The
        // download must therefore resolve through the http filter on the added browser rather than
        // by naming a specific component.
        shadowOf(main.getApplication()).checkActivities(true);
        // A doctor's entries are patients and draft, with no feedback.
        assertTrue(shows(main, R.id.ll_patient) && shows(main, R.id.ll_draft) && !shows(main, R.id.ll_feedback));
        main.findViewById(R.id.ll_draft).performClick();
        Activity draft = TestSupport.follow(main);
        draft.findViewById(R.id.iv_download).performClick();
        Intent view = shadowOf(draft).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // iv_download views a URL ending in the template's .doc file name.
        assertTrue(view.getData().toString().endsWith("投稿模板.doc"));
        draft.findViewById(R.id.iv_draft).performClick();
        Activity big = TestSupport.follow(draft);
        // iv_draft opens the example image in a one-page pager labelled 1/1, and tapping that page
        // finishes the viewer.
        assertEquals("1/1", ((TextView) big.findViewById(R.id.tv_num)).getText().toString());
        ViewPager pager = big.findViewById(R.id.view_pager);
        pager.getChildAt(0).performClick();
        assertTrue(big.isFinishing());
    }
}
