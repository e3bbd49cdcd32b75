/*
 * Drives the consultation-card screens under Robolectric against the server inherited from
 * ServerTest, and checks both the rendered rows and the server's JSON tables. Small helpers find a
 * view inside a RecyclerView row, count rows, join each row's name and price, tap a row child and
 * return the toast it raised, and look records up in the cards and users tables. Each test first
 * logs in through TestSupport, because the screens act for whichever account is logged in. It then
 * starts an activity, taps, and lets pending work finish with TestSupport.settle before asserting.
 */
package com.caltania.www.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.home.DoctorDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Consultation cards: buying, applications, the doctor's confirmation and the card histories. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest extends ServerTest {

    /**
     * Looks up id inside the row at index position of the RecyclerView whose id is list;
     * TestSupport.row supplies the row view.
     */
    private static View row(Activity a, int list, int position, int id) {
        return TestSupport.row(a.findViewById(list), position).findViewById(id);
    }

    /**
     * Counts adapter items, not attached child views, so rows scrolled out of sight still count.
     */
    private static int rows(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /** Each row's doctor or patient name and price. */
    private static List<String> names(Activity a, int list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(a, list); i++) {
            // The buy screen (x_recycler_view) shows its price in price_num and the other lists
            // use card_price, so each entry is the name, a space and the price text exactly as the
            // screen formats it, currency sign or colon included.
            out.add(((TextView) row(a, list, i, R.id.doctor_name)).getText() + " " + ((TextView) row(a, list, i, list == R.id.x_recycler_view ? R.id.price_num : R.id.card_price)).getText());
        }
        return out;
    }

    private static String click(Activity a, int list, int position, int id) throws Exception {
        // Resetting first means a null result shows that the tap raised no toast, rather than
        // returning a stale one from an earlier step.
        ShadowToast.reset();
        row(a, list, position, id).performClick();
        TestSupport.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String total(Activity buy) {
        // The total is the price_num beside the checkout button, reached through that button's
        // parent because rows also contain views with the price_num id.
        return ((TextView) ((View) buy.findViewById(R.id.jie_shuan).getParent()).findViewById(R.id.price_num)).getText().toString();
    }

    /**
     * Linear scan that returns the first matching record or null, so state and balance fail with a
     * NullPointerException on an unknown id; a record lacking key also fails, because get(key) is
     * then null.
     */
    private JsonObject find(String table, String key, String value) {
        for (Object o : server.state().getAsJsonArray(table)) {
            if (((JsonObject) o).get(key).getAsString().equals(value)) return (JsonObject) o;
        }
        return null;
    }

    private String state(String cardId) {
        return find("cards", "cardId", cardId).get("cardState").getAsString();
    }

    private String balance(String uid) {
        return find("users", "uid", uid).get("balance").getAsString();
    }

    /** Opens the card purchase from the doctor's profile: ask, then the link in the single-consultation dialog. */
    private Activity buyFromProfile(String dId) throws Exception {
        Activity profile = TestSupport.start(DoctorDetailActivity.class, new Intent().putExtra("dId", dId));
        profile.findViewById(R.id.add_doctor_circle).performClick();
        TestSupport.settle();
        // The single-consultation dialog is the latest one shown; the first clickable span in its
        // tip text is the purchase link, and the test fails with an index error if the text
        // carries no link.
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tip_txt);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        // follow hands back the activity the profile started, here the card purchase screen.
        return TestSupport.follow(profile);
    }

    @Test
    public void buyCardsFromADoctorsProfile() throws Exception {
        TestSupport.login("13800000001", "123456");
        Activity buy = buyFromProfile("u3");
        int list = R.id.x_recycler_view;
        // Both cards appear in the default order, each with its own price.
        assertEquals("[王医生 ￥100, 赵医生 ￥80]", names(buy, list).toString());
        buy.findViewById(R.id.jie_shuan).performClick();
        assertEquals("请选择要购买的的会员卡", ShadowToast.getTextOfLatestToast());
        // Checking rows 0 and 1 gives 100 + 80 = 180.0; unchecking row 0 leaves 80.0; the last tap
        // checks row 0 again, so both cards are selected for checkout.
        click(buy, list, 0, R.id.auto_login);
        click(buy, list, 1, R.id.auto_login);
        assertEquals("￥180.0", total(buy));
        click(buy, list, 0, R.id.auto_login);
        assertEquals("￥80.0", total(buy));
        click(buy, list, 0, R.id.auto_login);

        ShadowToast.reset();
        buy.findViewById(R.id.jie_shuan).performClick();
        TestSupport.settle();
        assertEquals("申请成功，请等待医生确认", ShadowToast.getTextOfLatestToast());
        // The seeded table holds six cards, and a successful checkout adds one pending record per
        // checked card, hence 6 + 2.
        assertEquals(6 + 2, server.state().getAsJsonArray("cards").size());
        // Checking out the same selection again is refused, and the toast names the first card
        // already applied for.
        buy.findViewById(R.id.jie_shuan).performClick();
        TestSupport.settle();
        assertEquals("您已申请过王医生的该会员卡", ShadowToast.getTextOfLatestToast());

        // ys_buy_view in a row opens the profile of that row's doctor, which for row 1 is u4.
        row(buy, list, 1, R.id.ys_buy_view).performClick();
        Intent profile = shadowOf(buy).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u4", profile.getStringExtra("dId"));
    }

    @Test
    public void filtersAndSortingReloadTheListAndClearTheTotal() throws Exception {
        TestSupport.login("13800000001", "123456");
        Activity buy = TestSupport.start(BuyInquiryCardActivity.class, new Intent().putExtra("dId", "u3"));
        int list = R.id.x_recycler_view;
        // Checking a row first makes it possible to see that changing the sort clears the
        // selection.
        click(buy, list, 0, R.id.auto_login);
        buy.findViewById(R.id.jia_ge_txt).performClick();
        TestSupport.settle();
        // The price sort reloads the list ascending (80 before 100), drops the total to 0.0 and
        // leaves the moved row unchecked.
        assertEquals("[赵医生 ￥80, 王医生 ￥100]", names(buy, list).toString());
        assertEquals("￥0.0", total(buy));
        assertFalse(((android.widget.CompoundButton) row(buy, list, 1, R.id.auto_login)).isChecked());
        // A second tap on the same header flips the order back to descending.
        buy.findViewById(R.id.jia_ge_txt).performClick();
        TestSupport.settle();
        assertEquals("[王医生 ￥100, 赵医生 ￥80]", names(buy, list).toString());
        buy.findViewById(R.id.ping_fen_txt).performClick();
        TestSupport.settle();
        assertEquals("[赵医生 ￥80, 王医生 ￥100]", names(buy, list).toString());
        // The period filters reload with that period's fee as the price; the quarterly filter
        // lists a single card.
        buy.findViewById(R.id.bn_view).performClick();
        TestSupport.settle();
        assertEquals("[赵医生 ￥600, 王医生 ￥900]", names(buy, list).toString());
        buy.findViewById(R.id.bjd_view).performClick();
        TestSupport.settle();
        assertEquals("[王医生 ￥270]", names(buy, list).toString());
        buy.findViewById(R.id.by_view).performClick();
        TestSupport.settle();
        // After switching back, a row is checked again so that the search can be seen to clear the
        // total.
        click(buy, list, 0, R.id.auto_login);
        ((EditText) buy.findViewById(R.id.search_hospital_name)).setText("儿科");
        // The department search reloads to the one matching card and resets the total.
        buy.findViewById(R.id.search_btn).performClick();
        TestSupport.settle();
        assertEquals("[赵医生 ￥80]", names(buy, list).toString());
        assertEquals("￥0.0", total(buy));
        click(buy, list, 0, R.id.auto_login);
        ((EditText) buy.findViewById(R.id.search_hospital_name)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.settle();
        assertEquals("￥0.0", total(buy));
    }

    @Test
    public void cancelAPendingApplicationAndPayAConfirmedOneFromTheBalance() throws Exception {
        TestSupport.login("13800000001", "123456");
        // The logged-in patient's applications; card_state is the action button on each row.
        Activity visits = TestSupport.start(UserVisitsActivity.class, new Intent());
        int list = R.id.recycler_view;
        assertEquals(4, rows(visits, list));
        assertEquals("赵医生 600", names(visits, list).get(0));
        assertEquals("取消", ((TextView) row(visits, list, 0, R.id.card_state)).getText().toString());
        // Cancelling drops the row from the list and sets the server record k4 to state 3.
        assertEquals("取消成功", click(visits, list, 0, R.id.card_state));
        assertEquals(3, rows(visits, list));
        assertEquals("3", state("k4"));

        // The row that is now first awaits payment, and tapping it opens the payment screen.
        assertEquals("待支付", ((TextView) row(visits, list, 0, R.id.card_state)).getText().toString());
        row(visits, list, 0, R.id.card_state).performClick();
        Activity pay = TestSupport.follow(visits);
        assertTrue(TestSupport.visibleTexts(pay.getWindow().getDecorView()).contains("王医生\n广州市第一人民医院 主任医师 心血管内科\n包季度:\n270\n"));
        // Paying from the balance succeeds and closes the payment screen.
        pay.findViewById(R.id.recharge_btn).performClick();
        TestSupport.settle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // Robolectric does not deliver the result on its own, so the test passes the payment
        // screen's result code back to the list, which then reloads.
        shadowOf(visits).receiveResult(new Intent(visits, UserCardPayActivity.class), shadowOf(pay).getResultCode(), null);
        TestSupport.settle();
        // After the reload, rows show their status in state instead of an action: the cancelled
        // card first, then the paid one, and both have an empty card_state.
        assertEquals("已取消", ((TextView) row(visits, list, 0, R.id.state)).getText().toString());
        assertEquals("已支付", ((TextView) row(visits, list, 1, R.id.state)).getText().toString());
        assertEquals("", ((TextView) row(visits, list, 0, R.id.card_state)).getText().toString() + ((TextView) row(visits, list, 1, R.id.card_state)).getText());
        // The 270 quarterly fee moves from patient to doctor, leaving the patient with 230 and the
        // doctor with 1270.
        assertEquals("230", balance("u1"));
        assertEquals("1270", balance("u3"));
    }

    @Test
    public void payingWithTooLittleBalanceIsRefused() throws Exception {
        TestSupport.login("13800000001", "123456");
        Activity visits = TestSupport.start(UserVisitsActivity.class, new Intent());
        // Row 1 awaits payment for card k2.
        row(visits, R.id.recycler_view, 1, R.id.card_state).performClick();
        Activity pay = TestSupport.follow(visits);
        // The balance is lowered after the payment screen has loaded, so the refusal reflects the
        // balance at the moment of paying.
        find("users", "uid", "u1").addProperty("balance", "100");
        pay.findViewById(R.id.recharge_btn).performClick();
        TestSupport.settle();
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        // A refused payment keeps the screen open and leaves both the card state and the balance
        // unchanged.
        assertFalse(pay.isFinishing());
        assertEquals("1", state("k2"));
        assertEquals("100", balance("u1"));
    }

    @Test
    public void theDoctorConfirmsAPendingApplicationAndThePatientCanPay() throws Exception {
        TestSupport.login("13900000001", "123456");
        Activity audit = TestSupport.start(DoctorVisitsApplyActivity.class, new Intent());
        int list = R.id.recycler_view;
        // The doctor's pending applications; only rows that can be confirmed show card_state, and
        // row 1 hides it.
        assertEquals(4, rows(audit, list));
        assertEquals("李四 ￥100", names(audit, list).get(0));
        assertEquals(View.GONE, row(audit, list, 1, R.id.card_state).getVisibility());
        // Confirming sets k3 to state 1 and removes the row.
        assertEquals("确认成功", click(audit, list, 0, R.id.card_state));
        assertEquals(3, rows(audit, list));
        assertEquals("1", state("k3"));

        // Logged in as that patient, the confirmed card now offers payment.
        TestSupport.login("13800000002", "123456");
        Activity visits = TestSupport.start(UserVisitsActivity.class, new Intent());
        assertEquals("待支付", ((TextView) row(visits, list, 0, R.id.card_state)).getText().toString());
    }

    @Test
    public void confirmingAnApplicationThePatientCancelledIsRefused() throws Exception {
        // Each screen loads while its own user is logged in; the patient then cancels, and the
        // doctor, logged back in, taps confirm on the now outdated row.
        TestSupport.login("13900000001", "123456");
        Activity audit = TestSupport.start(DoctorVisitsApplyActivity.class, new Intent());
        TestSupport.login("13800000002", "123456");
        Activity visits = TestSupport.start(UserVisitsActivity.class, new Intent());
        assertEquals("取消成功", click(visits, R.id.recycler_view, 0, R.id.card_state));
        TestSupport.login("13900000001", "123456");
        // The server refuses because the card's state has changed, and the row stays, so the list
        // still has four rows.
        assertEquals("会员卡状态已变化，请刷新", click(audit, R.id.recycler_view, 0, R.id.card_state));
        assertEquals(4, rows(audit, R.id.recycler_view));
    }

    @Test
    public void cardHistoriesListBoughtAndSoldCards() throws Exception {
        TestSupport.login("13800000001", "123456");
        Activity bought = TestSupport.start(CardHistoryActivity.class, new Intent());
        int list = R.id.recyclerview;
        // Bought cards: the price format includes a colon, and card_time joins the start and end
        // of the validity period.
        assertEquals("[赵医生 ￥:80, 王医生 ￥:100]", names(bought, list).toString());
        assertEquals("有效期：2024-05-02至2099-12-31", ((TextView) row(bought, list, 0, R.id.card_time)).getText().toString());
        // Only the first row shows card_state; the second keeps its space as INVISIBLE rather than
        // GONE.
        assertEquals(View.VISIBLE, row(bought, list, 0, R.id.card_state).getVisibility());
        assertEquals(View.INVISIBLE, row(bought, list, 1, R.id.card_state).getVisibility());

        TestSupport.login("13900000001", "123456");
        Activity sold = TestSupport.start(DoctorCardHistoryActivity.class, new Intent());
        // The doctor's sold-card list uses the same row layout, with the patient's name in
        // doctor_name.
        assertEquals("[张三 ￥:100, 李四 ￥:100]", names(sold, list).toString());
    }

    @Test
    public void aSalesPageThatFailedToLoadComesOnTheNextLoadMore() throws Exception {
        // Ten copies of k1 reassigned to u3 raise that doctor's sales to twelve, more than the
        // first page of ten.
        for (int i = 0; i < 10; i++) {
            JsonObject c = find("cards", "cardId", "k1").deepCopy();
            c.addProperty("cardId", "s" + i);
            c.addProperty("dId", "u3");
            server.state().getAsJsonArray("cards").add(c);
        }
        TestSupport.login("13900000001", "123456");
        Activity sold = TestSupport.start(DoctorCardHistoryActivity.class, new Intent());
        RecyclerView list = sold.findViewById(R.id.recyclerview);
        assertEquals(10, rows(sold, R.id.recyclerview));
        // The next call to that endpoint fails. The first scroll's load-more receives the failure,
        // and the second asks for the same page again, so the list reaches 12 with no page skipped
        // or repeated.
        server.failNext("Member/DoctorPayClubCardList");
        TestSupport.scrollToEnd(list);
        TestSupport.scrollToEnd(list);
        assertEquals(12, rows(sold, R.id.recyclerview));
    }
}
