/*
 * Robolectric tests that log in through the login screen and then drive the middle tab of
 * MainActivity, a doctor profile (DoctorDetailActivity) and the doctor's own patient pages, all
 * against the fake server state that ServerTest exposes as server.state(). They assert on visible
 * texts, on the intents started and on the server's JSON afterwards. The helpers middleTab, page
 * and row find the tab's pager fragments and their list rows. The helpers user and circle read and
 * build entries of the server's JSON arrays. Every test seeds that state before it starts its
 * first screen.
 */
package com.caltania.www.ui.home;

import static com.caltania.www.TestSupport.follow;
import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.im.ui.activity.ChatActivity;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.ServerTest;
import com.caltania.www.server.ApiServer;
import com.caltania.www.ui.home.fragment.AllDoctorFragment;
import com.caltania.www.ui.home.fragment.AllPatientFragment;
import com.caltania.www.ui.home.fragment.MyDoctorFragment;
import com.caltania.www.ui.home.fragment.MyPatientFragment;
import com.caltania.www.ui.personal.RechargeActivity;
import com.caltania.www.ui.personal.SetPriceActivity;
import com.caltania.www.ui.personal.SetWzOnlineActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The circle from the middle tab: finding doctors, my doctors, a doctor's profile, the doctor's own tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CircleTest extends ServerTest {

    /** Logs in on the login screen and opens the middle tab of the main screen. */
    static FragmentActivity middleTab(String account) throws Exception {
        // All logins in this class use the same password, so only the account decides who is
        // signed in.
        TestSupport.loginOnScreen(account, "123456");
        FragmentActivity main = TestSupport.start(MainActivity.class, new Intent());
        // settle runs before returning, so callers inspect the tab after the click has taken
        // effect.
        main.findViewById(R.id.rb_home_middle).performClick();
        settle();
        return main;
    }

    /** The view of the middle tab's pager page of this class. */
    static View page(FragmentActivity main, Class<?> cls) {
        // The search goes two levels deep: each top-level fragment of the activity, then that
        // fragment's child fragments, which are the pager pages. The first instance of cls wins.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (cls.isInstance(f)) return f.getView();
            }
        }
        // Failing here with the class name gives a clearer error than returning null and failing
        // later on a null view.
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    /** The laid-out list row under root whose texts contain the text. */
    public static View row(View root, String text) {
        // This is a depth-first search. At a RecyclerView it checks only the laid-out child rows
        // and does not descend into them. Other ViewGroups are walked child by child, and leaf
        // views give null. Rows not laid out are not children, which is why the class asks for a
        // tall screen.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                // This is a substring test on the row's joined visible texts, so a name alone
                // matches a row holding more lines. The first matching row is returned.
                if (visibleTexts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
            }
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Returns null rather than throwing, so a missing row shows up as a NullPointerException
        // where the caller chains findViewById.
        return null;
    }

    /**
     * Scans the server's users array linearly and returns the live JsonObject, so a change made
     * through it, such as setting auditState, changes what the server serves. Returns null when no
     * uid matches.
     */
    JsonObject user(String uid) {
        for (JsonElement u : server.state().getAsJsonArray("users")) {
            if (uid.equals(u.getAsJsonObject().get("uid").getAsString())) return u.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void aPatientFindsADoctorByKeyAndOpensTheProfile() throws Exception {
        FragmentActivity main = middleTab("13800000001");
        View all = page(main, AllDoctorFragment.class);
        assertTrue(visibleTexts(all).contains("王医生\n单次：¥20\n广州市第一人民医院 主任医师 心血管内科"));
        assertTrue(visibleTexts(all).contains("赵医生\n包月\n中山大学附属第一医院 副主任医师 儿科"));

        ((EditText) all.findViewById(R.id.search_hospital_name)).setText(" 儿科 ");
        all.findViewById(R.id.search_btn).performClick();
        settle();
        assertFalse(visibleTexts(all).contains("王医生"));
        row(all, "赵医生").findViewById(R.id.my_private_doctor_view).performClick();
        // follow gives the activity that main started. Its dId extra carries the tapped doctor's
        // uid.
        Activity detail = follow(main);
        assertEquals("u4", detail.getIntent().getStringExtra("dId"));
        assertTrue(visibleTexts(detail.getWindow().getDecorView()).contains("赵医生\n副主任医师 儿科\n中山大学附属第一医院"));

        // A key no approved doctor matches (陈医生 is not yet approved): the empty text shows.
        ((EditText) all.findViewById(R.id.search_hospital_name)).setText("骨科");
        all.findViewById(R.id.search_btn).performClick();
        settle();
        assertFalse(visibleTexts(all).contains("赵医生"));
        assertTrue(visibleTexts(all).contains("抱歉，暂时没有找到您想要的医生。"));
    }

    @Test
    public void myDoctorsAreTheDoctorsWhoseCircleThePatientIsIn() throws Exception {
        // Circles from patient u1 to doctors u4 (state "1") and u5 (state "0"), plus u5's
        // approval, are added before the tab loads, so the list reflects them.
        server.state().getAsJsonArray("circles").add(circle("u1", "u4", "1"));
        server.state().getAsJsonArray("circles").add(circle("u1", "u5", "0"));
        user("u5").addProperty("auditState", "1");
        FragmentActivity main = middleTab("13800000001");
        // tv_me is tapped and settled before the page lookup, so the my-doctors list is shown and
        // laid out.
        main.findViewById(R.id.tv_me).performClick();
        settle();
        View mine = page(main, MyDoctorFragment.class);
        String shown = visibleTexts(mine);
        // The whole shown text is passed as the failure message, so a mismatch prints what the
        // screen held.
        assertTrue(shown, shown.startsWith("王医生\n单次：¥20\n") && shown.contains("赵医生\n包月\n"));
        assertFalse(shown.contains("陈医生"));
        row(mine, "王医生").findViewById(R.id.my_private_doctor_view).performClick();
        assertEquals("u3", follow(main).getIntent().getStringExtra("dId"));
    }

    /**
     * Builds one circle entry whose fId is "f" + uId + dId. For example, circle("u1", "u4", "1")
     * gets fId "fu1u4", so adding the same pair twice gives two entries with one id.
     */
    public static JsonObject circle(String uId, String dId, String state) {
        JsonObject c = new JsonObject();
        c.addProperty("fId", "f" + uId + dId);
        c.addProperty("uId", uId);
        c.addProperty("dId", dId);
        c.addProperty("state", state);
        c.addProperty("time", "2024-06-01 10:00:00");
        return c;
    }

    /**
     * Starts the profile directly by dId. The caller must log in first, as each test here does.
     */
    static Activity profile(String dId) throws Exception {
        return TestSupport.start(DoctorDetailActivity.class, new Intent().putExtra("dId", dId));
    }

    @Test
    public void aDoctorsProfileShowsFeesHoursAndArticlesAndOpensThem() throws Exception {
        TestSupport.loginOnScreen("13800000001", "123456");
        Activity detail = profile("u3");
        View screen = detail.getWindow().getDecorView();
        String shown = visibleTexts(screen);
        // The same fee shows as "¥20.0" on the profile but as "¥20" in the found-doctors list, so
        // the two screens format the price differently.
        assertTrue(shown, shown.contains("王医生\n主任医师 心血管内科\n广州市第一人民医院\n4.5分\n单次：¥20.0\n立即问诊"));
        assertTrue(shown.contains("单次问诊\n20.0元\n包月\n100.0元\n包季\n270.0元\n半年\n500.0元\n全年\n900.0元"));
        // The shadow WebView records the last loadDataWithBaseURL call, which shows the profile
        // loads its text as HTML data rather than from a URL.
        assertEquals("<p>从事心血管内科临床工作二十年。</p>",
                shadowOf((WebView) detail.findViewById(R.id.gr_detail_web)).getLastLoadDataWithBaseURL().data);
        assertEquals("<p>高血压、冠心病</p>",
                shadowOf((WebView) detail.findViewById(R.id.sc_detail_web)).getLastLoadDataWithBaseURL().data);
        detail.findViewById(R.id.online_wz).performClick();
        assertTrue(visibleTexts(screen).contains("08:00--12:00\n周二\n14:00--18:00\n周四\n08:00--12:00\n周六\n09:00--11:00"));

        // A free article opens at once.
        row(screen, "高血压患者的日常饮食").findViewById(R.id.home_item_view).performClick();
        // getNextStartedActivity takes the intent off the queue, so the later call sees only what
        // the paid flow started.
        Intent read = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApiServer.BASE + "article?aId=a1", read.getStringExtra("url"));
        // A priced one asks to pay, buys it from the balance, then opens.
        row(screen, "冠心病的早期信号").findViewById(R.id.home_item_view).performClick();
        settle();
        View ask = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleTexts(ask).contains("需要支付5元"));
        ask.findViewById(R.id.yes_btn).performClick();
        settle();
        read = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailsToCommentsActivity.class.getName(), read.getComponent().getClassName());
        assertEquals(ApiServer.BASE + "article?aId=a2", read.getStringExtra("url"));
        // Paying the 5 asked for leaves "495", so u1 starts this test with a balance of 500.
        assertEquals("495", user("u1").get("balance").getAsString());
    }

    /**
     * The short h470dp screen cannot lay out every row, so scrolling to the end reaches the list's
     * last row and triggers the next page.
     */
    @Test
    @Config(qualifiers = "h470dp")
    public void theFoundDoctorsAndAProfilesArticlesLoadTheirNextPageAtTheEnd() throws Exception {
        // Adds eleven copies of u4 as d0..d10 and eleven copies of the first article as x0..x10.
        // The doctor copies keep u4's department, so the search finds them too.
        JsonArray users = server.state().getAsJsonArray("users"), articles = server.state().getAsJsonArray("articles");
        for (int i = 0; i < 11; i++) {
            JsonObject d = user("u4").deepCopy();
            d.addProperty("uid", "d" + i);
            users.add(d);
            JsonObject a = articles.get(0).getAsJsonObject().deepCopy();
            a.addProperty("aId", "x" + i);
            articles.add(a);
        }
        FragmentActivity main = middleTab("13800000001");
        View all = page(main, AllDoctorFragment.class);
        ((EditText) all.findViewById(R.id.search_hospital_name)).setText("儿科");
        all.findViewById(R.id.search_btn).performClick();
        settle();
        RecyclerView list = all.findViewById(R.id.recycler_private_doctor);
        // Twelve doctors match (u4 plus eleven copies). The first page holds 10, and the end
        // scroll adds the remaining 2.
        assertEquals(10, list.getAdapter().getItemCount());
        TestSupport.scrollToEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());

        // The profile's article list holds 11 items at first and 15 after its end scroll appends
        // the next page.
        list = profile("u3").findViewById(R.id.wen_zhang_view);
        assertEquals(11, list.getAdapter().getItemCount());
        TestSupport.scrollToEnd(list);
        assertEquals(15, list.getAdapter().getItemCount());
    }

    @Test
    public void aPricedArticleWithTooLittleBalanceOffersARecharge() throws Exception {
        // This account's balance is too low for the 5 the article costs.
        TestSupport.loginOnScreen("13800000003", "123456");
        Activity detail = profile("u3");
        row(detail.getWindow().getDecorView(), "冠心病的早期信号").findViewById(R.id.home_item_view).performClick();
        settle();
        // The first dialog is the pay prompt. Its yes button tries the purchase, which falls
        // short, so a second dialog becomes the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        settle();
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(visibleTexts(offer).contains("去充值"));
        offer.findViewById(R.id.yes_btn).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDoctorsTabShowsTheHeaderAndPatientsAndATapOpensTheChat() throws Exception {
        // This is the doctor account, u3, so the middle tab holds the patient pages with the
        // doctor's own header.
        FragmentActivity main = middleTab("13900000001");
        View mine = page(main, MyPatientFragment.class);
        String shown = visibleTexts(mine);
        assertTrue(shown, shown.startsWith("王医生\n主任医师 心血管内科\n广州市第一人民医院\n4.5分"));
        assertTrue(shown.contains("张三"));
        assertFalse(shown.contains("李四"));
        row(mine, "张三").findViewById(R.id.child).performClick();
        settle();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The patient reaches ChatActivity as a serializable MemberInfo extra.
        MemberInfo patient = (MemberInfo) chat.getSerializableExtra("MemberInfo");
        assertEquals("u1 张三", patient.getMemberId() + " " + patient.getName());
        // The consultation with 张三 has ended: the chat opens closed.
        assertEquals("end", chat.getStringExtra("endTime"));

        // tv_all switches to the all-patients page, which lists both patients where the doctor's
        // own page lists only one.
        main.findViewById(R.id.tv_all).performClick();
        settle();
        shown = visibleTexts(page(main, AllPatientFragment.class));
        assertTrue(shown, shown.contains("张三") && shown.contains("李四"));
    }

    @Test
    public void anOpenConsultationOpensItsChatAndTheHeaderOpensTheDoctorsOwnScreens() throws Exception {
        // An inquiry between doctor u3 and patient u1 with CloseType "0" is added. The chat then
        // gets this inquiry's id as mId and an empty endTime, instead of the "end" seen when no
        // such inquiry exists.
        JsonObject open = new JsonObject();
        open.addProperty("Id", "q9");
        open.addProperty("DoctorId", "u3");
        open.addProperty("MemberId", "u1");
        open.addProperty("CloseType", "0");
        server.state().getAsJsonArray("inquiries").add(open);
        FragmentActivity main = middleTab("13900000001");
        View mine = page(main, MyPatientFragment.class);
        row(mine, "张三").findViewById(R.id.child).performClick();
        settle();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("q9", chat.getStringExtra("mId"));
        assertEquals("", chat.getStringExtra("endTime"));

        // Each header button is checked only by the class of the activity it starts next.
        mine.findViewById(R.id.set_fee_scale).performClick();
        assertEquals(SetPriceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.set_outpatient_time).performClick();
        assertEquals(SetWzOnlineActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The doctor's own profile has no consultation button.
        mine.findViewById(R.id.doctor_head_pic).performClick();
        Activity own = follow(main);
        assertTrue(visibleTexts(own.getWindow().getDecorView()).contains("王医生"));
        assertEquals(View.GONE, own.findViewById(R.id.add_doctor_circle).getVisibility());
    }
}
