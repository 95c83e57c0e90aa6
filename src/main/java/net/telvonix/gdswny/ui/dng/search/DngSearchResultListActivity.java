/*
 * Shows paged search results for the criteria passed in by DngSearchActivity. onCreate reads the
 * extras, sets up the list and calls onRefresh, which resets page to 1; load-more increments it.
 * Each fetch POSTs the org, user, page, a limit of 20 and the five criteria to the
 * getDngSearchList service. It then parses the rows array with fastjson into DngListBean and
 * replaces the list on page 1 or appends to it otherwise. Both a failed request and a reply that
 * fails to parse roll back a load-more's page and show a toast.
 */
package net.telvonix.gdswny.ui.dng.search;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.dng.info.DngInfoActivity;
import net.telvonix.gdswny.ui.dng.list.DngListAdapter;
import net.telvonix.gdswny.ui.dng.list.DngListBean;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.ToastUtil;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

public class DngSearchResultListActivity extends BaseActivity implements XListView.IXListViewListener {

    private int page = 1;
    /**
     * The same limit is sent with the request and used in the load-more test, so changing it
     * affects both.
     */
    private static final int limit = 20;
    private HeaderLayout headerLayout;
    private XListView listView;
    private DngListAdapter adapter;
    private String checklev = "";
    private String checker = "";
    private String TTK_STA = "";
    private String startdate = "";
    private String enddate = "";
    private List<DngListBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        initData();
        initView();
        // The first load runs once here; unlike the list fragment, onResume does not reload.
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // getStringExtra returns null for an absent key, which replaces the empty-string defaults
        // of these fields.
        checklev = getIntent().getStringExtra("checklev");
        checker = getIntent().getStringExtra("checker");
        startdate = getIntent().getStringExtra("PLABEG_DTM");
        enddate = getIntent().getStringExtra("PLAEND_DTM");
        TTK_STA = getIntent().getStringExtra("TTK_STA");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("查询结果");

        listView = (XListView) findViewById(R.id.month_work_place_listview);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new DngListAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list view's header, so position 1 opens list.get(0).
                if (position > 0 && list.size() > 0) {
                    DngListBean item = list.get(position - 1);
                    DngInfoActivity.jumpAddDngActivity(ctx, item.PK_VALUE, "编辑".equals(item.WF_STA));
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        page++;
        getDataFromService();
    }


    /**
     * 获取查询结果的集合
     */
    private void getDataFromService() {
        showProgressDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));

        params.addBodyParameter("CHECK_LEV", checklev);
        params.addBodyParameter("CHUSR_USERID", checker);
        params.addBodyParameter("WF_STA", TTK_STA);
        params.addBodyParameter("PLABEG_DTM", startdate);
        params.addBodyParameter("PLAEND_DTM", enddate);


        final HttpUtils httpUtils = new HttpUtils(600000);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getDngSearchList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Any exception while parsing or merging lands in the catch below and is treated
                // like a failed request.
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    List<DngListBean> visionList = JSON.parseArray(object.optString("rows"), DngListBean.class);
                    // Page 1 replaces the rows and later pages append, so a refresh never mixes in
                    // old results.
                    if (page == 1) {
                        list.clear();
                    }
                    list.addAll(visionList);
                    // Load-more stays on while the pages fetched could not yet cover total. On
                    // page 2, 2 × 20 = 40 < 45 allows a third page, but with a total of 40 it
                    // turns off. A missing total reads as 0 and disables it.
                    listView.setPullLoadEnable(page * limit < object.optInt("total"));
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // This is the same rollback as onFailure, so a bad reply keeps the shown rows
                    // and the next load-more retries the same page.
                    if (page > 1) page--;
                    ToastUtil.shortToast(DngSearchResultListActivity.this, R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // On failure the list keeps its current rows and a load-more's page is taken back.
                if (page > 1) page--;
                ToastUtil.shortToast(DngSearchResultListActivity.this, R.string.request_failed);
            }
        });
    }
}
