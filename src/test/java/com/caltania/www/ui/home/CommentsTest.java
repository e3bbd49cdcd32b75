/*
 * Robolectric tests of the comments under an article, in DetailsToCommentsActivity reached through
 * search, and in CommentListActivity, opened from a comment message or started directly with an
 * aId. The send helper types into the bottom input, taps send and returns the latest toast, which
 * tells a comment, a reply and an empty input apart. Tapping a commenter's name, or a name in a
 * reply line, turns the next send into a reply to that person, shown by the input hint. After one
 * reply, the next send is a comment again. The keyboard helper fakes an open soft keyboard so the
 * emoji popup can be toggled.
 */
package com.caltania.www.ui.home;

import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.start;
import static com.caltania.www.TestSupport.visibleTexts;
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.ServerTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Articles issue: the comments under an article and the comments screen of a comment message. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommentsTest extends ServerTest {

    /** Searches for the article, opens it and lets its page finish loading, as the WebView reports. */
    private static DetailsToCommentsActivity open(String keyword, String title) throws Exception {
        // The article is reached the way a user would: keyword, search, then ArticlesTest.tapRow
        // on the result, with follow returning the started screen.
        SearchHomeActivity search = start(SearchHomeActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.search_hospital_name)).setText(keyword);
        search.findViewById(R.id.search_btn).performClick();
        settle();
        ArticlesTest.tapRow(search.findViewById(R.id.recycler_view), title);
        DetailsToCommentsActivity d = (DetailsToCommentsActivity) TestSupport.follow(search);
        WebView page = d.findViewById(R.id.webview);
        // Calls the registered WebViewClient's onPageFinished by hand with the last loaded URL,
        // because the shadow WebView does not fire it. settle then lets the activity act on it.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        settle();
        return d;
    }

    /** The laid-out row of the comment with the text. */
    private static View comment(Activity a, String text) {
        // Only laid-out rows are searched. Rows without a comment_detail view are skipped. Unlike
        // a substring search, contentEquals needs the comment text to match exactly.
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.comment_detail);
            if (t != null && text.contentEquals(t.getText())) return rv.getChildAt(i);
        }
        throw new AssertionError("no comment " + text);
    }

    /** Types the text and taps send; returns the toast. */
    private static String send(Activity a, String text) throws Exception {
        ((EditText) a.findViewById(R.id.bottom_message_edittext)).setText(text);
        a.findViewById(R.id.main_activity_send).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the first name in the reply line under the comment. */
    private static void tapReplyName(Activity a, String comment) throws Exception {
        TextView reply = comment(a, comment).findViewById(R.id.reply_txt);
        // The reply line is a Spanned text whose names are ClickableSpans. Calling onClick on a
        // span directly acts as a tap without touch coordinates.
        Spanned text = (Spanned) reply.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(reply);
        settle();
    }

    @Test
    public void commentsUnderAnArticle() throws Exception {
        ArticlesTest.loginAs("13800000002");
        DetailsToCommentsActivity d = open("高血压", "高血压患者的日常饮食");
        TextView count = d.findViewById(R.id.bar_num);
        // The count shows in parentheses. It rises by one per comment and stays put on an empty
        // send.
        assertEquals("(2)", count.getText().toString());
        assertTrue(visibleTexts(comment(d, "很有帮助")).contains("张三\n2024-05-02\n1楼\n很有帮助\n王医生:谢谢"));
        assertTrue(visibleTexts(comment(d, "学习了")).contains("李四"));

        assertEquals("请输入评论内容", send(d, ""));
        assertEquals("(2)", count.getText().toString());
        assertEquals("评论成功", send(d, "写得很好"));
        assertEquals("(3)", count.getText().toString());
        // The new comment gets floor 3 after the two existing ones.
        assertTrue(visibleTexts(comment(d, "写得很好")).contains("李四\n刚刚\n3楼"));

        EditText input = d.findViewById(R.id.bottom_message_edittext);
        // Tapping the commenter's name sets the reply target, which the hint shows.
        comment(d, "很有帮助").findViewById(R.id.comment_name_view).performClick();
        settle();
        assertEquals("回复：张三", input.getHint().toString());
        assertEquals("回复成功", send(d, "同感"));
        tapReplyName(d, "很有帮助");
        assertEquals("回复：王医生", input.getHint().toString());
        assertEquals("回复成功", send(d, "谢谢医生"));
        // In the reply line, a reply to the commenter reads "name:text", while a reply to someone
        // who replied reads "name 回复 target: text".
        assertTrue(visibleTexts(comment(d, "很有帮助")).endsWith("王医生:谢谢\n李四:同感\n李四 回复 王医生: 谢谢医生\n"));
        assertEquals("评论成功", send(d, "再来一条")); // after a reply the next send is a comment again
        assertEquals("(4)", count.getText().toString());
    }

    /**
     * Stands for the soft keyboard, which Robolectric never shows: the window shrinks above it (what
     * CommentListActivity watches) and the emoji popup is told it is open (Robolectric's display frame
     * never shrinks, so the popup cannot see it).
     */
    private static void keyboard(Activity a) throws Exception {
        // The bottom padding shrinks the content area as a keyboard would. The fields emojiPopup
        // and isKeyboardOpen are reached by reflection, so renaming either breaks this helper.
        a.findViewById(android.R.id.content).setPadding(0, 0, 0, 600);
        ReflectionHelpers.setField(ReflectionHelpers.getField(a, "emojiPopup"), "isKeyboardOpen", true);
        settle();
    }

    @Test
    public void commentsScreenFromACommentMessage() throws Exception {
        ArticlesTest.loginAs("13800000002");
        send(open("高血压", "高血压患者的日常饮食"), "请问能吃鸡蛋吗");
        ArticlesTest.loginAs("13900000001"); // the author
        MainActivity main = start(MainActivity.class, new Intent());
        ShadowDialog.getLatestDialog().findViewById(R.id.not_btn).performClick(); // the upgrade prompt
        main.findViewById(R.id.rb_home_message).performClick();
        settle();
        RecyclerView messages = main.findViewById(R.id.xrecycle);
        // The newest message, the one raised by the comment just sent, is expected as the first
        // row.
        assertTrue(visibleTexts(messages.getChildAt(0)).startsWith("有用户评论了您的文章《高血压患者的日常饮食》"));
        messages.getChildAt(0).performClick();
        CommentListActivity c = (CommentListActivity) TestSupport.follow(main);
        assertTrue(visibleTexts(comment(c, "请问能吃鸡蛋吗")).contains("李四\n刚刚\n3楼"));
        keyboard(c);

        View face = c.findViewById(R.id.main_activity_emoji);
        PopupWindow emoji = ReflectionHelpers.getField(ReflectionHelpers.getField(c, "emojiPopup"), "popupWindow");
        face.performClick();
        settle();
        assertTrue(emoji.isShowing());
        // The face button's background tells the popup state: the keyboard icon while the popup
        // shows, the blank face once it is hidden.
        assertEquals(R.drawable.ic_keyboard, shadowOf(face.getBackground()).getCreatedFromResId());
        face.performClick();
        settle();
        assertFalse(emoji.isShowing());
        assertEquals(R.mipmap.blank_face, shadowOf(face.getBackground()).getCreatedFromResId());

        assertEquals("请输入评论内容", send(c, ""));
        // The popup is opened again so that the next step can check that sending closes it.
        face.performClick();
        settle();
        assertEquals("评论成功", send(c, "欢迎提问"));
        assertFalse(emoji.isShowing()); // sending closes the popup
        assertTrue(visibleTexts(comment(c, "欢迎提问")).contains("王医生\n刚刚\n4楼"));
        comment(c, "请问能吃鸡蛋吗").findViewById(R.id.comment_name_view).performClick();
        assertEquals("回复：李四", ((EditText) c.findViewById(R.id.bottom_message_edittext)).getHint().toString());
        assertEquals("回复成功", send(c, "可以，适量"));
        assertTrue(visibleTexts(comment(c, "请问能吃鸡蛋吗")).endsWith("王医生:可以，适量\n"));
    }

    @Test
    @Config(qualifiers = "h470dp") // short, so the list scrolls to its end
    public void theCommentsScreenRepliesWithTheKeyboardDownAndPagesOnAfterALostPage() throws Exception {
        JsonArray all = server.state().getAsJsonArray("comments");
        all.get(0).getAsJsonObject().addProperty("commentsTime", "2024-05-02 10:00:00"); // a form Date.parse does not read
        for (int i = 0; i < 10; i++) {
            JsonObject more = all.get(1).getAsJsonObject().deepCopy();
            more.addProperty("commentId", "cx" + i);
            more.addProperty("commentsCotent", "评论" + i);
            // Ten copies of the second comment get the ids cx0..cx9, texts 评论0..评论9 and
            // slash-separated times.
            more.addProperty("commentsTime", "2024/06/1" + i + " 09:00:00");
            all.add(more);
        }
        ArticlesTest.loginAs("13900000001");
        CommentListActivity c = start(CommentListActivity.class, new Intent().putExtra("aId", "a1"));
        comment(c, "评论9").findViewById(R.id.comment_name_view).performClick();
        c.findViewById(R.id.main_activity_root_view).requestLayout(); // a layout pass before the keyboard rises
        settle();
        assertEquals("回复：李四", ((EditText) c.findViewById(R.id.bottom_message_edittext)).getHint().toString());
        assertEquals("回复成功", send(c, "欢迎再来"));
        assertTrue(visibleTexts(comment(c, "评论9")).endsWith("王医生:欢迎再来\n"));

        RecyclerView list = c.findViewById(R.id.recycler_view);
        // failNext makes the next CommentsList request fail, so the first end scroll loses the
        // second page and the second scroll fetches it.
        server.failNext("Home/CommentsList");
        TestSupport.scrollToEnd(list); // the second page is lost
        TestSupport.scrollToEnd(list); // and asked for again
        assertEquals(12, list.getAdapter().getItemCount());
        // The list's 12 items are the two original comments plus ten copies. The comment whose
        // time was changed sits last, with its time shown exactly as stored.
        assertTrue(visibleTexts(TestSupport.row(list, 11)).startsWith("张三\n2024-05-02 10:00:00\n1楼\n很有帮助\n"));
    }
}
