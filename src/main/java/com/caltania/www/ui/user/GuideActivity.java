/*
 * Pages through three text slides built in code and then opens the home screen. The ViewPager's
 * adapter makes a centred TextView for each page from PAGES and removes it when the pager drops
 * that page. onPageSelected relabels the single button. On any page, that button starts
 * MainActivity and finishes this screen, so going back does not return here.
 */
package com.caltania.www.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.ui.home.MainActivity;

/**
 * 引导页: shown once, on the first launch (SplashActivity clears isFirstShow), then the home page.
 */
public class GuideActivity extends BasicActivity {
    /**
     * Each entry is one page: the array length fixes the page count and which page is last, and
     * "\n" splits a page into two lines.
     */
    private static final String[] PAGES = {
            "专业医生在线问诊\n随时随地咨询健康问题",
            "海量健康知识\n按科室查找文章与资源",
            "医患圈子\n与医生和病友交流"};

    @ViewInject(R.id.guide_pager)
    private ViewPager viewPager;
    @ViewInject(R.id.guide_start)
    private Button startBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so identity is the
                // whole match test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(20);
                page.setText(PAGES[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On the last page (index 2 with three entries) the label invites the user in, and
                // on other pages it offers to skip. The first page keeps the layout's label, since
                // no page change has happened yet.
                startBtn.setText(position == PAGES.length - 1 ? "立即体验" : "跳过");
            }
        });
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does the same thing whatever the label reads; only the wording
                // differs.
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected boolean isToolBarVisible() {
        // Hides the toolbar so the guide pages fill the screen.
        return false;
    }
}
