/*
 * Hosts a two-page pager of resource lists with the tabs in the reverse order of the patient
 * screen: all resources at index 0 and my resources at index 1. afterSetContentView wires the tab
 * clicks, builds both child fragments and the adapter, and routes page changes into onClick.
 * onClick sets the page, styles the chosen tab at 18sp in the selected colour and styles the other
 * at 16sp in white. Showing the fragment again after it was hidden refreshes the my-resources
 * page.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.caltania.www.R;
import com.caltania.www.ui.home.adapter.ResourceFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ResourceFragment extends BasicFragment implements OnClickListener {
	
	
	@ViewInject(R.id.view_pager)
	private ViewPager viewPager;

	@ViewInject(R.id.tv_me)
	private TextView tvMe;
	@ViewInject(R.id.tv_all)
	private TextView tvAll;

	private MyResourceFragment myFragment;
	private AllResourceFragment allFragment;


	/**
	 * 存放所有fragment的集合
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();

	private FragmentPagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflate(inflater, container, R.layout.fragment_resource, this);
	}

	@Override
	protected void afterSetContentView(View view) {
		super.afterSetContentView(view);
		tvMe.setOnClickListener(this);
		tvAll.setOnClickListener(this);
		myFragment = new MyResourceFragment();
		// After a restore the pager shows the restored page, so refresh() goes to that one.
		for (Fragment f : getChildFragmentManager().getFragments()) {
			if (f instanceof MyResourceFragment) myFragment = (MyResourceFragment) f;
		}
		allFragment = new AllResourceFragment();
		// All is added before my, so index 0 maps to tv_all and index 1 to tv_me, here and in
		// onClick.
		fragments.add(allFragment);
		fragments.add(myFragment);
		adapter = new ResourceFragmentPagerAdapter(getChildFragmentManager(),
				fragments);
		viewPager.setAdapter(adapter);
		// A swipe to the other page styles the tabs as a tap on its tab does.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				onClick(position == 0 ? tvAll : tvMe);
			}
		});
		// Starts on page 0, which in this fragment is the all-resources page.
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// myFragment stays null until afterSetContentView runs, which keeps an early visibility
		// change from calling refresh.
		if (!hidden && myFragment != null)
			myFragment.refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// tv_all selects page 0 and tv_me page 1, matching the order of the fragments list.
		case R.id.tv_all:
			viewPager.setCurrentItem(0);
			tvMe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvMe.setTextColor(Color.WHITE);
			tvAll.setTextColor(getResources().getColor(
					R.color.text_home_tab_selected));
			break;
		case R.id.tv_me:
			viewPager.setCurrentItem(1);
			tvMe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tvMe.setTextColor(getResources().getColor(
					R.color.text_home_tab_selected));
			tvAll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tvAll.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

}
