/*
 * Shows one plant's indicator as a set of swipeable chart pages, with tabs above them.
 * goMyActivity puts the start page index, the title text and the plant number into the Intent, and
 * initView reads them back. From the title, initView picks either two pages (当月 and 当年) or four
 * (当日, 昨日, 当月 and 当年). It builds one chart fragment per page and links the tab layout to the
 * ViewPager. The title test is repeated in three places, so the tab labels, the fragment list and
 * the adapter's page titles must stay in step.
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
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.OrgTypeEnum;
import net.telvonix.gdswny.ui.view.CustomTabLayout;
import net.telvonix.gdswny.ui.view.HeaderLayout;

public class FactoryPowerGrnerationLoadctivity extends BaseActivity {

    /**
     * Extra keys written by goMyActivity and read back in initView; the two sides must use the
     * same constants.
     */
    private static final String KEY_INDEX = "key_index";//默认
    private static final String KEY_TITLENAME = "key_titlename";//名字
    private static final String KEY_ORGNO = "key_orgno";//电厂编码

    private String titlename;
    private String orgno;

    private FactoryPowerGernerationChartFragment todayFragment;
    private FactoryPowerGernerationChartFragment yesterdayFragment;
    private FactoryPowerGernerationChartFragment monthFragment;
    private FactoryPowerGernerationChartFragment yearFragment;

    /**
     * index is the ViewPager position to open first, not a period code. For the two-page titles
     * only 0 and 1 are valid positions, so for example 3 would not reach the 当年 page there.
     */
    public static void goMyActivity(Context context, int index, String titlename, String orgno) {
        Intent intent = new Intent(context, FactoryPowerGrnerationLoadctivity.class);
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

        // 水电 综合厂用电率 ,头部 改成 厂用电率
        if (OrgEnum.getOrgEnum(orgno).getType() == OrgTypeEnum.SHUI && "综合厂用电率".equals(titlename)) {
            headerLayout.showTitle("厂用电率");
        } else {
            headerLayout.showTitle(titlename);
        }

        CustomTabLayout customTabLayout = (CustomTabLayout) findViewById(R.id.activity_power_gerneration_load_customTabLayout);
        // Same title check as the fragment list below and as getPageTitle. If one is changed the
        // others must change too, or the tab count will not match the page count.
        if ("综合厂用电率".equals(titlename) || "综合效率".equals(titlename)) {
            customTabLayout.setTitleList(Arrays.asList("当月", "当年"), 0);
        } else {
            customTabLayout.setTitleList(Arrays.asList("当日", "昨日", "当月", "当年"), 0);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_power_gerneration_load_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        if ("综合厂用电率".equals(titlename) || "综合效率".equals(titlename)) {
            // The first argument is the period code. The month and year pages keep "2" and "3"
            // even when they sit at positions 0 and 1, so the code follows the period and not the
            // position. Every page passes "MW".
            monthFragment = FactoryPowerGernerationChartFragment.newInstance("2", "当月", "MW", titlename, orgno);
            yearFragment = FactoryPowerGernerationChartFragment.newInstance("3", "当年", "MW", titlename, orgno);
            fragmentList.add(monthFragment);
            fragmentList.add(yearFragment);
        } else {
            todayFragment = FactoryPowerGernerationChartFragment.newInstance("0", "当日", "MW", titlename, orgno);
            yesterdayFragment = FactoryPowerGernerationChartFragment.newInstance("1", "昨日", "MW", titlename, orgno);
            monthFragment = FactoryPowerGernerationChartFragment.newInstance("2", "当月", "MW", titlename, orgno);
            yearFragment = FactoryPowerGernerationChartFragment.newInstance("3", "当年", "MW", titlename, orgno);
            fragmentList.add(todayFragment);
            fragmentList.add(yesterdayFragment);
            fragmentList.add(monthFragment);
            fragmentList.add(yearFragment);
        }
        // The adapter holds the same list that was just filled, so getItem hands back these
        // prebuilt instances.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        // The limit equals the page count, so every page stays attached and is not rebuilt when
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        customTabLayout.setupWithViewPager(viewPager);

        // With no extra the first page opens.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager.setCurrentItem(index);
    }

    /**
     * A non-static inner class, so getPageTitle can read the activity's titlename.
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
            if ("综合厂用电率".equals(titlename) || "综合效率".equals(titlename)) {
                switch (position) {
                    case 0:
                        return "当月";
                    case 1:
                        return "当年";
                }
            } else {
                switch (position) {
                    case 0:
                        return "当日";
                    case 1:
                        return "昨日";
                    case 2:
                        return "当月";
                    case 3:
                        return "当年";
                }
            }
            // Positions outside the switch fall back to the superclass title.
            return super.getPageTitle(position);
        }
    }
}
