/*
 * Shows one indicator, named by the title passed in the intent, on three swipeable tabs:
 * yesterday, current month and current year. Each tab is a PowerGernerationChartFragment given
 * period type "0", "1" or "2", a tab label, the unit "MW" and the title. For the four cumulative
 * titles the tab labels drop their suffix, and the fragment replaces the unit with its own. The
 * intent's index picks the tab that is shown first.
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
 * @method describe-> 机组负荷页面 昨日 当月 当年
 */


public class PowerGrnerationLoadctivity extends BaseActivity {
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_TITLENAME = "key_titlename";
    private PowerGernerationChartFragment yesterdayFragment;
    private PowerGernerationChartFragment monthFragment;
    private PowerGernerationChartFragment yearFragment;

    private String titlename;
    /**
     * Suffix appended to each tab label and to each fragment's footer title; it is cleared for the
     * same four titles that the fragment treats as cumulative.
     */
    private String isAve = "平均";

    /**
     * index selects the starting tab, from 0 to 2; titlename must be non-null, since initView
     * calls equals on it.
     */
    public static void goMyActivity(Context mContext, int index, String titlename) {
        Intent intent = new Intent(mContext, PowerGrnerationLoadctivity.class);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra(KEY_TITLENAME, titlename);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_gerneration_load);
        initView();
    }

    private void initView() {
        titlename = getIntent().getStringExtra(KEY_TITLENAME);
        if (titlename.equals("供热量") || titlename.equals("利用小时数") || titlename.equals("入炉标煤量") || titlename.equals("燃气量")) {
            isAve = "";
        }

        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(titlename);

        CustomTabLayout customTabLayout = (CustomTabLayout) findViewById(R.id.activity_power_gerneration_load_customTabLayout);
        customTabLayout.setTitleList(Arrays.asList("昨日" + isAve, "当月" + isAve, "当年" + isAve), 0);

        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_power_gerneration_load_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        // "MW" is the default unit; the fragment overrides it for the cumulative titles.
        yesterdayFragment = PowerGernerationChartFragment.newInstance("0", "昨日" + isAve, "MW", titlename);
        monthFragment = PowerGernerationChartFragment.newInstance("1", "当月" + isAve, "MW", titlename);
        yearFragment = PowerGernerationChartFragment.newInstance("2", "当年" + isAve, "MW", titlename);

        fragmentList.add(yesterdayFragment);
        fragmentList.add(monthFragment);
        fragmentList.add(yearFragment);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        customTabLayout.setupWithViewPager(viewPager);
        // A limit of 3 keeps every tab alive, so all three pages load and request data at start,
        // not on the first swipe.
        viewPager.setOffscreenPageLimit(fragmentList.size()); //设置预加载全部

        // Defaults to the yesterday tab when no index was passed.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager.setCurrentItem(index);

    }

    /**
     * Serves the fixed fragment list in order; position i holds the fragment with period type i.
     */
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
            return (fragmentList == null) ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns fixed labels that always carry the average suffix; positions beyond 2 fall
            // back to the superclass.
            switch (position) {
                case 0:
                    return "昨日平均";
                case 1:
                    return "当月平均";
                case 2:
                    return "当年平均";
                default:
                    return super.getPageTitle(position);

            }
        }
    }
}
