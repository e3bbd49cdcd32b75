/*
 * Tests the Me tab of MainActivity for a patient and a doctor: profile text, the resource ids of
 * the avatar and gender icons, whether doctor-only parts show, and which activity each row starts.
 * meTab logs in on screen, starts MainActivity and switches to the tab. res reads which drawable
 * resource a view was built from, and opened clicks a row and returns the class of the activity it
 * started.
 */
package com.caltania.www.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.caltania.www.R;
import com.caltania.www.TestSupport;
import com.caltania.www.ServerTest;
import com.caltania.www.ui.personal.CardHistoryActivity;
import com.caltania.www.ui.personal.CreditActivity;
import com.caltania.www.ui.personal.DataActivity;
import com.caltania.www.ui.personal.DepositActivity;
import com.caltania.www.ui.personal.DoctorCardHistoryActivity;
import com.caltania.www.ui.personal.MyPurseActivity;
import com.caltania.www.ui.personal.SettingActivity;
import com.caltania.www.ui.personal.SuggestionBoxActivity;
import com.caltania.www.ui.user.PersonalDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab (MeFragment) in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends ServerTest {

    private Activity meTab(String account) throws Exception {
        // Logs in through the login screen before MainActivity starts, so the tab shows this
        // account.
        TestSupport.loginOnScreen(account, "123456");
        Activity main = TestSupport.start(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_home_me).performClick();
        TestSupport.settle();
        return main;
    }

    private static int res(View v, boolean background) {
        // The gender icon is a view background while the avatar is an ImageView's drawable, so the
        // caller picks which one to read.
        return shadowOf(background ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    private static Class<?> opened(Activity main, int row) throws Exception {
        main.findViewById(row).performClick();
        // getNextStartedActivity consumes each intent, so every call sees only the start caused by
        // its own click, and fails if the row started nothing.
        return Class.forName(shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void patientSeesProfileAndEachRowOpensItsScreen() throws Exception {
        Activity main = meTab("13800000001");
        String texts = TestSupport.visibleTexts(main.findViewById(R.id.home_content));
        // The texts are the assertion message, so a failure shows what the tab actually showed.
        assertTrue(texts, texts.contains("张三\n") && texts.contains("13800000001\n"));
        assertEquals(R.mipmap.defaulimg_normal, res(main.findViewById(R.id.head_pic), false));
        assertEquals(R.mipmap.personal_male, res(main.findViewById(R.id.sex_img), true));
        // doctor_view is hidden for a patient and visible for a doctor, as asserted in the second
        // test.
        assertEquals(View.GONE, main.findViewById(R.id.doctor_view).getVisibility());
        assertEquals(MyPurseActivity.class, opened(main, R.id.my_wallet));
        assertEquals(DepositActivity.class, opened(main, R.id.my_purchase_view));
        assertEquals(CardHistoryActivity.class, opened(main, R.id.card_center));
        assertEquals(CreditActivity.class, opened(main, R.id.credit_layout));
        assertEquals(DataActivity.class, opened(main, R.id.my_data_view));
        assertEquals(SuggestionBoxActivity.class, opened(main, R.id.suggestion_box));
        assertEquals(SettingActivity.class, opened(main, R.id.setting_layout));
        assertEquals(PersonalDetailsActivity.class, opened(main, R.id.personal_message));
        // The avatar and the personal_message row both lead to the same details screen.
        assertEquals(PersonalDetailsActivity.class, opened(main, R.id.head_pic));
    }

    @Test
    public void doctorSeesDoctorPartsAndTheCardCentreOfSoldCards() throws Exception {
        Activity main = meTab("13900000002");
        assertTrue(TestSupport.visibleTexts(main.findViewById(R.id.home_content)).contains("赵医生\n"));
        // A doctor without a picture gets the doctor default avatar instead of the patient one.
        assertEquals(R.mipmap.defaulimg_doctor, res(main.findViewById(R.id.head_pic), false));
        assertEquals(R.mipmap.personal_female, res(main.findViewById(R.id.sex_img), true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.doctor_view).getVisibility());
        // The same card_center row opens a different history screen for a doctor than for a
        // patient.
        assertEquals(DoctorCardHistoryActivity.class, opened(main, R.id.card_center));
    }
}
