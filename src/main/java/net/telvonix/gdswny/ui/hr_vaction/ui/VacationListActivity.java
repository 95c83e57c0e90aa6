/*
 * Shows leave applications in a pull-to-refresh list, fetched page by page with 15 rows per
 * request. The page counter is shared by the loader and its triggers: onResume and onRefresh reset
 * it to 1, onLoadMore keeps it, and each successful response appends rows and advances it. Tapping
 * a row opens VacationDetailActivity for that record, and the header's add button opens
 * NewVacationActivity. Coming back from either screen runs onResume, which reloads from the first
 * page.
 */
package net.telvonix.gdswny.ui.hr_vaction.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.entity.ActivityListResult;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.hr_vaction.adapter.LeaveListAdapter;
import net.telvonix.gdswny.ui.hr_vaction.bean.HRVactionListBean;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.ListEmptyFiller;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.ActionUtil.ActionRequestUtil;
import net.telvonix.gdswny.util.ActionUtil.ParseCallback;

/**
 *  假单列表
 */
public class VacationListActivity extends BaseActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    private XListView mLeaveListView;
    private LeaveListAdapter mAdapter;
    private HeaderLayout mHeaderLayout;

    /**
     * Backing list for the adapter. It accumulates rows across pages and is cleared only when a
     * page-1 response arrives.
     */
    private List<HRVactionListBean> rows = new ArrayList<HRVactionListBean>();
    /**
     * page is the next page to request, starting at 1; limit is the page size sent with each
     * request.
     */
    private int page = 1, limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_list);
        initView();
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("休假申请列表");
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_add_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(VacationListActivity.this,NewVacationActivity.class);
                startActivity(intent);
            }
        });
        mLeaveListView = (XListView) findViewById(R.id.leave_list);
        mLeaveListView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only after a response shows that more rows
        // exist.
        mLeaveListView.setPullLoadEnable(false);
        mLeaveListView.setXListViewListener(this);
        mAdapter = new LeaveListAdapter(this);
        mLeaveListView.setAdapter(mAdapter);
        mLeaveListView.setOnItemClickListener(this);
        ListEmptyFiller.fill(this, mLeaveListView, "暂无数据");
    }

    private void getLeaveList() {
        showProgressDialog(R.string.loading_data);
        ActionRequestUtil.getHRVacationListResult(page, limit,
                new ParseCallback<ActivityListResult<HRVactionListBean>>() {
                    @Override
                    public void complete(Exception e, ActivityListResult<HRVactionListBean> resultBean) {
                        closeProgressDialog();
                        mLeaveListView.stopRefresh();
                        if (e == null) {
                            // A first-page response replaces the rows instead of appending them,
                            // so refresh and resume do not duplicate entries.
                            if (page == 1) rows.clear();
                            int total = resultBean.getTotal();
                            rows.addAll(resultBean.getRows());
                            mAdapter.setBeans(rows);
                            // More pages exist while the rows requested so far, page*limit, are
                            // fewer than total. With total 40, page 1 gives 15<40 and page 2 gives
                            // 30<40, so both enable load-more; page 3 gives 45>=40 and turns it
                            // off.
                            mLeaveListView.setPullLoadEnable(page * limit >= total ? false : true);
                            // Advanced only on success, so after an error the next load-more
                            // requests the same page again.
                            page++;
                        } else toast(e.getMessage());
                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getLeaveList();
    }

    @Override
    public void onLoadMore() {
        getLeaveList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading starts here rather than in onCreate. The list is therefore fetched on first
        // display and again each time the activity returns to the foreground.
        page = 1;
        getLeaveList();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent=new Intent(VacationListActivity.this,VacationDetailActivity.class);
        // The click position is one more than the row index, so position i maps to rows[i-1].
        // app_no is sent as pkValue and wf_sta as currNode.
        intent.putExtra("pkValue",rows.get(i-1).getApp_no());
        intent.putExtra("currNode",rows.get(i-1).getWf_sta());
        startActivity(intent);
    }
}
