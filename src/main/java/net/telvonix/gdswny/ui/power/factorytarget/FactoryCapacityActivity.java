/*
 * Shows one target over a chosen time period for an org's units, as a chart and as a table.
 * goMyActivity launches it with an org number, a target id and a tab index. onCreate builds the
 * unit columns and the cell width, then initView loads a chart page whose completion starts the
 * first fetch. getNetData makes sure base org data exists, getListTargetsData builds one request
 * per unit for the current tab, and the response feeds both the chart through drawCharts and the
 * table adapter. The header, request and chart code all share units, cellwidth and type, and all
 * three walk units in the same order.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.MbTargetEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.ui.power.network.BaseOrgBean;
import net.telvonix.gdswny.ui.power.network.BaseUnitBean;
import net.telvonix.gdswny.ui.power.network.PlantUnitInfoRequest;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;
import net.telvonix.gdswny.ui.view.CustomTabLayout;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.ObservableHorizontalScrollView;
import net.telvonix.gdswny.util.DataFormatUtil;
import net.telvonix.gdswny.util.DateUtil;
import net.telvonix.gdswny.util.PixelUtils;
import net.telvonix.gdswny.util.WebChartUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 能力指标
 */

public class FactoryCapacityActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    /**
     * 左侧
     */
    TextView table_one;
    /**
     * 上方
     */
    ObservableHorizontalScrollView header_hscroller;
    private ListView listView;
    private IndexOtherAdapter adapter;
    private CustomTabLayout customTabLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    BaseOrgBean orgBean = null;
    private LinearLayout tableheadcontainer;
    /**
     * Column width in pixels, starting at 100dp. onCreate may change it before initView hands it
     * to the adapter, so its final value must be set before initView runs.
     */
    int cellwidth = PixelUtils.dp2px(100);
    private String orgno = "";
    String targetid = "";
    /**
     * Selected tab index from 0 to 3 (today, yesterday, this month, this year), used to index the
     * four period arrays below.
     */
    int type = 0;

    /**
     * 机组列表
     */
    public List<BaseUnitBean> units = new ArrayList<BaseUnitBean>();

    /**
     * Evaluated once when the activity instance is created, so later refreshes reuse these bounds;
     * entry i belongs to tab i.
     */
    String[] starttimes = {
            DateUtil.getFirstHourByDay(0),
            DateUtil.getFirstHourByDay(-1),
            DateUtil.getFirstDayByMonth(0),
            DateUtil.getFirstDayByYear(0),};

    String[] endtimes = {
            DateUtil.getDayTime(0),
            DateUtil.getLastHourByDay(-1),
            DateUtil.getDay(0),
            DateUtil.getDay(0),};
    /**
     * Tabs 0 and 1 request curve data, tab 2 daily values and tab 3 monthly values; only the year
     * tab asks for avg.
     */
    IntervalEnum[] intervalsList = {IntervalEnum.curve, IntervalEnum.curve, IntervalEnum.day, IntervalEnum.month};
    TypeEnum[] typeList = {TypeEnum.normal, TypeEnum.normal, TypeEnum.normal, TypeEnum.avg};

    /**
     * The index extra becomes the initial tab; when it is absent, getIntentData falls back to 0.
     */
    public static void goMyActivity(Context context, int index, String targetid, String orgno) {
        Intent intent = new Intent(context, FactoryCapacityActivity.class);
        intent.putExtra("orgno", orgno);
        intent.putExtra("targetid", targetid);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_capacity);
        getIntentData();

        // If the org is not found, only the whole-plant column is shown. Without base data yet,
        // generateListRequest adds the org's units once the data is there.
        orgBean = App.baseOrgUnitData == null ? null : App.baseOrgUnitData.getBaseOrgBean(orgno);

        // Whole-plant entry, always placed as the last column; its unit number is empty.
        BaseUnitBean unit = new BaseUnitBean();
        unit.unitno = "";
        unit.unitid = "";
        unit.unitname = "全厂";

        if (orgBean != null) {
            units.addAll(orgBean.units);
            units.add(unit);
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // With at most two org units plus the whole-plant column, the width left after one
            // 100dp column is split by the org unit count. For example, a 1080px screen at density
            // 3 makes 100dp equal 300px, and two units then get (1080-300)/2 = 390px per cell.
            if (units.size() <= 3 && orgBean.units.size() != 0) {
                cellwidth = (dm.widthPixels - cellwidth) / orgBean.units.size();
            }
        } else {
            units.add(unit);
        }

        initHeaderView();
        initView();

    }


    private void getIntentData() {
        orgno = getIntent().getStringExtra("orgno");
        targetid = getIntent().getStringExtra("targetid");
        type = getIntent().getIntExtra("index", 0);
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        // The title text comes from the target enum looked up by the target id extra.
        mHeaderLayout.showTitle(TargetEnum.getTargetEnum(targetid).getValue());

        setSwipeRefreshLayout();

    }

    private void setSwipeRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.factory_capacity_chart);
        WebChartUtil.init(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Data loads only after the chart page finishes, so drawCharts exists when
                // loadChartData calls it.
                getNetData();
            }
        });
        webView.loadUrl("file:///android_asset/echart/Other_JZZB.html");

        table_one = (TextView) findViewById(R.id.table_one);

        customTabLayout = (CustomTabLayout) findViewById(R.id.activity_factory_capacity_customTabLayout);
        customTabLayout.setTitleList(Arrays.asList("当日", "昨日", "当月", "当年"), type);
        customTabLayout.setOnTabClickListener(new CustomTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                type = index;
                // Resets the header scroll to the first column before reloading for the new tab.
                header_hscroller.scrollTo(0, 0);
                getNetData();
            }
        });

        header_hscroller = (ObservableHorizontalScrollView) findViewById(R.id.factory_capacity_hscroller);
        tableheadcontainer = (LinearLayout) findViewById(R.id.factory_capacity_tablehead_container);

        listView = (ListView) findViewById(R.id.factory_capacity_listView);
        // The adapter receives the same cellwidth and header scroller as the header row.
        adapter = new IndexOtherAdapter(this, cellwidth, header_hscroller);
        listView.setAdapter(adapter);

        handlerTableHeader();

    }


    private void loadChartData(List<PowerRequestResult.TargetsResultBean> targetlist) {
        String drawArg = getDrawDataString(targetlist);
        // Passes the JSON object text straight in as the argument of the page's drawCharts
        // function.
        webView.loadUrl("javascript:drawCharts(" + drawArg + ")");
    }


    /**
     * 生成网络请求条件
     */
    public PowerRequestItem generateListRequest() {
        // Requires App.baseOrgUnitData to be non-null; getNetData only reaches here once it is
        // present.
        orgBean = App.baseOrgUnitData.getBaseOrgBean(orgno);
        // If onCreate ran before base data existed, units holds only the whole-plant entry. The
        // org's units are then inserted in front so that entry stays last, and the size check
        // stops a second insert on later refreshes.
        if (orgBean != null && units.size() == 1) units.addAll(0, orgBean.units);
        String mbTargetId = MbTargetEnum.MB_JZZB_FT.name();
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        // Day tabs use the plain target id and the month and year tabs append BD. For example,
        // with type 2 and id X, each bean asks for XBD by day.
        String[] targetidList = {targetid, targetid, targetid + "BD", targetid + "BD"};
        // One bean per unit, in units order; getDrawDataString pairs result i with units[i] by
        // index.
        for (int i = 0; i < units.size(); i++) {
            PowerRequestItem.TargetsBean targetsBean;
            BaseUnitBean unit = units.get(i);
            targetsBean = new PowerRequestItem.TargetsBean(mbTargetId,
                    targetidList[type], orgno, unit.unitno,
                    starttimes[type], endtimes[type], intervalsList[type], typeList[type]);
            powerRequestItem.add(targetsBean);
        }

        return powerRequestItem;
    }


    public void getNetData() {
        // Without base data, fetches it first and then rebuilds the header and loads targets.
        if (App.baseOrgUnitData == null) {
            PlantUnitInfoRequest.get(new PlantUnitInfoRequest.Callback() {
                @Override
                public void success() {
                    handlerTableHeader();
                    getListTargetsData();
                }
            });
        } else {
            getListTargetsData();
        }
    }

    /**
     * 无加载框，通过swipelayout来刷新显示
     */
    public void getListTargetsData() {
        PowerRequestItem powerRequestItem = generateListRequest();
        // Rebuilt after generateListRequest because that call may have added the org's units.
        handlerTableHeader();
        // The swipe indicator is the only progress display for this request.
        swipeRefreshLayout.setRefreshing(true);

        PowerHttp.post(this, false, powerRequestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult results) {
                swipeRefreshLayout.setRefreshing(false);
                List<PowerRequestResult.TargetsResultBean> targetlist = results.targetsResult;
                loadChartData(targetlist);
                // Table rows come from IndexGLActivity's static converter, given the same org,
                // results and tab.
                adapter.setData(IndexGLActivity.handlerListData(orgno, targetlist, type));
            }

            @Override
            public void fail() {
                // Failure only hides the indicator, so the chart and the table keep their previous
                // data.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }


    /**
     * 构建列表头header
     */
    private void handlerTableHeader() {
        // Skipped until base data exists; the callback in getNetData calls it again once the data
        // has loaded.
        if (App.baseOrgUnitData != null) {
            tableheadcontainer.removeAllViews();
            for (int i = 0; i < units.size(); i++) {
                View itemview = LayoutInflater.from(this).inflate(R.layout.unitindex_cell, null);
                TextView tv = (TextView) itemview;
                tv.setText(units.get(i).unitname);
                tv.setTextColor(getResources().getColor(R.color.black2));
                // Each cell is cellwidth wide and 35dp high, the same width the adapter was given.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellwidth, PixelUtils.dp2px(35));
                tableheadcontainer.addView(tv, lp);
            }
        }
    }

    /**
     * 获取曲线所需数据结构，格式为json
     * {"legend": ["legend1", "legend2", "legend3"],
     * "series": [
     * [1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0],
     * [1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0],
     * [1, 2, 3, 4, 5, 0, 0, 0, 0, 0, 0]
     * ],
     * "xAxis":["data1", "data2", "data3", "data4", "data5", "data6", "data7", "data8", "data9", "data10", "data11"],
     * "targetUnit" : "元"}
     */
    private String getDrawDataString(List<PowerRequestResult.TargetsResultBean> targetlist) {
        int size = 24;
        int begin=0;
        // Point count per tab: today and yesterday use the first result's value count. The month
        // tab uses the current month's day count and the year tab 12, both numbered from 1.
        if (type == 0 || type == 1) {
            size = targetlist.get(0).targetValues.size();
        } else if (type == 2) {
            begin=1;
            size = DateUtil.getDayNumByMonth(0);
        } else if (type == 3) {
            begin=1;
            size = 12;
        }

        JSONObject drawObject = new JSONObject();
        JSONArray legendArray = new JSONArray();
        JSONArray seriesArray = new JSONArray();
        JSONArray xAxisArray = new JSONArray();

        for (int i = 0; i < units.size(); i++) {
            legendArray.put(units.get(i).unitname);

            JSONArray seriesItemArray = new JSONArray();
            for (int j = 0; j < size; j++) {
                // A missing result or a position beyond a series' length becomes an empty string,
                // so every series has exactly size entries.
                if (i >= targetlist.size() ||
                        j >= targetlist.get(i).targetValues.size()
                        || targetlist.get(i).targetValues.size() == 0) {
                    seriesItemArray.put("");
                } else {
                    // For tabs 0 and 1 the x labels are the first result's keys, added only while
                    // walking unit 0.
                    if ((type == 0 || type == 1) && i == 0) {
                        xAxisArray.put(targetlist.get(i).targetValues.get(j).targetKey);
                    }

                    seriesItemArray.put(DataFormatUtil.format(targetlist.get(i).targetValues.get(j).targetVal));
                }
            }
            seriesArray.put(seriesItemArray);
        }


        // Tabs 2 and 3 get numbered labels from begin to size inclusive. For example, a 30-day
        // month gives 1 to 30 and the year tab gives 1 to 12.
        if (type != 0 && type != 1) {
            for (int i = begin; i <= size; i++) {
                xAxisArray.put("" + i);
            }
        }

        try {
            drawObject.put("legend", legendArray);
            drawObject.put("series", seriesArray);
            // Reading targetlist.get(0) needs at least one result; the unit text comes from that
            // first result.
            drawObject.put("targetUnit", targetlist.get(0).targetUnit);
            drawObject.put("xAxis", xAxisArray);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return drawObject.toString();
    }
}
