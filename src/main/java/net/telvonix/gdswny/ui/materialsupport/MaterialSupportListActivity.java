/*
 * Lists emergency-supply records page by page in an XListView and opens the detail screen for a
 * tapped row. Every onResume triggers onRefresh, which resets page to 1, while load-more
 * increments page. Both then call getDataFromService, which posts userid, orgno, page and limit to
 * getMaterialSupportList. dataParse turns the reply's rows into beans, replacing the adapter
 * contents on page 1 and appending them on later pages. It also switches load-more on or off from
 * the reported total.
 */
package net.telvonix.gdswny.ui.materialsupport;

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
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

/**
 * Description: 应急物资列表页面
 */
public class MaterialSupportListActivity extends BaseActivity implements XListView.IXListViewListener {
    private HeaderLayout headerLayout;
    private XListView listview;
    private MaterialSupportListAdapter mAdapter;
    /**
     * Current page number, starting at 1. It is changed by onRefresh, by onLoadMore and by the
     * rollbacks after a failed later page.
     */
    private int page = 1;
    /**
     * Page size sent to the server. dataParse also multiplies it by page to decide whether more
     * rows remain.
     */
    private int limit = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_support_list);
        initView();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("应急物资");

        listview = (XListView) findViewById(R.id.material_support_list);
        listview.setPullRefreshEnable(true);//允许下拉刷新
        listview.setPullLoadEnable(false);//加载更多先关闭，按总数开启
        listview.setXListViewListener(this);
        mAdapter = new MaterialSupportListAdapter();
        listview.setAdapter(mAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is reduced by one before the adapter lookup, so tapping list
                // position 3 opens the adapter's item 2.
                MaterialSupportListBean.RowsBean bean = mAdapter.getItem(i-1);
                if (bean != null) {
                    MaterialSupportInfoActivity.goMyActivity(MaterialSupportListActivity.this, bean.getSupportno());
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
        // The page counter advances before the request, so the response is treated as an append;
        // a failed request takes it back.
        page++;
        getDataFromService();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing from onResume loads the first page when the screen first appears. It reloads
        // that page on every return, such as coming back from the detail screen, which replaces
        // any pages appended earlier.
        onRefresh();
    }

    protected void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getMaterialSupportList"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        // Both indicators are stopped whichever gesture started the request,
                        // because the callback does not know which one it was.
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        dataParse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        if (page > 1) page--;
                        Utils.toast("请求服务器失败");
                    }
                });
    }

    protected void dataParse(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result"))) {
                int total = object.optInt("total");
                // Load-more stays available only while page times limit is below total. With limit
                // 20 and total 45: page 1 gives 20 < 45 (on), page 2 gives 40 < 45 (on), and page
                // 3 gives 60 < 45 (off).
                listview.setPullLoadEnable(page * limit < total);
                // If the reply lacks a rows array, the resulting exception is caught below and
                // printed, and the adapter contents stay as they were.
                List<MaterialSupportListBean.RowsBean> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(), MaterialSupportListBean.RowsBean.class);
                if (page == 1) {
                    mAdapter.setObjects(listBeen);
                } else {
                    mAdapter.addObjects(listBeen);
                }
            } else {
                // A non-success reply is handled like a network failure. The page counter is
                // stepped back so the next load-more asks for the same page again.
                if (page > 1) page--;
                Utils.toast("获取数据失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
