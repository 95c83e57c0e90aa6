/*
 * Lists today's intake details from the getDayInDetail service, twenty rows a page, with no
 * filters beyond the user and organisation. onResume calls onRefresh to load page 1, and pull-up
 * calls onLoadMore for the next page. Both use getDataFromService, whose callback replaces or
 * appends rows in DayIncomeListAdapter and enables pull-up only while more rows remain. Tapping a
 * row opens PoundSearchListActivity for that row's seller over today's date. The header arrow in
 * DayFuelIncomeFragment opens this screen.
 */
package net.telvonix.gdswny.ui.pound.analysis;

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
import net.telvonix.gdswny.ui.pound.PoundSearchListActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.DateFormatUtil;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.ToastUtil;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

/**
 * 当日入场信息
 */
public class DayIncomeListActivity extends BaseActivity implements XListView.IXListViewListener {
    private HeaderLayout headerLayout;
    private XListView listView;
    /**
     * Current page, starting at 1; onRefresh resets it, onLoadMore raises it, and a failed or
     * unparsable response steps it back.
     */
    private int page = 1;
    private static final int limit = 20;
    private DayIncomeListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day_income_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so the list restarts at page 1
        // each time it becomes visible.
        onRefresh();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("当日入厂明细");
        listView = (XListView) findViewById(R.id.month_work_place_listview);
        listView.setPullRefreshEnable(true);
        // Turned on only once a response shows more rows than are loaded.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new DayIncomeListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is not treated as a data row, so rows are read with i - 1; the size
                // check ignores taps before anything is loaded.
                if (i > 0 && adapter.getObjects().size() > 0) {
                    DayIncomeListBean.RowsBean bean = adapter.getItem(i - 1);
                    if (null != bean) {
                        Intent intent = new Intent(DayIncomeListActivity.this, PoundSearchListActivity.class);
                        // type "1" hides the search button in PoundSearchListActivity; the row's
                        // seller and today's date are the only filters set.
                        intent.putExtra("type", "1");
                        intent.putExtra("seller", bean.getSeller());
                        intent.putExtra("fueltypeno", "");
                        intent.putExtra("fuelrankno", "");
                        intent.putExtra("startdate", DateFormatUtil.getNowDateHString());
                        intent.putExtra("enddate", DateFormatUtil.getNowDateHString());
                        intent.putExtra("poundid", "");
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
        showProgressDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getDayInDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    List<DayIncomeListBean.RowsBean> rows = JSON.parseArray(jsonObject.optString("rows"), DayIncomeListBean.RowsBean.class);
                    // Page 1 replaces the list; later pages are appended.
                    if (page == 1) {
                        adapter.setObjects(rows);
                    } else {
                        adapter.addObjects(rows);
                    }
                    // With 20 per page and total 30, page 1 gives 20 < 30 (on) and page 2 gives 40
                    // < 30 (off); a missing total counts as 0.
                    listView.setPullLoadEnable(page * limit < jsonObject.optInt("total"));
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed counts as a failed page, so the next pull-up
                    // requests the same page again.
                    if (page > 1) page--;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                // Undoes onLoadMore's increment; page never drops below 1.
                if (page > 1) page--;
                ToastUtil.shortToast(DayIncomeListActivity.this, R.string.request_failed);
            }
        });
    }
}
