/*
 * Lists job tickets of one type: the program id from the intent selects the header title and is
 * handed to two list fragments shown as tabs, one for items awaiting the user and one for all
 * records. The header's add button opens a new, empty draft ticket through JobBillInfoActivity.
 */
package net.telvonix.gdswny.ui.jobbill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.approval.PageFragmentAdapter;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.jobbill.bean.PgmidType;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * Description:作业密闭、吊装、登高作业票展示列表
 */

public class JobBillListActivity extends BaseActivity {
    /**
     * Tab titles by page position; they must stay in the same order as the fragments added in
     * initView.
     */
    static final String[] titles = new String[]{"待我处理", "全部记录"};
    static Class clazz;
    private String title;
    private String pgmId;
    private FragmentManager manager;
    ViewPager mViewPager;

    public static void gotoJobBillList(Context context, String pgmId) {
        Intent intent = new Intent(context, JobBillListActivity.class);
        intent.putExtra("pgmId", pgmId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobbill_list);
        pgmId = getIntent().getStringExtra("pgmId");
        initView();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getTitle(pgmId));
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JobBillInfoActivity.gotoJobBillInfo(mActivity, "", pgmId, "", true);
            }
        });
        TabLayout tabLayout = (TabLayout) findViewById(R.id.job_bill_tabLayout);
        mViewPager = (ViewPager) findViewById(R.id.job_bill_pager);
        List<Fragment> fragmentList = new ArrayList<>();
        // Page 0 uses code "01" for 待我处理 and page 1 uses "00" for 全部记录, matching the titles array.
        fragmentList.add(JobBillListFragment.newInstance("01", pgmId));
        fragmentList.add(JobBillListFragment.newInstance("00", pgmId));
        // With only two pages, this keeps both fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(2);
        manager = getSupportFragmentManager();
        PageFragmentAdapter pageFragmentAdapter = new PageFragmentAdapter(getSupportFragmentManager(), fragmentList) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        };
        mViewPager.setAdapter(pageFragmentAdapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private String getTitle(String pgmid) {
        // Sets the title field as well as returning it; an unmatched pgmId returns whatever title
        // already holds, which is null on first use.
        switch (pgmid) {
            case PgmidType.HEIGHT_JOB:
                title = "登高作业票";
                break;
            case PgmidType.LIFT_JOB:
                title = "吊装作业票";
                break;
            case PgmidType.LIMITSPACE_JOB:
                title = "受限空间作业票";
                break;
            case PgmidType.EMERGENCY_JOB:
                title = "事故应急抢修单";
                break;
        }
        return title;
    }
}
