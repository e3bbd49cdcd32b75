package com.caltania.www.ui.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tabs: the checked radio button's fragment is shown in the container and the others are
 * hidden, so their onHiddenChanged runs. The radio group's children are matched to the list by
 * position. The list is read at each switch, so a fragment the caller puts in a slot is used the
 * next time that tab opens.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

    /**
     * Asked before a tab is shown; it may refuse by checking another button.
     */
    public interface OnRgsExtraCheckedChangedListener {
        void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
    }

    private FragmentActivity activity;
    private List<Fragment> fragments;
    private int fragmentContentId;
    private RadioGroup rgs;
    private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;
    /**
     * Fragments this adapter has put in the container.
     */
    private List<Fragment> added = new ArrayList<>();

    public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
        this.activity = activity;
        this.fragments = fragments;
        this.fragmentContentId = fragmentContentId;
        this.rgs = rgs;
        rgs.setOnCheckedChangeListener(this);
        showTab(0);
    }

    public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
        this.onRgsExtraCheckedChangedListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            if (radioGroup.getChildAt(i).getId() == checkedId) {
                if (onRgsExtraCheckedChangedListener != null) {
                    onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
                    // The listener checked another button instead; that check has shown its tab.
                    if (radioGroup.getCheckedRadioButtonId() != checkedId) {
                        return;
                    }
                }
                showTab(i);
                return;
            }
        }
    }

    private void showTab(int index) {
        Fragment target = fragments.get(index);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        for (Fragment f : new ArrayList<>(added)) {
            if (f == target) {
                continue;
            }
            // A fragment replaced in the list leaves the container; the others are hidden.
            if (fragments.contains(f)) {
                ft.hide(f);
            } else {
                ft.remove(f);
                added.remove(f);
            }
        }
        if (!added.contains(target)) {
            ft.add(fragmentContentId, target);
            added.add(target);
        }
        ft.show(target);
        ft.commit();
    }
}
