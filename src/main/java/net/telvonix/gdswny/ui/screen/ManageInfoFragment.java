/*
 * Builds a titled screen with six swipeable tabs. Each tab is a list fragment for one category
 * code, "0" to "5", and the tab labels come from a fixed title array. The tab strip is linked to
 * the ViewPager so that tabs and pages stay in step.
 */
package net.telvonix.gdswny.ui.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.approval.PageFragmentAdapter;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * 管理信息
 */
public class ManageInfoFragment extends Fragment {

    private View rootView;
    private HeaderLayout headerLayout;
    /**
     * Matched to the fragments by index, so this array and the fragment list below must keep the
     * same length and order.
     */
    private static final String[] titles = {"喜报", "活动", "启停", "其他", "参观", "专项"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_manage_info, null);
        initView();
        return rootView;
    }

    private void initView() {
        headerLayout = (HeaderLayout) rootView.findViewById(R.id.headerLayout);
        headerLayout.showTitle("管理信息");

        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        ViewPager mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // Each code given to newInstance is sent as the list request's type and also picks which
        // detail screen a tapped row opens.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ManageInfoDetailFragment.newInstance("0"));
        fragments.add(ManageInfoDetailFragment.newInstance("1"));
        fragments.add(ManageInfoDetailFragment.newInstance("2"));
        fragments.add(ManageInfoDetailFragment.newInstance("3"));

        fragments.add(ManageInfoDetailFragment.newInstance("4"));
        fragments.add(ManageInfoDetailFragment.newInstance("5"));



        // Setting the offscreen limit to the page count keeps every tab's fragment alive while
        // swiping. A list then keeps its loaded rows instead of being rebuilt.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // The child fragment manager is used because these pages are nested inside this fragment.
        PageFragmentAdapter pageFragmentAdapter = new PageFragmentAdapter(getChildFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                // The position indexes titles directly, so a fragment added without a matching
                // title would throw here.
                return titles[position];
            }
        };
        mViewPager.setAdapter(pageFragmentAdapter);
        // The tabs are created from the adapter's page titles and follow the pager's position.
        tabLayout.setupWithViewPager(mViewPager);

    }
}
