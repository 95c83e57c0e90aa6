/*
 * Shows one metric, named by the title, as two chart tabs: current month and current year.
 * goMyActivity puts the starting tab, title and org number into the Intent. initView reads them,
 * creates one chart fragment per period, and hands the fragments to a ViewPager through MyAdapter.
 * It then links the tab strip to the pager and opens the requested tab.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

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

public class RubbishFactoryGenerationCapacityactivity extends BaseActivity {
    /**
     * These keys are shared by goMyActivity, which writes the extras, and initView, which reads
     * them.
     */
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_TITLENAME = "key_titlename";
    private static final String KEY_ORGNO = "key_orgno";
    private RubbishFactoryGernerationCapacityChartFragment monthFragment;
    private RubbishFactoryGernerationCapacityChartFragment yearFragment;
    private String titlename;
    private String orgno;


    /**
     * @param context
     * @param index     页卡位置
     * @param titlename 标题名称
     * @param orgno     orgno
     */
    public static void goMyActivity(Context context, int index, String titlename, String orgno) {
        // An index of 0 opens the month tab and 1 opens the year tab, matching the order of
        // fragmentList below.
        Intent intent = new Intent(context, RubbishFactoryGenerationCapacityactivity.class);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra(KEY_TITLENAME, titlename);
        intent.putExtra(KEY_ORGNO, orgno);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_gerneration_load);
        initView();
    }

    private void initView() {
        titlename = getIntent().getStringExtra(KEY_TITLENAME);
        orgno = getIntent().getStringExtra(KEY_ORGNO);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        // The same title is passed to both fragments, where it also chooses which target is
        // requested.
        headerLayout.showTitle(titlename);
        CustomTabLayout customTabLayout = (CustomTabLayout) findViewById(R.id.activity_power_gerneration_load_customTabLayout);
        customTabLayout.setTitleList(Arrays.asList("当月", "当年"), 0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_power_gerneration_load_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        // The first argument chooses the period inside the fragment: "0" for month and "1" for
        // year. Both fragments use the same fixed unit string.
        monthFragment = RubbishFactoryGernerationCapacityChartFragment.newInstance("0", "当月", "万kWh", titlename, orgno);
        yearFragment = RubbishFactoryGernerationCapacityChartFragment.newInstance("1", "当年", "万kWh", titlename, orgno);
        fragmentList.add(monthFragment);
        fragmentList.add(yearFragment);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        customTabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count keeps both fragments alive, so switching tabs does not
        // rebuild their WebViews or load them again.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Falls back to the month tab when no index was passed. ViewPager clamps values outside 0
        // to 1.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager.setCurrentItem(index);
    }

    /**
     * Serves the fragments from the given list in order. Its page titles repeat the strings given
     * to the tab layout, so the two must be changed together.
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
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "当月";
                case 1:
                    return "当年";
                default:
                    return super.getPageTitle(position);
            }
        }
    }
}
