/*
 * Hosts three PowerZHCYDLChartFragment pages, for yesterday, month and year averages, in a
 * ViewPager linked to a CustomTabLayout. goMyActivity passes the starting tab index and header
 * title through the Intent; onCreate inflates the layout, and initView reads both extras, builds
 * the fragments with types "0", "1" and "2" and selects the requested tab.
 */
package net.telvonix.gdswny.ui.power.grouptarget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.CustomTabLayout;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * 集团指标页面，按昨日、当月、当年分标签展示图表
 */
public class PowerZHCYDLLoadctivity extends BaseActivity {

    /**
     * Intent extra keys written by goMyActivity and read in initView.
     */
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_TITLENAME = "key_titlename";
    private PowerZHCYDLChartFragment yearFragment;
    private PowerZHCYDLChartFragment monthFragment;
    private PowerZHCYDLChartFragment yesterdayFragment;
    private String titlename;

    /**
     * @param index 标签下标
     */
    public static void goMyActivity(Context from, int index,String titlename) {
        // index picks the starting tab: 0 yesterday, 1 month, 2 year, matching the fragment order
        // in initView.
        Intent intent = new Intent(from, PowerZHCYDLLoadctivity.class);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra(KEY_TITLENAME, titlename);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_gerneration_load);
        initView();
    }

    private void initView() {
        titlename = getIntent().getStringExtra(KEY_TITLENAME);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(titlename);

        CustomTabLayout customTabLayout = (CustomTabLayout) findViewById(R.id.activity_power_gerneration_load_customTabLayout);
        // Tab titles in the same order as the fragments below and as getPageTitle.
        customTabLayout.setTitleList(Arrays.asList("昨日平均", "当月平均", "当年平均"), 0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_power_gerneration_load_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        // The first argument selects the target in the fragment's dealdata; "MW" is sent to the
        // chart as the unit.
        yesterdayFragment = PowerZHCYDLChartFragment.newInstance("0", "昨日平均","MW", titlename);
        monthFragment = PowerZHCYDLChartFragment.newInstance("1", "当月平均", "MW", titlename);
        yearFragment = PowerZHCYDLChartFragment.newInstance("2","当年平均",  "MW", titlename);
        fragmentList.add(yesterdayFragment);
        fragmentList.add(monthFragment);
        fragmentList.add(yearFragment);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        customTabLayout.setupWithViewPager(viewPager);
        // A limit of three keeps all three pages alive, so each fragment's WebView loads its page
        // and requests its data once, not again after swiping away and back.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Falls back to the first tab when the extra is missing.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager.setCurrentItem(index);
    }

    private class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 pages when no list was given.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions past 2 fall back to the base class's default title.
            switch (position) {
                case 0:
                    return "昨日平均";
                case 1:
                    return "当月平均";
                case 2:
                    return "当年平均";
            }
            return super.getPageTitle(position);
        }
    }
}
