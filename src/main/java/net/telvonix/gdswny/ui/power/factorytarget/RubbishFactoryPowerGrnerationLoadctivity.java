/*
 * Shows one indicator as a swipeable set of chart pages, one page per period, for the plant and
 * indicator title passed in the launch Intent. goMyActivity packs the starting page, title and org
 * number into extras, and initView reads them back. It then picks the page set, builds one chart
 * fragment per page and wires a pager and a tab strip to that same list. MyAdapter serves those
 * prebuilt fragments and derives tab titles from the same title test, so the page lists in
 * initView and getPageTitle must stay in step.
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

/**
 * 按当日、昨日、当月、当年分页显示指标图表；垃圾综合厂用电率和综合效率只显示当月、当年
 */
public class RubbishFactoryPowerGrnerationLoadctivity extends BaseActivity {

    /**
     * These are filled only in initView; in the two-page layout the today and yesterday fragments
     * stay null.
     */
    private RubbishFactoryPowerGernerationChartFragment todayFragment;
    private RubbishFactoryPowerGernerationChartFragment yesterdayFragment;
    private RubbishFactoryPowerGernerationChartFragment monthFragment;
    private RubbishFactoryPowerGernerationChartFragment yearFragment;
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_TITLENAME = "key_titlename";
    private static final String KEY_ORGNO = "key_orgno";
    private String titlename;
    private String orgno;

    /**
     * index is a page position in whichever layout the title selects, not a period code; for the
     * two-page titles, position 0 is the month page.
     */
    public static void goMyActivity(Context context, int index, String titlename, String orgno) {
        Intent intent = new Intent(context, RubbishFactoryPowerGrnerationLoadctivity.class);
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
        orgno=getIntent().getStringExtra(KEY_ORGNO);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        // For SHUI-type organizations this one title is shown in a shorter form in the header
        // only; the fragments and the tab test still receive the full title.
        if (OrgEnum.getOrgEnum(orgno).getType() == OrgTypeEnum.SHUI && "综合厂用电率".equals(titlename)){
            headerLayout.showTitle("厂用电率");
        }else {
            headerLayout.showTitle(titlename);
        }
        CustomTabLayout customTabLayout = (CustomTabLayout) findViewById(R.id.activity_power_gerneration_load_customTabLayout);
        if ("垃圾综合厂用电率".equals(titlename)||"综合效率".equals(titlename)){
            customTabLayout.setTitleList(Arrays.asList("当月", "当年"),0);
        }else{
            customTabLayout.setTitleList(Arrays.asList("当日", "昨日", "当月", "当年"),0);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_power_gerneration_load_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        if ("垃圾综合厂用电率".equals(titlename)||"综合效率".equals(titlename)){
            // The first argument is a period code that stays fixed per period (month is always
            // "2", year "3") even when the page position differs, so code and position match only
            // in the four-page layout.
            monthFragment=RubbishFactoryPowerGernerationChartFragment.newInstance("2", "当月", "MW", titlename,orgno);
            yearFragment=RubbishFactoryPowerGernerationChartFragment.newInstance("3", "当年", "MW", titlename,orgno);
            fragmentList.add(monthFragment);
            fragmentList.add(yearFragment);
        }else{
            todayFragment = RubbishFactoryPowerGernerationChartFragment.newInstance("0", "当日", "MW", titlename, orgno);
            yesterdayFragment = RubbishFactoryPowerGernerationChartFragment.newInstance("1", "昨日", "MW", titlename,orgno);
            monthFragment =RubbishFactoryPowerGernerationChartFragment.newInstance("2", "当月", "MW" ,titlename,orgno);
            yearFragment = RubbishFactoryPowerGernerationChartFragment.newInstance("3", "当年", "MW", titlename,orgno);
            fragmentList.add(todayFragment);
            fragmentList.add(yesterdayFragment);
            fragmentList.add(monthFragment);
            fragmentList.add(yearFragment);
        }
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        // A limit equal to the page count keeps every page's view alive while swiping, so moving
        // between periods does not tear down and rebuild a chart.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        customTabLayout.setupWithViewPager(viewPager);
        // Defaults to the first page when the extra is absent.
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
            // Guards a null list so the pager sees zero pages instead of failing.
            return fragmentList != null ? fragmentList.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if ("垃圾综合厂用电率".equals(titlename) || "综合效率".equals(titlename)) {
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
            // Positions outside the current layout fall through to the default title.
            return super.getPageTitle(position);
        }
    }

}
