/*
 * Custom title bar inflated from the dc_title layout that reads its title, right-hand text and
 * backShow flag from MyTitle XML attributes. The backShow flag decides whether the back row or the
 * back_iv view is visible, and a tap on the back row finishes the host Activity. The right-hand
 * text is hidden when none is given, and its tap handler is attached later through
 * setRightClickListener.
 */
package com.caltania.www.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltania.www.R;
import com.caltania.www.util.StringUtils;

/**
 * 自定义标题栏
 */
public class TitleLayout extends LinearLayout {
    private LinearLayout titleBack;
    private LinearLayout titleIV;
    private TextView titleText;
    private boolean back;
    private ObjectAnimator mCircleAnimator = null;
    private ImageView iv_right = null;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.dc_title, this);
        View status = findViewById(R.id.status);
        titleBack = findViewById(R.id.back);
        titleIV = findViewById(R.id.back_iv);
        titleText = findViewById(R.id.title);
        iv_right = findViewById(R.id.iv_right);
        TextView title_right = findViewById(R.id.right_title);
        // The handler casts the context to Activity, so this view must be inflated with an
        // Activity context.
        if (!titleBack.isSelected()) {
            titleBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) getContext()).finish();
                }
            });
        }

        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            status.setVisibility(View.GONE);
        } else {
            status.setVisibility(View.GONE);
        }
        // Attributes are read after the child views are found so the values can be applied at
        // once, and the TypedArray is recycled straight after reading.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyTitle);
        String name = array.getString(R.styleable.MyTitle_titleText);
        back = array.getBoolean(R.styleable.MyTitle_backShow, false);
        String title_rightNames = array.getString(R.styleable.MyTitle_rightText);
        array.recycle();
        if (!StringUtils.isEmpty(name)) {
            titleText.setText(name);
        }

        if (!StringUtils.isEmpty(title_rightNames)) {
            title_right.setText(title_rightNames);
        } else {
            title_right.setVisibility(GONE);
        }
        // Exactly one of the two views is visible: backShow="true" shows the back row and hides
        // back_iv, and false or an unset attribute does the reverse.
        titleBack.setVisibility(back ? VISIBLE : GONE);
        titleIV.setVisibility(!back ? VISIBLE : GONE);
    }

    /**
     * Toggles the same pair of views at runtime as the constructor does from XML.
     */
    public void backShow(boolean b) {
        back = b;
        titleBack.setVisibility(back ? VISIBLE : GONE);
        titleIV.setVisibility(!back ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * The view is looked up again because the constructor kept it only as a local; it can be
     * tapped only when right-hand text was given, since it is gone otherwise.
     */
    public void setRightClickListener(OnClickListener listener) {
        TextView title_right = findViewById(R.id.right_title);
        title_right.setOnClickListener(listener);
    }
}
