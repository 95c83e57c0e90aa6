/*
 * Shows defect counts for one plant as a chart in a local web page and as a list, filtered by a
 * day, month or year period chosen on a tab strip. Setup order matters: the org number is read
 * first, and the header and refresh spinner are built before initView. The first fetch runs only
 * once the chart page has finished loading. The shared type field is written by tab clicks and
 * read by the fetch, which sends it to the server, and by list clicks, which turn it into a date
 * range for the defect search screen they open.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.defectmanager.DefectResultActivity;
import net.telvonix.gdswny.ui.defectmanager.DefectSearchParam;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.view.CustomTabLayout;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.DateUtil;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.ItemClickListener;
import net.telvonix.gdswny.util.WebChartUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缺陷指标页面：图表和列表按当日、当月、当年显示累计缺陷
 */
public class DetectIndexActivity extends BaseActivity{

    private WebView webView;
    private RecyclerView listview;
    private CustomTabLayout customTabLayout;
    DetectIndexAdapter adapter;
    HeaderLayout mHeaderLayout;//顶部标题栏
    private SwipeRefreshLayout swipeRefreshLayout;
    private String orgno;
    /**
     * Period sent as the type parameter; it starts on the first tab's value to match the tab
     * strip's initial selection.
     */
    private String type="day";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detectindex);
        getIntentData();
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    private void getIntentData() {
        orgno = getIntent().getStringExtra("orgno");
    }
    private void initHeaderView(){
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle(OrgEnum.getOrgEnum(orgno).getName());
        // This must run before initView, because getDefectIndex calls setRefreshing on this
        // layout.
        setSwipeRefreshLayout();
    }
    private void setSwipeRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDefectIndex();
            }
        });
    }

    private void initView() {
            webView = (WebView) findViewById(R.id.detectindex_chart);
            WebChartUtil.init(webView);

            // drawCharts lives in the loaded page, so the first fetch waits for onPageFinished; by
            // then initView has returned and adapter is set.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    getDefectIndex();
                }
            });
            webView.loadUrl("file:///android_asset/echart/Defect_DCZB.html");

        customTabLayout = (CustomTabLayout)findViewById(R.id.detectindex_customTabLayout);
        customTabLayout.setTitleList(Arrays.asList("当日累计缺陷", "当月累计缺陷", "当年累计缺陷"),0);
        customTabLayout.setOnTabClickListener(new CustomTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // Indexes other than 0 to 2 leave type unchanged and simply refetch the current
                // period.
                switch (index){
                    case 0:
                        type="day";break;
                    case 1:
                        type="month";break;
                    case 2:
                        type="year";break;
                }
                getDefectIndex();
            }
        });
        listview= (RecyclerView) findViewById(R.id.detectindex_listview);
        listview.setLayoutManager(new LinearLayoutManager(this));
        // The position passed in is the tapped row's position, forwarded from the adapter's name
        // click.
        adapter=new DetectIndexAdapter(this,new ItemClickListener(){

            @Override
            public void onClick(int position) {
                DefectSearchParam param = new DefectSearchParam();
                param.orgNo = orgno;
                //1.状态
                param.limSta = "01";
                param.grouptype = "1";
                //2.种类
                if (position == 0) {
                    param.limTyp = "01";
                }
                else if (position == 1) {
                    param.limTyp = "02";
                }
                else if (position == 2) {
                    param.limTyp = "03";
                }
                else if (position == 3) {
                    param.limTyp = "X05";
                }
                //3.日期
                if (type.equals("day")) {
                    param.funDtmBeg = DateUtil.getDay(0);
                    param.funDtmEnd = DateUtil.getDay(0);
                } else if (type.equals("month")) {
                    param.funDtmBeg = DateUtil.getFirstDayByMonth(0);
                    param.funDtmEnd = DateUtil.getDay(0);
                } else if (type.equals("year")) {
                    param.funDtmBeg = DateUtil.getFirstDayByYear(0);
                    param.funDtmEnd = DateUtil.getDay(0);
                }
                Intent intent = new Intent(DetectIndexActivity.this, DefectResultActivity.class);
                intent.putExtra("param", param);
                startActivity(intent);

            }
        });
        listview.setAdapter(adapter);
    }

    private void loadChartData(DetectIndexResult detectResult) {
        String data = getDrawDataString(detectResult);
        // The JSON text is spliced in as a literal argument to the page's drawCharts function.
        webView.loadUrl("javascript:drawCharts(" + data + ")");
    }

    /**
     * Builds four parallel arrays indexed by row: done count, undone count, done rate and the
     * x-axis label.
     */
    private String getDrawDataString(DetectIndexResult detectResult) {
        JSONObject result = new JSONObject();
        JSONArray donenumArray=new JSONArray();
        JSONArray undonenumArray=new JSONArray();
        JSONArray donerateArray=new JSONArray();
        JSONArray xAxisArray=new JSONArray();
        List<DetectIndexResult.RowsBean> list = detectResult.rows;
        // The loop stops one short of the end, so the last row never reaches the chart, though the
        // list still shows it. For example, 5 rows give 4 chart points, and an empty list gives
        // empty arrays.
        for(int i=0;i<list.size()-1;i++) {
            DetectIndexResult.RowsBean bean=list.get(i);
            donenumArray.put(bean.donenum);
            undonenumArray.put(bean.undonenum);
            donerateArray.put(bean.donerate);
            xAxisArray.put(bean.name);
        }
        // put declares the checked JSONException; if it were thrown, the keys added before it
        // would still be in the returned string.
        try {
            result.put("donenum",donenumArray);
            result.put("undonenum",undonenumArray);
            result.put("donerate",donerateArray);
            result.put("xAxis",xAxisArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  result.toString();
    }

    private void getDefectIndex(){
        // The spinner is turned off in both callbacks, so it is hidden again whichever one runs.
        swipeRefreshLayout.setRefreshing(true);

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("plantno", orgno);
        params.addBodyParameter("type", type);
        // Posts plantno and type, on top of the base parameters from App.ctx, to the
        // getDefectIndex endpoint.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getDefectIndex"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    swipeRefreshLayout.setRefreshing(false);
                    Log.e("result", "result = " + responseInfo.result);
                    DetectIndexResult detectResult=JSON.parseObject(responseInfo.result,DetectIndexResult.class);
                    // Only a result of success updates the chart and list; otherwise the previous
                    // data stays on screen and a toast is shown.
                    if (detectResult.result.equals("success")) {
                        loadChartData(detectResult);
                        // Hands the full row list to the adapter, including the row the chart
                        // skips.
                        adapter.setDatas((ArrayList)detectResult.rows);
                    } else {
                        Toast.makeText(DetectIndexActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    swipeRefreshLayout.setRefreshing(false);

                    Toast.makeText(DetectIndexActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
                }
            });

    }

}
