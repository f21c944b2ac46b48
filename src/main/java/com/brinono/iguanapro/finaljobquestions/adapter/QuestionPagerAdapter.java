/*
 * Backs a ViewPager with a list of fragments, page i being the i-th fragment added.
 */
package com.brinono.iguanapro.finaljobquestions.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per question fragment, in the order they were added.
 */
public class QuestionPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public QuestionPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Adding after the pager has read getCount takes effect only once notifyDataSetChanged is
     * called.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
