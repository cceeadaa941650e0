package com.dorlarix.ryxb.tool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Switches the tab fragments in one container. A fragment is added the first time it is shown and
 * only hidden afterwards, so it keeps its state and gets onHiddenChanged.
 */
public class FragmentController {

    private final FragmentManager mManager;
    private final int mContainerId;
    private final ArrayList<Fragment> mFragments;

    public FragmentController(FragmentActivity activity, int containerId, ArrayList<Fragment> fragments) {
        mManager = activity.getSupportFragmentManager();
        mContainerId = containerId;
        mFragments = fragments;
    }

    public void showFragment(int position) {
        Fragment shown = mFragments.get(position);
        FragmentTransaction ft = mManager.beginTransaction();
        for (Fragment f : mFragments) {
            if (f != shown && f.isAdded()) {
                ft.hide(f);
            }
        }
        if (shown.isAdded()) {
            ft.show(shown);
        } else {
            ft.add(mContainerId, shown);
        }
        ft.commit();
        // Run it now, so isAdded() is up to date for the next switch.
        mManager.executePendingTransactions();
    }
}
