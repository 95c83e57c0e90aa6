/*
 * Hosts the month-to-date intake view: a start-date row, an end-date row, a search button, and a
 * ViewPager of three MonthTotalChartFragment pages. The pages use type codes "0", "1" and "2" and
 * carry the supplier, fuel type and fuel grade titles. Both date texts start as the first day of
 * the current month and today, and each page is created with that same range, so the first charts
 * match the dates shown. A date row opens DateChooseView.pickDate for its text view. The search
 * button sends the two texts to all three pages, and each page stores them and refetches its
 * chart.
 */
package net.telvonix.gdswny.ui.pound.analysis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.power.groupoverview.CustomUtil;
import net.telvonix.gdswny.ui.view.CustomTabLayout;
import net.telvonix.gdswny.ui.view.DateChooseView;
import net.telvonix.gdswny.util.DateFormatUtil;
import net.telvonix.gdswny.util.Utils;

/**
 月累计进厂量
 */

public class MonthTotalIncomeFragment extends Fragment {
    private LinearLayout startdateLyt,enddateLyt;
    private TextView startdateTxt,enddateTxt,searchTxt;

    /**
     * Kept so the search handler can reach each page directly. They are the instances the pager
     * actually shows.
     */
    private MonthTotalChartFragment sellerFragment ,fuelTypeFragment,fuelRankFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fuel_month_total_income, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initEvent depends on the views that initView looks up, so it must run second.
        initView();
        initEvent();
    }

    private void initView() {
        if (getView() != null) {
            startdateLyt = (LinearLayout) getView().findViewById(R.id.fragment_month_total_showStartLyt);
            startdateTxt = (TextView) getView().findViewById(R.id.fragment_month_total_showStartTxt);
            enddateLyt = (LinearLayout) getView().findViewById(R.id.fragment_month_total_showEndLyt);
            enddateTxt = (TextView) getView().findViewById(R.id.fragment_month_total_showEndTxt);
            searchTxt = (TextView) getView().findViewById(R.id.fragment_month_total_searchTxt);

            // Default range is the first day of the current month through today, the same values
            // passed to each page below.
            startdateTxt.setText(CustomUtil.getMonthFirstDay());
            enddateTxt.setText(DateFormatUtil.getNowDateHString());

            CustomTabLayout customTabLayout = (CustomTabLayout) getView().findViewById(R.id.activity_power_gerneration_load_customTabLayout);
            // Order matches the type codes "0", "1", "2" and the titles in MyAdapter.getPageTitle.
            List<String> titleList = Arrays.asList("供应商", "燃料类型", "燃料等级");
            customTabLayout.setTitleList(titleList, 0);
            ViewPager viewPager = (ViewPager) getView().findViewById(R.id.activity_power_gerneration_load_viewPager);

            List<Fragment> fragmentList = new ArrayList<>();
            // After a recreation the pager shows the pages the child manager restored, so those
            // are the ones kept here.
            sellerFragment = Utils.restoredPage(getChildFragmentManager(), R.id.activity_power_gerneration_load_viewPager, 0, MonthTotalChartFragment.newInstance("0" , CustomUtil.getMonthFirstDay() ,DateFormatUtil.getNowDateHString()));
            fuelTypeFragment = Utils.restoredPage(getChildFragmentManager(), R.id.activity_power_gerneration_load_viewPager, 1, MonthTotalChartFragment.newInstance("1" ,CustomUtil.getMonthFirstDay() ,DateFormatUtil.getNowDateHString()));
            fuelRankFragment = Utils.restoredPage(getChildFragmentManager(), R.id.activity_power_gerneration_load_viewPager, 2, MonthTotalChartFragment.newInstance("2" ,CustomUtil.getMonthFirstDay() ,DateFormatUtil.getNowDateHString()));
            fragmentList.add(sellerFragment);
            fragmentList.add(fuelTypeFragment);
            fragmentList.add(fuelRankFragment);
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), fragmentList));
            customTabLayout.setupWithViewPager(viewPager);
            // A limit of 3 makes the pager create and keep all three pages, so the search handler
            // can call getNetData on each page. getNetData needs that page's views to exist.
            viewPager.setOffscreenPageLimit(fragmentList.size());
            viewPager.setCurrentItem(0);
        }
    }

    private void initEvent() {
        startdateLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked date is expected to end up in startdateTxt, the text the search
                // button reads.
                DateChooseView.pickDate(getActivity(), startdateTxt);
            }
        });
        enddateLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateChooseView.pickDate(getActivity(), enddateTxt);
            }
        });
        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each page gets the texts as shown and stores them, so its later pull-to-refresh
                // keeps this range. The dates are not checked or ordered here.
                sellerFragment.getNetData(startdateTxt.getText().toString(), enddateTxt.getText().toString());
                fuelTypeFragment.getNetData(startdateTxt.getText().toString(), enddateTxt.getText().toString());
                fuelRankFragment.getNetData(startdateTxt.getText().toString(), enddateTxt.getText().toString());
            }
        });
    }

    /**
     * Serves the three chart fragments from initView in order and supplies their titles.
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
            // Titles match titleList. Positions past 2 fall back to the base class.
            switch (position) {
                case 0:
                    return "供应商";
                case 1:
                    return "燃料类型";
                case 2:
                    return "燃料等级";
                default:
                    return super.getPageTitle(position);

            }

        }
    }
}
