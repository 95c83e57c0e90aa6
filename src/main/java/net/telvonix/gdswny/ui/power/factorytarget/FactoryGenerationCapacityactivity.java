/*
 * Screen with two swipeable tabs, one for the current month and one for the current year, each a
 * FactoryGernerationCapacityChartFragment for the same org and title. goMyActivity passes the
 * starting tab index, the title and the org number as extras. initView reads them to set the
 * header, build both fragments, wire the pager to the tab layout and select the starting tab.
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

//全厂发电量（当月/当年）
public class FactoryGenerationCapacityactivity extends BaseActivity {
	private String titlename;
	private static final String KEY_INDEX = "key_index";
	private static final String KEY_TITLENAME = "key_titlename";
	private static final String KEY_ORGNO = "key_orgno";


	/**
	 * index should be 0 or 1, because initView passes it straight to setCurrentItem.
	 */
	public static void goMyActivity(Context context, int index, String title,String orgno){
		Intent intent = new Intent(context, FactoryGenerationCapacityactivity.class);
		intent.putExtra(KEY_INDEX, index);
		intent.putExtra(KEY_TITLENAME, title);
		intent.putExtra(KEY_ORGNO, orgno);
		context.startActivity(intent);
	}

	private FactoryGernerationCapacityChartFragment monthFragment;
	private FactoryGernerationCapacityChartFragment yearFragment;
	private String orgno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_power_gerneration_load);
		initView();
	}

	private void initView() {
		titlename = getIntent().getStringExtra(KEY_TITLENAME);
		orgno = getIntent().getStringExtra(KEY_ORGNO);
		HeaderLayout headerLayout = findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.showTitle(titlename);

		CustomTabLayout customTabLayout = findViewById(R.id.activity_power_gerneration_load_customTabLayout);
		List<String> strings = Arrays.asList("当月","当年");
		customTabLayout.setTitleList(strings,0);
		ViewPager viewPager = findViewById(R.id.activity_power_gerneration_load_viewPager);

		List<Fragment> fragmentList =  new ArrayList<>();

		// The two fragments differ only in their first two arguments; the unit label, title and
		// org number are the same for both.
		monthFragment = FactoryGernerationCapacityChartFragment.newInstance("0","当月","万kWh",titlename,orgno);
		yearFragment = FactoryGernerationCapacityChartFragment.newInstance("1","当年","万kWh",titlename,orgno);
		fragmentList.add(monthFragment);
		fragmentList.add(yearFragment);

		viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(),fragmentList));
		customTabLayout.setupWithViewPager(viewPager);
		// A limit equal to the fragment count keeps both pages alive, so switching tabs does not
		// rebuild a chart.
		viewPager.setOffscreenPageLimit(fragmentList.size());

		// A missing extra falls back to the first tab.
		int currentIndex = getIntent().getIntExtra(KEY_INDEX, 0);
		viewPager.setCurrentItem(currentIndex);

	}


	private class MyAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public MyAdapter(FragmentManager fm,List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			// Counts pages straight from the list built in initView.
			return fragmentList == null ? 0 : fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// These titles repeat the tab list. Any position past 1 falls back to the superclass
			// title.
			CharSequence title;
			switch (position) {
				case 0:
					title = "当月";
					break;
				case 1:
					title = "当年";
					break;
				default:
					title = super.getPageTitle(position);
			}
			return title;
		}

	}


}
