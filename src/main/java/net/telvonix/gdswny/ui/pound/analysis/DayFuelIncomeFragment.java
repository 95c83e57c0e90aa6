/*
 * Shows today's incoming fuel as a header with vehicle, boat, car and weight totals above a list
 * of fuel ranks, all loaded in one getDayFuelIncomeInfo request. onActivityCreated builds the list
 * and header, wires the header arrow, then calls loadData; each pull-down refresh calls loadData
 * again. Its callback parses the reply into DayFuelIncomeBean, and updateView fills the header and
 * the adapter. Tapping a rank opens PoundSearchListActivity filtered to that rank for today, and
 * the header arrow opens DayIncomeListActivity.
 */
package net.telvonix.gdswny.ui.pound.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseFragment;
import net.telvonix.gdswny.ui.pound.PoundSearchListActivity;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.DateFormatUtil;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

/**
 * 当日入厂燃料
 */
public class DayFuelIncomeFragment extends BaseFragment implements XListView.IXListViewListener {

    private XListView xListView;
    private DayFuelIncomeListAdapter adapter;
    /**
     * Last parsed response; replaced on each successful load and read only by updateView.
     */
    private DayFuelIncomeBean dayFuelIncomeBean;

    private TextView totalcarTxt;
    private TextView carboatTxt;
    private TextView weightTxt;
    /**
     * Clickable arrow in the list header; initListHeader sets it, so it is null until initView has
     * run.
     */
    private TextView arrowTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fuel_day_income, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here: initEvent uses arrowTxt, which initView creates through
        // initListHeader.
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        // getView() is the view returned by onCreateView; the lookups below need it.
        if (null != getView()) {
            xListView = (XListView) getView().findViewById(R.id.good_form_listview);
            xListView.setPullRefreshEnable(true);
            // The whole list comes in one response, so pull-up loading stays off.
            xListView.setPullLoadEnable(false);
            xListView.setXListViewListener(this);
            adapter = new DayFuelIncomeListAdapter();
            xListView.setAdapter(adapter);

            //初始化头
            View view = initListHeader();
            // The summary sits inside the list as a header row, so it scrolls with the rows and
            // shifts data positions.
            xListView.addHeaderView(view);

            xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i > 0 && adapter.getObjects().size() > 0) {
                        // Subtracts every header, including the summary added above, to get the
                        // adapter index; with two headers, position 2 maps to row 0.
                        DayFuelIncomeBean.RowsBean bean = adapter.getItem(i - xListView.getHeaderViewsCount());
                        if (null != bean) {
                            Intent intent = new Intent(getActivity(), PoundSearchListActivity.class);
                            // type "1" hides the search button in the opened screen; only the fuel
                            // rank and today's date narrow the results, and the other filters are
                            // empty.
                            intent.putExtra("type", "1");
                            intent.putExtra("seller", "");
                            intent.putExtra("fueltypeno", "");
                            intent.putExtra("fuelrankno", bean.getFuelrankno());
                            // Start and end both use the same DateFormatUtil value, so the search
                            // covers today only.
                            intent.putExtra("startdate", DateFormatUtil.getNowDateHString());
                            intent.putExtra("enddate", DateFormatUtil.getNowDateHString());
                            intent.putExtra("poundid", "");
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    private void initEvent() {
        arrowTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DayIncomeListActivity.class);
                startActivity(intent);
            }
        });
    }

    private View initListHeader() {
        // Inflated without a parent because addHeaderView attaches it to the list.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_fuel_day_income_header_layout, null);
        totalcarTxt = (TextView) view.findViewById(R.id.totalcar);
        carboatTxt = (TextView) view.findViewById(R.id.carboat);
        weightTxt = (TextView) view.findViewById(R.id.weight);
        arrowTxt = (TextView) view.findViewById(R.id.arrow);
        return view;
    }

    /**
     * 请求数据
     */
    public void loadData() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("userid", Utils.getUserId());
        requestParams.addBodyParameter("orgno", Utils.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getDayFuelIncomeInfo"), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();  // 取消加载数据框
                // Ends the pull-down animation in both callbacks, since loadData also serves
                // onRefresh.
                xListView.stopRefresh();
                Log.i("abc", responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // The text is first parsed as a JSONObject, so a reply that is not a JSON
                    // object throws and is caught before fastjson maps it; updateView is skipped
                    // in that case.
                    dayFuelIncomeBean = JSON.parseObject(json.toString(), DayFuelIncomeBean.class);
                    updateView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();  // 取消加载数据框
                xListView.stopRefresh();
                toast(R.string.request_failed);
            }
        });
    }

    /**
     * 更新
     */
    private void updateView() {
        // Formats the header from the parsed bean; for example, boat 3 and car 12 show as "3/12车",
        // and totalnumber 850 with qualitynumber 800 shows as "850/800吨".
        totalcarTxt.setText(dayFuelIncomeBean.getTotalcar() + "车");
        carboatTxt.setText(dayFuelIncomeBean.getBoat() + "/" + dayFuelIncomeBean.getCar() + "车");
        weightTxt.setText(dayFuelIncomeBean.getTotalnumber() + "/" + dayFuelIncomeBean.getQualitynumber() + "吨");
        adapter.setObjects(dayFuelIncomeBean.getRows());
    }

    /**
     * 整体刷新
     */
    @Override
    public void onRefresh() {
        // Refresh has no page to reset; it reruns the same single request.
        loadData();
    }

    @Override
    public void onLoadMore() {

    }
}
