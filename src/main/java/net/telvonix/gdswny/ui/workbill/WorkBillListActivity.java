/*
 * Shows the work bills of one kind in two tabs, each a WorkBillListFragment whose "queryTyp"
 * argument tells it which set to load. The header's add button opens an empty bill form. The
 * activity keeps the fragments in fragmentList, hands that same list to the pager adapter, and
 * walks it again when a FlowSubmitEvent arrives on the bus. The activity stays registered on the
 * default EventBus from onCreate to onDestroy.
 */
package net.telvonix.gdswny.ui.workbill;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.approval.FlowSubmitEvent;
import net.telvonix.gdswny.ui.approval.PageFragmentAdapter;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * The work bills of one kind ("ttkTyp", "PGMID", titled "billTyp"): those waiting on the user
 * (queryTyp "01") and all of them ("02"); "+" writes a new one. The lists reload after a bill is
 * saved or moved on in its flow.
 */
public class WorkBillListActivity extends BaseActivity {
    static final String[] titles = new String[]{"待我处理", "全部记录"};
    static final String[] queryTyps = new String[]{"01", "02"};
    /**
     * Filled once in onCreate; the adapter pages over it and onEventMainThread refreshes from it,
     * so both use the same fragment objects.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbill_list);
        final String ttkTyp = getIntent().getStringExtra("ttkTyp");
        final String pgmId = getIntent().getStringExtra("PGMID");
        final String billTyp = getIntent().getStringExtra("billTyp");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(billTyp);
        headerLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkBillInfoActivity.launchBillInfoActivity(mActivity, pgmId, "", "", ttkTyp, billTyp, "", true);
            }
        });
        for (String queryTyp : queryTyps) {
            WorkBillListFragment fragment = new WorkBillListFragment();
            Bundle args = new Bundle();
            args.putString("queryTyp", queryTyp);
            fragment.setArguments(args);
            fragmentList.add(fragment);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.work_bill_pager);
        // With only two pages, a limit of 2 keeps both fragments' views alive, so a refresh also
        // reaches the tab that is not showing.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PageFragmentAdapter(getSupportFragmentManager(), fragmentList) {
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.work_bill_tabLayout)).setupWithViewPager(viewPager);
        EventBus.getDefault().register(this);
    }

    /**
     * greenrobot EventBus delivers events to methods named onEventMainThread on the main thread.
     */
    public void onEventMainThread(FlowSubmitEvent event) {
        for (Fragment fragment : fragmentList) {
            // The cast holds because onCreate puts only WorkBillListFragment instances in
            // fragmentList; a fragment whose view does not exist yet is skipped.
            if (fragment.getView() != null) ((WorkBillListFragment) fragment).onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from holding and calling a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
