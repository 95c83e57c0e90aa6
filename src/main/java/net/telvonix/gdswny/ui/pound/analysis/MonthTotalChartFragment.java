/*
 * Draws one bar chart of month-to-date figures in a WebView and reloads it on demand. newInstance
 * stores a type code and a date range as arguments. onActivityCreated copies them into fields and
 * calls initViews, which loads a local HTML chart page. When that page finishes loading,
 * getNetData posts the type and range to the getMonthTotalIncomeInfo service. The reply is parsed
 * into a MonthTotalBean, and its rows are handed to the page's DrawChart JavaScript function as a
 * JSON array. startdate and enddate are shared state: getNetData overwrites them, and
 * pull-to-refresh reuses the last pair.
 */
package net.telvonix.gdswny.ui.pound.analysis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.util.WebChartUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 月累计 图标fragment
 */

public class MonthTotalChartFragment extends Fragment {
    /**
     * Argument keys; newInstance writes them and onActivityCreated reads them back.
     */
    private final static String KEY_TYPE = "key_type";
    private final static String KEY_STARTDATE = "key_startdate";
    private final static String KEY_ENDDATE = "key_enddate";
    private String paramType = "" ,startdate ="" ,enddate= "";
    /**
     * Starts non-null and is replaced by each successfully parsed reply.
     */
    private MonthTotalBean monthTotalBean = new MonthTotalBean();
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;

    /**
     * Parameters go through the arguments Bundle rather than fields, so they are restored when the
     * fragment is recreated and reread in onActivityCreated.
     */
    public static MonthTotalChartFragment newInstance(String type ,String newStartdate, String newEnddate) {
        MonthTotalChartFragment fragment = new MonthTotalChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_STARTDATE, newStartdate);
        bundle.putString(KEY_ENDDATE, newEnddate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_month_total_income_chart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is only set when the fragment comes from newInstance. An instance made
        // with the bare constructor would fail here.
        this.paramType = getArguments().getString(KEY_TYPE);
        this.startdate = getArguments().getString(KEY_STARTDATE);
        this.enddate = getArguments().getString(KEY_ENDDATE);
        initViews();
    }

    protected void initViews() {
        // If there is no view, every view field stays null, and a later getNetData call would then
        // fail on swipeRefreshLayout.
        if (getView() != null) {
            swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_bar_chart_swipeRefreshLyt);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh resends the last range that getNetData stored, not the arguments.
                    getNetData(startdate, enddate);
                }
            });
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
            swipeRefreshLayout.setColorSchemeResources(R.color.common_blue);
            // A pull of 200 px is needed before a refresh triggers.
            swipeRefreshLayout.setDistanceToTriggerSync(200);
            webView = (WebView) getView().findViewById(R.id.fragment_bar_chart_webView);
            WebChartUtil.init(webView);

            // Set before loadUrl so that the first load's finish is caught. That first fetch uses
            // the dates taken from the arguments.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    getNetData(startdate, enddate);
                }
            });
            // Posted to run after the current layout pass. The spinner stays on until getNetData's
            // callback turns it off.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            // DrawChart is only callable once this page has loaded, which is why fetching waits
            // for onPageFinished.
            webView.loadUrl("file:///android_asset/echart/month_total_income_bar.html");
        }
    }

    /**
     * Stores the new range for later refreshes, then requests the chart rows. initViews must have
     * run first, because this method uses swipeRefreshLayout immediately and loadChartData uses
     * webView.
     */
    public void getNetData(String newStartDate ,String newEndDate) {
        this.startdate = newStartDate;
        this.enddate = newEndDate;
        swipeRefreshLayout.setRefreshing(true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("type", paramType);
        params.addBodyParameter("startdate", startdate);
        params.addBodyParameter("enddate", enddate);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getMonthTotalIncomeInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The spinner is cleared first on every outcome: error message, success, or parse
                // failure.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A non-success result shows the server's errormsg text and leaves the current
                    // chart as it is.
                    if (!"success".equals(jsonObject.optString("result"))) {
                        Utils.toast(jsonObject.optString("errormsg"));
                    } else {
                        // The same body is parsed a second time, now into the bean, and the chart
                        // is drawn only if that parse gives an object.
                        monthTotalBean = JSON.parseObject(responseInfo.result, MonthTotalBean.class);
                        if(monthTotalBean != null) {
                            loadChartData();
                        }
                    }
                } catch (Exception e) {
                    // Covers a malformed body or a failure while drawing. Either way the user sees
                    // the generic request-failed toast.
                    e.printStackTrace();
                    Utils.toast(R.string.request_failed);
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                swipeRefreshLayout.setRefreshing(false);
                Utils.toast(R.string.request_failed);
            }
        });
    }

    private void loadChartData() {
        // The rows become an array literal inside a javascript: URL. For example, one row gives
        // DrawChart([{"name":…,"planamout":…,"trueamout":…}]), and an empty row list gives
        // DrawChart([]).
        webView.loadUrl("javascript:DrawChart(" + getDrawDataString(monthTotalBean.getRows()) + ")");
    }

    /**
     * A null list throws here; the caller's catch reports it and no chart is drawn. A JSONException
     * stops the loop and returns the rows built so far.
     */
    private String getDrawDataString(List<MonthTotalBean.RowsBean> targetlist) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (MonthTotalBean.RowsBean item : targetlist) {
                JSONObject tempObject = new JSONObject();
                tempObject.put("name", item.getName());
                tempObject.put("planamout", item.getPlanamout());
                tempObject.put("trueamout", item.getTrueamout());
                jsonArray.put(tempObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
}
