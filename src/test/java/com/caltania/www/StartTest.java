package com.caltania.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.caltania.www.ui.home.MainActivity;
import com.caltania.www.ui.user.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerTest {

    @Test
    public void firstLaunchShowsTheGuideAndTheNextTheHomeTab() throws Exception {
        Activity first = Start.launchFromLauncher();
        assertEquals(GuideActivity.class, first.getClass());

        Activity next = Start.launchFromLauncher();
        assertEquals(MainActivity.class, next.getClass());
        assertTrue(((android.widget.RadioButton) next.findViewById(R.id.rb_home_index)).isChecked());
    }
}
