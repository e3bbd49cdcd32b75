/*
 * Drives the login and registration screens under Robolectric, with the server and helpers
 * inherited from ServerTest and TestSupport. The first test walks one account through three login
 * attempts: an empty password, a wrong one and the right one. It then checks the stored keys, the
 * chat user, the launcher's automatic login from those keys, and the screen reopened with the
 * kickedByOtherClient extra. The second test checks that a department picked in the two-level
 * picker is carried back to the register form.
 */
package com.caltania.www.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.util.KVDBHelper;
import com.caltania.www.MyApplication;
import com.caltania.www.R;
import com.caltania.www.Start;
import com.caltania.www.TestSupport;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

    @Test
    public void loginRefusesAWrongPasswordAndStoresWhatTheSplashReads() throws Exception {
        LoginActivity login = TestSupport.start(LoginActivity.class, new Intent());
        EditText account = login.findViewById(R.id.input_tel_email);
        EditText password = login.findViewById(R.id.input_password);
        View button = login.findViewById(R.id.login_btn);
        account.setText("13800000002");
        button.performClick();
        // With an account but no password, the click is refused with a toast that is already
        // showing when the click returns.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        password.setText("654321");
        button.performClick();
        // The wrong-password refusal arrives later, so the test polls for its toast instead of
        // asserting right away.
        TestSupport.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        KVDBHelper kv = new KVDBHelper();
        // The default is true, so this passes only if isLogin was stored as false, not merely left
        // unwritten.
        assertFalse(kv.getBoolean("isLogin", true));
        assertFalse(login.isFinishing());

        password.setText("123456");
        button.performClick();
        // A successful login ends the screen, and waiting for that makes the stored values below
        // safe to read.
        TestSupport.waitUntil(login::isFinishing);
        assertEquals("13800000002", kv.getString("userName", ""));
        assertEquals("123456", kv.getString("passWord", ""));
        // Both defaults are false, so each flag must have been stored as true.
        assertTrue(kv.getBoolean("autoLogin", false) && kv.getBoolean("isLogin", false));
        assertEquals("u2", RongIM.getCurrentUserId());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The next launch logs in by itself from what was stored.
        MyApplication.getsInstance().setUserInfo(null);
        kv.putBoolean("isFirstShow", false);
        // Only the stored keys are left to log in from, because the in-memory user was cleared and
        // the first-run screen is marked as already shown.
        assertEquals(MainActivity.class, Start.launchFromLauncher().getClass());
        assertEquals("u2", MyApplication.getsInstance().getUserInfo().getUid());

        // Opened again because another device logged in: says so, with the stored account.
        login = TestSupport.start(LoginActivity.class, new Intent().putExtra("kickedByOtherClient", true));
        // The account field is filled from the stored userName, which is 13800000002.
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.input_tel_email)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.kicked_tip).getVisibility());
    }

    /**
     * Clicks the laid-out row whose visible text is exactly the given text followed by one
     * newline, matching how visibleTexts ends each text. Rows that are not laid out are not
     * searched. If no row matches, it throws AssertionError.
     */
    private static void clickRow(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (TestSupport.visibleTexts(row).equals(text + "\n")) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void chosenDepartmentReachesTheRegisterScreen() throws Exception {
        RegisterActivity register = TestSupport.start(RegisterActivity.class, new Intent());
        register.findViewById(R.id.doctor_radio).performClick();
        register.findViewById(R.id.section_right_img).performClick();
        // The department picker is the activity that the register screen started, and follow opens
        // it.
        Activity departments = TestSupport.follow(register);
        RecyclerView first = departments.findViewById(R.id.first_keshi);
        RecyclerView second = departments.findViewById(R.id.second_keshi);
        // The first-level rows load asynchronously, so the test waits for all three before reading
        // either list.
        TestSupport.waitUntil(() -> first.getChildCount() == 3);
        assertEquals("内科\n外科\n儿科\n", TestSupport.visibleTexts(first));
        assertEquals("心血管内科\n消化内科\n", TestSupport.visibleTexts(second));

        clickRow(first, "外科");
        // Picking a first-level row refills the second list, so pending work is run before that
        // list is read.
        TestSupport.settle();
        assertEquals("骨科\n普外科\n", TestSupport.visibleTexts(second));
        clickRow(second, "骨科");
        TestSupport.settle();
        // Picking a second-level department closes the picker, and its name and id (s21) land on
        // the register form.
        assertTrue(departments.isFinishing());
        TextView section = register.findViewById(R.id.inout_section);
        assertEquals("骨科", section.getText().toString());
        assertEquals("s21", section.getTag());
    }
}
