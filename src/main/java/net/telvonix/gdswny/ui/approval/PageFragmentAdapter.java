/*
 * Serves a fixed list of fragments to a ViewPager by position, with the page count equal to the
 * list's size.
 */
package net.telvonix.gdswny.ui.approval;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the given fragments; callers give the titles by overriding getPageTitle.
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The list is kept as given, not copied, so changes made by the caller reach the pager once it
     * is told the data changed.
     */
    private final List<Fragment> fragments;

    public PageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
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
