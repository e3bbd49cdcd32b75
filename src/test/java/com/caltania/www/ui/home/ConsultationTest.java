/*
 * Tests what tapping the consultation button on a doctor's profile leads to, with
 * DoctorDetailActivity run under Robolectric against the server held by ServerTest. Each test logs
 * in as a patient first, then calls ask with a doctor id and checks the result: a chat screen, a
 * fee dialog, a toast, or a recharge prompt. dialog reads whichever dialog was shown last. user
 * reads balances straight from the server's JSON state, so a payment is checked where it lands and
 * not only on screen.
 */
package com.caltania.www.ui.home;

import static com.caltania.www.TestSupport.follow;
import static com.caltania.www.TestSupport.login;
import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.im.ui.activity.ChatActivity;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.personal.BuyInquiryCardActivity;
import com.caltania.www.ui.personal.RechargeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starting a consultation from a doctor's profile (DoctorDetailActivity's button). */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest extends ServerTest {

    /** The doctor's profile with its consultation button tapped. */
    static Activity ask(String dId) throws Exception {
        // The doctor id travels as the "dId" extra, the same key the card-buying screen is later
        // expected to receive.
        Activity detail = TestSupport.start(DoctorDetailActivity.class, new Intent().putExtra("dId", dId));
        detail.findViewById(R.id.add_doctor_circle).performClick();
        // Lets the server round trip finish, so a started chat, a dialog or a toast is already in
        // place when the caller looks.
        settle();
        return detail;
    }

    static View dialog() {
        // The decor view holds the dialog's whole content, so findViewById and visibleTexts reach
        // every part of it.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private JsonObject user(String uid) {
        // Linear scan by uid; the object returned is the element inside the server's array, so it
        // shows balances as they are now, and null means no such user.
        for (com.google.gson.JsonElement u : server.state().getAsJsonArray("users")) {
            if (uid.equals(u.getAsJsonObject().get("uid").getAsString())) return u.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void aCardCoveredOrPaidConsultationOpensTheChat() throws Exception {
        login("13800000001", "123456");
        // A valid card with 赵医生: the chat opens at once, with the doctor as the other side.
        Activity chat = follow(ask("u4"));
        assertEquals(ChatActivity.class, chat.getClass());
        MemberInfo doctor = (MemberInfo) chat.getIntent().getSerializableExtra("MemberInfo");
        assertEquals("u4", doctor.getMemberId());
        assertEquals("赵医生", doctor.getName());
        // In a chat opened from a covered consultation, the view_hide panel is expected to be
        // gone.
        assertEquals(View.GONE, chat.findViewById(R.id.view_hide).getVisibility());

        // 王医生 asks his single fee; the card link leads to his cards instead.
        Activity detail = ask("u3");
        assertTrue(visibleTexts(dialog()).contains("¥ 20"));
        TextView tip = dialog().findViewById(R.id.tip_txt);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        // getNextStartedActivity consumes the intent, so this reads exactly what the link started.
        Intent cards = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyInquiryCardActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals("u3", cards.getStringExtra("dId"));

        detail.findViewById(R.id.add_doctor_circle).performClick();
        settle();
        // Confirming the fee dialog is what pays; the chat only follows after the settle below.
        dialog().findViewById(R.id.confirm).performClick();
        settle();
        chat = follow(detail);
        assertEquals("u3", ((MemberInfo) chat.getIntent().getSerializableExtra("MemberInfo")).getMemberId());
        // Both balances come from server state, proving the payment reached the server for both
        // the patient and the doctor.
        assertEquals("480", user("u1").get("balance").getAsString());
        assertEquals("1020", user("u3").get("balance").getAsString());
    }

    @Test
    public void aPendingApplicationIsToldAndAShortBalanceLeadsToRecharge() throws Exception {
        login("13800000002", "123456");
        // 李四 still waits for 王医生's approval: only the server's word shows.
        Activity detail = ask("u3");
        // The toast text is the server's message, shown as given.
        assertEquals("您的申请正在等待医生审核", ShadowToast.getTextOfLatestToast());
        // A pending application starts nothing, so no intent is waiting.
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Approved, but 5 yuan cannot pay the 20 yuan fee: confirm leads to the recharge offer.
        server.state().getAsJsonArray("circles").get(1).getAsJsonObject().addProperty("state", "1");
        // The circle's state is changed on the server before the second tap, so this tap sees the
        // approval without a new login.
        detail.findViewById(R.id.add_doctor_circle).performClick();
        settle();
        // The first dialog is kept in a variable because dialog() will return the newer recharge
        // prompt once confirm is clicked.
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm).performClick();
        // No settle comes first: the recharge prompt is expected to be showing as soon as the
        // click returns.
        assertTrue(visibleTexts(dialog()).contains("去支付"));
        dialog().findViewById(R.id.confirm).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The balance stays at 5, so going to recharge took no money.
        assertEquals("5", user("u2").get("balance").getAsString());
    }
}
