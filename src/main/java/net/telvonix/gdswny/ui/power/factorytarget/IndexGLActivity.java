/*
 * Shows one indicator, targetid, for one plant, orgno, as a chart and as a per-unit summary table,
 * across three tabs (day, month, year). The chart is a local HTML page in a WebView. Once that
 * page finishes loading, getNetData runs, first fetching plant and unit info if
 * App.baseOrgUnitData is still empty. getChartTargetsData then builds one request per unit from
 * the arrays indexed by type and posts it. The reply goes both to the page through drawCharts and
 * to the list adapter through handlerListData. A tab click or a pull-to-refresh changes type or
 * re-runs that same path. onCreate sizes the cells from the cached unit count before the views are
 * built, so the header and the rows share one cellwidth.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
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
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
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

//指标统计曲线及各机组统计列表
public class IndexGLActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    private WebView webView;
    private CustomTabLayout customTabLayout;
    private ListView listView;

    BaseOrgBean orgBean = null;
    /**
     * Starts at 100dp. onCreate recomputes it when the plant has one to three units.
     */
    int cellwidth = PixelUtils.dp2px(100);

    private LinearLayout tableheadcontainer;
    private IndexOtherAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String orgno = "";

    ObservableHorizontalScrollView header_hscroller;
    //目标id
    String targetid = "";

    //当前标签类型
    int type = 0;
    //时间范围
    String[] starttimes = {DateUtil.getFirstHourByDay(0), DateUtil.getFirstDayByMonth(0),
            DateUtil.getFirstDayByYear(0)};
    /**
     * These five arrays are parallel and are read with type as the index: 0 for day, 1 for month,
     * 2 for year. The start and end times are computed once, when the activity object is created,
     * and are not refreshed on later fetches.
     */
    String[] endtimes = {DateUtil.getDayTime(0), DateUtil.getDay(0), DateUtil.getDay(0)};
    IntervalEnum[] intervalsList = {IntervalEnum.curve, IntervalEnum.day, IntervalEnum.month};
    /**
     * The year tab asks for the avg type; day and month ask for normal.
     */
    TypeEnum[] typeList = {TypeEnum.normal, TypeEnum.normal, TypeEnum.avg};
    TextView table_one;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_gl);
        getIntentData();
        if (App.baseOrgUnitData != null) {
            orgBean = App.baseOrgUnitData.getBaseOrgBean(orgno);
            if (orgBean != null) {
                //机组不超过3个时平分屏幕剩余宽度
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                if (orgBean.units.size() <= 3 && orgBean.units.size() != 0) {
                    // The starting cellwidth is taken off the screen width and the rest is split
                    // between the units. For example, a 1080px screen at density 3 gives 1080
                    // minus 300 = 780, so each of 2 units gets 390px. With four or more units the
                    // 100dp width is kept.
                    cellwidth = (dm.widthPixels - cellwidth) / orgBean.units.size();
                }
            }
        }
        initHeaderView();
        initView();
    }

    private void getIntentData() {
        orgno = getIntent().getStringExtra("orgno");
        targetid = getIntent().getStringExtra("targetid");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        // The header title comes from the TargetEnum entry looked up by targetid.
        mHeaderLayout.showTitle(TargetEnum.getTargetEnum(targetid).getValue());
        setSwipeRefreshLayout();
    }

    // 下拉刷新
    private void setSwipeRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh fetches again for the tab that is currently selected.
                getNetData();
            }
        });
    }

    private void initView() {
        TextView unitindex_bz = (TextView) findViewById(R.id.table_one);
        // For the QD_YE plant both the corner label here and the unit names in handlerTableHeader
        // use turbine wording.
        if (orgno.equals(OrgEnum.QD_YE.getNo())) {
            unitindex_bz.setText("参数/汽机");
        }
        webView = (WebView) findViewById(R.id.index_gl_chart);
        WebChartUtil.init(webView);
        // The fetch waits for onPageFinished so that the javascript:drawCharts call in
        // loadChartData reaches a page that has finished loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //页面加载完成后获取网络数据
                getNetData();
            }
        });
        webView.loadUrl("file:///android_asset/echart/Other_JZZB.html");
        table_one = (TextView) findViewById(R.id.table_one);

        customTabLayout = (CustomTabLayout) findViewById(R.id.activity_index_gl_customTabLayout);
        customTabLayout.setTitleList(Arrays.asList("当日统计曲线", "当月统计曲线", "当年统计曲线"), 0);
        customTabLayout.setOnTabClickListener(new CustomTabLayout.OnTabClickListener() {

            @Override
            public void onTabClick(int index) {
                // The tab index becomes type, which picks the time range, interval, type value and
                // target id for the next request.
                type = index;
                // header_hscroller is assigned further down in initView. This listener only runs
                // on a later click, so by then the field is set.
                header_hscroller.scrollTo(0, 0);
                getNetData();
            }
        });

        header_hscroller = (ObservableHorizontalScrollView) findViewById(R.id.index_gl_hscroller);
        tableheadcontainer = (LinearLayout) findViewById(R.id.index_gl_tablehead_container);
        listView = (ListView) findViewById(R.id.index_gl_listView);
        // The adapter gets the same cellwidth as the header cells, so the columns line up.
        adapter = new IndexOtherAdapter(this, cellwidth, header_hscroller);
        listView.setAdapter(adapter);

        // The header is built here only if the unit data is already cached; otherwise the success
        // callback in getNetData builds it.
        handlerTableHeader();
    }

    private void loadChartData(List<PowerRequestResult.TargetsResultBean> targetlist) {
        String str = getDrawDataString(targetlist);
        // str is a JSON object text, passed to the page's drawCharts function as a literal
        // argument.
        webView.loadUrl("javascript:drawCharts(" + str + ")");
    }

    /**
     * 生成折线图网络请求体
     */
    public PowerRequestItem generateChartRequest() {
        orgBean = App.baseOrgUnitData.getBaseOrgBean(orgno);
        //type 0:当日 1:当月 2:当年
        String[] targetidList = {targetid, (targetid.replace("Z", "") + "BD"),
                (targetid.replace("Z", "") + "BD")};
        // The day tab requests targetid as it is. Month and year remove every "Z" and add "BD", so
        // for example "ABZ" becomes "ABBD". Every item uses the name of MB_JZZB_FT as its mb
        // target.
        String mbTargetId = MbTargetEnum.MB_JZZB_FT.name();
        PowerRequestItem requestItem = new PowerRequestItem();

        if (orgBean != null) {
            // One item per unit, in unit order. getDrawDataString pairs result k with unit k, so
            // this order matters. With no orgBean the request has no items.
            for (int i = 0; i < orgBean.units.size(); i++) {
                BaseUnitBean unitBean = orgBean.units.get(i);
                requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId, targetidList[type], orgBean
                        .orgno, unitBean.unitno, starttimes[type], endtimes[type], intervalsList[type], typeList[type]));
            }
        }
        return requestItem;
    }

    public void getNetData() {
        if (App.baseOrgUnitData == null) {
            // When the unit data is not cached, the table header could not be built in initView,
            // so the success path builds it before fetching.
            PlantUnitInfoRequest.get(new PlantUnitInfoRequest.Callback() {
                @Override
                public void success() {
                    handlerTableHeader();
                    getChartTargetsData();
                }
            });
        } else {
            getChartTargetsData();
        }
    }

    public void getChartTargetsData() {
        PowerRequestItem requestItem = generateChartRequest();
        // The spinner is cleared in both the success and the fail callbacks.
        swipeRefreshLayout.setRefreshing(true);

        PowerHttp.post(this, false, requestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult result) {
                swipeRefreshLayout.setRefreshing(false);
                List<PowerRequestResult.TargetsResultBean> targetlist = result.targetsResult;
                loadChartData(targetlist);
                // handlerListData gives back null for an empty result list, and that null is what
                // the adapter receives.
                adapter.setData(handlerListData(orgno, targetlist, type));
            }

            @Override
            public void fail() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void handlerTableHeader() {
        if (App.baseOrgUnitData != null) {
            orgBean = App.baseOrgUnitData.getBaseOrgBean(orgno);
            List<BaseUnitBean> units = orgBean == null ? new ArrayList<BaseUnitBean>() : orgBean.units;
            // Clearing first keeps repeated calls, such as the one after PlantUnitInfoRequest
            // succeeds, from adding cells twice.
            tableheadcontainer.removeAllViews();
            for (int i = 0; i < units.size(); i++) {
                TextView cell = (TextView) LayoutInflater.from(this).inflate(R.layout
                        .unitindex_cell, null);
                if (orgno.equals(OrgEnum.QD_YE.getNo())) {
                    // The first cell is "1号汽机" and every later cell is "2号汽机".
                    cell.setText(i == 0 ? "1号汽机" : "2号汽机");
                } else {
                    cell.setText(units.get(i).unitname);
                }

                cell.setTextColor(getResources().getColor(R.color.black2));
                // Width cellwidth and height 35dp, to match the rows the adapter draws.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellwidth,
                        PixelUtils.dp2px(35));
                tableheadcontainer.addView(cell, params);
            }
        }
    }

    /**
     * Series length: day uses the first result's value count, month uses the days in the current
     * month, year uses 12. With no result (a plant without units) the day series is empty.
     */
    private String getDrawDataString(List<PowerRequestResult.TargetsResultBean> targetlist) {
        int length = 24;
        // Month and year axis labels count from 1; day labels come from the data keys.
        int start = 0; //集合开始数字

        if (type == 0) {
            length = targetlist.isEmpty() ? 0 : targetlist.get(0).targetValues.size();
        } else if (type == 1) {
            start = 1;
            length = DateUtil.getDayNumByMonth(0);
        } else if (type == 2) {
            start = 1;
            length = 12;
        }

        JSONObject result = new JSONObject();

        JSONArray legendArray = new JSONArray();
        JSONArray seriesArray = new JSONArray();
        JSONArray xAxisArray = new JSONArray();
        /**
         *  处理数据成图表格式
         *   Other_JZZB.html
         */
        JSONArray seriesChildArray;
        // Each unit adds one legend entry and one series. The loop is skipped when orgBean is
        // null.
        for (int k = 0; orgBean != null && k < orgBean.units.size(); k++) {
            legendArray.put(orgBean.units.get(k).unitname);
            seriesChildArray = new JSONArray();
            for (int i = 0; i < length; i++) {
                // Missing results or values are padded with "", so every series has exactly length
                // points. For example, a 30-day month where one unit returns 28 values gets "" at
                // points 29 and 30.
                if (k < targetlist.size() && i < targetlist.get(k).targetValues.size() &&
                        targetlist.get(k).targetValues.size() != 0) {
                    // The day axis takes its labels from the first unit's targetKey values only.
                    if (type == 0 && k == 0) {
                        xAxisArray.put(targetlist.get(k).targetValues.get(i).targetKey);
                    }
                    seriesChildArray.put(DataFormatUtil.format(targetlist.get(k).targetValues.get(i)
                            .targetVal));
                } else {
                    seriesChildArray.put("");
                }
            }
            seriesArray.put(seriesChildArray);
        }
        //判断选中的是否是日
        if (type != 0) {
            // The bound is inclusive and starts at start, so a 30-day month gives "1" to "30" and
            // the year tab gives "1" to "12".
            for (int i = start; i <= length; i++) {
                xAxisArray.put("" + i);
            }
        }
        try {
            result.put("legend", legendArray);
            result.put("series", seriesArray);
            // The chart shows the unit of measure of the first result for every series.
            result.put("targetUnit", targetlist.get(0).targetUnit);
            result.put("xAxis", xAxisArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    //集合封装成列表需要的格式
    public static List<PowerRequestResult.TargetsResultBean> handlerListData(String orgno, List<PowerRequestResult.TargetsResultBean>
            targetlist, int type) {
        List<PowerRequestResult.TargetsResultBean> result = new ArrayList<>();
        // An empty input yields null, not an empty list.
        if (targetlist.size() == 0) {
            result = null;
        } else {
            /**
             *	targetlist以 列为数据单元，即size=机组个数
             *	描述  1机组 2机组
             *	瞬时
             *	平均
             *	最大
             *	最小
             */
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

                // One output bean per unit, holding summary rows in place of the raw time series.
                int length = targetlist.get(k).targetValues.size();
                if (length != 0) {
                    // The first non-empty value seeds all four; with none they stay NaN and
                    // show "-".
                    double now = Double.NaN, avr = Double.NaN, max = Double.NaN, min = Double.NaN; // 瞬时 平均 最大 最小
                    int avrlength = 0;  //平均值有效个数
                    if (k < targetlist.size()) {
                        for (int i = 0; i < length; i++) {
                            if (i < targetlist.get(k).targetValues.size() && targetlist.get(k)
                                    .targetValues.size() != 0) {
                                if (!TextUtils.isEmpty(targetlist.get(k).targetValues.get(i)
                                        .targetVal) && avrlength == 0) {
                                    now = Double.parseDouble(targetlist.get(k).targetValues.get(i)
                                            .targetVal);
                                    avr = now;
                                    max = now;
                                    min = now;
                                    avrlength++;
                                } else if (!TextUtils.isEmpty(targetlist.get(k).targetValues.get(i)
                                        .targetVal)) {
                                    now = Double.parseDouble(targetlist.get(k).targetValues.get(i)
                                            .targetVal);
                                    avr += now;
                                    max = (max > now) ? max : now;
                                    min = (min < now) ? min : now;
                                    avrlength++;
                                }
                            }
                        }
                    }
                    avr = avr / avrlength;

                    // The "瞬时" row, the latest non-empty value, is added only for the day tab. So
                    // day beans carry four rows, and month and year beans carry three.
                    if (type == 0) {
                        bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean
                                ("瞬时", DataFormatUtil.format(now)));
                    }
                    bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("平均",
                            DataFormatUtil
                                    .format(avr)));
                    bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("最大",
                            DataFormatUtil
                                    .format(max)));
                    bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("最小",
                            DataFormatUtil
                                    .format(min)));

                } else {
                    // A unit with no values gets "-" in the same rows, so every bean in one list
                    // has the same row count.
                    if (type == 0) {
                        bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean
                                ("瞬时", "-"));
                    }
                    bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("平均",
                            "-"));
                    bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("最大",
                            "-"));
                    bean.targetValues.add(new PowerRequestResult.TargetsResultBean.TargetValuesBean("最小",
                            "-"));
                }

                result.add(bean);
            }

        }
        return result;
    }
}
