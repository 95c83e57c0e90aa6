/*
 * Shows one category of management-info items as a paged, pull-to-refresh list and opens a detail
 * screen for the tapped row. The category code comes in through the fragment arguments and is sent
 * as the "type" field of every list request. The first request runs when the fragment first
 * becomes visible. Later requests come from the list's refresh and load-more callbacks, which
 * change page before each call. The response callback then either replaces or appends rows and
 * decides whether load-more stays available.
 */
package net.telvonix.gdswny.ui.screen;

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
import net.telvonix.gdswny.ui.base_activity.BaseLzFragment;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

/**
 * 喜报活动启停其他参观专项
 */

public class ManageInfoDetailFragment extends BaseLzFragment implements XListView.IXListViewListener {

    private XListView listView;
    private NewsAdapter listAdapter;

    /**
     * One-based page number of the most recent request. onLoadMore raises it before the call, and
     * a failed call lowers it again.
     */
    private int page = 1;
    /**
     * Rows asked for per request. It is also used with page to work out whether the server has
     * more rows.
     */
    private int limit = 20;

    private String queryTyp;

    /**
     * Stores the category code in the arguments Bundle rather than a field, so initData can read
     * it back whenever the fragment is built.
     */
    public static ManageInfoDetailFragment newInstance(String queryTyp) {
        Bundle args = new Bundle();
        args.putString("queryTyp", queryTyp);
        ManageInfoDetailFragment fragment = new ManageInfoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // Without arguments queryTyp stays null. It is then sent as a null type, and item clicks
        // match none of the category branches.
        if (bundle != null) {
            queryTyp = bundle.getString("queryTyp");
        }
    }

    @Override
    protected void destroyViewAndEvents() {
        super.destroyViewAndEvents();
    }


    /**
     * The first load waits until the page is first shown, not until its view is created.
     */
    @Override
    protected void onUserFirstVisible() {
        getManageInfoList();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_manage_info_detail_list;
    }

    @Override
    protected void initViewAndEvents(View view) {

        listView = (XListView) view.findViewById(R.id.listView);
        listAdapter = new NewsAdapter();
        listView.setAdapter(listAdapter);

        listView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only by a response that reports more rows than
        // have been fetched.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List position 0 is not a data row, so taps there are ignored and the other
                // positions are shifted down by one. For example, list position 1 maps to adapter
                // row 0. The size check ignores taps while no rows are loaded.
                if (position > 0 && listAdapter.getObjects().size() > 0) {
                    ManageInfoBean.RowsBean data = listAdapter.getItem(position-1);
                    if(data!=null){

                        // Codes "0" to "3" share one detail screen that takes a number and title.
                        // "4" and "5" each open their own screen keyed by pKvalue. Any other code
                        // does nothing.
                        if ("0".equals(queryTyp)
                                || "1".equals(queryTyp)
                                ||"2".equals(queryTyp)
                                || "3".equals(queryTyp) ){
                            Intent intent = new Intent(getActivity(), GoodNewsDetailActivity.class);
                            intent.putExtra("nid", data.getNo());
                            intent.putExtra("ntitle", data.getTitle());
                            startActivity(intent);
                        } else if ("4".equals(queryTyp)){
                            Intent intent = new Intent(getActivity(), VisitReceptionDetailActivity.class);
                            intent.putExtra("pKvalue", data.getNo());
                            startActivity(intent);
                        }else if ("5".equals(queryTyp)){
                            Intent intent = new Intent(getActivity(), SpecialFundDetailActivity.class);
                            intent.putExtra("pKvalue", data.getNo());
                            startActivity(intent);
                        }


                    }

                }
            }
        });


    }

    //获取管理信息列表
    private void getManageInfoList() {


        // The progress dialog is shown for every request, including refresh and load-more, and
        // both callbacks close it.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("page", "" + page);
        params.addBodyParameter("limit", "" + limit);
        params.addBodyParameter("type", queryTyp);

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getManageInfo"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    List<ManageInfoBean.RowsBean> rows = JSON.parseArray(object.optString("rows"), ManageInfoBean.RowsBean.class);
                    // Page 1 replaces the list, as on first load or refresh. Later pages append. A
                    // response that fails to parse is caught, leaves the list as it was and takes
                    // back the page.
                    if (page == 1) {
                        listAdapter.setObjects(rows);
                    } else {
                        listAdapter.addObjects(rows);
                    }
                    // Load-more stays on only while the rows fetched so far fall short of the
                    // reported total. With limit 20 and total 45, page 2 gives 40 < 45 and stays
                    // on, while page 3 gives 60 and turns it off. A missing total reads as 0,
                    // which turns it off.
                    listView.setPullLoadEnable(page * limit < object.optInt("total"));
                } catch (Exception e) {
                    e.printStackTrace();
                    if (page > 1) page--;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Undoing the increment from onLoadMore makes the next load-more ask for the same
                // page again. Page 1 is never lowered.
                if (page > 1) page--;
                Utils.showCustomToast(getActivity(), R.string.request_failed);
            }
        });

    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the response replace the whole list instead of appending to
        // it.
        page = 1;
        getManageInfoList();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so the callback sees the page that was asked for.
        page++;
        getManageInfoList();
    }
}
