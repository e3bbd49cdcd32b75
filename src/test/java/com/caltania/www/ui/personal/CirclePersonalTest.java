/*
 * Covers a doctor's fee and hours settings, circle approvals, and a patient's list of pending
 * circle applications, driving the activities under Robolectric and checking the server's JSON
 * tables. find scans a server table, text reads a TextView, and pickTime works the time-picker
 * dialog: collect gathers the dialog's NumberPicker wheels, the values are set, and the confirm
 * button is pressed. Tests log in with loginOnScreen before starting a screen, and some switch
 * accounts partway through.
 */
package com.caltania.www.ui.personal;

import static com.caltania.www.TestSupport.follow;
import static com.caltania.www.TestSupport.loginOnScreen;
import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.start;
import static com.caltania.www.TestSupport.visibleTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.home.CircleTest;
import com.caltania.www.ui.home.DoctorDetailActivity;
import com.caltania.www.ui.home.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The doctor's fees, hours and approvals, and a patient's pending applications. */
@RunWith(RobolectricTestRunner.class)
public class CirclePersonalTest extends ServerTest {

    /**
     * Returns the first record whose key field equals value, or null; calling value.equals keeps a
     * null value from matching, but a record without key still throws.
     */
    private JsonObject find(String table, String key, String value) {
        for (JsonElement e : server.state().getAsJsonArray(table)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a time field and picks hours and minutes on the picker it shows. */
    private static void pickTime(Activity a, int id, int hours, int minutes) throws Exception {
        a.findViewById(id).performClick();
        // The picker opens as the latest dialog; wheels are gathered depth first, so index 0 takes
        // the hours and index 1 the minutes.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker, wheels);
        wheels.get(0).setValue(hours);
        wheels.get(1).setValue(minutes);
        ArrayList<View> submit = new ArrayList<>();
        // The confirm button is found by its visible text, and the first match is pressed.
        picker.findViewsWithText(submit, "确定", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        settle();
    }

    /**
     * Stops at each NumberPicker instead of descending into it, since a NumberPicker is itself a
     * ViewGroup whose children would otherwise be walked.
     */
    private static void collect(View v, List<NumberPicker> wheels) {
        if (v instanceof NumberPicker) {
            wheels.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), wheels);
        }
    }

    @Test
    public void aDoctorSetsFeesWithAReferenceStandard() throws Exception {
        loginOnScreen("13900000001", "123456");
        SetPriceActivity set = start(SetPriceActivity.class, new Intent());
        // The saved fees are loaded into the five fields in order: single, month, quarter, half
        // year, year.
        assertEquals("20 100 270 500 900", text(set, R.id.price_edit_1) + " " + text(set, R.id.price_edit_2) + " "
                + text(set, R.id.price_edit_3) + " " + text(set, R.id.price_edit_4) + " " + text(set, R.id.price_edit_5));
        // Fields stay disabled until fw_title_right switches the screen into editing.
        assertFalse(set.findViewById(R.id.price_edit_1).isEnabled());
        set.findViewById(R.id.fw_title_right).performClick();
        // Nothing filled in: refused before sending.
        for (int id : new int[]{R.id.price_edit_1, R.id.price_edit_2, R.id.price_edit_3, R.id.price_edit_4, R.id.price_edit_5}) {
            ((EditText) set.findViewById(id)).setText("");
        }
        set.findViewById(R.id.save_btn).performClick();
        assertEquals("至少要维护一项收费标准！", ShadowToast.getTextOfLatestToast());
        // Not a number in the first field: sent like the others, and the reply's refusal shows.
        ((EditText) set.findViewById(R.id.price_edit_1)).setText(".");
        set.findViewById(R.id.save_btn).performClick();
        settle();
        assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
        // 重置 brings back the saved fees.
        set.findViewById(R.id.fw_title_right).performClick();
        assertEquals("20", text(set, R.id.price_edit_1));

        // The third fee's arrow opens a list of reference fees; choosing 400 and confirming
        // returns it as the price extra.
        set.findViewById(R.id.price_edit_arrow_3).performClick();
        Activity reference = follow(set);
        assertEquals("200元\n270元\n400元\n", visibleTexts(reference.findViewById(R.id.reference_view)));
        CircleTest.row(reference.findViewById(R.id.reference_view), "400元").performClick();
        reference.findViewById(R.id.fw_title_right).performClick();
        assertEquals("400", shadowOf(reference).getResultIntent().getStringExtra("price"));
        // Robolectric does not route the result itself, so the test passes the reference screen's
        // result to the settings screen, which writes it into the third field.
        shadowOf(set).receiveResult(reference.getIntent(), shadowOf(reference).getResultCode(),
                shadowOf(reference).getResultIntent());
        assertEquals("400", text(set, R.id.price_edit_3));
        ((EditText) set.findViewById(R.id.price_edit_2)).setText("");
        set.findViewById(R.id.save_btn).performClick();
        settle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("{\"once\":\"20\",\"month\":\"0\",\"quarter\":\"400\",\"halfYear\":\"500\",\"year\":\"900\"}",
                find("users", "uid", "u3").get("charge").toString());
        // Read back from the stand-in: the fee left out shows empty, and a patient sees it as not offered.
        assertEquals(" 400", text(set, R.id.price_edit_2) + " " + text(set, R.id.price_edit_3));
        // On the patient-facing profile, the unoffered monthly fee has empty text and a dash hint.
        TextView month = start(DoctorDetailActivity.class, new Intent().putExtra("dId", "u3")).findViewById(R.id.month_price);
        assertEquals("——", month.getText() + "" + month.getHint());
    }

    @Test
    public void aDoctorSetsConsultationHoursAndTheProfileShowsThem() throws Exception {
        loginOnScreen("13900000001", "123456");
        SetWzOnlineActivity set = start(SetWzOnlineActivity.class, new Intent());
        // Seeded hours fill the first slot, and the third slot starts empty.
        assertEquals("08:00-12:00", text(set, R.id.begin_time_1) + "-" + text(set, R.id.end_time_1));
        assertEquals("", text(set, R.id.begin_time_3));
        // Enables editing before the pickers are used.
        set.findViewById(R.id.fw_title_right).performClick();
        pickTime(set, R.id.begin_time_3, 9, 30);
        // An end before the start is refused and cleared.
        pickTime(set, R.id.end_time_3, 9, 0);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        // The refused end time is cleared while the start time stays.
        assertEquals("09:30-", text(set, R.id.begin_time_3) + "-" + text(set, R.id.end_time_3));
        set.findViewById(R.id.save_btn).performClick();
        // Saving with a start time but no end time is refused before any request is sent.
        assertEquals("结束时间不能为空！", ShadowToast.getTextOfLatestToast());
        pickTime(set, R.id.end_time_3, 11, 0);
        set.findViewById(R.id.save_btn).performClick();
        settle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // A successful save hides the save button, ending editing.
        assertEquals(View.GONE, set.findViewById(R.id.save_btn).getVisibility());

        Activity profile = start(DoctorDetailActivity.class, new Intent().putExtra("dId", "u3"));
        profile.findViewById(R.id.online_wz).performClick();
        String shown = visibleTexts(profile.findViewById(R.id.online_view));
        // The profile's online panel lists each slot as start--end next to its weekday, with the
        // new 09:30--11:00 slot among the seeded ones.
        assertTrue(shown, shown.contains("08:00--12:00\n周二\n14:00--18:00\n周三\n09:30--11:00\n周四"));
    }

    @Test
    public void aPatientSeesTheDoctorsWhoseApprovalIsPending() throws Exception {
        loginOnScreen("13800000002", "123456");
        Activity profile = start(DoctorDetailActivity.class, new Intent().putExtra("dId", "u4"));
        // The patient applies to join u4's circle from the profile.
        profile.findViewById(R.id.add_doctor_circle).performClick();
        settle();
        assertEquals("已向医生发送申请，请等待医生审核", ShadowToast.getTextOfLatestToast());
        Activity applied = start(ApplyCircleActivity.class, new Intent());
        String shown = visibleTexts(applied.findViewById(R.id.my_apply_recycler_view));
        // Each pending row shows the doctor's name, rating, hospital line and specialty.
        assertTrue(shown, shown.startsWith("王医生\n4.5\n广州市第一人民医院 主任医师 心血管内科\n高血压、冠心病\n"));
        assertTrue(shown, shown.contains("赵医生\n4.0\n中山大学附属第一医院 副主任医师 儿科"));
    }

    @Test
    public void aDoctorApprovesAnApplicationFromItsMessage() throws Exception {
        loginOnScreen("13900000001", "123456");
        FragmentActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_home_message).performClick();
        settle();
        // Tapping the system message for an application opens the approval screen.
        CircleTest.row(main.getWindow().getDecorView(), "李四申请加入您的圈子").findViewById(R.id.system_msg_item).performClick();
        Activity audit = follow(main);
        assertEquals(AuditCircleActivity.class, audit.getClass());
        View list = audit.findViewById(R.id.recycler_view);
        // Each pending row shows name, phone, application time and an approve button.
        assertEquals("李四\n13800000002\n2024-05-04 10:00:00\n同意\n王五\n13800000003\n2024-05-05 10:00:00\n同意\n", visibleTexts(list));
        CircleTest.row(list, "王五").findViewById(R.id.determine).performClick();
        settle();
        assertEquals("审核通过", ShadowToast.getTextOfLatestToast());
        assertEquals("李四\n13800000002\n2024-05-04 10:00:00\n同意\n", visibleTexts(list));
        // Withdrawn meanwhile: the stand-in refuses and the row stays.
        server.state().getAsJsonArray("circles").remove(find("circles", "uId", "u2"));
        CircleTest.row(list, "李四").findViewById(R.id.determine).performClick();
        settle();
        assertEquals("没有待审核的申请", ShadowToast.getTextOfLatestToast());
        // The refused row stays at the top of the list.
        assertTrue(visibleTexts(list).startsWith("李四"));

        // The patients tab lists approved members only: the newly approved applicant appears, and
        // the one whose application was removed does not.
        main.findViewById(R.id.rb_home_middle).performClick();
        settle();
        String patients = visibleTexts(main.findViewById(R.id.recyclerview_group));
        assertTrue(patients, patients.contains("张三") && patients.contains("王五") && !patients.contains("李四"));
    }

