/*
 * Robolectric tests that drive the feedback screens against the test server inherited from
 * ServerTest: the suggestion list, its detail page and the screen that posts a new suggestion with
 * pictures. Each test logs in on screen and starts the list activity. Each later screen is reached
 * by clicking and then taking the intent that the click started, so steps run in the order a user
 * would take them. The rows helper lays the list out at a fixed size and turns each laid-out row
 * into a "title|reply shown|read" string, so the assertions compare whole lists. The second test
 * seeds eleven extra feedback entries into the server state to check paging.
 */
package com.caltania.www.ui.personal;

import static com.caltania.www.TestSupport.follow;
import static com.caltania.www.TestSupport.loginOnScreen;
import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.start;
import static com.caltania.www.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.view.MyImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerTest {

    /** The list's rows as "title|reply shown|read", top first. */
    private static List<String> rows(Activity box) throws Exception {
        // An exact 480 by 2000 measure and layout makes the RecyclerView create its child views;
        // without it getChildCount stays zero and the list reads as empty.
        RecyclerView list = box.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView content = row.findViewById(R.id.suggestion_content);
            // The row text starts with an image span inside its first four characters, and the
            // first MyImageSpan there is the read marker; substring(5) below drops that prefix so
            // only the title is kept.
            MyImageSpan icon = ((Spanned) content.getText()).getSpans(0, 4, MyImageSpan.class)[0];
            // A row counts as read only when its marker drawable was created from
            // feedback_mes_sign, so the assertions check the icon that is shown rather than any
            // model flag.
            boolean read = shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.feedback_mes_sign;
            out.add(content.getText().toString().substring(5) + "|" + (row.findViewById(R.id.reply_txt).getVisibility() == View.VISIBLE) + "|" + read);
        }
        return out;
    }

    /**
     * Reads the i-th child of the RecyclerView, so it relies on the children already laid out by
     * an earlier rows call.
     */
    private static View row(Activity box, int i) {
        return ((RecyclerView) box.findViewById(R.id.recycler_view)).getChildAt(i).findViewById(R.id.suggestion_itme_view);
    }

    private static View tile(GridView grid, int i) {
        // Builds a fresh tile view from the adapter instead of reading a grid child, so it works
        // although the grid is never laid out; the click listener comes with the adapter's view.
        return grid.getAdapter().getView(i, null, grid).findViewById(R.id.select_pic);
    }

    @Test
    public void feedbackListDetailAndSendingWithPictures() throws Exception {
        loginOnScreen("13800000001", "123456");
        Activity box = start(SuggestionBoxActivity.class, null);
        // The seeded state gives two entries: the first has no reply and is read, the second shows
        // a reply and is still unread.
        assertEquals("[充值页面加载慢|false|true, 希望增加夜间问诊|true|false]", rows(box).toString());

        row(box, 1).performClick();
        SuggestionDetailActivity detail = (SuggestionDetailActivity) follow(box);
        assertTrue(((TextView) detail.findViewById(R.id.suggestion_content)).getText().toString().endsWith(" 希望增加夜间问诊"));
        assertEquals("icon 感谢建议，我们会尽快安排。", ((TextView) detail.findViewById(R.id.suggestion_content_reply)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.system_reply).getVisibility());
        // For an entry without pictures the detail grid is given no adapter at all, not an empty
        // one.
        assertNull(((GridView) detail.findViewById(R.id.topic_recyclerview)).getAdapter());
        detail.onBackPressed(); // the list reloads: the reply is read now
        settle();
        assertEquals("[充值页面加载慢|false|true, 希望增加夜间问诊|true|true]", rows(box).toString());

        box.findViewById(R.id.title_right_btn).performClick();
        Intent pushIntent = shadowOf(box).getNextStartedActivity();
        PushSuggestActivity push = start(PushSuggestActivity.class, pushIntent);
        push.findViewById(R.id.suggest_submit).performClick();
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        GridView pics = push.findViewById(R.id.suggest_pics);
        tile(pics, 0).performClick(); // no camera permission yet
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tile(pics, 0).performClick();
        // Position 1 of the chooser dialog's list picks from the gallery, which starts a
        // GET_CONTENT pick.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1); // 从相册选择
        Intent pick = shadowOf(push).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ClipData chosen = null;
        // Each file's content is its own name, so the upload can later be matched byte for byte to
        // the file it came from.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File f = new File(push.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(name.getBytes());
            }
            // The first file starts the ClipData and the second is added as an item, which forms a
            // two-picture multi-select result.
            if (chosen == null) chosen = ClipData.newRawUri("", Uri.fromFile(f));
            else chosen.addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        Intent picked = new Intent();
        picked.setClipData(chosen);
        shadowOf(push).receiveResult(pick, Activity.RESULT_OK, picked);
        assertEquals(3, pics.getAdapter().getCount()); // two pictures and the add tile
        ((EditText) push.findViewById(R.id.suggest_content)).setText("希望支持视频问诊");
        push.findViewById(R.id.suggest_submit).performClick();
        // The submit request is asynchronous, so the test polls until the push screen finishes
        // before it reads the toast and the result code.
        waitUntil(push::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(push).getResultCode());

        // Robolectric does not pass results between activities, so the push screen's OK result is
        // handed to the list by hand, which makes the list reload.
        shadowOf(box).receiveResult(pushIntent, Activity.RESULT_OK, null);
        settle();
        // The new suggestion is the top row, with no reply, and it is marked read; with the two
        // seeded entries the list now holds 3 rows.
        assertEquals("希望支持视频问诊|false|true", rows(box).get(0));
        assertEquals(3, rows(box).size());
        row(box, 0).performClick();
        detail = (SuggestionDetailActivity) follow(box);
        // With no reply the reply area is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.system_reply).getVisibility());
        GridView shown = detail.findViewById(R.id.topic_recyclerview);
        assertEquals(2, shown.getAdapter().getCount());
        tile(shown, 1).performClick(); // the big picture opens on the second one
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, big.getIntExtra("index", -1));
        List<String> urls = big.getStringArrayListExtra("images");
        // The second URL serves the bytes "b.jpg", which shows that the pictures were uploaded and
        // listed in the order they were picked.
        try (InputStream in = new URL(urls.get(1)).openStream()) {
            assertEquals("b.jpg", new String(in.readAllBytes()));
        }
    }

    @Test
    public void theListLoadsItsNextPageAtTheEnd() throws Exception {
        for (int i = 0; i < 11; i++) {
            // The titles run from 意见0 to 意见10 with times from 08:00:10 to 08:00:20; "readUnread"
            // is "1" and there is no reply, so each row reads as false|true.
            server.state().getAsJsonArray("feedback").add(new com.google.gson.Gson().toJsonTree(java.util.Map.of("fId", "x" + i,
                    "uId", "u1", "fTitle", "意见" + i, "time", "2024-06-01 08:00:" + (10 + i), "readUnread", "1", "ReplyMessage", "")));
        }
        loginOnScreen("13800000001", "123456");
        Activity box = start(SuggestionBoxActivity.class, null);
        RecyclerView list = box.findViewById(R.id.recycler_view);
        // Only the first page of 10 is loaded, out of the 13 entries held on the server.
        assertEquals(10, list.getAdapter().getItemCount());
        // A 300-pixel height leaves only part of the list on screen, so scrolling to the end is
        // what asks for the next page.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        TestSupport.scrollToEnd(list);
        // The result is 13: the 11 added entries plus the 2 seeded ones, with the second page
        // bringing the last 3.
        assertEquals(13, list.getAdapter().getItemCount());
        // 意见10 has the latest time, 08:00:20, and it stays the first row after the page is
        // appended.
        assertEquals("意见10|false|true", rows(box).get(0)); // the first page stays on top
        TestSupport.scrollToEnd(list);
        // The second page held 3 entries, fewer than 10, so scrolling to the end again loads
        // nothing.
        assertEquals(13, list.getAdapter().getItemCount()); // a short page was the last
    }
}
