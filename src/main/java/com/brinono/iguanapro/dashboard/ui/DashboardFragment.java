package com.brinono.iguanapro.dashboard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.brinono.iguanapro.R;
import com.brinono.iguanapro.adapter.TabsPagerAdapter;

/**
 * Hosts the four job tabs. The tab lists report their counts here so the titles can show them.
 */
public class DashboardFragment extends Fragment {

    private static final int PENDING_BUDGET_TAB = 2;
    private static final int ACCEPTED_JOBS_TAB = 3;

    @BindView(R.id.tab_layout_dashboard)
    TabLayout tabLayout;
    @BindView(R.id.tab_pager_dashboard)
    ViewPager viewPager;
    @BindView(R.id.filter_fab)
    FloatingActionButton filterButton;

    private TabsPagerAdapter tabsPagerAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ButterKnife.bind(this, rootView);

        tabsPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabsPagerAdapter);
        // Every tab is kept alive so the pending and accepted counts reach their titles at once.
        viewPager.setOffscreenPageLimit(tabsPagerAdapter.getCount() - 1);
        tabLayout.setupWithViewPager(viewPager);

        // The filter only applies to the unquoted jobs of the first tab. UnquotedJobsFragment
        // takes the button over, with its own click listener, once its view exists.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    filterButton.show();
                } else {
                    filterButton.hide();
                }
            }
        });
        filterButton.setOnClickListener(v -> startActivity(new Intent(getActivity(), FilterActivity.class)));

        // The "stab" extra picks the starting tab once; it is removed so later visits keep the
        // first tab.
        Bundle bundle = getActivity().getIntent().getExtras();
        int tab = bundle != null ? bundle.getInt("stab") : 0;
        getActivity().getIntent().removeExtra("stab");
        if (tab > 0) {
            viewPager.setCurrentItem(tab);
        }

        return rootView;
    }

    public void setAcceptedJobsCount(int acceptedJobsCount) {
        tabsPagerAdapter.setAcceptedJobsCount(acceptedJobsCount);
        refreshTabTitle(ACCEPTED_JOBS_TAB);
    }

    public void setPendingBudgetJobsCount(int pendingBudgetJobsCount) {
        tabsPagerAdapter.setPendingBudgetJobsCount(pendingBudgetJobsCount);
        refreshTabTitle(PENDING_BUDGET_TAB);
    }

    private void refreshTabTitle(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            tab.setText(tabsPagerAdapter.getPageTitle(position));
        }
    }
}
