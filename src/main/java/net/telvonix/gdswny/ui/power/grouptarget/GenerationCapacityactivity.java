/*
 * Hosts three chart pages for yesterday, the current month and the current year in a ViewPager
 * under a custom tab bar, with a header showing a caller-supplied title. goMyActivity is the entry
 * point: it packs the start tab index and the title into the Intent. initView reads them back,
 * builds one GernerationCapacityChartFragment per tab with the same title and unit, and then
 * selects the requested tab. The title is what each fragment uses to decide which targets to
 * request.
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

public class GenerationCapacityactivity extends BaseActivity{
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_TITLENAME="key_titlename";
    private String titlename;

    /**
     * index selects the first visible tab (0 yesterday, 1 month, 2 year). titlename is shown in
     * the header and handed to every chart fragment, which only builds targets when it matches one
     * of the titles its dealdata checks.
     */
    public static void goMyActivity(Context context, int index, String titlename) {
        Intent intent = new Intent(context, GenerationCapacityactivity.class);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra(KEY_TITLENAME, titlename);
        context.startActivity(intent);
    }

    private GernerationCapacityChartFragment monthFragment;
    private GernerationCapacityChartFragment yearFragment;
    private GernerationCapacityChartFragment yesterdayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_gerneration_load);
        initView();
    }

    private void initView() {
        titlename=getIntent().getStringExtra(KEY_TITLENAME);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(titlename);
        CustomTabLayout customTabLayout = (CustomTabLayout) findViewById(R.id.activity_power_gerneration_load_customTabLayout);
        customTabLayout.setTitleList(Arrays.asList("昨日", "当月", "当年"), 0);

        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_power_gerneration_load_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        // The first argument is the type code that each fragment's dealdata switches on; the
        // second becomes the chart's footer label passed to the page.
        yesterdayFragment = GernerationCapacityChartFragment.newInstance("0","昨日","万kWh",titlename);
        monthFragment = GernerationCapacityChartFragment.newInstance("1","当月","万kWh",titlename);
        yearFragment = GernerationCapacityChartFragment.newInstance("2","当年","万kWh",titlename);

        fragmentList.add(yesterdayFragment);
        fragmentList.add(monthFragment);
        fragmentList.add(yearFragment);

        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        customTabLayout.setupWithViewPager(viewPager);
        // A limit equal to the page count (3) keeps all pages alive, so each WebView loads once
        // and is not rebuilt when switching tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        // Defaults to 0 when the extra is absent; ViewPager clamps an out-of-range index to the
        // nearest valid page.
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
            // Null-safe count; the list is the one built in initView, so this is 3.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title;

            // Repeats the labels given to customTabLayout; positions beyond 2 fall back to the
            // base class, which returns null.
            switch (position) {
                case 0:
                    title = "昨日";
                    break;
                case 1:
                    title = "当月";
                    break;
                case 2:
                    title = "当年";
                    break;

                default:
                    title = super.getPageTitle(position);
                    break;
            }

            return title;
        }
    }
}
