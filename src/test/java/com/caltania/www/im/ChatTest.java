/*
 * Exercises the consultation chat under Robolectric with the RongIM client. Users log in through
 * the login screen, and a patient reaches a chat from a doctor's profile or opens ChatActivity
 * directly with an mId and a MemberInfo. RongIM.receive injects incoming messages. The test reads
 * and edits server.state(), the server's live JSON, so changing an inquiry there changes what the
 * app loads next. Helpers settle the main looper after each click so replies are handled before
 * anything is asserted.
 */
package com.caltania.www.im;

import static com.caltania.www.TestSupport.follow;
import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.start;
import static com.caltania.www.TestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.im.ui.activity.ChatActivity;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.home.DoctorDetailActivity;
import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.ui.personal.PushSuggestActivity;
import com.caltania.www.ui.view.RatingBar;
import com.caltania.www.ui.view.dialog.ServiceDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The consultation chat (ChatActivity over the IM stand-in): messages, its state, rating, ending, service. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends ServerTest {

    /** Logs in on the login screen, which also connects to the chat service. */
    private static void signIn(String account) throws Exception {
        // Every account used here logs in with the password 123456; the account decides which
        // side, patient or doctor, the chat shows.
        TestSupport.loginOnScreen(account, "123456");
    }

    /** The patient's chat with a doctor, opened from the doctor's profile. */
    private static Activity patientChat(String dId) throws Exception {
        // The profile's add_doctor_circle button leads to the chat. follow builds the activity
        // that the profile started, and that activity's intent carries the consultation's mId.
        Activity detail = TestSupport.start(DoctorDetailActivity.class, new Intent().putExtra("dId", dId));
        detail.findViewById(R.id.add_doctor_circle).performClick();
        settle();
        return follow(detail);
    }

    private static void send(Activity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText(text);
        // Sending types into the IM input, taps rc_send and settles, so the report of the message
        // to the server is handled before the caller checks state.
        chat.findViewById(R.id.rc_send).performClick();
        settle();
    }

    private JsonObject inquiry(String mId) {
        // Linear search of the server's inquiries by Id. It returns the live JsonObject, so
        // writing to it changes the server's data, or null when no Id matches.
        for (JsonElement i : server.state().getAsJsonArray("inquiries")) {
            if (mId.equals(i.getAsJsonObject().get("Id").getAsString())) return i.getAsJsonObject();
        }
        return null;
    }

    /** The chat as opened by a message or a patient row (mId as they pass it) with the other side. */
    private static Activity chat(String mId, String memberId, String name) throws Exception {
        MemberInfo member = new MemberInfo();
        member.setMemberId(memberId);
        member.setName(name);
        member.setPhoto("");
        // Starts ChatActivity directly, without the profile. With an empty mId the screen still
        // reflects the consultation between the two members, as the rated and ended cases below
        // show.
        return start(ChatActivity.class, new Intent().putExtra("mId", mId).putExtra("MemberInfo", member));
    }

    /** 王医生 ended the seed's consultation q1 with 张三, not yet rated. */
    private JsonObject endedUnrated() {
        JsonObject q1 = inquiry("q1");
        // CloseType "1" with an empty Grade is the ended-but-unrated state, which shows tv_comment
        // to the patient.
        q1.addProperty("CloseType", "1");
        q1.addProperty("Grade", "");
        return q1;
    }

    private static View dialog() {
        // The decor view of the latest dialog Robolectric recorded, so its buttons can be found by
        // id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static int shown(Activity chat, int id) {
        return chat.findViewById(id).getVisibility();
    }

    @Test
    public void theConversationGoesThroughTheImAndEachMessageIsReported() throws Exception {
        signIn("13800000001");
        Activity chat = patientChat("u4");
        String mId = chat.getIntent().getStringExtra("mId");
        // The input extension is visible while the consultation is open.
        assertEquals(View.VISIBLE, shown(chat, R.id.rc_extension));
        send(chat, "头疼三天了");
        assertTrue(visibleTexts(chat.findViewById(R.id.rc_list)).contains("头疼三天了"));

        signIn("13900000002");
        // Logged in as the doctor, the same mId opens the other side of the same conversation.
        Activity doctor = chat(mId, "u1", "张三");
        send(doctor, "多喝水，早休息");
        // endsWith also checks order: the patient's line comes first and the doctor's reply last,
        // each prefixed with its sender's display name.
        assertTrue(visibleTexts(doctor.findViewById(R.id.rc_list)).endsWith("张三: 头疼三天了\n赵医生: 多喝水，早休息\n"));
        // Each sent message was reported against the consultation, from each side.
        JsonArray chats = server.state().getAsJsonArray("chats");
        // Each chats entry is formatted by line() as fromId toId recId. The patient's message runs
        // u1 to u4 and the reply u4 to u1, both against the same mId.
        assertEquals("u1 u4 " + mId, line(chats.get(0)));
        assertEquals("u4 u1 " + mId, line(chats.get(1)));
        // The first message from each side stamps a time on the inquiry, which stays non-empty
        // afterwards.
        assertFalse(inquiry(mId).get("FirstMemberTime").getAsString().isEmpty());
        assertFalse(inquiry(mId).get("FirstDoctorTime").getAsString().isEmpty());

        // A line names its sender by the member id stored for it, not by another id it begins.
        for (String[] m : new String[][]{{"u71", "李四"}, {"u7", "王五"}}) {
            MemberInfo member = new MemberInfo();
            member.setMemberId(m[0]);
            member.setName(m[1]);
            member.setPhoto("");
            // saveOrUpdate keyed on memberId stores both members, one of whose ids is a prefix of
            // the other's, so an id lookup by prefix would pick the wrong name.
            member.saveOrUpdate("memberId=?", m[0]);
        }
        Message hello = Message.obtain("u4", Conversation.ConversationType.PRIVATE, TextMessage.obtain("你好"));
        hello.setSenderUserId("u7");
        // Injects a private message from u7 as if the IM service had delivered it; the chat opened
        // next must label it with u7's stored name, not u71's.
        RongIM.receive(hello);
        assertTrue(visibleTexts(chat(mId, "u7", "王五").findViewById(R.id.rc_list)).contains("王五: 你好"));
    }

    private static String line(JsonElement e) {
        JsonObject o = e.getAsJsonObject();
        // Renders a chats entry as "fromId toId recId" for a one-line comparison.
        return o.get("fromId").getAsString() + " " + o.get("toId").getAsString() + " " + o.get("recId").getAsString();
    }

    @Test
    public void aClosedOrMissingConsultationLocksThePatientsInputButNotTheDoctors() throws Exception {
        signIn("13800000001");
        // With u3 the patient has a consultation already rated, so view_hide covers the input, the
        // extension is invisible and the rate button is gone.
        Activity rated = chat("", "u3", "王医生");
        assertEquals(View.VISIBLE, shown(rated, R.id.view_hide));
        assertEquals(View.INVISIBLE, shown(rated, R.id.rc_extension));
        assertEquals(View.GONE, shown(rated, R.id.tv_comment));

        signIn("13800000002");
        // Between this patient and u4 there is no consultation at all, and input is locked in the
        // same way with nothing to rate.
        Activity none = chat("", "u4", "赵医生");
        assertEquals(View.VISIBLE, shown(none, R.id.view_hide));
        assertEquals(View.GONE, shown(none, R.id.tv_comment));

        signIn("13900000001");
        Activity doctor = chat("", "u1", "张三");
        // On the doctor's side the input stays open in the same situation, and tv_finish is
        // hidden.
        assertEquals(View.GONE, shown(doctor, R.id.view_hide));
        assertEquals(View.VISIBLE, shown(doctor, R.id.rc_extension));
        assertEquals(View.GONE, shown(doctor, R.id.tv_finish));
    }

    @Test
    public void thePatientRatesTheDoctorAndTheScoreFollows() throws Exception {
        JsonObject q1 = endedUnrated();
        signIn("13800000001");
        Activity chat = chat("", "u3", "王医生");
        assertEquals(View.VISIBLE, shown(chat, R.id.tv_comment));
        chat.findViewById(R.id.tv_comment).performClick();
        settle();
        RatingBar stars = dialog().findViewById(R.id.rb);
        // Touching 3.5 star slots across, taking one slot as 1.25 times the bar's height, selects
        // the fourth star. That star reads as 满意 and is saved as Grade 4.0.
        float x = stars.getHeight() * 1.25f * 3.5f;
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals("满意", ((TextView) dialog().findViewById(R.id.satisfaction)).getText().toString());
        ((EditText) dialog().findViewById(R.id.et_content)).setText(" 很耐心 ");
        dialog().findViewById(R.id.confirm).performClick();
        settle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
        assertEquals("4.0", q1.get("Grade").getAsString());
        // The text was typed with surrounding spaces, so the stored Content shows it is trimmed
        // before saving.
        assertEquals("很耐心", q1.get("Content").getAsString());
        // (4.5 x 2 ratings + 4) / 3
        Activity profile = start(DoctorDetailActivity.class, new Intent().putExtra("dId", "u3"));
        // 13 divided by 3 is 4.33, and the profile shows it to one decimal.
        assertTrue(visibleTexts(profile.getWindow().getDecorView()).contains("4.3分"));
    }

    @Test
    public void theDoctorEndsTheConsultationAndThePatientsChatCloses() throws Exception {
        signIn("13800000001");
        start(MainActivity.class, new Intent());
        Activity chat = patientChat("u4");
        String mId = chat.getIntent().getStringExtra("mId");
        // A notice with no extra reaches the open chat and changes nothing.
        Message notice = Message.obtain("u1", Conversation.ConversationType.PRIVATE, InformationNotificationMessage.obtain("问诊已开始"));
        notice.setSenderUserId("u4");
        // A notification message with no extra is delivered into the open chat and must leave the
        // input extension visible.
        RongIM.receive(notice);
        settle();
        assertEquals(View.VISIBLE, shown(chat, R.id.rc_extension));

        signIn("13900000002");
        Activity doctor = chat(mId, "u1", "张三");
        // tv_finish asks for confirmation. not_btn leaves CloseType at 0, while yes_btn sets it to
        // 1 and finishes the doctor's screen.
        doctor.findViewById(R.id.tv_finish).performClick();
        dialog().findViewById(R.id.not_btn).performClick();
        settle();
        assertEquals("0", inquiry(mId).get("CloseType").getAsString());
        doctor.findViewById(R.id.tv_finish).performClick();
        dialog().findViewById(R.id.yes_btn).performClick();
        settle();
        assertTrue(doctor.isFinishing());
        assertEquals("1", inquiry(mId).get("CloseType").getAsString());

        // The back end's notice reaches the patient's device when it is connected again; the open chat locks.
        assertEquals(View.VISIBLE, shown(chat, R.id.rc_extension));
        // Logging in again reconnects the patient, and the pending notice then locks the chat that
        // is still open.
        signIn("13800000001");
        settle();
        assertEquals(View.VISIBLE, shown(chat, R.id.view_hide));
        assertEquals(View.INVISIBLE, shown(chat, R.id.rc_extension));
        // Closed but unrated, the chat offers the rate button.
        assertEquals(View.VISIBLE, shown(chat, R.id.tv_comment));
    }

    @Test
    public void theCommentPluginOpensTheRating() throws Exception {
        signIn("13800000001");
        Activity chat = patientChat("u4");
        String mId = chat.getIntent().getStringExtra("mId");
        ViewGroup plugins = chat.findViewById(R.id.rc_plugins);
        // The comment plugin is the last button in the extension's plugin row.
        Button comment = (Button) plugins.getChildAt(plugins.getChildCount() - 1);
        assertEquals("评价", comment.getText().toString());
        comment.performClick();
        assertNotNull(dialog().findViewById(R.id.rb));
        // Cancelling the rating dialog sends nothing, so Grade stays empty.
        dialog().findViewById(R.id.cancel).performClick();
        settle();
        assertEquals("", inquiry(mId).get("Grade").getAsString());
    }

    @Test
    public void theServiceDialogDialsOrLeadsToFeedback() throws Exception {
        endedUnrated();
        signIn("13800000001");
        Activity chat = chat("", "u3", "王医生");
        chat.findViewById(R.id.tv_comment).performClick();
        // ll_apply_drawback on the rating dialog opens the service dialog, and its yes_btn starts
        // ACTION_DIAL with the service number.
        dialog().findViewById(R.id.ll_apply_drawback).performClick();
        dialog().findViewById(R.id.yes_btn).performClick();
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-0000-0000", dial.getDataString());

        chat.findViewById(R.id.tv_comment).performClick();
        dialog().findViewById(R.id.ll_apply_drawback).performClick();
        TextView tip = dialog().findViewById(R.id.tip_txt);
        // The tip text carries a ClickableSpan over the feedback-box words. Clicking it closes the
        // service dialog and starts PushSuggestActivity, which follow then builds.
        ClickableSpan[] links = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class);
        assertEquals("意见箱", tip.getText().subSequence(((Spanned) tip.getText()).getSpanStart(links[0]), ((Spanned) tip.getText()).getSpanEnd(links[0])).toString());
        links[0].onClick(tip);
        assertFalse(ServiceDialog.isShowing());
        Activity feedback = follow(chat);
        assertEquals(PushSuggestActivity.class, feedback.getClass());
        // An empty submit only toasts and stays on the screen.
        feedback.findViewById(R.id.suggest_submit).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.suggest_content)).setText("退款多久到账？");
        feedback.findViewById(R.id.suggest_submit).performClick();
        settle();
        assertTrue(feedback.isFinishing());
        JsonArray all = server.state().getAsJsonArray("feedback");
        // The newest feedback entry holds the submitted text as fTitle.
        assertEquals("退款多久到账？", all.get(all.size() - 1).getAsJsonObject().get("fTitle").getAsString());
    }
}
