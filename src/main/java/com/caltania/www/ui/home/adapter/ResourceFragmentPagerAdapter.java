package com.caltania.www.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The pages of ResourceFragment, in the order of its list.
 */
public class ResourceFragmentPagerAdapter extends DoctorFragmentPagerAdapter {

    public ResourceFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
