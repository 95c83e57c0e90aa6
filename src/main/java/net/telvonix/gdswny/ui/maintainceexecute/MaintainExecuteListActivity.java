/*
 * Shows a paged, pull-to-refresh list of preventive maintenance execution rows filtered by values
 * from the intent extras. onResume and pull-to-refresh load page 1, and load-more asks for the
 * next page. All three paths go through getDataFromService, which replaces the list on page 1 and
 * appends on later pages. Load-more stays enabled while fewer rows than the server total are held.
 * Tapping a row opens the detail screen with that row.
 */
package net.telvonix.gdswny.ui.maintainceexecute;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.ListEmptyFiller;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.ActionUtil.ActionRequestUtil;
import net.telvonix.gdswny.util.ActionUtil.ParseCallback;
import net.telvonix.gdswny.util.Utils;

/**
 * 预防性维护执行列表
 */
public class MaintainExecuteListActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    private XListView mListView;
    private MaintainExecuteListAdapter mAdapter;
    /**
     * Request code for the search screen started from the header button.
     */
    private static final int REQUEST_CODE_SEARCH = 0x00;
    /**
     * Page numbers start at 1, and each request asks for 15 rows.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * These filters are sent unchanged with every request; without extras they stay null.
     */
    private String department, group, major, status, startTime, endTime;
    private boolean isFromSearch;
    private List<MaintainExecuteResult.MaintainExecuteRows> mExecuteRowsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_execute_list);
        getIntentData();
        initView();
        initEvent();
        // The search button shows only when this screen was not opened from a search. In that case
        // status is forced to "01", overriding any status extra, and this happens before
        // onResume's first load.
        mHeaderLayout.isShowRightImageButton(!isFromSearch);
        if (!isFromSearch)
            status = "01";
    }

    private void getIntentData() {
        Bundle data = getIntent().getExtras();
        if (data != null) {
            department = data.getString("department", "");
            group = data.getString("group", "");
            major = data.getString("major", "");
            status = data.getString("status", "");
            startTime = data.getString("startTime", "");
            endTime = data.getString("endTime", "");
            isFromSearch = data.getBoolean("isFromSearch", false);
            Log.e("", "----: " + department + "," + group + "," + major + "," + status + "," + startTime + "," + endTime + "," + isFromSearch);
        }
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showRightImageButton(R.drawable.eventhome_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MaintainExecuteListActivity.this, AlarmSearchActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
            }
        });
        mHeaderLayout.showTitle("预防性维护执行");

        mListView = (XListView) findViewById(R.id.xlistview_maintainexecute_list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mAdapter = new MaintainExecuteListAdapter(this);
        mListView.setAdapter(mAdapter);
        ListEmptyFiller.fill(this, mListView, "暂无数据");
    }

    private void initEvent() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging at 1, so the callback replaces the list rather than
                // appending.
                page = 1;
                getDataFromService(page);
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; the callback steps it back on failure.
                ++page;
                getDataFromService(page);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MaintainExecuteListActivity.this, MaintainExecuteDetailActivity.class);
                Bundle bundle = new Bundle();
                // List positions are offset by one from the data list, since the list's header
                // takes the first position.
                bundle.putSerializable("bean", mExecuteRowsList.get(position - 1));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from the detail screen, so
        // status changes made there appear.
        page = 1;
        getDataFromService(page);
    }

    private void getDataFromService(final int page) {
        showProgressDialog("正在加载数据...");
        // Page and limit are sent as strings.
        ActionRequestUtil.getYFXWHList(page + "", limit + "", department, group, major, status, startTime, endTime, new ParseCallback<MaintainExecuteResult>() {
            @Override
            public void complete(Exception e, MaintainExecuteResult bean) {
                // Both loading indicators are stopped whatever the outcome.
                mListView.stopLoadMore();
                mListView.stopRefresh();
                closeProgressDialog();
                // A failed load-more takes its page back, so the next one asks for it again.
                if (page > 1 && (e != null || !bean.getResult().equals("success")))
                    MaintainExecuteListActivity.this.page--;
                if (e == null) {
                    if (bean.getResult().equals("success")) {
                        // Page 1 replaces the held rows; later pages append to them.
                        if (page == 1)
                            mExecuteRowsList.clear();
                        mExecuteRowsList.addAll(bean.getRows());
                        // The adapter is given this same list object rather than a copy.
                        mAdapter.setBeans(mExecuteRowsList);
                        // For example, with a total of "32", load-more stays on after pages of 15
                        // and 30 rows and turns off once 32 are held. A total that is not a number
                        // makes Integer.valueOf throw.
                        mListView.setPullLoadEnable(mExecuteRowsList.size() < Integer.valueOf(bean.getTotal()));
                    } else
                        Utils.toast(bean.getMessage());
                } else
                    Utils.toast("数据加载异常");
            }
        });
    }
}
