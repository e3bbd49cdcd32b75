/*
 * Base activity that needs a second back press within three seconds before it passes the back key
 * on to the superclass.
 */
package com.caltania.www.ui.base;

import android.view.KeyEvent;
import android.widget.Toast;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.caltania.www.MyApplication;

/**
 * Basic Activity
 *
 */
public class BasicHomeActivity extends BasicActivity {
    public long firstime = 0 ;
    /**
     * One toast, built on the application context when the activity is constructed, is reused for
     * every prompt.
     */
    Toast toast = Toast.makeText(MyApplication.getsInstance(), "再按一次返回键退出我问医", Toast.LENGTH_SHORT);
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats from holding the key down are ignored, so only a fresh press counts.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            long secondtime = System.currentTimeMillis();
            // firstime starts at 0, so the first press always shows the toast; a press at t and
            // another at t+2000 ms give 2000, which falls through to super.
            if (secondtime-firstime > 3000) {
                toast.show();
                firstime = System.currentTimeMillis();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
