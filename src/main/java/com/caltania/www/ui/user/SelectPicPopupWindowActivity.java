/*
 * Closes on a tap on any of its four clickable views. Only the male and female options set
 * RESULT_OK, each passing its own label text as "sex". Cancel or a tap on the outer layout closes
 * the screen without a result.
 */
package com.caltania.www.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.event.OnClick;
import com.caltania.www.R;

/**
 * Bottom sheet for choosing the sex on the profile page; returns the text as the "sex" extra.
 */
public class SelectPicPopupWindowActivity extends BasicActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic_popup_window);
    }

    @OnClick({R.id.sex_male, R.id.sex_female, R.id.sex_cancel, R.id.pop_layout})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sex_male:
            case R.id.sex_female:
                Intent intent = new Intent();
                intent.putExtra("sex", ((TextView) v).getText().toString());
                setResult(RESULT_OK, intent);
                break;
        }
        // finish runs on every path, after the result is set when there is one.
        finish();
    }

    @Override
    protected boolean isToolBarVisible() {
        return false;
    }
}
