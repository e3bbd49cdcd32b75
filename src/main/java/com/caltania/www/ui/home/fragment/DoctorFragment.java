/*
 * Hosts a two-page pager, with all doctors at index 0 and my doctors at index 1, switched by two
 * text tabs. A tab tap, a swipe, or the static position selects the page and styles the tabs: the
 * selected tab is 18sp in the selected color and the other is 16sp white. Code can set position
 * before this fragment is shown, and initFragment applies it and then resets it to -1. Each time
 * the fragment becomes visible again, the my-doctors page is refreshed and any pending position is
 * applied. The right icon opens the service dialog.
 */
package com.caltania.www.ui.home.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.ui.home.adapter.DoctorFragmentPagerAdapter;
import com.caltania.www.ui.view.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class DoctorFragment extends BasicFragment implements View.OnClickListener {
    /**
     * Static, so it is shared by every instance. Only 0 or 1 selects a page, any other value
     * leaves the page as it is, and each initFragment call consumes it.
     */
    public static int position = -1;

    @ViewInject(R.id.iv_right)
    private ImageView ivRight;
    @ViewInject(R.id.tv_all)
    private TextView tvAll;
    @ViewInject(R.id.tv_me)
    private TextView tvMe;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private MyDoctorFragment myDoctorFragment;
    private AllDoctorFragment allDoctorFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflate(inflater, container, R.layout.fragment_doctor, this);
    }

    @Override
    protected void afterSetContentView(View v) {
        super.afterSetContentView(v);

        ivRight.setOnClickListener(this);
        tvMe.setOnClickListener(this);
        tvAll.setOnClickListener(this);

        myDoctorFragment = new MyDoctorFragment();
        // After a restore the pager shows the restored page, so refresh() goes to that one.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof MyDoctorFragment) myDoctorFragment = (MyDoctorFragment) f;
        }
        allDoctorFragment = new AllDoctorFragment();

        // The order of this list sets the page indices used by the tab handlers and initFragment:
        // 0 is all doctors and 1 is mine.
        fragments.add(allDoctorFragment);
        fragments.add(myDoctorFragment);
        adapter = new DoctorFragmentPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A swipe to the other page styles the tabs as a tap on its tab does.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onClick(position == 0 ? tvAll : tvMe);
            }
        });
        // Applies a page request that was set before this view was built.
        initFragment();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            if (myDoctorFragment != null) {
                myDoctorFragment.refresh();
            }
            initFragment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                DialogUtil.showServiceDialog(getActivity());
                break;
            case R.id.tv_all:
                // The tab click both moves the pager and restyles the tabs. A swipe reaches here
                // too, through the page listener.
                viewPager.setCurrentItem(0);
                tvMe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvMe.setTextColor(Color.WHITE);
                tvAll.setTextColor(getResources().getColor(R.color.text_home_tab_selected));
                break;
            case R.id.tv_me:
                viewPager.setCurrentItem(1);
                tvMe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvMe.setTextColor(getResources().getColor(R.color.text_home_tab_selected));
                tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvAll.setTextColor(Color.WHITE);
                break;
        }
    }

    /**
     * Applies the same page and styling as the tab handlers, but driven by the static position.
     * Any exception is printed and not rethrown.
     */
    private synchronized void initFragment() {
        try {
            if (position == 0) {
                viewPager.setCurrentItem(0);
                tvMe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvMe.setTextColor(Color.WHITE);
                tvAll.setTextColor(getResources().getColor(R.color.text_home_tab_selected));
            } else if (position == 1) {
                viewPager.setCurrentItem(1);
                tvMe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                tvMe.setTextColor(getResources().getColor(R.color.text_home_tab_selected));
                tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tvAll.setTextColor(Color.WHITE);
            }
            // Cleared after every call, so a later show does not apply the same request again.
            position = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
