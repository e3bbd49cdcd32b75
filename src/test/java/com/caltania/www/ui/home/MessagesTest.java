/*
 * Tests the messages tab of MainActivity and the app's reaction to IM traffic. System messages
 * come from the server as a list whose rows open different screens and can be deleted. Incoming
 * chat messages, fed in through RongIM.receive from u3 to u1, change the tab's icon and reload the
 * list while the tab is open. Paging reloads a page that failed, and a push broadcast produces a
 * notification whose tap leads through NotificationOptions to SplashActivity. The helpers read
 * rows, titles and the badge from the live views, and read message records from the server's JSON
 * state.
 */
package com.caltania.www.ui.home;

import static com.caltania.www.TestSupport.follow;
import static com.caltania.www.TestSupport.login;
import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.im.ui.activity.ChatActivity;
import com.caltania.www.im.ui.activity.NotificationOptions;
import com.caltania.www.logic.circle.model.MemberInfo;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.personal.UserVisitsActivity;
import com.caltania.www.ui.user.SplashActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

/** The messages tab (MessageFragment), its badge, and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends ServerTest {

    /** 张三's home screen with the messages tab open. */
    private static Activity messagesTab() throws Exception {
        TestSupport.loginOnScreen("13800000001", "123456");
        Activity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_home_message).performClick();
        settle();
        return main;
    }

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.xrecycle);
    }

    /** The titles of the listed messages, top down. */
    private static List<String> titles(Activity main) {
        // Only laid-out children are read, and children without a system_msg_content view are
        // skipped.
        List<String> out = new ArrayList<>();
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.system_msg_content);
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    private static View row(Activity main, String title) {
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.system_msg_content);
            // Matches on the whole title, so a prefix or a partial title does not count.
            if (t != null && t.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private JsonObject message(String id) {
        for (JsonElement m : server.state().getAsJsonArray("messages")) {
            // Returns the live server record, or null once the server has deleted it, which the
            // delete check relies on.
            if (id.equals(m.getAsJsonObject().get("messageId").getAsString())) return m.getAsJsonObject();
        }
        return null;
    }

    private static void fromDoctor(MessageContent content) {
        // Addressed to u1 (张三) in a private conversation, with u3 set as the sender.
        Message m = Message.obtain("u1", Conversation.ConversationType.PRIVATE, content);
        m.setSenderUserId("u3");
        RongIM.receive(m);
    }

    private static int badge(Activity main) {
        RadioButton tab = main.findViewById(R.id.rb_home_message);
        // The tab shows its icon as the top compound drawable (index 1 of left, top, right,
        // bottom), and the test compares its resource id.
        return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    @Test
    public void theUsersMessagesOpenWhereTheirTypeSaysAndCanBeDeleted() throws Exception {
        Activity main = messagesTab();
        // The three seeded messages for 张三, in the order the list shows them.
        assertEquals(List.of("您的反馈已有回复", "王医生已确认您的会员卡申请，请支付", "王医生已同意您的申请"), titles(main));

        row(main, "王医生已确认您的会员卡申请，请支付").performClick();
        settle();
        // Opening a message marks it read on the server, not only on screen.
        assertEquals("1", message("m2").get("isRead").getAsString());
        assertEquals(UserVisitsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        row(main, "王医生已同意您的申请").performClick();
        settle();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u3", ((MemberInfo) chat.getSerializableExtra("MemberInfo")).getMemberId());
        // The chat opened from an approval carries an empty "mId" extra.
        assertEquals("", chat.getStringExtra("mId"));

        row(main, "您的反馈已有回复").findViewById(R.id.system_msg_delete).performClick();
        // not_btn cancels the delete, and the list still holds all three rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.not_btn).performClick();
        settle();
        assertEquals(3, titles(main).size());
        row(main, "您的反馈已有回复").findViewById(R.id.system_msg_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        settle();
        // Only the yes button deletes, confirmed both by the toast and by the record missing from
        // the server.
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("王医生已确认您的会员卡申请，请支付", "王医生已同意您的申请"), titles(main));
        assertEquals(null, message("m5"));
    }

    @Test
    public void aChatMessageMarksTheTabAndRefreshesItUntilTheTabIsLeft() throws Exception {
        TestSupport.loginOnScreen("13800000001", "123456");
        Activity main = start(MainActivity.class, new Intent());
        // The icon before any message arrives is the baseline to compare with.
        int plain = badge(main);
        InformationNotificationMessage notice = InformationNotificationMessage.obtain("问诊已开始");
        // A notice with an empty extra must leave the icon unchanged, as the next assertion
        // checks.
        notice.setExtra("");
        fromDoctor(notice);
        settle();
        assertEquals(plain, badge(main));
        fromDoctor(TextMessage.obtain("您好"));
        settle();
        // A text message switches the icon to the marked drawable.
        assertEquals(R.drawable.selector_tab_message_on, badge(main));

        main.findViewById(R.id.rb_home_message).performClick();
        settle();
        // A copy of m1 with a new id, title and a later time is added on the server; nothing in
        // the app asks for it yet.
        JsonObject m = message("m1").deepCopy();
        m.addProperty("messageId", "m9");
        m.addProperty("messageTitle", "李医生已同意您的申请");
        m.addProperty("messageTime", "2030-01-01 00:00:00");
        server.state().getAsJsonArray("messages").add(m);
        fromDoctor(TextMessage.obtain("在吗"));
        settle();
        // While the tab is open, the next chat message reloads the list, and the new message is
        // expected at the top.
        assertEquals("李医生已同意您的申请", titles(main).get(0));

        main.findViewById(R.id.rb_home_index).performClick();
        settle();
        // Leaving for the home tab clears the mark, back to the unmarked drawable.
        assertEquals(R.drawable.selector_tab_message, badge(main));
    }

    @Test
    public void messagesComeTenAPageAndALostPageIsAskedForAgain() throws Exception {
        JsonArray all = server.state().getAsJsonArray("messages");
        // Ten copies of the first message, each with its own id, title and time a second apart, so
        // there is more than one page.
        for (int i = 0; i < 10; i++) {
            JsonObject m = all.get(0).getAsJsonObject().deepCopy();
            m.addProperty("messageId", "n" + i);
            m.addProperty("messageTitle", "通知" + i);
            m.addProperty("messageTime", "2030-01-01 00:00:0" + i);
            all.add(m);
        }
        Activity main = messagesTab();
        RecyclerView list = list(main);
        int firstPage = list.getAdapter().getItemCount();
        // Only the next MessageList request fails, so the first scroll loses its page.
        server.failNext("Message/MessageList");
        TestSupport.scrollToEnd(list); // the next page is lost
        TestSupport.scrollToEnd(list); // and asked for again
        // The second scroll asks again, and the list grows by three rows once, not twice.
        assertEquals(firstPage + 3, list.getAdapter().getItemCount());
    }

    @Test
    public void aPushNotificationTapBringsTheAppForward() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to this package and names u3 as sender, as if a push had
        // arrived.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(app.getPackageName()).putExtra("senderId", "u3"));
        settle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // Sending the notification's content intent acts as the tap, and the started activity is
        // recorded on the application.
        shown.get(0).contentIntent.send();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationOptions.class.getName(), tapped.getComponent().getClassName());
        assertEquals("u3", tapped.getStringExtra("id"));
        Activity options = start(NotificationOptions.class, tapped);
        // NotificationOptions finishes itself as soon as it starts and passes control on to
        // SplashActivity.
        assertTrue(options.isFinishing());
        Intent launch = shadowOf(options).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    }
}
