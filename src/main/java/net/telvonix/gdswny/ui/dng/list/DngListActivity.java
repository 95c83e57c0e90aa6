/*
 * Builds a tabbed pager of DngListFragment pages, one for each entry of types, each given its type
 * code as the "type" argument. Tab titles come from titles at the same index. The header's add
 * button opens DngInfoActivity to write a new sheet.
 */
package net.telvonix.gdswny.ui.dng.list;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.approval.PageFragmentAdapter;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.dng.info.DngInfoActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * The hidden-danger module (隐患排查): the sheets waiting on the user (type "01") and all of them
 * ("02"), each a DngListFragment; "+" writes a new sheet. The lists reload whenever they show again.
 */
public class DngListActivity extends BaseActivity {
    /**
     * Parallel to types: index i titles the page of types[i], so both arrays must keep the same
     * length and order.
     */
    static final String[] titles = new String[]{"待我处理", "全部记录"};
    static final String[] types = new String[]{"01", "02"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dng_list);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("隐患排查");
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DngInfoActivity.jumpAddDngActivity(mActivity, null, false);
            }
        });
        List<Fragment> fragmentList = new ArrayList<>();
        for (String type : types) {
            DngListFragment fragment = new DngListFragment();
            Bundle args = new Bundle();
            args.putString("type", type);
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.dng_pager);
        // getPageTitle reads titles by page position, which matches the fragment order built from
        // types.
        viewPager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(), fragmentList) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.dng_tabLayout)).setupWithViewPager(viewPager);
    }
}
