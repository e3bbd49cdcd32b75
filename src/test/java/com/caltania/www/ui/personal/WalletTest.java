/*
 * Robolectric tests of the wallet screens against the ServerTest server: the balance and points,
 * the income and spend record tabs with paging, exchanging points for money, recharging, and the
 * points record. setUp logs user u1 in before each test. Helpers read texts, count list items,
 * find u1's record in the server state, seed table rows, and drive the exchange dialog. The
 * recharge screen's result is handed back to the wallet by hand with receiveResult. One test
 * installs a shadow of the Alipay PayTask so that payment reports success without the SDK.
 */
package com.caltania.www.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.ServerTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/** The wallet (MyPurseActivity), points to money, recharge and the points record. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ServerTest {

    /** Test-only: Alipay answers paid, as the real SDK does after a payment. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Before
    public void setUp() throws Exception {
        // The login happens through TestSupport, not on screen, so each wallet screen opens
        // already holding u1's session.
        TestSupport.login("13800000001", "123456");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /**
     * Scans the server's users for uid "u1" and returns that live JSON object, so changes made to
     * it reach the server's later replies; it returns null when u1 is missing.
     */
    private JsonObject me() {
        for (Object u : server.state().getAsJsonArray("users")) {
            if (((JsonObject) u).get("uid").getAsString().equals("u1")) return (JsonObject) u;
        }
        return null;
    }

    private void add(String table, int n, String json) {
        JsonArray t = server.state().getAsJsonArray(table);
        // The '#' becomes 10 + i, so eleven rows get 10 to 20, for example dates 2024-06-10 to
        // 2024-06-20. Gson's JsonParser.parse is lenient, which allows the unquoted keys and
        // single quotes.
        for (int i = 0; i < n; i++) t.add(new JsonParser().parse(json.replace("#", String.valueOf(10 + i))));
    }

    /** Types the points in turn into a new exchange dialog and confirms the last. */
    private String exchange(Activity wallet, String... points) throws Exception {
        // Clearing toasts first means the wait below matches only the toast from this exchange;
        // otherwise an earlier toast would end it at once.
        ShadowToast.reset();
        wallet.findViewById(R.id.iv_credit_change).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Each value replaces the field's text, so only the last one is present when the dialog is
        // confirmed.
        for (String p : points) ((EditText) d.findViewById(R.id.et_credit)).setText(p);
        d.findViewById(R.id.yes_btn).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Settling after the toast lets the wallet's reload finish before the caller reads the
        // balance.
        TestSupport.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void walletShowsBalanceAndRecordsAndTurnsPointsIntoMoney() throws Exception {
        Activity wallet = TestSupport.start(MyPurseActivity.class, new Intent());
        assertEquals("500", text(wallet, R.id.yu_e));
        assertEquals("200", text(wallet, R.id.ji_fen));
        assertTrue(TestSupport.visibleTexts(wallet.findViewById(R.id.recycler_view)).contains("充值\n2024-05-01 08:00:00\n500元"));
        // Switching to the spend tab reloads the list with the spend records.
        wallet.findViewById(R.id.zhichu_txt).performClick();
        TestSupport.settle();
        assertTrue(TestSupport.visibleTexts(wallet.findViewById(R.id.recycler_view)).contains("购买会员卡：赵医生\n2024-05-02 08:00:00\n80元"));

        assertEquals("兑换成功", exchange(wallet, "50"));
        // 50 points buy 5 money here: the balance goes from 500 to 505 and the points from 200 to
        // 150.
        assertEquals("505", text(wallet, R.id.yu_e));
        assertEquals("150", text(wallet, R.id.ji_fen));
        // The server's own record for u1 changes too, not just the screen.
        assertEquals("505", me().get("balance").getAsString());
    }

    @Test
    public void exchangeRefusesNoPointsAndMorePointsThanHeld() throws Exception {
        Activity wallet = TestSupport.start(MyPurseActivity.class, new Intent());
        assertEquals("请输入要兑换的积分", exchange(wallet, ""));
        // 201 is one more than the 200 points held.
        assertEquals("积分不足", exchange(wallet, "201"));
        // Typed, then cleared: the amount typed before is not sent.
        assertEquals("请输入要兑换的积分", exchange(wallet, "50", ""));
        assertEquals("500", text(wallet, R.id.yu_e));
        assertEquals("200", text(wallet, R.id.ji_fen));
        // With the server stopped, the request fails and the network error toast is shown.
        server.stop(); // unreachable
        assertEquals("网络异常，请检查网络后重试", exchange(wallet, "50"));
    }

    @Test
    public void recordsPageAndATabSwitchStartsAgainAtPageOne() throws Exception {
        add("wallet", 11, "{uId:u1,dType:'1',type:'积分兑换',money:'1',time:'2024-06-# 08:00:00'}");
        Activity wallet = TestSupport.start(MyPurseActivity.class, new Intent());
        // The adapter counts one item beyond the records, and that one item is also all that is
        // left after a failed load; the first page adds 10 records.
        assertEquals(1 + 10, rows(wallet));
        TestSupport.scrollToEnd(wallet.findViewById(R.id.recycler_view));
        // Twelve income records remain: the 11 added plus the seeded recharge, so the second page
        // brings 2.
        assertEquals(1 + 12, rows(wallet));
        ((RecyclerView) wallet.findViewById(R.id.recycler_view)).scrollBy(0, -100000);
        // The spend tab holds only the one seeded purchase.
        wallet.findViewById(R.id.zhichu_txt).performClick();
        TestSupport.settle();
        assertEquals(1 + 1, rows(wallet));
        wallet.findViewById(R.id.shouru_txt).performClick();
        TestSupport.settle();
        // Switching back loads page one again, with 10 records, not the 12 seen before.
        assertEquals(1 + 10, rows(wallet));
        TestSupport.scrollToEnd(wallet.findViewById(R.id.recycler_view));
        assertEquals(1 + 12, rows(wallet));
    }

    @Test
    public void theWalletReloadsAfterAFailedFirstLoadAndAnExchangeOnPageTwo() throws Exception {
        add("wallet", 11, "{uId:u1,dType:'1',type:'积分兑换',money:'1',time:'2024-06-# 08:00:00'}");
        // Only the first wallet request fails, so the screen opens with no records.
        server.failNext("Home/MyWallet");
        Activity wallet = TestSupport.start(MyPurseActivity.class, new Intent());
        assertEquals(1, rows(wallet));
        // Back from recharge before any wallet reply succeeded.
        wallet.findViewById(R.id.save_btn).performClick();
        // Recharge is not actually opened; a result carrying code -2 is handed back, which still
        // makes the wallet reload.
        shadowOf(wallet).receiveResult(new Intent(wallet, RechargeActivity.class), Activity.RESULT_OK, new Intent().putExtra("code", -2));
        TestSupport.settle();
        assertEquals("500", text(wallet, R.id.yu_e));
        assertEquals(1 + 10, rows(wallet));
        TestSupport.scrollToEnd(wallet.findViewById(R.id.recycler_view));
        assertEquals(1 + 12, rows(wallet));
        ((RecyclerView) wallet.findViewById(R.id.recycler_view)).scrollBy(0, -100000);
        // The exchange adds a record and the list starts again at page 1, with no row twice.
        assertEquals("兑换成功", exchange(wallet, "50"));
        // With 13 income records on the server, the reset list shows only page one's 10.
        assertEquals(1 + 10, rows(wallet));
    }

    @Test
    public void rechargeMakesOrdersButACancelledPaymentLeavesTheBalance() throws Exception {
        Activity wallet = TestSupport.start(MyPurseActivity.class, new Intent());
        wallet.findViewById(R.id.zhichu_txt).performClick();
        wallet.findViewById(R.id.save_btn).performClick();
        Activity recharge = TestSupport.follow(wallet);
        // The recharge grid offers three amounts, and pressing pay with none selected is refused.
        assertTrue(TestSupport.visibleTexts(recharge.findViewById(R.id.gridview_money)).equals("50元\n100元\n200元\n"));
        recharge.findViewById(R.id.recharge_btn).performClick();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        GridView amounts = recharge.findViewById(R.id.gridview_money);
        amounts.performItemClick(amounts.getChildAt(1), 1, 1);
        assertEquals("100元", text(recharge, R.id.amount_payable_txt));
        // Choosing 100 shows 100 payable and 105 credited.
        assertEquals("105元", text(recharge, R.id.actual_account));
        recharge.findViewById(R.id.recharge_btn).performClick();
        // Without the shadow the payment call ends in the cancel toast.
        TestSupport.waitUntil(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        // Selecting the other payment view before paying again changes the order type that is
        // sent.
        recharge.findViewById(R.id.weixin_view).performClick();
        recharge.findViewById(R.id.recharge_btn).performClick();
        TestSupport.settle();
        JsonArray orders = server.state().getAsJsonArray("orders");
        // Each pay press creates one order: the first has type "0" and the second type "1",
        // following the selected payment view.
        assertEquals(2, orders.size());
        assertEquals("c2", orders.get(0).getAsJsonObject().get("cId").getAsString());
        assertEquals("0", orders.get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("1", orders.get(1).getAsJsonObject().get("type").getAsString());

        recharge.onBackPressed();
        assertTrue(recharge.isFinishing());
        // The recharge screen's own result code and intent are passed back, and the balance stays
        // 500 both on screen and on the server.
        shadowOf(wallet).receiveResult(new Intent(wallet, RechargeActivity.class), shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
        TestSupport.settle();
        assertEquals("500", text(wallet, R.id.yu_e));
        assertEquals("500", me().get("balance").getAsString());
        assertTrue(TestSupport.visibleTexts(wallet.findViewById(R.id.recycler_view)).contains("充值\n2024-05-01 08:00:00\n500元"));
    }

    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay.sdk.app")
    public void aPaidAnswerClosesRechargeAndTheWalletShowsTheReportedMoney() throws Exception {
        Activity wallet = TestSupport.start(MyPurseActivity.class, new Intent());
        wallet.findViewById(R.id.save_btn).performClick();
        Activity recharge = TestSupport.follow(wallet);
        GridView amounts = recharge.findViewById(R.id.gridview_money);
        // The first tile is chosen, and the shadowed PayTask answers paid at once.
        amounts.performItemClick(amounts.getChildAt(0), 0, 0);
        recharge.findViewById(R.id.recharge_btn).performClick();
        TestSupport.waitUntil(recharge::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        me().addProperty("balance", "550"); // what Alipay's report to the back end does
        shadowOf(wallet).receiveResult(new Intent(wallet, RechargeActivity.class), shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
        TestSupport.settle();
        // The wallet reloads after the OK result and shows the balance the server now holds.
        assertEquals("550", text(wallet, R.id.yu_e));
    }

    @Test
    public void pointsRecordPagesAndColoursGainsAndSpends() throws Exception {
        // There are eleven gains of 5 dated in June and one spend of -20 dated in July.
        add("points", 11, "{MemberId:u1,ITypeName:'提问奖励',Ivalue:'5',Createdate:'2024-06-# 08:00:00',CreatedateStr:'2024-06-# 08:00'}");
        add("points", 1, "{MemberId:u1,ITypeName:'积分兑换',Ivalue:'-20',Createdate:'2024-07-# 08:00:00',CreatedateStr:'2024-07-# 08:00'}");
        Activity credit = TestSupport.start(CreditActivity.class, new Intent());
        assertEquals(10, rows(credit));
        TestSupport.scrollToEnd(credit.findViewById(R.id.recycler_view));
        // The total is 13: the 12 added plus one seeded entry, and the seeded one is the last row.
        assertEquals(13, rows(credit));
        // Row 0 is the July spend, the latest entry, and row 1 is a June gain.
        TextView spent = TestSupport.row(credit.findViewById(R.id.recycler_view), 0).findViewById(R.id.tv_num);
        TextView gained = TestSupport.row(credit.findViewById(R.id.recycler_view), 1).findViewById(R.id.tv_num);
        assertEquals("-20", spent.getText().toString());
        // A negative value is drawn red (#F23534) and a positive one green (#3CB03E).
        assertEquals(Color.parseColor("#F23534"), spent.getCurrentTextColor());
        assertEquals(Color.parseColor("#3CB03E"), gained.getCurrentTextColor());
        assertTrue(TestSupport.visibleTexts(TestSupport.row(credit.findViewById(R.id.recycler_view), 12)).startsWith("注册奖励\n"));
    }
}
