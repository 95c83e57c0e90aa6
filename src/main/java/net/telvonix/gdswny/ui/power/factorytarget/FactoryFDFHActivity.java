/*
 * Shows one target for one organisation as tabbed pages of FDFH fragments. The Intent carries
 * orgno, targetid and the starting index, and onCreate has to read them in getIntentData before
 * initHeaderView and initView use targetid. When the target equals CSFDFH, the screen has two
 * tabs, a FactoryFDFHDayFragment and a FactoryFDFHFragment. Any other target gets three tabs, each
 * a FactoryFDFHFragment with a different first argument. The index chooses the tab and page shown
 * first.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.network.BaseUnitBean;
import net.telvonix.gdswny.ui.view.CustomTabLayout;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.NoScrollViewPager;
import net.telvonix.gdswny.ui.view.ViewPagerAdapter;

public class FactoryFDFHActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    /**
     * This default is replaced by the Intent extra. If the extra is missing, getStringExtra
     * returns null and the equals call in initView throws, so callers must pass targetid.
     */
    String  targetid = "";
    private String orgno="";
    int type = 0;
    public List<BaseUnitBean> units= new ArrayList<>();

    public static void goMyActivity(Context context, int index,String targetid,String orgno) {
        Intent intent = new Intent(context, FactoryFDFHActivity.class);
        intent.putExtra("orgno", orgno);
        intent.putExtra("targetid", targetid);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_fdfh);

        getIntentData();
        initHeaderView();
        initView();

    }

    private void  getIntentData(){
        orgno = getIntent().getStringExtra("orgno");
        targetid = getIntent().getStringExtra("targetid");
        // The "index" extra is stored as the initial page position and defaults to 0.
        type = getIntent().getIntExtra("index",0);

    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        // The header text comes from the enum value matched to targetid, not from the raw id.
        mHeaderLayout.showTitle(TargetEnum.getTargetEnum(targetid).getValue());
    }

    private void initView() {
        CustomTabLayout tabLayout = (CustomTabLayout) findViewById(R.id.activity_factory_tabLayout);
        // Each title list must have the same length as the matching fragment list below, because
        // tabs and pages line up by position.
        if (targetid.equals(TargetEnum.CSFDFH.toString())){
            tabLayout.setTitleList(Arrays.asList("当日","昨日"),type);
        }else{
            tabLayout.setTitleList(Arrays.asList("昨日", "当月", "当年"),type);
        }
        NoScrollViewPager viewPager  = (NoScrollViewPager) findViewById(R.id.activity_factory_viewPager);
        List<Fragment> fragmentList = new ArrayList<>();
        // This check must match the one above, so that two titles go with two pages and three
        // titles with three pages.
        if (targetid.equals(TargetEnum.CSFDFH.toString())){
            fragmentList.add(FactoryFDFHDayFragment.getInstance(0,targetid,orgno));
            fragmentList.add(FactoryFDFHFragment.getInstance(1,targetid,orgno));
        }else{
            fragmentList.add(FactoryFDFHFragment.getInstance(1,targetid,orgno));
            fragmentList.add(FactoryFDFHFragment.getInstance(2,targetid,orgno));
            fragmentList.add(FactoryFDFHFragment.getInstance(3,targetid,orgno));
        }
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        // Links tab selection with the pager, so picking a tab changes the page and the other way
        // round.
        tabLayout.setupWithViewPager(viewPager);
        // Setting the limit to the page count keeps all two or three fragments alive while
        // switching tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // The same type value picks the initial tab above. Valid values are 0 to 1 for CSFDFH and
        // 0 to 2 for other targets.
        viewPager.setCurrentItem(type);
    }

  }
