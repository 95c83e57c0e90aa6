/*
 * Shows a paged list of pound bills (磅单) from the getPoundBillsList service, filtered by the
 * seller, fuel type, fuel rank, date range and bill id passed in the starting Intent. onCreate
 * reads those filters before building the views. onResume then triggers onRefresh, which resets to
 * page 1, and pulling up calls onLoadMore for the next page. Both go through getDataFromService,
 * whose callback replaces or appends rows in PoundSearchListAdapter and enables pull-up only while
 * more rows remain. Tapping a row opens PoundBillsDetailActivity with that row's poundno.
 */
package net.telvonix.gdswny.ui.pound;

import android.content.Intent;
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
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.ToastUtil;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

/**
 * 磅单搜索列表
 */
public class PoundSearchListActivity extends BaseActivity implements XListView.IXListViewListener {
    private HeaderLayout headerLayout;
    private XListView listView;
    /**
     * Page number sent to the server, starting at 1; onRefresh resets it, onLoadMore raises it,
     * and a failed request steps it back.
     */
    private int page = 1;
    /**
     * Rows requested per page, also used with the page number to decide whether more pages exist.
     */
    private static final int limit = 20;
    private PoundSearchListAdapter adapter;

    /**
     * Callers in this document pass "1", which hides the search button; any value other than "0"
     * does the same.
     */
    private String type = "";//为0时显示右上角搜索按钮
    private String seller = ""; //供应商
    private String fueltypeno = ""; //燃料类型
    private String fuelrankno = ""; //燃料品种
    private String startdate = "";
    private String enddate = "";
    private String poundid = ""; //磅单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pound_search_list);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen comes back to the front, so the list
        // always reloads from page 1, for example after returning from the search or detail
        // screen.
        onRefresh();
    }

    private void initData(){
        // getStringExtra returns null for an absent extra, so each of these fields then holds null
        // rather than the empty default; initView depends on type being set here first.
        type = getIntent().getStringExtra("type");
        seller = getIntent().getStringExtra("seller");
        fueltypeno = getIntent().getStringExtra("fueltypeno");
        fuelrankno = getIntent().getStringExtra("fuelrankno");
        startdate = getIntent().getStringExtra("startdate");
        enddate = getIntent().getStringExtra("enddate");
        poundid = getIntent().getStringExtra("poundid");
    }



    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("磅单查询");
        // Only "0" shows the search button; calling equals on the literal lets a null type simply
        // hide it.
        if ("0".equals(type)){
            headerLayout.showRightImageButton(R.drawable.eventhome_search_icon, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PoundSearchListActivity.this, PoundBillsSearchActivity.class);
                    startActivity(intent);
                }
            });
        }

        listView = (XListView) findViewById(R.id.month_work_place_listview);
        listView.setPullRefreshEnable(true);
        // Pull-up stays off until a response shows the server has more rows than are loaded.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new PoundSearchListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not treated as a data row, so rows are read with i - 1; the size
                // check ignores taps before anything is loaded.
                if (i > 0 && adapter.getObjects().size() > 0) {
                    PoundSearchListBean.RowsBean bean = adapter.getItem(i - 1);
                    if (null != bean) {
                        Intent intent = new Intent(PoundSearchListActivity.this, PoundBillsDetailActivity.class);
                        intent.putExtra("pkvalue", bean.getPoundno());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 整体刷新
     */
    @Override
    public void onRefresh() {
        page = 1;
        getDataFromService();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        page++;
        getDataFromService();
    }

    private void getDataFromService() {
        // The dialog is closed in both callbacks.
        showProgressDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("seller", seller);
        params.addBodyParameter("fueltypeno", fueltypeno);
        params.addBodyParameter("fuelrankno", fuelrankno);
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("enddate", enddate);
        params.addBodyParameter("poundid", poundid);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getPoundBillsList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Only rows and total are read from the response; rows are parsed with
                    // fastjson into RowsBean objects.
                    List<PoundSearchListBean.RowsBean> rows = JSON.parseArray(jsonObject.optString("rows"), PoundSearchListBean.RowsBean.class);
                    // Page 1 replaces the list, so a refresh drops earlier pages; later pages are
                    // appended.
                    if (page == 1) {
                        adapter.setObjects(rows);
                    } else {
                        adapter.addObjects(rows);
                    }
                    // Pull-up stays on only while loaded rows fall short of total: with limit 20
                    // and total 45, page 2 gives 40 < 45 (on) and page 3 gives 60 < 45 (off). A
                    // missing total reads as 0 and turns it off.
                    listView.setPullLoadEnable(page * limit < jsonObject.optInt("total"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                // Undoes onLoadMore's increment so the next pull-up asks for the same page again;
                // page 1 is never lowered.
                if (page > 1) page--;
                ToastUtil.shortToast(PoundSearchListActivity.this, R.string.request_failed);
            }
        });
    }
}