    @Test
    public void afterLoadingMoreTheApprovedPatientIsTheTappedOne() throws Exception {
        JsonArray users = server.state().getAsJsonArray("users");
        // Eleven copied users with pending applications to u3, plus the two seeded, make thirteen
        // rows, which forces a second page of loading.
        for (int i = 0; i < 11; i++) {
            JsonObject p = users.get(0).getAsJsonObject().deepCopy();
            p.addProperty("uid", "p" + i);
            p.addProperty("userName", "患者" + i);
            users.add(p);
            server.state().getAsJsonArray("circles").add(CircleTest.circle("p" + i, "u3", "0"));
        }
        loginOnScreen("13900000001", "123456");
        AuditCircleActivity audit = start(AuditCircleActivity.class, new Intent());
        RecyclerView list = audit.findViewById(R.id.recycler_view);
        assertEquals(10, list.getAdapter().getItemCount());
        TestSupport.scrollToEnd(list);
        assertEquals(13, list.getAdapter().getItemCount());
        // Scrolling back to the top binds the seeded row to a view again before it is tapped.
        list.scrollBy(0, -100000);
        settle();
        CircleTest.row(list, "王五").findViewById(R.id.determine).performClick();
        settle();
        // The server approved u6, the tapped row, and left the last added applicant p9 pending, so
        // the tap reached the right record after the list grew.
        assertEquals("1", find("circles", "uId", "u6").get("state").getAsString());
        assertEquals("0", find("circles", "uId", "p9").get("state").getAsString());
        assertEquals(12, list.getAdapter().getItemCount());
        assertNull(CircleTest.row(list, "王五"));
    }
}
