/*
 * Shows the static help layout under its title; nothing is loaded and nothing is returned to the
 * caller.
 */
package com.caltania.www.ui.personal.settings;

import android.os.Bundle;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.caltania.www.R;

/**
 * 帮助: a fixed help text, opened from the settings page.
 */
public class HelpActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, "帮助", false);
    }
}
