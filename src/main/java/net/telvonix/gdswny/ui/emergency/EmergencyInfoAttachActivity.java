/*
 * Lists the attachments of one emergency plan, whose number comes from the "pkValue" extra, in
 * pages of 20 from getEmergencyAttchsList; tapping a row opens the file through NewFileOpenUtil.
 * onRefresh resets page to 1 and onLoadMore increments it, and getDataFromService sends the
 * current page. dataParse replaces the list for page 1 and appends for later pages. When a request
 * or parse fails, page is stepped back so the next load-more asks for the same page again.
 */
package net.telvonix.gdswny.ui.emergency;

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
import net.telvonix.gdswny.entity.AttachEntity;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.NewFileOpenUtil;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

public class EmergencyInfoAttachActivity extends BaseActivity implements XListView.IXListViewListener {

    private EmergencyAttachAdapter emergencyAttachAdapter;
    private HeaderLayout mHeaderLayout;
    private XListView listView;
    /**
     * The empty default is replaced in getIntentData by the extra, which is null if the caller
     * left it out.
     */
    public String pkValue = "";
    /**
     * One-based page number. It is advanced before a load-more request and stepped back if that
     * request fails.
     */
    private int page = 1;
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_attach_list);
        getIntentData();
        initHeaderView();
        initView();
        getDataFromService();
    }
    private void getIntentData() {
        pkValue = getIntent().getStringExtra("pkValue");
    }
    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("附件列表");
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.attach_list);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until dataParse sees that the total is larger than the rows already
        // requested.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        emergencyAttachAdapter = new EmergencyAttachAdapter();
        listView.setAdapter(emergencyAttachAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is shifted down by one before the adapter lookup, and only a
                // non-null entity is opened.
                AttachEntity bean = emergencyAttachAdapter.getItem(i - 1);
                if (bean != null)
                    NewFileOpenUtil.openFileDialog(EmergencyInfoAttachActivity.this, bean.toFileEntity(), "approvaldoc", -100);
            }
        });
    }
    @Override
    public void onRefresh() {
        // A pull refresh restarts at page 1, so dataParse replaces the list instead of appending.
        page = 1;
        getDataFromService();
    }
    @Override
    public void onLoadMore() {
        // Pre-increments, so the request asks for the next page; both failure paths undo this.
        ++page;
        getDataFromService();
    }

    protected void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno",Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("emergencyno", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getEmergencyAttchsList"),params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Both indicators are stopped whichever gesture started the load.
                listView.stopRefresh();
                listView.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Example: a load-more from page 2 sets page 3; if it fails, page goes back to 2,
                // so the next load-more asks for page 3 again. Page never drops below 1.
                if (page > 1) page--;
                Utils.toast("请求服务器失败");
            }
        });
    }

    protected void dataParse(String result) {
        try{
            JSONObject object = new JSONObject(result);
            if("success".equals(object.optString("result"))){
                int total = object.optInt("total");
                // Example: with limit 20 and total 45, page 2 gives 40 < 45 and keeps load-more
                // on, while page 3 gives 60 < 45, false, and turns it off. A missing total reads
                // as 0, which turns it off.
                listView.setPullLoadEnable(page*limit<total);
                // A reply without "rows" throws here and is caught below, which leaves the list
                // unchanged and takes back the page.
                List<AttachEntity> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(),AttachEntity.class);
                if (page == 1) {
                    emergencyAttachAdapter.setObjects(listBeen);
                } else {
                    emergencyAttachAdapter.addObjects(listBeen);
                }
            }else {
                Utils.toast("获取数据失败");
            }

        }catch (Exception e){
            e.printStackTrace();
            // Steps back the page advanced by onLoadMore, the same way the network-failure path
            // does.
            if (page > 1) page--;
            Utils.toast("获取数据失败");
        }
    }

}
