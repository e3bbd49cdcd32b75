/*
 * Tests tab switching in MainActivity: a guest is stopped at every tab except home with a login
 * prompt, and a logged-in user sees exactly one fragment per checked tab. showsOnly clicks a radio
 * button and checks main.fragments, so a tab counts as shown only when its fragment is added and
 * not hidden. The guest test goes through LoginActivity and hands its result back to main by hand,
 * after which the doctor's middle tab holds PatientFragment.
 */
package com.caltania.www.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.baseline.util.KVDBHelper;
import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.home.fragment.PatientFragment;
import com.caltania.www.ui.user.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TabsTest extends ServerTest {

    /** Checks tab i; fails unless exactly that tab's fragment shows and every other one added is hidden. */
    private static void showsOnly(MainActivity main, int index) throws Exception {
        ((RadioGroup) main.findViewById(R.id.home_radio_group)).getChildAt(index).performClick();
        TestSupport.settle();
        // Every slot is checked: the chosen one must be shown, and each other one must be either
        // hidden or not added.
        for (int i = 0; i < main.fragments.size(); i++) {
            Fragment f = main.fragments.get(i);
            assertEquals("tab " + i, i == index, f.isAdded() && !f.isHidden());
        }
    }

    @Test
    public void guestIsAskedToLogInForEveryTabAfterHome() throws Exception {
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        RadioGroup tabs = main.findViewById(R.id.home_radio_group);
        Dialog ask = null;
        // Tabs 1 to 4 are tried in turn, going back to home before each one so every refusal
        // starts from the same state.
        for (int i = 1; i < 5; i++) {
            showsOnly(main, 0);
            tabs.getChildAt(i).performClick();
            TestSupport.settle();
            ask = ShadowDialog.getLatestDialog();
            assertEquals("需登录系统才能继续操作！是否立即登录",
                    ((TextView) ask.findViewById(R.id.alert_message)).getText().toString());
            assertEquals(R.id.rb_home_index, tabs.getCheckedRadioButtonId());
            // A refused tab never adds its fragment.
            assertFalse(main.fragments.get(i).isAdded());
        }
        ask.findViewById(R.id.alert_positive).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // The login screen is started for a result under request code 10086, which main must get
        // back.
        assertEquals(10086, asked.requestCode);

        LoginActivity login = TestSupport.start(LoginActivity.class, asked.intent);
        ((EditText) login.findViewById(R.id.input_tel_email)).setText("13900000001");
        ((EditText) login.findViewById(R.id.input_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // Login finishes asynchronously, so the test waits for the screen to finish before reading
        // its result code.
        TestSupport.waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Robolectric does not pass results between activities by itself, so the login screen's OK
        // is handed to main here.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // A doctor's middle tab lists patients, and the tabs now open.
        assertEquals(main.getString(R.string.home_patient), ((TextView) main.findViewById(R.id.rb_home_middle)).getText().toString());
        assertTrue(main.fragments.get(2) instanceof PatientFragment);
        // After login the doctor's patient tab shows like any other.
        showsOnly(main, 2);
    }

    @Test
    public void checkedTabShowsItsFragmentAndHidesTheOthers() throws Exception {
        TestSupport.login("13800000001", "123456");
        // Both the server login and the stored isLogin flag are set before MainActivity starts, so
        // no login prompt appears.
        new KVDBHelper().putBoolean("isLogin", true);
        MainActivity main = TestSupport.start(MainActivity.class, new Intent());
        // The mixed order checks each switch starting from a different tab than the one before.
        for (int i : new int[]{4, 1, 3, 2, 0}) {
            showsOnly(main, i);
        }
        // The role view puts a new fragment in slot 2; the old one leaves the container.
        Fragment old = main.fragments.get(2);
        main.updateRoleView();
        // The replacement fragment in slot 2 must show after a click, like the one it replaced.
        showsOnly(main, 2);
        assertFalse(old.isAdded());
    }
}
