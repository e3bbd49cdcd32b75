/*
 * Hosts a two-page pager of patient lists, with the my-patients page at index 0 and the
 * all-patients page at index 1, switched by the tv_me and tv_all tabs. afterSetContentView wires
 * the click listener, builds both child fragments and the adapter, and routes page changes into
 * onClick, so a tap and a swipe end in the same tab styling: the current tab at 18sp in the
 * selected colour, the other at 16sp in white. The right-hand icon opens ApplyCircleActivity, and
 * each time the fragment is shown again after being hidden the my-patients page is refreshed.
 */
package com.caltania.www.ui.home.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.ui.home.adapter.PatientFragmentPagerAdapter;
import com.caltania.www.ui.personal.ApplyCircleActivity;

import java.util.ArrayList;
import java.util.List;

public class PatientFragment extends BasicFragment implements OnClickListener {

	@ViewInject(R.id.iv_right)
	private ImageView ivRight;

	@ViewInject(R.id.view_pager)
	private ViewPager viewPager;

	@ViewInject(R.id.tv_me)
	private TextView tvMe;
	@ViewInject(R.id.tv_all)
	private TextView tvAll;

	private MyPatientFragment myPatientFragment;
	private AllPatientFragment allPatientFragment;

	/**
	 * 存放所有fragment的集合
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private FragmentPagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_patient, this);
	}

	@Override
	protected void afterSetContentView(View view) {
		super.afterSetContentView(view);
		ivRight.setOnClickListener(this);
		tvMe.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		myPatientFragment = new MyPatientFragment();
		// After a restore the pager shows the restored page, so refresh() goes to that one.
		for (Fragment f : getChildFragmentManager().getFragments()) {
			if (f instanceof MyPatientFragment) myPatientFragment = (MyPatientFragment) f;
		}
		allPatientFragment = new AllPatientFragment();
		// The order of these adds fixes the page indices that onClick and the page listener use: 0
		// is my patients, 1 is all patients.
		fragments.add(myPatientFragment);
		fragments.add(allPatientFragment);
		adapter = new PatientFragmentPagerAdapter(getChildFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);
		// A swipe to the other page styles the tabs as a tap on its tab does.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onClick(position == 0 ? tvMe : tvAll);
			}
		});
		// Starts on page 0, the my-patients page.
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// myPatientFragment is null until afterSetContentView has run, so a visibility change
		// before setup skips the refresh.
		if (!hidden && myPatientFragment != null)
			myPatientFragment.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The icon only opens the application list; it leaves the pager and the tabs as they are.
		case R.id.iv_right:
			startActivity(new Intent(getActivity(), ApplyCircleActivity.class));
			break;
		case R.id.tv_me: // 切换到我的就诊页面
			viewPager.setCurrentItem(0);
			tvMe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvMe.setTextColor(getResources().getColor(
					R.color.text_home_tab_selected));
			tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvAll.setTextColor(Color.WHITE);
			break;
		case R.id.tv_all:// 切换到全部就诊页面
			viewPager.setCurrentItem(1);
			tvMe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvMe.setTextColor(Color.WHITE);
			tvAll.setTextColor(getResources().getColor(
					R.color.text_home_tab_selected));
			break;
		default:
			break;
		}
	}

}
