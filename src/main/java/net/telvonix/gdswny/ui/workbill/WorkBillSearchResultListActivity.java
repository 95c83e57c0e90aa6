/*
 * Shows a paged list of work-ticket search results. The search filters arrive as intent extras.
 * They are posted together with org, user, page and limit to the getWorkBillSearchList service,
 * and the returned rows fill a pull-to-refresh list. onRefresh resets to page 1 and replaces the
 * rows, while onLoadMore advances the page and appends. Tapping a row opens that ticket's detail
 * screen.
 */
package net.telvonix.gdswny.ui.workbill;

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
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.ToastUtil;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

/**
 * 将待办工作单查询结果列表显示
 */
public class WorkBillSearchResultListActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Page size sent as "limit"; the success handler also compares page times this value with the
     * server's "total" to decide whether load-more stays enabled.
     */
    private static final int limit = 20; //返回查询的最大条数
    private HeaderLayout headerLayout;
    private XListView listView; //显示待办工作单列表框
    private WorkBillListViewAdapter adapter;
    /**
     * Rows shown by the adapter; changed in place (clear/addAll) and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<WorkBillSurveyBean> list = new ArrayList<WorkBillSurveyBean>();
    /**
     * One-based page number sent with each request; the failure paths step it back so the next
     * load-more asks for the same page again.
     */
    private int page = 1;

    private String PLA_NO = ""; // 工作票单据编号
    private String OTCRW_NO = ""; //工作任务单编号
    private String TTKPER_ID = ""; // 录入人ID
    private String TTK_TYPID = ""; //工作票类型编号
    private String TTK_STA = ""; //工作票状态
    /**计划开始结束时间**/
    private String startdate = "";
    private String enddate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbill_search_list);
        initData();
        initView();
        // The first load goes through onRefresh and must come after initView, because the response
        // callback uses listView and adapter.
        onRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // getStringExtra returns null for an extra that was not sent, which replaces the "" field
        // defaults.
        PLA_NO = this.getIntent().getStringExtra("PLA_NO");
        OTCRW_NO = this.getIntent().getStringExtra("OTCRW_NO");
        TTKPER_ID = this.getIntent().getStringExtra("TTKPER_ID");
        TTK_TYPID = this.getIntent().getStringExtra("TTK_TYPID");
        startdate = this.getIntent().getStringExtra("PLABEG_DTM");
        enddate = this.getIntent().getStringExtra("PLAEND_DTM");
        TTK_STA = this.getIntent().getStringExtra("TTK_STA");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("查询结果");
        listView = (XListView) findViewById(R.id.month_work_place_listview);
        listView.setPullRefreshEnable(true);
        // Load-more starts disabled; only a response showing more rows than already fetched turns
        // it on.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new WorkBillListViewAdapter(this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one above the index in list, so tapped row 1 maps to list
                // element 0.
                WorkBillSurveyBean bean = list.get(position-1);
                // The last argument is true only when the row's status number equals "01".
                WorkBillInfoActivity.launchBillInfoActivity(WorkBillSearchResultListActivity.this, bean.getPGMID(), bean.getTTK_NO(),bean.getTodoNo(),bean.getTtkTyp(),
                        bean.getTKP_SHT(), bean.getNodeSht(), "01".equals(bean.getTTK_STANO()));
            }
        });
    }

    @Override
    public void onRefresh() {
        // Setting page to 1 makes the success handler clear the list instead of appending.
        page = 1;
        getDataFromService();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; both failure paths lower it again.
        page++;
        getDataFromService();
    }

    private void getDataFromService(){
        showProgressDialog("");
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno",Utils.getOrgNo());
        params.addBodyParameter("userid",Utils.getUserId());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("PLA_NO", PLA_NO);
        params.addBodyParameter("OTCRW_NO", OTCRW_NO);
        params.addBodyParameter("TTKPER_ID", TTKPER_ID);
        params.addBodyParameter("TTK_TYPID", TTK_TYPID);
        params.addBodyParameter("TTK_STA", TTK_STA);
        params.addBodyParameter("PLABEG_DTM", startdate);
        params.addBodyParameter("PLAEND_DTM", enddate);
        HttpUtils httpUtils = new HttpUtils(600000);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWorkBillSearchList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Both stop calls run whichever gesture started the request, so neither indicator
                // is left spinning.
                listView.stopRefresh();
                listView.stopLoadMore();
                try {
                    JSONObject jb = new JSONObject(responseInfo.result);
                    // Any error while parsing the body or its "rows" array falls into the catch
                    // below.
                    List<WorkBillSurveyBean> visionList =  JSON.parseArray(jb.optString("rows"),WorkBillSurveyBean.class);
                    // Page 1 replaces the current rows; later pages append to them.
                    if(page ==1){
                        list.clear();
                        list.addAll(visionList);
                        adapter.notifyDataSetChanged();
                    }else{
                        list.addAll(visionList);
                        adapter.notifyDataSetChanged();
                    }
                    // With limit 20 and total 45, load-more stays on after page 1 (20<45) and page
                    // 2 (40<45) and turns off after page 3 (60 is not < 45); a missing total reads
                    // as 0 and disables it.
                    listView.setPullLoadEnable(page*limit<jb.optInt("total"));
                }catch (Exception e){
                    e.printStackTrace();
                    // Page 1 is never lowered, so a failed refresh still requests page 1 next
                    // time.
                    if (page > 1) page--;
                    ToastUtil.shortToast(WorkBillSearchResultListActivity.this, R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Same rollback as the parse-error path, so a network failure does not skip a
                // page.
                if (page > 1) page--;
                ToastUtil.shortToast(WorkBillSearchResultListActivity.this, R.string.request_failed);
            }
        });
    }

}
