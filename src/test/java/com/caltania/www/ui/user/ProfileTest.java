/*
 * Tests role selection and the profile screen end to end. Screens are driven through TestSupport
 * and AccountsTest helpers, and server state is read and seeded through the JsonObject for each
 * user. A result-returning screen is handled by answer, which starts the requested activity, runs
 * the user's actions there and feeds the result back. Each test sets up the server first, logs in,
 * then compares what the screens show with what the server holds after saving.
 */
package com.caltania.www.ui.user;

import static com.caltania.www.TestSupport.follow;
import static com.caltania.www.TestSupport.row;
import static com.caltania.www.TestSupport.settle;
import static com.caltania.www.TestSupport.start;
import static com.caltania.www.TestSupport.waitUntil;
import static com.caltania.www.ui.user.AccountsTest.answerPhoto;
import static com.caltania.www.ui.user.AccountsTest.imageFile;
import static com.caltania.www.ui.user.AccountsTest.logIn;
import static com.caltania.www.ui.user.AccountsTest.pick;
import static com.caltania.www.ui.user.AccountsTest.tap;
import static com.caltania.www.ui.user.AccountsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.ServerTest;
import com.caltania.www.server.ApiServer;
import com.caltania.www.ui.home.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // Camera permission is granted before each test so the photo dialog's camera option goes
        // straight to the capture request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Lets the lambdas passed to answer throw checked exceptions, which Runnable and Consumer do
     * not allow.
     */
    interface Act {
        void run(Activity screen) throws Exception;
    }

    /** Opens the screen `from` started for a result, lets the user act there and hands the result back. */
    static void answer(Activity from, Act act) throws Exception {
        // Only the most recent for-result start is taken, so answer must be called right after the
        // tap that asked for it.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        // The started screen is built from the class named in the request and opened with the same
        // intent, so it sees the same extras.
        Activity to = start(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent);
        act.run(to);
        // The result is handed back after act has run, and the settle that follows lets the
        // caller's result handling finish before assertions.
        shadowOf(from).receiveResult(asked.intent, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Scans the state's users array for a matching uid and returns that object, or null if there
     * is none. The tests change the returned object to seed server data and read it to check what
     * was saved.
     */
    static JsonObject user(ApiServer server, String uid) {
        for (com.google.gson.JsonElement e : server.state().getAsJsonArray("users")) {
            if (uid.equals(e.getAsJsonObject().get("uid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Intent edit() {
        return new Intent().putExtra("fromType", 2);
    }

    /** Job 6: the chosen role opens the profile in new-registration mode; each role's form follows it. */
    @Test
    public void chosenRoleOpensProfileInRegistrationMode() throws Exception {
        TestSupport.login("13800000001", "123456");
        Activity role = start(SelectRoleActivity.class, new Intent());
        tap(role, R.id.doctor_user);
        tap(role, R.id.fw_title_right);
        Activity doctor = follow(role);
        assertEquals(View.VISIBLE, doctor.findViewById(R.id.hospital_view).getVisibility());
        // The first tap on the title action turns on editing. In registration mode the certificate
        // list then holds one item.
        tap(doctor, R.id.fw_title_right_edit);
        assertTrue(doctor.findViewById(R.id.hospital_name).isEnabled());
        assertEquals(1, ((RecyclerView) doctor.findViewById(R.id.topic_recyclerview)).getAdapter().getItemCount());
        // A second tap tries to save, and the doctor form is refused because its speciality is
        // empty.
        tap(doctor, R.id.fw_title_right_edit);
        assertEquals("请输入擅长", ShadowToast.getTextOfLatestToast());

        // The role screen is still open, so a second role can be chosen and its form compared with
        // the doctor's.
        tap(role, R.id.p_t_user);
        tap(role, R.id.fw_title_right);
        Activity patient = follow(role);
        assertEquals(View.GONE, patient.findViewById(R.id.hospital_view).getVisibility());
        tap(patient, R.id.fw_title_right_edit);
        type(patient, R.id.user_name_edit, "张三丰");
        tap(patient, R.id.fw_title_right_edit);
        waitUntil(patient::isFinishing);
        assertEquals(MainActivity.class, follow(patient).getClass());
        // The patient save wrote the name and role 1 for u1 on the server.
        assertEquals("张三丰", user(server, "u1").get("userName").getAsString());
        assertEquals(1, user(server, "u1").get("role").getAsInt());
    }

    /** Job 7: every field of the profile is edited and saved, and shows again when the screen reopens. */
    @Test
    public void profileEditsAreSavedAndShownWhenOpenedAgain() throws Exception {
        user(server, "u4").addProperty("auditState", "2");
        Activity main = logIn("13900000002");
        tap(main, R.id.rb_home_me);
        settle();
        tap(main, R.id.personal_message);
        final Activity p = follow(main);
        assertEquals("赵医生", text(p, R.id.user_name_edit));
        assertEquals("女", text(p, R.id.sex_text));
        assertEquals("1978-09-09", text(p, R.id.date_birth_txt));
        tap(p, R.id.fw_title_right_edit);

        // Validation runs in a fixed order: an empty name is reported before the malformed email
        // is looked at.
        type(p, R.id.user_name_edit, "");
        tap(p, R.id.fw_title_right_edit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(p, R.id.user_name_edit, "赵敏");
        type(p, R.id.email_edit, "zhao@");
        tap(p, R.id.fw_title_right_edit);
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        type(p, R.id.email_edit, "zhao@example.com");
        tap(p, R.id.sex_text);
        answer(p, a -> tap(a, R.id.sex_male));
        assertEquals("男", text(p, R.id.sex_text));
        tap(p, R.id.date_birth_txt);
        // A date after today is refused with a toast, so the field is picked again with a past
        // date.
        pick(2100, 1, 1);
        assertEquals("选择的日期不能大于当前的日期，请重新选择！", ShadowToast.getTextOfLatestToast());
        tap(p, R.id.date_birth_txt);
        pick(1980, 5, 20);
        assertEquals("1980-05-20", text(p, R.id.date_birth_txt));
        tap(p, R.id.address_txt);
        // The province and city are chosen by index, and the label joins them with a comma.
        pick(2, 1);
        assertEquals("浙江省,宁波市", text(p, R.id.address_txt));
        tap(p, R.id.name_right_arrows);
        answer(p, a -> row((RecyclerView) a.findViewById(R.id.hospital_view), 2).performClick());
        assertEquals("北京协和医院", text(p, R.id.hospital_name));
        tap(p, R.id.ke_shi_arrows);
        // The department picker is driven directly, not through answer. Its second-level pick
        // closes it and fills keshi_name on the profile screen.
        Activity sections = follow(p);
        row((RecyclerView) sections.findViewById(R.id.first_keshi), 2).performClick();
        row((RecyclerView) sections.findViewById(R.id.second_keshi), 0).performClick();
        settle();
        assertEquals("小儿内科", text(p, R.id.keshi_name));
        tap(p, R.id.iv_shanchang);
        answer(p, a -> {
            type(a, R.id.rich_editor, "儿童哮喘、过敏");
            tap(a, R.id.fw_title_right);
        });
        tap(p, R.id.iv_jianjie);
        answer(p, a -> {
            type(a, R.id.rich_editor, "从医二十年");
            tap(a, R.id.fw_title_right);
        });
        tap(p, R.id.select_pic);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pai_zhao).performClick();
        // The camera path answers with one image for the head picture.
        answerPhoto(p, imageFile(Color.RED));
        RecyclerView certs = p.findViewById(R.id.topic_recyclerview);
        row(certs, 0).findViewById(R.id.select_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_xiangce).performClick();
        answerPhoto(p, imageFile(Color.GREEN), imageFile(Color.BLUE), imageFile(Color.BLACK));
        // Three images were added from the album and the second row is deleted, leaving the add
        // cell and two certificates: 3 items.
        row(certs, 1).findViewById(R.id.delect_pic).performClick();
        assertEquals(3, certs.getAdapter().getItemCount());
        tap(p, R.id.fw_title_right_edit);
        waitUntil(p::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        Activity again = start(PersonalDetailsActivity.class, edit());
        assertEquals("赵敏", text(again, R.id.user_name_edit));
        assertEquals("男", text(again, R.id.sex_text));
        assertEquals("1980-05-20", text(again, R.id.date_birth_txt));
        // Only the province comes back on reopening, though the city was shown before saving.
        assertEquals("浙江省", text(again, R.id.address_txt));
        assertEquals("zhao@example.com", text(again, R.id.email_edit));
        assertEquals("北京协和医院", text(again, R.id.hospital_name));
        assertEquals("小儿内科", text(again, R.id.keshi_name));
        // The rich text fields are read back from the data last loaded into each WebView.
        assertEquals("儿童哮喘、过敏", shadowOf((WebView) again.findViewById(R.id.shan_chagn_web)).getLastLoadDataWithBaseURL().data);
        assertEquals("从医二十年", shadowOf((WebView) again.findViewById(R.id.jian_jie_web)).getLastLoadDataWithBaseURL().data);
        // The head picture now points under the server's files path, so the image was uploaded and
        // not kept as a local file.
        assertTrue(MyApplication.getsInstance().getUserInfo().getHandAddressPic().startsWith(ApiServer.BASE + "files/"));
        // Both certificates come back, plus the add cell that leads the list for this audit state
        // before editing.
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.topic_recyclerview)).getAdapter().getItemCount());
    }

    /**
     * Saved certificates: in view mode a tap shows that certificate full size (the list holds no
     * placeholder); editing puts the add cell first; in edit mode a deleted one is dropped by its id
     * and the others kept.
     */
    @Test
    public void savedCertificatesShowByTheirIndexAndDeleteByTheirId() throws Exception {
        JsonObject doctor = user(server, "u3");
        // The URLs and ids are parallel comma-separated lists, so c1 pairs with a.png and c2 with
        // b.png.
        doctor.addProperty("certificate", ApiServer.BASE + "files/a.png," + ApiServer.BASE + "files/b.png");
        doctor.addProperty("certificateId", "c1,c2");
        TestSupport.login("13900000001", "123456");
        Activity p = start(PersonalDetailsActivity.class, edit());
        RecyclerView certs = p.findViewById(R.id.topic_recyclerview);
        assertEquals(2, certs.getAdapter().getItemCount());
        row(certs, 0).findViewById(R.id.select_pic).performClick();
        // tv_num shows the opened certificate's position over the total.
        assertEquals("1/2", text(follow(p), R.id.tv_num));
        row(certs, 1).findViewById(R.id.select_pic).performClick();
        assertEquals("2/2", text(follow(p), R.id.tv_num));
        tap(p, R.id.fw_title_right_edit); // editing: the add cell leads, the first certificate is still 1 of 2
        assertEquals(3, certs.getAdapter().getItemCount());
        row(certs, 1).findViewById(R.id.select_pic).performClick();
        assertEquals("1/2", text(follow(p), R.id.tv_num));

        // The audit state changes on the server only, and a freshly started screen reads it.
        doctor.addProperty("auditState", "2");
        final Activity edit = start(PersonalDetailsActivity.class, edit());
        // Refused: the add cell leads the list before editing too, and the first certificate is 1 of 2.
        row((RecyclerView) edit.findViewById(R.id.topic_recyclerview), 1).findViewById(R.id.select_pic).performClick();
        assertEquals("1/2", text(follow(edit), R.id.tv_num));
        tap(edit, R.id.fw_title_right_edit);
        // Row 1 is the first certificate (c1), because the add cell takes row 0.
        row((RecyclerView) edit.findViewById(R.id.topic_recyclerview), 1).findViewById(R.id.delect_pic).performClick();
        tap(edit, R.id.fw_title_right_edit);
        waitUntil(edit::isFinishing);
        // Only c2 and its URL remain, so the id and URL lists stay aligned after the deletion.
        assertEquals("c2", doctor.get("certificateId").getAsString());
        assertEquals(ApiServer.BASE + "files/b.png", doctor.get("certificate").getAsString());
    }
}
