/*
 * Opens a screen with a titled header over a ViewPager that holds one
 * FactoryCoalConsumptionChartFragment. goMyActivity puts the page index, the title and the org
 * number into the Intent, and initView reads them back. The title is both the header text and the
 * value the fragment matches to pick the targets it requests. The org number is passed through to
 * the fragment unchanged.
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
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

public class FactoryCoalConsumptionactivity extends BaseActivity {
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_TITLENAME = "key_titlename";
    private static final String KEY_ORGNO = "key_orgno";
    private String titlename;
    private String orgno;
    private FactoryCoalConsumptionChartFragment monthFragment;

    /**
     * Static launcher; the key constants here must match the ones initView reads.
     */
    public static void goMyActivity(Context context, int index,String title,String orgno) {
        Intent intent = new Intent(context, FactoryCoalConsumptionactivity.class);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra(KEY_TITLENAME,title);
        intent.putExtra(KEY_ORGNO,orgno);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_gerneration_capacity);
        initView();
    }

    private void initView() {
        titlename = getIntent().getStringExtra(KEY_TITLENAME);
        orgno = getIntent().getStringExtra(KEY_ORGNO);
        HeaderLayout mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(titlename);
        ViewPager viewPager = (ViewPager) findViewById(R.id.activity_power_gerneration_load_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        // "g/kWh" becomes the third argument of the page's RequestData call, and titlename decides
        // which targets the fragment requests.
        monthFragment = FactoryCoalConsumptionChartFragment.newInstance("1","当月","g/kWh",titlename,orgno);
        fragmentList.add(monthFragment);
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(),fragmentList));
        // The limit equals the page count, so every page is created and kept, with no teardown on
        // swipes.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // Defaults to 0. With one page, ViewPager clamps any other index to that page.
        int index = getIntent().getIntExtra(KEY_INDEX, 0);
        viewPager.setCurrentItem(index);
    }


    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * for positions that have no fragment yet.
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
            // Returns 0 for a null list, so the pager shows no pages instead of throwing.
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    }
