/*
 * Shows one power target for a plant as a chart in a WebView and as a per-unit summary table, over
 * one of four time ranges chosen by the type argument. After the chart page finishes loading, or
 * on pull-to-refresh, getNetData makes sure org/unit data is present, and then getListTargetsData
 * builds one request entry per unit and posts it. The response feeds two consumers:
 * getDrawDataString, which pairs results with units by position, and handlerListData, which
 * reduces each result to summary rows for the adapter. The units list is the shared state, and its
 * order fixes the header columns, the request entries, the chart legend and the series alike.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.MbTargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.ui.power.network.BaseOrgBean;
import net.telvonix.gdswny.ui.power.network.BaseUnitBean;
import net.telvonix.gdswny.ui.power.network.PlantUnitInfoRequest;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;
import net.telvonix.gdswny.ui.view.ObservableHorizontalScrollView;
import net.telvonix.gdswny.util.DataFormatUtil;
import net.telvonix.gdswny.util.DateUtil;
import net.telvonix.gdswny.util.PixelUtils;
import net.telvonix.gdswny.util.WebChartUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class FactoryFDFHFragment extends Fragment {

    Context context;
    BaseOrgBean orgBean = null;
    ObservableHorizontalScrollView header_hscroller;
    /**
     * Column width in pixels, used for the header cells and handed to the adapter. It starts at
     * 100dp and may be narrowed in onActivityCreated.
     */
    int cellwidth = PixelUtils.dp2px(100);
    private ListView listView;
    private LinearLayout tableheadcontainer;
    private IndexOtherAdapter adapter;
    private WebView webView;
    private String orgno = "";    //单位信息
    TextView table_one;
    private SwipeRefreshLayout swipeRefreshLayout;

    String targetid = "";
    int type = 0;                   //时间范围下标(0-3)，对应下面各数组
    public List<BaseUnitBean> units = new ArrayList<>();      //总的单位选择数据

    /**
     * The four arrays here are parallel and indexed by type. They are computed once, when the
     * fragment instance is built, and not again for each request.
     */
    String[] starttimes = new String[]{DateUtil.getFirstHourByDay(0), DateUtil.getFirstHourByDay(-1), DateUtil.getFirstDayByMonth(0),DateUtil.getFirstDayByYear(0)};
    String[] endtimes = new String[]{DateUtil.getDayTime(0), DateUtil.getLastHourByDay(-1), DateUtil.getDay(0), DateUtil.getDay(0)};
    IntervalEnum[] intervalsList = new IntervalEnum[]{IntervalEnum.curve, IntervalEnum.curve, IntervalEnum.day, IntervalEnum.month};
    /**
     * Only type 3 asks for avg aggregation, and the intervals run curve, curve, day, month.
     */
    TypeEnum[] typeList = new TypeEnum[]{TypeEnum.normal, TypeEnum.normal, TypeEnum.normal, TypeEnum.avg};

    /**
     * Stores the arguments in a Bundle that onActivityCreated reads back. type must be 0 to 3,
     * because it indexes the arrays above and targetidList.
     */
    public static FactoryFDFHFragment getInstance(int type, String targetid, String orgno) {
        FactoryFDFHFragment instance = new FactoryFDFHFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("targetid", targetid);
        bundle.putString("orgno", orgno);
        instance.setArguments(bundle);
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_factory_fdfh, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        type = getArguments().getInt("type");
        orgno = getArguments().getString("orgno");
        targetid = getArguments().getString("targetid");
        context = getActivity();
        // orgBean stays null while the global org data is not loaded. In that case units holds
        // only the whole-plant entry until getListTargetsData adds the real units.
        orgBean = App.baseOrgUnitData == null ? null : App.baseOrgUnitData.getBaseOrgBean(orgno);
        // Synthetic whole-plant column with an empty unitno. It is kept last in units, so its
        // request entry carries no unit number.
        BaseUnitBean unitBean = new BaseUnitBean();
        unitBean.unitno = "";
        unitBean.unitid = "";
        unitBean.unitname = "全厂";
        if (orgBean != null) {
            units.addAll(orgBean.units);
            units.add(unitBean);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Columns are stretched only when there are two or fewer real units: the screen width
            // minus one default 100dp cell is split by the real-unit count. For example, a 1080px
            // screen where 100dp is 300px, with 2 units, gives (1080-300)/2 = 390px per column.
            // The size check avoids dividing by zero.
            if (units.size() <= 3 && orgBean.units.size() != 0) {
                cellwidth = (dm.widthPixels - cellwidth) / orgBean.units.size();
            }
        } else {
            units.add(unitBean);
        }

        // Sizing has to finish first, because initView copies cellwidth into the adapter.
        initView();

    }

    private void setSwipeRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        //设置主题颜色
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));
        // A refresh repeats the full fetch, including loading org data if it is still missing.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                getNetData();
            }
        });
    }

    private void initView() {
        setSwipeRefreshLayout();

        webView = (WebView) getView().findViewById(R.id.factory_capacity_chart);
        WebChartUtil.init(webView);
        //图表页面加载完成后再请求数据
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Each finished page load starts a fetch. loadChartData then pushes the result
                // back into this same page.
                getNetData();
            }
        });
        webView.loadUrl("file:///android_asset/echart/Other_JZZB.html");


        table_one = (TextView) getView().findViewById(R.id.table_one);
        header_hscroller = (ObservableHorizontalScrollView) getView()
                .findViewById(R.id.factory_capacity_hscroller);
        tableheadcontainer = (LinearLayout) getView()
                .findViewById(R.id.factory_capacity_tablehead_container);
        listView = (ListView) getView().findViewById(R.id.factory_capacity_listView);
        // The adapter receives cellwidth as a value here, so later changes to the field do not
        // reach it.
        adapter = new IndexOtherAdapter(context, cellwidth, header_hscroller);
        listView.setAdapter(adapter);
        //加载单位表格
        handlerTableHeader();

    }

    /**
     * The JSON text is placed directly into a javascript: URL, so it is evaluated as the
     * object-literal argument of drawCharts.
     */
    private void loadChartData(List<PowerRequestResult.TargetsResultBean> targetlist) {
        String str = getDrawDataString(targetlist);
        webView.loadUrl("javascript:drawCharts(" + str + ")");
    }


    /**
     * Adds one entry per unit in the order of units, so result k lines up with unit k. The
     * whole-plant entry sends an empty unitno. Types 2 and 3 query the target id with "BD"
     * appended.
     */
    public PowerRequestItem generateListRequest() {

        String mbTargetId = MbTargetEnum.MB_JZZB_FT.name();
        PowerRequestItem requestItem = new PowerRequestItem();
        String[] targetidList = new String[]{targetid, targetid, targetid + "BD", targetid + "BD"};
        for (int i = 0; i < units.size(); i++) {
            BaseUnitBean unitBean = units.get(i);
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId, targetidList[type], orgno, unitBean.unitno, starttimes[type],
                    endtimes[type], intervalsList[type], typeList[type]));
        }
        return requestItem;
    }

    //网络获取数据
    public void getNetData() {
        // If org data has not loaded yet, unit info is requested first, and the target fetch runs
        // from its success callback.
        if (App.baseOrgUnitData == null) {
            PlantUnitInfoRequest.get(new PlantUnitInfoRequest.Callback() {
                @Override
                public void success() {
                    getListTargetsData();
                }
            });
        } else {
            getListTargetsData();
        }
    }

    /**
     * 获取网络数据
     */
    public void getListTargetsData() {
        // The org's units are added and the header is redrawn on every fetch, because
        // onActivityCreated and initView do neither while App.baseOrgUnitData is still null.
        orgBean = App.baseOrgUnitData.getBaseOrgBean(orgno);
        // Units are inserted only while the list holds just the whole-plant entry, so repeated
        // refreshes don't duplicate them. Inserting at index 0 keeps whole-plant last. cellwidth
        // is not recomputed here.
        if (orgBean != null && units.size() == 1) units.addAll(0, orgBean.units);
        handlerTableHeader();
        PowerRequestItem requestItem = generateListRequest();
        // The spinner is switched on before the post and switched off in both callbacks.
        swipeRefreshLayout.setRefreshing(true);
        PowerHttp.post(context, false, requestItem, new PowerHttp.Callback() {

            @Override
            public void success(PowerRequestResult result) {
                swipeRefreshLayout.setRefreshing(false);
                List<PowerRequestResult.TargetsResultBean> targetlist = result.targetsResult;
                // The chart and the table are both built from the same result list.
                loadChartData(targetlist);
                adapter.setData(handlerListData(orgno, targetlist, type));
            }

            @Override
            public void fail() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 处理上部单位表格数据
     */
    private void handlerTableHeader() {
        // Without org data the header is left as it is; getListTargetsData calls this again once
        // the data exists. Each call rebuilds every cell from units, in request order.
        if (App.baseOrgUnitData != null) {
            tableheadcontainer.removeAllViews();
            for (int i = 0; i < units.size(); i++) {
                TextView cell = (TextView) LayoutInflater.from(context).inflate(
                        R.layout.unitindex_cell, null);
                cell.setText(units.get(i).unitname);
                cell.setTextColor(getResources().getColor(R.color.black2));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        cellwidth, PixelUtils.dp2px(35));
                tableheadcontainer.addView(cell, params);
            }
        }
    }

    /**
     * Builds {legend, series, targetUnit, xAxis} for drawCharts. The point count depends on type:
     * types 0 and 1 use the first result's value count, type 2 uses the day count from
     * DateUtil.getDayNumByMonth(0), type 3 uses twelve, and any other value uses 24. It reads
     * targetlist.get(0), so it expects at least one result.
     */
    private String getDrawDataString(List<PowerRequestResult.TargetsResultBean> targetlist) {
        int start = 0;
        int length = 24;
        if (type == 0 || type == 1) {
            length = targetlist.get(0).targetValues.size();
        } else if (type == 2) {
            start = 1;
            length = DateUtil.getDayNumByMonth(0);
        } else if (type == 3) {
            start = 1;
            length = 12;
        }
        JSONObject result = new JSONObject();
        JSONArray legendArray = new JSONArray();
        JSONArray seriesArray = new JSONArray();
        JSONArray xAxisArray = new JSONArray();//横轴时间
        for (int k = 0; k < units.size(); k++) {
            legendArray.put(units.get(k).unitname);
            JSONArray seriesChildArray = new JSONArray();   //数据
            for (int i = 0; i < length; i++) {
                // A unit with no result, or with fewer values, gets "" in that slot, so every
                // series has the same length.
                if (!(k < targetlist.size() && i < targetlist.get(k).targetValues.size() && targetlist.get(k).targetValues.size() != 0)) {
                    seriesChildArray.put("");
                } else {
                    // For the curve ranges, the x labels are taken only from the first result's
                    // keys.
                    if ((type == 0 || type == 1) && k == 0) {
                        xAxisArray.put(targetlist.get(k).targetValues.get(i).targetKey);
                    }
                    seriesChildArray.put(DataFormatUtil.format(targetlist.get(k).targetValues.get(i).targetVal));
                }
            }
            seriesArray.put(seriesChildArray);
        }
        // For the day and month ranges the labels are plain numbers from start to length
        // inclusive; type 3 gives "1" to "12".
        if (type != 0 && type != 1) {
            for (int i = start; i <= length; i++) {
                xAxisArray.put("" + i);
            }
        }
        // JSONObject.put declares a checked JSONException. If it is thrown, the partly built
        // object is still returned.
        try {
            result.put("legend", legendArray);
            result.put("series", seriesArray);
            result.put("targetUnit", targetlist.get(0).targetUnit);
            result.put("xAxis", xAxisArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    // 处理列表请求数据,最大 平均 最小
    public List<PowerRequestResult.TargetsResultBean> handlerListData(String orgno, List<PowerRequestResult.TargetsResultBean> targetlist, int type) {
        List<PowerRequestResult.TargetsResultBean> result = new ArrayList<>();
        if (targetlist.size() == 0) {
            result = null;
            return result;
        }
        for (int k = 0; k < targetlist.size(); k++) {
            PowerRequestResult.TargetsResultBean bean = new PowerRequestResult.TargetsResultBean();
            bean.targetId = targetlist.get(k).targetId;
            bean.targetUnit = targetlist.get(k).targetUnit;
            bean.targetName = targetlist.get(k).orgNo;
            bean.orgNo = targetlist.get(k).orgNo;
            bean.unitId = targetlist.get(k).unitId;
            bean.startTime = targetlist.get(k).startTime;
            bean.endTime = targetlist.get(k).endTime;
            bean.type = targetlist.get(k).type;
            bean.interval = targetlist.get(k).interval;
            int length = targetlist.get(k).targetValues.size();
            if (length != 0) {
                // The first non-empty value starts all four figures. With none they stay NaN,
                // which shows as "-".
                double now = Double.NaN;
                double avr = Double.NaN;
                double max = Double.NaN;
                double min = Double.NaN;
                int avrlength = 0;
                //第k 项的最值
                for (int i = 0; i < length; i++) {
                    if (!(k < targetlist.size() && i < targetlist.get(k).targetValues.size() && targetlist.get(k).targetValues.size() != 0)) {
                        continue;
                    }
                    // avrlength == 0 marks the first non-empty value. That value seeds all four
                    // figures instead of being compared against NaN.
                    if (!TextUtils.isEmpty(targetlist.get(k).targetValues.get(i).targetVal) && avrlength == 0) {
                        now = Double.parseDouble(targetlist.get(k).targetValues.get(i).targetVal);
                        avr = now;
                        max = now;
                        min = now;
                        avrlength++;
                    } else if (!TextUtils.isEmpty(targetlist.get(k).targetValues.get(i).targetVal)) {
                        now = Double.parseDouble(targetlist.get(k).targetValues.get(i).targetVal);
                        avr += now;
                        if (max > now) {
                            max = max;
                        } else {
                            max = now;
                        }
                        if (min < now) {
                            min = min;
                        } else {
                            min = now;
                        }
                        avrlength++;
                    }
                }
                // With no non-empty values this is NaN divided by zero, which is still NaN.
                avr = avr / avrlength;
                // Only type 0 gets the instantaneous row, so each bean has four rows for type 0
                // and three otherwise.
                if (type == 0) {
                    bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("瞬时", DataFormatUtil.format(now)));
                }
                bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("平均", DataFormatUtil.format(avr)));
                bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("最大", DataFormatUtil.format(max)));
                bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("最小", DataFormatUtil.format(min)));
            } else {
                // A result with no values gets "-" in every row, keeping the same row layout as
                // above.
                if (type == 0) {
                    bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("瞬时", "-"));
                }
                bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("平均", "-"));
                bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("最大", "-"));
                bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("最小", "-"));
            }
            result.add(bean);
        }

        return result;

    }

}
