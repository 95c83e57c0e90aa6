/*
 * Shows one chart page per generating unit, with a plant-wide chart first, comparing forecast
 * values with recorded target values over a period chosen by type. onActivityCreated reads the
 * arguments, builds the units list and one WebView per unit. When the last WebView's page finishes
 * loading, getNetData runs, and a swipe refresh also goes through it. getForecast fills
 * forecastLists, then getListTargetsData fetches the targets and loadChartData passes each chart a
 * JSON string built by getDrawDataString. The units list, forecastLists and the type index are
 * shared by every step, and the forecast must be stored before any chart string is built.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.MbTargetEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.OrgTypeEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.ui.power.network.BaseOrgBean;
import net.telvonix.gdswny.ui.power.network.BaseUnitBean;
import net.telvonix.gdswny.ui.power.network.PlantUnitInfoRequest;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;
import net.telvonix.gdswny.util.DataFormatUtil;
import net.telvonix.gdswny.util.DateUtil;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.WebChartUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FactoryFDFHDayFragment extends Fragment {

    /**
     * Looked up from App.baseOrgUnitData by orgno; it stays null until the base data has been
     * loaded, and getForecast looks it up again.
     */
    BaseOrgBean orgBean = null;
    private String orgno = "";
    String targetid = "";
    int type = 0;
    Context context;
    /**
     * Forecast results, one entry per unit in the order sent in unitIds; getDrawDataString reads
     * them by the same index as units.
     */
    List<PowerRequestResult.TargetsResultBean> forecastLists = new ArrayList<>();


    /**
     * Index 0 is always the plant-wide entry with an empty unitno; the org's own units follow from
     * index 1.
     */
    public List<BaseUnitBean> units = new ArrayList<>();
    private LinearLayout webviewcontainer;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * These four arrays are indexed by type: 0 is today and 1 is yesterday at quarter-hour points,
     * 2 is daily values from the first of the month, and 3 is monthly averages from the first of
     * the year.
     */
    String[] starttimes = {DateUtil.getFirstHourByDay(0), DateUtil.getFirstHourByDay(-1), DateUtil.getFirstDayByMonth(0), DateUtil.getFirstDayByYear(0)};

    String[] endtimes = {DateUtil.getDayTime(0), DateUtil.getLastHourByDay(-1), DateUtil.getDay(0), DateUtil.getDay(0)};
    IntervalEnum[] intervalsList = {IntervalEnum.quarter, IntervalEnum.quarter, IntervalEnum.day, IntervalEnum.month};
    TypeEnum[] typeList = {TypeEnum.normal, TypeEnum.normal, TypeEnum.normal, TypeEnum.avg};

    /**
     * The type must be 0 to 3, because it indexes the period arrays and the target id list
     * directly.
     */
    public static FactoryFDFHDayFragment getInstance(int type, String targetid, String orgno) {
        FactoryFDFHDayFragment fragment = new FactoryFDFHDayFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("targetid", targetid);
        bundle.putString("orgno", orgno);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_factory_fdfhday, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is only non-null for instances built by getInstance.
        type = getArguments().getInt("type");
        orgno = getArguments().getString("orgno");
        targetid = getArguments().getString("targetid");
        context = getActivity();

        orgBean = App.baseOrgUnitData == null ? null : App.baseOrgUnitData.getBaseOrgBean(orgno);
        // The plant-wide entry has an empty unitno, so the request sends an empty unit number for
        // it, and its chart and unit id are labelled "QC".
        BaseUnitBean unitBean = new BaseUnitBean();
        unitBean.unitno = "";
        unitBean.unitid = "";
        unitBean.unitname = "全厂";
        units.add(unitBean);

        if (null != orgBean) {
            units.addAll(orgBean.units);
        }

        initView();
    }

    private void setSwipeRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
    }

    private void initView() {
        setSwipeRefreshLayout();

        webviewcontainer = (LinearLayout) getView().findViewById(R.id.factory_capacity_container);
        for (int i = 0; i < units.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.factory_fdfhday_webview, null);
            WebView chartView = (WebView) view.findViewById(R.id.factory_capacity_chart);
            WebChartUtil.init(chartView);
            // The same tag rule ("QC" for an empty unitno) is used in loadChartData and
            // getUnitids, so the three must stay in step or findViewWithTag returns null.
            chartView.setTag(TextUtils.isEmpty(units.get(i).unitno) ? "QC" : units.get(i).unitno);
            // Only the last chart triggers the fetch, so the data is drawn only after the last
            // page has loaded.
            if (i == units.size() - 1) {
                chartView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        getNetData();
                    }
                });
            }
            chartView.loadUrl("file:///android_asset/echart/FDFH_Yuce.html");
            webviewcontainer.addView(view);
        }
    }

    /**
     * Chart i draws the data at result index i, so the order of units must match the order of the
     * request items.
     */
    private void loadChartData(List<PowerRequestResult.TargetsResultBean> targetlist) {
        for (int i = 0; i < units.size(); i++) {
            String str = getDrawDataString(targetlist, i);
            Log.e("00000", str);
            WebView chartView = (WebView) webviewcontainer.findViewWithTag(TextUtils.isEmpty(units.get(i).unitno) ? "QC" : units.get(i).unitno);
            chartView.loadUrl("javascript:drawCharts(" + str + ")");
        }
    }

    /**
     * Builds one target item per unit, in units order, and then adds one ZJRL item with unit "-1"
     * for the day two days back.
     */
    public PowerRequestItem generateListRequest() {
        String mbTargetId = MbTargetEnum.MB_JZZB_FT.name();
        PowerRequestItem requestItem = new PowerRequestItem();

        // For types 2 and 3 the id gets a "BD" suffix; for example, type 3 with targetid "FDFH"
        // requests "FDFHBD".
        String[] targetidList = new String[]{targetid, targetid, targetid + "BD", targetid + "BD"};

        for (int i = 0; i < units.size(); i++) {
            BaseUnitBean unitBean = units.get(i);
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId, targetidList[type], orgno, unitBean.unitno,
                    starttimes[type], endtimes[type], intervalsList[type], typeList[type]));
        }

        // Added after all unit items, so getDrawDataString reads index units.size() of the result
        // as this capacity list.
        requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId, TargetEnum.ZJRL.name(), orgno, "-1",
                DateUtil.getDay(-2), DateUtil.getDay(-2), IntervalEnum.invalid, TypeEnum.normal));

        return requestItem;
    }

    /**
     * If the base org data is missing, it is loaded first, and getForecast runs from that
     * request's success callback.
     */
    public void getNetData() {
        if (App.baseOrgUnitData == null) {
            PlantUnitInfoRequest.get(new PlantUnitInfoRequest.Callback() {
                @Override
                public void success() {
                    getForecast();
                }
            });
        } else {
            getForecast();
        }

    }

    /**
     * Joins the unit ids with commas; for example, units [plant, "1", "2"] give "QC,1,2". The list
     * always holds the plant entry, so the trailing comma that is cut off always exists.
     */
    private String getUnitids() {
        String result = "";
        for (int i = 0; i < units.size(); i++) {
            result += (TextUtils.isEmpty(units.get(i).unitno) ? "QC" : units.get(i).unitno) + ",";
        }
        return result.substring(0, result.length() - 1);
    }

    private void getForecast() {
        orgBean = App.baseOrgUnitData.getBaseOrgBean(orgno);
        if (orgBean != null && units.size() == 1 && !orgBean.units.isEmpty()) {
            // The base data came after onActivityCreated: the unit charts are built now, and the
            // last one's page fetches again.
            units.addAll(orgBean.units);
            // The old WebViews are removed so their duplicate tags cannot shadow the new charts in
            // findViewWithTag.
            webviewcontainer.removeAllViews();
            initView();
            return;
        }
        // The spinner is cleared on each failure path here, or by getListTargetsData once the
        // second request ends.
        swipeRefreshLayout.setRefreshing(true);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("plantno", orgno);
        params.addBodyParameter("targetid", targetid);
        params.addBodyParameter("unitIds", getUnitids());
        params.addBodyParameter("startdate", DateUtil.getDay(0));
        params.addBodyParameter("enddate", DateUtil.getDay(0));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getForecast"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("result", "result = " + responseInfo.result);
                        PowerRequestResult result = JSON.parseObject(responseInfo.result, PowerRequestResult.class);
                        if (result.result.equals("success")) {
                            forecastLists = result.targetsResult;
                            // Negative forecasts are clamped only for the FDFH target; other
                            // targets keep their values.
                            if (targetid.equals(TargetEnum.FDFH.name())) {
                                handlerForecast();
                            }
                            getListTargetsData();
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(context, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * An empty targetVal is skipped, and any value below zero is replaced with "0"; for example,
     * "-3.2" becomes "0" while "12.5" is left as it is.
     */
    private void handlerForecast() {
        for (int cursor = 0; cursor < forecastLists.size(); cursor++) {
            for (int i = 0; i < forecastLists.get(cursor).targetValues.size(); i++) {
                if (!TextUtils.isEmpty(forecastLists.get(cursor).targetValues.get(i).targetVal)) {
                    double temp = Double.parseDouble(forecastLists.get(cursor).targetValues.get(i).targetVal);
                    if (temp < 0) {
                        forecastLists.get(cursor).targetValues.get(i).targetVal = "0";
                    }
                }
            }
        }
    }

    public void getListTargetsData() {
        PowerRequestItem requestItem = generateListRequest();

        PowerHttp.post(context, false, requestItem, new PowerHttp.Callback() {

            @Override
            public void success(PowerRequestResult result) {
                swipeRefreshLayout.setRefreshing(false);
                List<PowerRequestResult.TargetsResultBean> targetlist = result.targetsResult;
                loadChartData(targetlist);
            }

            @Override
            public void fail() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the JSON for chart cursor: series[0] is the forecast, series[1] the recorded values,
     * and the x axis and the max bound depend on type.
     */
    private String getDrawDataString(List<PowerRequestResult.TargetsResultBean> targetlist, int cursor) {
        boolean yuce = false;
        int length = 0;
        int start = 0;
        // For day views the length is the longer of the two value lists, and yuce marks that the
        // forecast keys must label the x axis.
        if (type == 0 || type == 1) { // 日
            if (cursor < targetlist.size()) {
                length = targetlist.get(cursor).targetValues.size();
            }
            if (cursor < forecastLists.size()) {
                if (length < forecastLists.get(cursor).targetValues.size()) {
                    length = forecastLists.get(cursor).targetValues.size();
                    yuce = true;
                }
            }
        } else if (type == 2) { // 月
            // Month and year views use fixed labels from 1; for example, type 3 gives "1" to "12",
            // and in a 30-day month type 2 gives "1" to "30".
            start = 1;
            length = DateUtil.getDayNumByMonth(0);
        } else if (type == 3) { // 年
            start = 1;
            length = 12;
        }

        JSONObject result = new JSONObject();
        JSONArray legendArray = new JSONArray();
        JSONArray seriesArray = new JSONArray();
        JSONArray xAxisArray = new JSONArray();
        legendArray.put(units.get(cursor).unitname);
        JSONArray ycseriesChildArray = new JSONArray();

        for (int i = 0; i < length; i++) {

            // The forecast series is padded with "" up to length, so it lines up with the axis
            // even when that unit has no forecast.
            if (cursor >= forecastLists.size() || i >= forecastLists.get(cursor).targetValues.size()) {
                ycseriesChildArray.put("");
            } else {
                if (yuce) {
                    xAxisArray.put(forecastLists.get(cursor).targetValues.get(i).targetKey);
                }
                ycseriesChildArray.put(DataFormatUtil.format(forecastLists.get(cursor).targetValues.get(i).targetVal));
            }

        }
        seriesArray.put(ycseriesChildArray);


        JSONArray seriesChildArray = new JSONArray();
        // This loop runs only while the recorded list has an entry for this chart, so it has no
        // more points than the server sent.
        for (int i = 0; cursor < targetlist.size() && i < targetlist.get(cursor).targetValues.size(); i++) {
            if (cursor >= targetlist.size() || i >= targetlist.get(cursor).targetValues.size()) {
                seriesChildArray.put("");
            } else {
                if ((type == 0 || type == 1) && !yuce) {
                    xAxisArray.put(targetlist.get(cursor).targetValues.get(i).targetKey);
                }
                seriesChildArray.put(DataFormatUtil.format(targetlist.get(cursor).targetValues.get(i).targetVal));
            }

        }
        seriesArray.put(seriesChildArray);

        // The labels run from start up to and including length, so they count exactly length
        // items.
        if (type != 0 && type != 1) {
            for (int i = start; i <= length; i++) {
                xAxisArray.put(i + "");
            }
        }
        // For unit charts, the bound is the unit's capacity rounded up to the next hundred.
        // Because the cast binds before the division, 350.5 becomes 350, then 3, then 400, and
        // exactly 300 gives 400.
        int max = 1000;
        // A unit at index cursor maps to capacity value cursor-1, because index 0 of units is the
        // plant entry.
        if (units.size() + 1 == targetlist.size() && cursor != 0 &&
                targetlist.get(units.size()).targetValues.size() != 0) {
            String value = targetlist.get(units.size()).targetValues.get(cursor - 1).targetVal;
            if (!TextUtils.isEmpty(value)) {
                max = ((int) Double.parseDouble(value) / 100 + 1) * 100;
            }
        } else if (cursor == 0 && targetlist.get(units.size()).targetValues.size() != 0) {
            double value = 0;
            for (int i = 0; i < targetlist.get(units.size()).targetValues.size(); i++) {
                String temp = targetlist.get(units.size()).targetValues.get(i).targetVal;
                if (!TextUtils.isEmpty(temp)) {
                    value += Double.parseDouble(temp);
                }
            }
            max = ((int) value / 100 + 1) * 100;
        }

        try {

            // The max key is written only for unit charts, so the plant-wide chart gets no fixed
            // bound.
            if (cursor != 0) {
                result.put("max", max + "");
            }

            result.put("series", seriesArray);
            result.put("title", units.get(cursor).unitname);
            result.put("targetUnit", "MW");
            result.put("xAxis", xAxisArray);
            // The flag is true only for a unit chart of a hydro org (OrgTypeEnum.SHUI) whose
            // forecast list is empty.
            result.put("hydroUnit", OrgEnum.getOrgTypeByNo(orgno) == OrgTypeEnum.SHUI && cursor != 0 &&
                    forecastLists.get(cursor).targetValues.size() == 0);
            result.put("isLiyang", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
