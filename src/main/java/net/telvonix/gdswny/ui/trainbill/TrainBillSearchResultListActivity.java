/*
 * Shows paged results for a hot-work ticket search. initData reads the filter extras sent by
 * TrainBillSearchActivity, and getDataFromService posts them, with page and limit, to
 * getTrainBillSearchList. Page 1 replaces the adapter contents and later pages append, and
 * load-more is enabled only while the rows fetched so far are fewer than the reported total.
 * Tapping a row opens TrainBillInfoActivity with that row's identifiers.
 */
package net.telvonix.gdswny.ui.trainbill;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.trainbill.bean.TrainBillListBean;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.ToastUtil;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

/**
 * 动火票查询结果列表
 */

public class TrainBillSearchResultListActivity extends BaseActivity implements XListView.IXListViewListener {

    private HeaderLayout headerLayout;
    private XListView listView;
    private TrainBillListAdapter adapter;
    /**
     * One-based; onLoadMore raises it before the request and a failure lowers it again.
     */
    private int page = 1;
    /**
     * Rows per page; also used to decide whether more pages remain.
     */
    private static final int limit = 20;
    /**
     * These defaults are replaced in initData; getStringExtra yields null for any extra the caller
     * did not put.
     */
    private String PLA_NO = "",OTCRW_NO = "",TTKPER_ID="",TTK_TYPID = "",TTK_STA ="";
    private String startdate = "",enddate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);

        // Filters must be read before onRefresh so the first request includes them.
        initData();
        initView();
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        PLA_NO = getIntent().getStringExtra("PLA_NO");
        OTCRW_NO = getIntent().getStringExtra("OTCRW_NO");
        TTKPER_ID = getIntent().getStringExtra("TTKPER_ID");
        TTK_TYPID = getIntent().getStringExtra("TTK_TYPID");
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
        // Stays off until a response shows that more rows exist.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        adapter = new TrainBillListAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the XListView's refresh header, hence the minus one to index the
                // adapter.
                TrainBillListBean bean = adapter.getItem(position - 1);
                if (bean != null) {
                    TrainBillInfoActivity.gotoTrainBillInfo(TrainBillSearchResultListActivity.this,bean.TKP_ID,bean.FIR_NO,bean.PGMID,bean.TODONO,bean.isDraft(),bean.FIR_STA);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response replace the list instead of appending to it.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        getDataFromService();
    }


    private void getDataFromService() {
        showProgressDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("PLA_NO", PLA_NO);
        params.addBodyParameter("OTCRW_NO", OTCRW_NO);
        params.addBodyParameter("TTKPER_ID", TTKPER_ID);
        params.addBodyParameter("TTK_TYPID", TTK_TYPID);
        params.addBodyParameter("TTK_STA", TTK_STA);
        params.addBodyParameter("PLABEG_DTM",startdate);
        params.addBodyParameter("PLAEND_DTM",enddate);
        // Constructed with 1000 * 60 * 10 = 600000.
        HttpUtils httpUtils = new HttpUtils(1000 * 60 * 10);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getTrainBillSearchList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Both indicators are stopped, because this callback cannot tell whether a refresh
                // or a load-more started it.
                listView.stopRefresh();
                listView.stopLoadMore();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    List<TrainBillListBean> visionList = JSON.parseArray(json.optString("rows"), TrainBillListBean.class);
                    if (page == 1) {
                        adapter.setObjects(visionList);
                    } else {
                        adapter.addObjects(visionList);
                    }
                    // Example with total 45: page 2 gives 40 < 45, so load-more stays on; page 3
                    // gives 60 < 45, false, so it turns off.
                    listView.setPullLoadEnable(page * limit < json.optInt("total"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // Undoes the increment from onLoadMore so the next attempt asks for the same
                    // page; page 1 is never lowered.
                    if (page > 1) page--;
                    ToastUtil.shortToast(TrainBillSearchResultListActivity.this, R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                if (page > 1) page--;
                ToastUtil.shortToast(TrainBillSearchResultListActivity.this, R.string.request_failed);
            }
        });
    }
}
