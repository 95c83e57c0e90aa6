/*
 * Shows a statistics screen with three summary figures on custom tab views above a three-page
 * ViewPager holding DayFuelIncomeFragment, MonthTotalIncomeFragment and MonthTotalDealFragment.
 * onCreate calls initView, initEvent and getBasicInfo in turn. initView builds the pager and binds
 * a TabLayout to it. initEvent wires the tab clicks and page changes. getBasicInfo fetches the
 * three figures once. The custom tab views and the pager stay in step both ways: a click on a tab
 * view moves the pager, and each page change marks exactly one tab view selected.
 */
package net.telvonix.gdswny.ui.pound.analysis;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.DateFormatTools;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

public class FuelStatisticAnalysisActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    /**
     * Clickable tab containers, one per pager page, in the same order as the fragment list built
     * in initView.
     */
    private View dayamoutTabLyt,monthtotalinTabLyt,monthtotaldealTabLyt;
    /**
     * The first three hold the figures returned by getBasicInfo; dayamoutDec holds the
     * current-date label set in initView.
     */
    private TextView dayamoutTxt ,monthtotalinTxt,monthtotaldealTxt, dayamoutDec;
    private ViewPager viewPager;
    private DayFuelIncomeFragment dayFuelIncomeFragment;
    private MonthTotalIncomeFragment monthTotalIncomeFragment;
    private MonthTotalDealFragment monthTotalDealFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initEvent attaches listeners to views found by initView, and getBasicInfo
        // writes into text views that initView looks up.
        setContentView(R.layout.activity_statistic_analysis);
        initView();
        initEvent();
        getBasicInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("统计分析");
        dayamoutTabLyt = findViewById(R.id.fragment_dayamoutTabText);
        dayamoutTxt =(TextView) findViewById(R.id.dayamout);
        monthtotalinTabLyt =  findViewById(R.id.fragment_monthtotalinTabText);
        monthtotalinTxt =(TextView) findViewById(R.id.monthtotalin);
        monthtotaldealTabLyt =  findViewById(R.id.fragment_monthtotaldealTabText);
        monthtotaldealTxt =(TextView) findViewById(R.id.monthtotaldeal);

        viewPager = (ViewPager) findViewById(R.id.fragment_viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.fragment_tabLayout);
        dayamoutDec = (TextView) findViewById(R.id.dayamoutDec);

        // Set by hand because onPageSelected is not called for the first page when the adapter is
        // attached, and the listener is only added later in initEvent.
        dayamoutTabLyt.setSelected(true);
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(dayFuelIncomeFragment = new DayFuelIncomeFragment());
        fragmentList.add(monthTotalIncomeFragment = new MonthTotalIncomeFragment());
       fragmentList.add(monthTotalDealFragment = new MonthTotalDealFragment());
        // The adapter does not override getPageTitle, so the tabs that setupWithViewPager creates
        // get no title text from it.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        // With three pages the limit is 2, so every page stays alive whichever page is showing and
        // no fragment is torn down on swipes.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        tabLayout.setupWithViewPager(viewPager);
        // Posted so it runs after onCreate returns and the TabLayout is attached, when the tab
        // views from setupWithViewPager exist inside its strip.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Margin per side is one tenth of a third of the window width, e.g. a width of
                // 1080 gives 1080 / 3 = 360, then 360 * 0.2 = 72, then 72 / 2 = 36 px on each side
                // of a tab.
                setIndicator(tabLayout, (int) (Utils.getWindowWidth() / 3 * 0.2 / 2));
            }
        });

        // Built once at creation from the current date plus a fixed suffix.
        dayamoutDec.setText(DateFormatTools.getNowDateHString() + "进厂量");

    }

    private void initEvent(){
        dayamoutTabLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indices 0, 1 and 2 match the order in which initView added the fragments.
                viewPager.setCurrentItem(0);
            }
        });
        monthtotalinTabLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        monthtotaldealTabLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 2 exist with this adapter, so no default case is needed;
                // each case clears the other two tabs so that a single tab shows as selected.
                switch (position){
                    case 0:
                        dayamoutTabLyt.setSelected(true);
                        monthtotalinTabLyt.setSelected(false);
                        monthtotaldealTabLyt.setSelected(false);
                        break;
                    case 1:
                        dayamoutTabLyt.setSelected(false);
                        monthtotalinTabLyt.setSelected(true);
                        monthtotaldealTabLyt.setSelected(false);
                        break;
                    case 2:
                        dayamoutTabLyt.setSelected(false);
                        monthtotalinTabLyt.setSelected(false);
                        monthtotaldealTabLyt.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Posts userid and orgno to the getBasicInfo service and fills the three summary text views
     * from the reply. It runs once per onCreate; nothing else in this class calls it again.
     */
    private void getBasicInfo() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getBasicInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Logs the raw reply body under the tag "abc".
                Log.i("abc",responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Any result other than "success" leaves the figures as they were, with no
                    // message. optString yields an empty string for a missing key, so an absent
                    // figure blanks its view.
                    if ("success".equals(object.optString("result"))) {
                        //页面数据
                        dayamoutTxt.setText(object.optString("dayamout"));
                        monthtotalinTxt.setText(object.optString("monthtotalin"));
                        monthtotaldealTxt.setText(object.optString("monthtotaldeal"));


                    }
                } catch (Exception e) {
                    // A body that is not valid JSON ends here with only a stack trace, and the
                    // views keep their previous text.
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Only failed requests reach this branch. A reply that arrives but has bad content
                // is handled in onSuccess.
                toast(R.string.request_failed);
            }
        });
    }

    /**
     * Serves the fragment instances built in initView. getItem returns the stored object rather
     * than a new one, so the pager shows exactly those instances.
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
            // Guards against a null list, although initView always passes a list with three
            // fragments.
            return fragmentList == null ? 0 : fragmentList.size();
        }

    }

    /**
     * Reads the private "mTabStrip" field of the support TabLayout by reflection. If the field is
     * absent or not a LinearLayout, the exception is caught and the tabs keep their default
     * layout. Each tab gets zero padding and a margin of margin pixels on both sides.
     */
    private void setIndicator(TabLayout tabs, int margin) {
        try {
            Class<?> tabLayout = tabs.getClass();
            Field tabStrip = tabLayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout tab = (LinearLayout) tabStrip.get(tabs);

            for (int i = 0; i < tab.getChildCount(); i++) {
                View child = tab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 splits the strip equally among the tabs. The margins then
                // narrow each tab inside its share.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.rightMargin = margin;
                params.leftMargin = margin;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
