/*
 * Provides two route tabs, unassigned and claimed. Each is a RoutesFragment told its tab index
 * through the "route_index" bundle key. Tab titles show a job count in brackets, read from a
 * static array shared by every instance of this adapter.
 */
package com.brinono.iguanapro.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.route.ui.RoutesFragment;

public class TabsRoutePagerAdapter extends FragmentPagerAdapter {
    private static final int NUM_ITEMS = 2;
    public static final int UNASSIGNED_ROUTES = 0;
    public static final int CLAIMED_ROUTES = 1;
    /**
     * Static, so setCounterJobs changes titles for all instances. The array is indexed by tab
     * position, so it must have at least two entries.
     */
    private static int[] counterJobs = {0, 0};

    public TabsRoutePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("route_index", position);
        return RoutesFragment.newInstance(bundle);
    }

    public static void setCounterJobs(int[] newCounterJobs) {
        counterJobs = newCounterJobs;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only the claimed and unassigned positions get a title; any other position yields null.
        // For example, counts {4, 2} give the claimed tab its string followed by " [2]".
        String claimedRoutesTabTitle = (CLAIMED_ROUTES == position) ? TelmeTiaProApplication.getAppContext().getString(R.string.tab_claimed_routes) + " [" + counterJobs[position] + "]" : null;
        return ((UNASSIGNED_ROUTES == position) ? TelmeTiaProApplication.getAppContext().getString(R.string.tab_unassigned_routes) + " [" + counterJobs[position] + "]" : claimedRoutesTabTitle);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }
}
