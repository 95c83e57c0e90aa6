/*
 * Shows the group overview screen, with two load figures, a hybrid line chart and a three-page
 * pager of child fragments. onActivityCreated must run initView first, because initEvent,
 * initLineWebView and loadData all use the view fields it fills. The chart is an asset HTML page;
 * once it finishes loading, loadWebView calls its JavaScript requestData with a request URL and
 * target JSON. The page reports back through the "listener" bridge to stop the refresh spinner and
 * show the current load. Swipe-to-refresh reloads the chart page, the two load figures and each
 * child fragment's data.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;
import net.telvonix.gdswny.util.DataFormatUtil;
import net.telvonix.gdswny.util.DateUtil;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.PixelUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集团概览界面
 */
public class JiTuanGroupOverviewFragment extends Fragment {
    /**
     * The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 1234.567 shows as
     * "1234.57" and 5.0 as "5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView groupPowerGenerationLoadText;
    private TextView groupPowerSupplyLoadText;
    private TextView currentLoadText;
    private WebView groupLoadWebView;
    private View powerTabLyt;
    private View unitTabLyt;
    private View consumeTabLyt;
    private ViewPager viewPager;

    /**
     * Used only by loadWebView, which formats the end of today's chart range as a full timestamp.
     */
    private SimpleDateFormat ymdhmsSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * These three references are kept so a swipe refresh can call loadData on every page directly.
     */
    private JiTuanGroupPowerFragment groupPowerFragment;
    private GroupUnitFragment groupUnitFragment;
    private JiTuanGroupConsumeFragment groupConsumeFragment;

    //预测
    List<PowerRequestResult.TargetsResultBean> forecastLists = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the view itself; the child
        // views are looked up later in initView through getView().
        return inflater.inflate(R.layout.fragment_jituan_group_overview, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keep this order: the event, WebView and data steps all dereference fields set in
        // initView.
        initView();
        initEvent();
        initLineWebView();
        loadData();
    }

