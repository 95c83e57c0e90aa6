/*
 * Pages through emergency plans of one type, taken from the "type" argument, loading 20 per page
 * from getEmergencyPlanList; tapping a row opens EmergencyInfoActivity for that plan. Paging works
 * as in the attachment list: onLoadMore increments page, failures step it back, and page 1
 * replaces the adapter contents. The list also refreshes on every onResume, so coming back from
 * the detail screen reloads page 1 with current statuses.
 */
package net.telvonix.gdswny.ui.emergency;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseFragment;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

public class EmergencyListFragment extends BaseFragment implements XListView.IXListViewListener {
    private View rootView;
    private XListView listview;
    private EmergencyListAdapter mAdapter;
    private int page = 1;
    private int limit = 20;
    /**
     * Null when the fragment has no arguments, and in that case sent as-is in the request.
     */
    private String type;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle!=null){
            type = bundle.getString("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the host activity in the inherited ctx field before the list is built.
        ctx = getActivity();
        rootView = inflater.inflate(R.layout.fragment_emergency_list, null);
        initListView();
        return rootView;
    }

    private void initListView() {
        listview = (XListView) rootView.findViewById(R.id.emergency_list);
        listview.setPullRefreshEnable(true);
        // Load-more stays off until dataParse sees that the total is larger than the rows already
        // requested.
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        mAdapter = new EmergencyListAdapter();
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position is shifted down by one before the adapter lookup, and only a
                // non-null row opens the detail screen.
                EmergencyListBean.RowsBean bean = mAdapter.getItem(i - 1);
                if(bean != null){
                    EmergencyInfoActivity.goMyActivity(getActivity(),bean.getEmergencyno());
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
        ++page;
        getDataFromService();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1, so pages loaded further down are dropped and the first
        // page is replaced.
        onRefresh();
    }

    protected void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno",Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type", type);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getEmergencyPlanList"),params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listview.stopRefresh();
                listview.stopLoadMore();
                // Example: a load-more to page 3 that fails goes back to page 2, so a retry asks
                // for page 3 again.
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
                // Example: page 1 with limit 20 and total 15 gives 20 < 15, false, so load-more
                // stays off.
                listview.setPullLoadEnable(page*limit<total);
                // A reply without "rows" throws here and is caught below, which leaves the list
                // unchanged and takes back the page.
                List<EmergencyListBean.RowsBean> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(),EmergencyListBean.RowsBean.class);
                if (page == 1) {
                    mAdapter.setObjects(listBeen);
                } else {
                    mAdapter.addObjects(listBeen);
                }
            }else {
                Utils.toast("获取数据失败");
            }

        }catch (Exception e){
            e.printStackTrace();
            // A parse failure steps back a load-more page but shows no message from this method.
            if (page > 1) page--;
        }
    }
}
