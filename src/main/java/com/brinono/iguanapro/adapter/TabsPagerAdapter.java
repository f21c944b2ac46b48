/*
 * Supplies the four dashboard tabs and their titles to a fragment pager. Index 0 is unquoted jobs,
 * 1 visits, 2 pending budgets and 3 accepted jobs, and getItem creates a new fragment for each.
 * Titles are upper-cased. The pending-budget and accepted-jobs titles add a count in brackets,
 * taken from values stored through the two setters.
 */
package com.brinono.iguanapro.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brinono.iguanapro.TelmeTiaProApplication;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.dashboard.ui.AcceptedJobsListFragment;
import com.brinono.iguanapro.dashboard.ui.PendingBudgetListFragment;
import com.brinono.iguanapro.dashboard.ui.UnquotedJobsFragment;
import com.brinono.iguanapro.dashboard.ui.VisitsFragment;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Counts of zero or less leave the tab title without a bracketed number.
     */
    private int acceptedJobsCount = 0;
    private int pendingBudgetJobsCount = 0;

    public void setAcceptedJobsCount(int acceptedJobsCount) {
        this.acceptedJobsCount = acceptedJobsCount;
    }

    public void setPendingBudgetJobsCount(int pendingBudgetJobsCount) {
        this.pendingBudgetJobsCount = pendingBudgetJobsCount;
    }

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        // Any index outside 0 to 3 returns null.
        Fragment fragment = null;
        if (index == 1) {
            fragment = VisitsFragment.newInstance();
        }
        if (index == 2) {
            fragment = PendingBudgetListFragment.newInstance();
        }
        if (index == 3) {
            fragment = new AcceptedJobsListFragment();
        }
        if (index == 0) {
            fragment = new UnquotedJobsFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 1) {
            return TelmeTiaProApplication.getAppContext().getString(R.string.tab_visits).toUpperCase();
        }
        if (position == 0) {
            return TelmeTiaProApplication.getAppContext().getString(R.string.tab_unquoted_jobs).toUpperCase();
        }
        if (position == 2) {
            String title = TelmeTiaProApplication.getAppContext().getString(R.string.tab_pending_budgets).toUpperCase();
            // For example, a count of 3 appends " [3]" to the upper-cased pending-budgets title.
            title += (pendingBudgetJobsCount > 0 ? " [" + pendingBudgetJobsCount  + "]" : "");
            return title;
        } else {
            String title = TelmeTiaProApplication.getAppContext().getString(R.string.tab_accepted_jobs).toUpperCase();
            title += (acceptedJobsCount > 0 ? " [" + acceptedJobsCount  + "]" : "");
            return title;
        }
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of indexes getItem handles, or the pager receives a null
        // fragment.
        return 4;
    }
}