    private void initView() {
        // With no inflated view there is nothing to bind, but the later init steps would then hit
        // null fields.
        if (getView() == null) {
            return;
        }
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_group_overview_swipeRefreshLayout);
        groupPowerGenerationLoadText = (TextView) getView().findViewById(R.id.fragment_group_overview_groupPowerGenerationLoadText);
        groupPowerSupplyLoadText = (TextView) getView().findViewById(R.id.fragment_group_overview_groupPowerSupplyLoadText);
        currentLoadText = (TextView) getView().findViewById(R.id.fragment_group_overview_currentLoadText);
        groupLoadWebView = (WebView) getView().findViewById(R.id.fragment_group_overview_groupLoadWebView);
        powerTabLyt = getView().findViewById(R.id.fragment_group_overview_powerTabText);
        unitTabLyt = getView().findViewById(R.id.fragment_group_overview_unitTabText);
        consumeTabLyt = getView().findViewById(R.id.fragment_group_overview_consumeTabText);
        viewPager = (ViewPager) getView().findViewById(R.id.fragment_group_overview_viewPager);
        TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.fragment_group_overview_tabLayout);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));

        // The page-change listener fires only on a change, so the tab for the starting page 0 is
        // marked selected by hand.
        powerTabLyt.setSelected(true);

        // The list order fixes the pager positions 0, 1 and 2, which the tab click handlers and
        // the onPageSelected switch rely on.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(groupPowerFragment = Utils.restoredPage(getChildFragmentManager(), viewPager.getId(), 0, new JiTuanGroupPowerFragment()));
        fragmentList.add(groupUnitFragment = Utils.restoredPage(getChildFragmentManager(), viewPager.getId(), 1, new GroupUnitFragment()));
        fragmentList.add(groupConsumeFragment = Utils.restoredPage(getChildFragmentManager(), viewPager.getId(), 2, new JiTuanGroupConsumeFragment()));
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager(), fragmentList));
        // With three pages the limit is 2, so all pages stay alive from either end and the refresh
        // handler can reach each child fragment's view.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);

        tabLayout.setupWithViewPager(viewPager);

        // Posted so the margins are applied after setupWithViewPager has created the tab views.
        // For a 1080 px window, 1080 / 3 * 0.2 / 2 = 36 px on each side of every tab.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tabLayout, (int) (Utils.getWindowWidth() / 3 * 0.2 / 2));
            }
        });
    }

    private void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh callback can arrive after the fragment is detached; the reload calls
                // need an attached fragment.
                if (isAdded()) {
                    // Reloading the HTML fires onPageFinished again, which issues a fresh chart
                    // request through loadWebView.
                    initLineWebView();
                    loadData();
                    groupPowerFragment.loadData();
                    groupUnitFragment.loadData();
                    groupConsumeFragment.loadData();
                }
            }
        });
        powerTabLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the page changes here; the tab highlight follows from onPageSelected.
                viewPager.setCurrentItem(0);
            }
        });
        unitTabLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        consumeTabLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one of the three tab views is selected at a time; any other position
                // leaves the highlight as it is.
                switch (position) {
                    case 0:
                        powerTabLyt.setSelected(true);
                        unitTabLyt.setSelected(false);
                        consumeTabLyt.setSelected(false);
                        break;
                    case 1:
                        powerTabLyt.setSelected(false);
                        unitTabLyt.setSelected(true);
                        consumeTabLyt.setSelected(false);
                        break;
                    case 2:
                        powerTabLyt.setSelected(false);
                        unitTabLyt.setSelected(false);
                        consumeTabLyt.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initLineWebView() {
        // Sets up the WebView and loads the chart page. The chart request is not sent here but
        // from onPageFinished, because requestData exists only once the page's script has loaded.
        WebSettings webSettings = groupLoadWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Exposes the @JavascriptInterface methods of LineJavaScriptInterface to the page's script
        // under the name "listener".
        groupLoadWebView.addJavascriptInterface(new LineJavaScriptInterface(), "listener");
        groupLoadWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        groupLoadWebView.setWebChromeClient(new WebChromeClient());
        groupLoadWebView.setBackgroundColor(Color.TRANSPARENT);
        groupLoadWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadWebView();
            }
        });
        groupLoadWebView.loadUrl("file:///android_asset/echart/group_overview_line.html");
    }

    /**
     * Posts a form request for today's forecast generation load (plantno "-1", start and end both
     * today). On a "success" result the returned list replaces forecastLists. An empty body
     * changes nothing, and any other result shows a toast.
     */
    private void getForecast(){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=  App.ctx.getParams_2();
        params.addBodyParameter("plantno", "-1");//电厂信息
        params.addBodyParameter("targetid", TargetEnum.FDFH.name());//获取指标信息
        params.addBodyParameter("unitIds", "");
        params.addBodyParameter("startdate", DateUtil.getDay(0) );
        params.addBodyParameter("enddate",DateUtil.getDay(0) );
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getForecast"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    Log.e("MyHttpUtils", "result = " + responseInfo.result);
                    PowerRequestResult result = JSON.parseObject(responseInfo.result, PowerRequestResult.class);
                    if (result.result.equals("success")) {
                        forecastLists=result.targetsResult;
                    } else {
                        Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(getActivity(), R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clamps negative forecast values to "0" in place and skips empty ones. A value that is not
     * numeric throws NumberFormatException out of this method.
     */
    private void handlerForecast(){
        for (int i=0;i< forecastLists.size();i++){
            for (int j=0;j< forecastLists.get(i).targetValues.size();j++){
                if (!TextUtils.isEmpty(forecastLists.get(i).targetValues.get(j).targetVal)){
                    if (Double.parseDouble( forecastLists.get(i).targetValues.get(j).targetVal)<0){
                        forecastLists.get(i).targetValues.get(j).targetVal="0";
                    }
                }
           }
        }
    }

    private void loadWebView() {
        // Builds two hourly generation-load targets, "today" and "yesterday". Those ids are also
        // passed to requestData so the page can tell the two series apart.
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        Calendar calendar = Calendar.getInstance();
        // Truncates the end time to the hour, so at 14:37:12 today's range ends at 14:00:00.
        // Milliseconds are left as they are, but the pattern does not print them.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String endTime = ymdhmsSdf.format(calendar.getTime());
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("today", TargetEnum.FDFH.name(), OrgEnum.QTBB_YE.getNo(), "",
                CustomUtil.getTodayStart(), endTime, IntervalEnum.hour));//获取今天数据
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterday", TargetEnum.FDFH.name(), OrgEnum.QTBB_YE.getNo(), "",
                CustomUtil.getYesterdayStart(), CustomUtil.getYesterdayEnd(), IntervalEnum.hour));//获取昨天数据

        // The user id and org number travel as query parameters; the target JSON is handed to the
        // page, which makes the request itself.
        String requestUrl = App.ctx.getUrl("getTargetsData") + "?userid=" + App.ctx.getUserId_2() + "&orgno=" + App.ctx.getOrgNo();
        String targetsParam = powerRequestItem.toJsonString();
        Log.e("GroupOverviewFragment", "javascript:requestData('" + requestUrl + "','" + targetsParam + "','today','yesterday','" + PixelUtils.px2dp(groupLoadWebView.getMeasuredHeight()) + "')");

        // The last argument is the WebView's measured height in dp; it is 0 if the view has not
        // been measured yet.
        groupLoadWebView.loadUrl("javascript:requestData('" + requestUrl + "','" + targetsParam + "','today','yesterday','" + PixelUtils.px2dp(groupLoadWebView.getMeasuredHeight()) + "')");
    }

    private void loadTodayQuarterly() {
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        // Requests today's generation load at quarter-hour intervals, from the day's first hour up
        // to the current time.
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("today", TargetEnum.FDFH.name(), OrgEnum.QTBB_YE.getNo(), "",
                DateUtil.getFirstHourByDay(0), DateUtil.getDayTime(0), IntervalEnum.quarter));//获取今天数据
        PowerHttp.post(getActivity(), false, powerRequestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult result) {
                List<PowerRequestResult.TargetsResultBean> targetlist= result.targetsResult;
            }

            @Override
            public void fail() {

            }
        });
    }

    /**
     * 加载数据
     */
    private void loadChartData(final List<PowerRequestResult.TargetsResultBean> targetlist) {
        // Index 0 selects the first target and forecast list, so the chart JSON carries no "max"
        // field.
        final String str = getDrawDataString(targetlist,0);
        Log.e("00000", "requestData('" + str + "," + PixelUtils.px2dp(groupLoadWebView.getMeasuredHeight()) + "')");
        // The chart JSON is spliced in unquoted, so the page receives it as an object literal;
        // only the height is passed as a string.
        groupLoadWebView.loadUrl("javascript:requestData(" + str + ",'" + PixelUtils.px2dp(groupLoadWebView.getMeasuredHeight()) + "')");
    }


    /**
     * 加载集团发电负荷和供电负荷信息
     */
    private void loadData() {
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        // Each target id reuses the name of the TextView it fills, and the result loop matches on
        // mbTargetId to route each value. Both targets use a single day-interval value for today.
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("groupPowerGenerationLoadText", TargetEnum.FDFH.name(), OrgEnum.QTBB_YE.getNo(), "",
                CustomUtil.getToday(), CustomUtil.getToday(), IntervalEnum.day));//集团发电负荷
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("groupPowerSupplyLoadText", TargetEnum.GDFH.name(), OrgEnum.QTBB_YE.getNo(), "",
                CustomUtil.getToday(), CustomUtil.getToday(), IntervalEnum.day));//集团供电负荷

        PowerHttp.post(getActivity(), false, powerRequestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult requestResult) {
                // The fragment's view may be gone by the time the response arrives, so the UI
                // update is skipped.
                if (getView() == null) {
                    return;
                }
                // The spinner is stopped even when the result is not "success".
                swipeRefreshLayout.setRefreshing(false);
                if (requestResult.result.equals("success")) {
                    for (PowerRequestResult.TargetsResultBean targetsResultBean : requestResult.targetsResult) {
                        switch (targetsResultBean.mbTargetId) {//获取目标指标ID
                            case "groupPowerGenerationLoadText":
                                // An empty value list leaves the previous text in place, while a
                                // value that does not parse shows "0".
                                if (targetsResultBean.targetValues.size() > 0) {
                                    try {
                                        float jtfdfh = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);//目标指标值
                                        groupPowerGenerationLoadText.setText(decimalFormat.format(jtfdfh));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        groupPowerGenerationLoadText.setText("0");
                                    }
                                }
                                break;
                            case "groupPowerSupplyLoadText":
                                if (targetsResultBean.targetValues.size() > 0) {
                                    try {
                                        float jtgdfh = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                        groupPowerSupplyLoadText.setText(decimalFormat.format(jtgdfh));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        groupPowerSupplyLoadText.setText("0");
                                    }
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void fail() {
                // A failure only stops the spinner; the figures keep their previous text.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Colours and enlarges only the middle part. For ("a", "120", "MW") the spans cover indices 1
     * to 4, and the sp2px(28) size applies only to "120".
     */
    private SpannableString formatStr(String startStr, String targetStr, String endStr) {
        SpannableString spannable = new SpannableString(startStr + targetStr + endStr);
        spannable.setSpan(new ForegroundColorSpan(App.ctx.getResources().getColor(R.color.power_blue)), startStr.length(), startStr.length() + targetStr.length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(PixelUtils.sp2px(28)), startStr.length(), startStr.length() + targetStr.length()
                , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    private void setIndicator(TabLayout tabs, int margin) {
        try {
            // Reads TabLayout's private "mTabStrip" field by reflection. If the field is absent or
            // of another type, the exception is caught and the tabs keep their default layout.
            Field tabStrip = tabs.getClass().getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
            LinearLayout tab = (LinearLayout) tabStrip.get(tabs);
            for (int i = 0; i < tab.getChildCount(); i++) {
                View child = tab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 shares the strip equally between the tabs, and the equal
                // left and right margins narrow each tab from both sides.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                params.rightMargin = margin;
                params.leftMargin = margin;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Methods the chart page calls through the "listener" name. WebView runs them off the main
     * thread, so all view updates are posted to the UI thread.
     */
    private class LineJavaScriptInterface {
        @JavascriptInterface
        public void onEchartClick() {
        }

        @JavascriptInterface
        public void loadFinish(String msg) {
            // A detached fragment has no activity, and the callback is dropped.
            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }

        @JavascriptInterface
        public void currentValue(float currentValue) {
            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    currentLoadText.setText(decimalFormat.format(currentValue) + "MW");
                }
            });
        }
    }

    private class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 when no list was given, so the pager shows no pages instead of throwing.
            return fragmentList == null ? 0 : fragmentList.size();
        }
    }

    /**
     * Builds the chart JSON for one target index. It holds two series, forecast first and actual
     * second, plus the x-axis keys, a unit and display flags.
     */
    private String getDrawDataString(List<PowerRequestResult.TargetsResultBean> targetlist ,int index) {
        int count=0;
        boolean yuce=false;
        // The point count is the longer of the actual and forecast lists. yuce becomes true only
        // when the forecast list is strictly longer, and then the x-axis comes from the forecast
        // keys.
        if (index<targetlist.size()){
            count=targetlist.get(index).targetValues.size();
            yuce=false;
        }
        if (index<forecastLists.size()){
            if(count<forecastLists.get(index).targetValues.size()){
                yuce=true;
                count=forecastLists.get(index).targetValues.size();
            }
        }

        JSONObject result = new JSONObject();
        JSONArray legendArray = new JSONArray();
        JSONArray seriesArray = new JSONArray();
        JSONArray xAxisArray = new JSONArray();

        legendArray.put("");

        JSONArray ycseriesChildArray = new JSONArray();
        int ymax = 1000;
        // Pads the forecast series with "" up to the point count. With 10 actual and 24 forecast
        // points, the axis gets 24 forecast keys and the forecast series 24 values; the actual
        // series below gets 10 values.
        for (int i=0;i<count;i++){
            if (index<forecastLists.size()&&i<forecastLists.get(index).targetValues.size()){
                if (yuce){
                    xAxisArray.put(forecastLists.get(index).targetValues.get(i).targetKey);
                }
                ycseriesChildArray.put( DataFormatUtil.format(forecastLists.get(index).targetValues.get(i).targetVal));
            }else {
                ycseriesChildArray.put("");
            }
        }
        seriesArray.put(ycseriesChildArray);
        JSONArray seriesChildArray = new JSONArray();

        // The loop condition stops at the end of the actual list, so the actual series may be
        // shorter than the x-axis.
        for (int i=0;index<targetlist.size()&&i<targetlist.get(index).targetValues.size();i++){
            if (index<targetlist.size()&&i<targetlist.get(index).targetValues.size()){
                if (!yuce){
                    xAxisArray.put(targetlist.get(index).targetValues.get(i).targetKey);
                }
                seriesChildArray.put(DataFormatUtil.format(targetlist.get(index).targetValues.get(i).targetVal));
            }else {
                seriesChildArray.put("");
            }
        }
        seriesArray.put(seriesChildArray);

        if (index==0){
            // For index 0, targetlist.get(0) throws if targetlist is empty.
            if (targetlist.get(0).targetValues.size()!=0){
                double value=0;
                for (int i=0;i<targetlist.get(0).targetValues.size();i++){
                    String temp=targetlist.get(0).targetValues.get(i).targetVal;
                    // Empty values are skipped in the sum; a value that does not parse throws
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(temp)){
                        value+= Double.parseDouble(temp);
                    }
                }
                // The cast binds before the division, so this rounds the truncated sum up to the
                // next hundred: 1234.5 becomes 1234, then 12, then 1300.
                ymax=((int)value/100+1)*100;
            }else {
                ymax=1000;
            }
        }
        //填充数据
        try {
            // The "max" field is written only for indices other than 0; index 0 recomputes ymax
            // but does not emit it.
            if (index!=0){
                result.put("max",""+ymax);
            }
            result.put("legend", legendArray);
            result.put("series", seriesArray);
            result.put("title", "");
            result.put("targetUnit", "MW");
            result.put("xAxis", xAxisArray);
            result.put("hydroUnit", false);
            result.put("isLiyang", false);
        } catch ( Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
