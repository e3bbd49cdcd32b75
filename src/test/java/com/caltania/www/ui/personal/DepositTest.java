/*
 * Covers withdrawing to a bound payment account and the withdrawal record list, under Robolectric
 * against the server from ServerTest. withdraw types an amount, taps confirm, settles and returns
 * the toast, and authRefused waits for the toast raised when the account-binding authorisation
 * fails. Checks read both the balance on screen and the server's users and deposits tables.
 */
package com.caltania.www.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.ServerTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdrawal (DepositActivity) and its record (DepositRecordActivity). */
@RunWith(RobolectricTestRunner.class)
public class DepositTest extends ServerTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String withdraw(Activity a, String money) throws Exception {
        // Resetting first keeps a toast from an earlier step from being returned as this one's
        // result.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et_money)).setText(money);
        a.findViewById(R.id.btn_sure).performClick();
        TestSupport.settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The auth string from the stand-in reached Alipay's AuthTask, which refused. */
    private static void authRefused() throws Exception {
        ShadowToast.reset();
        // The authorisation finishes outside the click, so the test polls until a toast appears;
        // the reset ensures an earlier toast cannot end the wait.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权失败"));
    }

    @Test
    public void boundAccountWithdrawsAMultipleOfAHundredAndTheRecordListsIt() throws Exception {
        TestSupport.login("13900000001", "123456");
        Activity deposit = TestSupport.start(DepositActivity.class, new Intent());
        assertEquals("已绑定", text(deposit, R.id.tv_alipay_state));
        assertEquals("1000", text(deposit, R.id.tv_left));
        // Validation runs in this order: empty amount, then a leading zero, then an amount that is
        // not a multiple of 100.
        assertEquals("请输入金额", withdraw(deposit, ""));
        assertEquals("输入金额不合法", withdraw(deposit, "0100"));
        assertEquals("输入金额须为100的倍数", withdraw(deposit, "250"));
        assertEquals("申请提现成功", withdraw(deposit, "300"));
        // The shown balance drops by the amount withdrawn: 1000 - 300 = 700.
        assertEquals("700", text(deposit, R.id.tv_left));

        deposit.findViewById(R.id.title_right_btn).performClick();
        Activity record = TestSupport.follow(deposit);
        assertEquals(DepositRecordActivity.class, record.getClass());
        String rows = TestSupport.visibleTexts(record.findViewById(R.id.recycler_view));
        // The new record comes first with a time taken when the test runs, hence the \S+ pattern,
        // followed by the seeded record.
        assertTrue(rows, rows.matches("提现金额300元\n\\S+ \\S+\n审核中\n提现金额100元\n2024-04-25 10:00\n已通过\n"));
    }

    @Test
    public void moreThanTheBalanceIsRefusedAndClearsTheAmount() throws Exception {
        TestSupport.login("13800000001", "123456");
        Activity deposit = TestSupport.start(DepositActivity.class, new Intent());
        // 600 exceeds the balance of 500, so the request is refused, the field is cleared and the
        // balance stays the same.
        assertEquals("余额不足", withdraw(deposit, "600"));
        assertEquals("", text(deposit, R.id.et_money));
        assertEquals("500", text(deposit, R.id.tv_left));
        // Already bound: tapping binding first asks for confirmation in a dialog, and the failed
        // authorisation keeps the bound state.
        deposit.findViewById(R.id.ll_bing_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        authRefused();
        assertEquals("已绑定", text(deposit, R.id.tv_alipay_state));
        // With the server stopped, the request fails and the network-error toast is shown.
        server.stop(); // unreachable
        assertEquals("网络异常，请检查网络后重试", withdraw(deposit, "100"));
    }

    @Test
    public void anUnboundAccountCannotWithdrawAndBindingIsRefused() throws Exception {
        TestSupport.login("13800000002", "123456");
        Activity deposit = TestSupport.start(DepositActivity.class, new Intent());
        assertEquals("尚未绑定支付宝", text(deposit, R.id.tv_alipay_state));
        assertEquals("请先绑定支付宝", withdraw(deposit, "100"));
        deposit.findViewById(R.id.ll_bing_pay).performClick();
        // For an unbound account no dialog is needed, because the tap goes straight to
        // authorisation.
        authRefused();
        assertEquals("尚未绑定支付宝", text(deposit, R.id.tv_alipay_state));
        // The failed binding writes nothing: the user's account id stays empty, and deposits still
        // holds only its seeded record.
        assertEquals("", server.state().getAsJsonArray("users").get(1).getAsJsonObject().get("alipayId").getAsString());
        assertEquals(1, server.state().getAsJsonArray("deposits").size());
    }

    @Test
    public void aRecordPageThatFailedToLoadComesOnTheNextLoadMore() throws Exception {
        JsonArray deposits = server.state().getAsJsonArray("deposits");
        // Eleven copies plus the seeded record make twelve, more than the first page of ten.
        for (int i = 0; i < 11; i++) {
            JsonObject d = deposits.get(0).getAsJsonObject().deepCopy();
            d.addProperty("Id", "d" + (10 + i));
            deposits.add(d);
        }
        TestSupport.login("13900000001", "123456");
        RecyclerView list = TestSupport.start(DepositRecordActivity.class, new Intent()).findViewById(R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        // The failed load leaves ten rows; the next scroll asks for the same page again and
        // reaches twelve.
        server.failNext("Home/GetToAccountTranByPage");
        TestSupport.scrollToEnd(list);
        assertEquals(10, list.getAdapter().getItemCount());
        TestSupport.scrollToEnd(list);
        assertEquals(12, list.getAdapter().getItemCount());
    }
}
