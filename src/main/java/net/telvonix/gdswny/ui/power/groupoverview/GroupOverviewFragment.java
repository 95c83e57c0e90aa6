/*
 * Builds an overview screen for the org number held in the app context. It shows headline load
 * figures, counts of running and stopped units, a load-rate percentage, an hourly load chart drawn
 * in a WebView, and a pager of five child pages. onActivityCreated runs initView, initEvent,
 * initLineWebView and loadData in that order, because the listeners and requests use the views and
 * currentOrg set up first. Once the chart page has loaded, loadWebView fills units, fetching and
 * caching org data if needed, and hands a request URL and target list to the page's requestData.
 * The page calls back through the "listener" interface. Pull-to-refresh repeats the chart load and
 * loadData, and each child page is asked to reload.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.ImageView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.OrgTypeEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.factorytarget.FactoryCapacityActivity;
import net.telvonix.gdswny.ui.power.factorytarget.FactoryFDFHActivity;
import net.telvonix.gdswny.ui.power.network.BaseOrgBean;
import net.telvonix.gdswny.ui.power.network.BaseUnitBean;
import net.telvonix.gdswny.ui.power.network.PlantUnitInfoRequest;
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
 * Most fields hold views found in initView. The five child page fields keep the same instances the
 * pager shows, so the refresh handler can call loadData on them directly.
 */
public class GroupOverviewFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout groupPowerGenerationLoad_Lnr, groupPowerSupplyLoad_Lnr;
    /**
     * Keeps at most two fraction digits and drops trailing zeros. For example, 123.456 shows as
     * "123.46" and 5.0 shows as "5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");
    private TextView groupPowerGenerationLoadText, groupPowerSupplyLoadText, currentLoadText, fragment_group_overview_title,
            fragment_group_overview_caption, fragment_group_overview_running, fragment_group_overview_stop,
            fragment_group_overview_power_line_label;
    private WebView groupLoadWebView;
    /**
     * Used only to format the chart's end time. Minutes and seconds are zeroed before formatting,
     * so the time always ends in ":00:00".
     */
    private SimpleDateFormat ymdhmsSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private GroupPowerFragment groupPowerFragment;
    private GroupRubbishPowerFragment groupRubbishPowerFragment;
    private GroupConsumeFragment groupConsumeFragment;
    private GroupRubbishConsumeFragment groupRubbishConsumeFragment;
    private GroupProductFragment groupProductFragment;
    private ViewPager viewPager;
    private MyAdapter tabAdapter;
    private LinearLayout GQLLinearLayout;
    /**
     * currentOrg and orgno both come from App.ctx.getOrgNo(). currentOrg supplies the name, type
     * and number used in titles and requests. orgno is the key for the cached org lookup and the
     * forecast request.
     */
    OrgEnum currentOrg;
    private String orgno;
    /**
     * Set on each loadWebView pass that finds cached data. If the lookup returns null, units stays
     * empty and the chart request carries no targets.
     */
    BaseOrgBean orgBean = null;
    /**
     * Rebuilt on every loadWebView call: it is cleared first and then filled from the cached org
     * entry.
     */
    public List<BaseUnitBean> units = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. Views are looked up later in initView,
        // after the activity exists.
        return inflater.inflate(R.layout.fragment_group_overview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // currentOrg must be set before initView, because the title text and the curve label both
        // read it.
        currentOrg = OrgEnum.getOrgEnum(App.ctx.getOrgNo());
        orgno = App.ctx.getOrgNo();
        // The order is required: initEvent attaches listeners to views found by initView, and
        // initLineWebView uses the WebView found there.
        initView();
        initEvent();
        initLineWebView();
        loadData();
    }

    private void initView() {
        // All lookups and the pager setup run only while the fragment has a view.
        if (getView() != null) {
            swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_group_overview_swipeRefreshLayout);
            groupPowerGenerationLoad_Lnr = (LinearLayout) getView().findViewById(R.id.fragment_group_overview_groupPowerGenerationLoad_Lnr);
            fragment_group_overview_title = (TextView) getView().findViewById(R.id.fragment_group_overview_title);
            groupPowerSupplyLoad_Lnr = (LinearLayout) getView().findViewById(R.id.fragment_group_overview_groupPowerSupplyLoad_Lnr);
            groupPowerGenerationLoadText = (TextView) getView().findViewById(R.id.fragment_group_overview_groupPowerGenerationLoadText);
            groupPowerSupplyLoadText = (TextView) getView().findViewById(R.id.fragment_group_overview_groupPowerSupplyLoadText);
            currentLoadText = (TextView) getView().findViewById(R.id.fragment_group_overview_currentLoadText);
            groupLoadWebView = (WebView) getView().findViewById(R.id.fragment_group_overview_groupLoadWebView);
            fragment_group_overview_caption = (TextView) getView().findViewById(R.id.fragment_group_overview_caption);
            fragment_group_overview_running = (TextView) getView().findViewById(R.id.fragment_group_overview_running);
            fragment_group_overview_stop = (TextView) getView().findViewById(R.id.fragment_group_overview_stop);
            fragment_group_overview_power_line_label = (TextView) getView().findViewById(R.id.fragment_group_overview_power_line_label);
            viewPager = (ViewPager) getView().findViewById(R.id.fragment_group_overview_viewPager);
            TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.fragment_group_overview_tabLayout);
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));

            List<Fragment> fragmentList = new ArrayList<>();
            // Each page is passed through Utils.restoredPage with the pager id and its position (0
            // to 4). The returned instance goes into both the list and the matching field, so the
            // adapter and the refresh handler work on the same object.
            fragmentList.add(groupPowerFragment = Utils.restoredPage(getChildFragmentManager(), viewPager.getId(), 0, new GroupPowerFragment()));
            fragmentList.add(groupRubbishPowerFragment = Utils.restoredPage(getChildFragmentManager(), viewPager.getId(), 1, new GroupRubbishPowerFragment()));
            fragmentList.add(groupConsumeFragment = Utils.restoredPage(getChildFragmentManager(), viewPager.getId(), 2, new GroupConsumeFragment()));
            fragmentList.add(groupRubbishConsumeFragment = Utils.restoredPage(getChildFragmentManager(), viewPager.getId(), 3, new GroupRubbishConsumeFragment()));
            fragmentList.add(groupProductFragment = Utils.restoredPage(getChildFragmentManager(), viewPager.getId(), 4, new GroupProductFragment()));

            tabAdapter = new MyAdapter(getChildFragmentManager(), fragmentList);
            viewPager.setAdapter(tabAdapter);
            // The limit equals the page count (5), so every page stays alive when the user swipes
            // away from it.
            viewPager.setOffscreenPageLimit(fragmentList.size());

            tabLayout.setupWithViewPager(viewPager);
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                }
            });

            // The bound of 5 matches the five pages added above and the five cases in
            // getCustomView. Tab 0 is marked selected by hand, because the listener below is added
            // afterwards and does not fire for the initial selection.
            for (int i = 0; i < 5; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(tabAdapter.getCustomView(i));
                if (i == 0) {
                    ((ImageView) tab.getCustomView().findViewById(R.id.tab_iv)).setSelected(true);
                    ((TextView) tab.getCustomView().findViewById(R.id.tab_tv)).setSelected(true);
                }
            }

            // The selected flag on the tab's icon and text drives their selector drawables. Each
            // change is also forwarded to the pager.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    ((ImageView) tab.getCustomView().findViewById(R.id.tab_iv)).setSelected(true);
                    ((TextView) tab.getCustomView().findViewById(R.id.tab_tv)).setSelected(true);
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    ((ImageView) tab.getCustomView().findViewById(R.id.tab_iv)).setSelected(false);
                    ((TextView) tab.getCustomView().findViewById(R.id.tab_tv)).setSelected(false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

            // The title is the org name followed by a fixed suffix.
            fragment_group_overview_title.setText(currentOrg.getName() + "概览");
            // The curve label depends on the org type. The first two types share one text. Any
            // other type keeps the label text from the layout.
            if (currentOrg.getType() == OrgTypeEnum.RANMEN) {
                fragment_group_overview_power_line_label.setText("发电负荷曲线");
            } else if (currentOrg.getType() == OrgTypeEnum.RANQI) {
                fragment_group_overview_power_line_label.setText("发电负荷曲线");
            } else if (currentOrg.getType() == OrgTypeEnum.SHUI) {
                fragment_group_overview_power_line_label.setText("总负荷曲线");
            }
        }
    }

    /**
     * Pager adapter over the prebuilt fragment list. getCustomView supplies the tab views that
     * initView attaches.
     */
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
            // A null list gives zero pages instead of throwing.
            return fragmentList == null ? 0 : fragmentList.size();
        }

        /**
         * Inflates a fresh view with no parent on every call. Positions 0 and 2 share one selector
         * drawable, and 1 and 3 share another. A position outside 0 to 4 gets the layout with no
         * icon or text set.
         */
        public View getCustomView(int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_group_overview_tab_item, null);
            ImageView iv = (ImageView) view.findViewById(R.id.tab_iv);
            TextView tv = (TextView) view.findViewById(R.id.tab_tv);
            switch (position) {
                case 0:
                    iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.group_biont_selector));
                    tv.setText("生物质电量");
                    break;
                case 1:
                    iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.group_rubbish_selector));
                    tv.setText("垃圾电量");
                    break;
                case 2:
                    iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.group_biont_selector));
                    tv.setText("生物质燃料");
                    break;
                case 3:
                    iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.group_rubbish_selector));
                    tv.setText("垃圾燃料");
                    break;
                case 4:
                    iv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.group_consume_selector));
                    tv.setText("生产信息");
                    break;
            }
            return view;
        }
    }

    private void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Skipped when the fragment is not attached, since the calls below need the
                // activity.
                if (isAdded()) {
                    // Reloading the chart page makes its onPageFinished call loadWebView again, so
                    // the chart data is re-requested without calling loadWebView here.
                    initLineWebView();
                    loadData();
                    // Every child page reloads through the references kept in initView.
                    groupPowerFragment.loadData();
                    groupRubbishPowerFragment.loadData();
                    groupConsumeFragment.loadData();
                    groupRubbishConsumeFragment.loadData();
                    groupProductFragment.loadData();
                }
            }
        });

        // Tapping the supply-load block opens the capacity screen with the GDFH target. Tapping
        // the generation block opens the FDFH screen. Both pass page 0 and the current org number.
        groupPowerSupplyLoad_Lnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryCapacityActivity.goMyActivity(getActivity(), 0,
                        TargetEnum.GDFH.toString(), currentOrg.getNo());
            }
        });

        groupPowerGenerationLoad_Lnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryFDFHActivity.goMyActivity(getActivity(), 0,
                        TargetEnum.FDFH.toString(), currentOrg.getNo());
            }
        });
    }

    private void initLineWebView() {
        // Scripts must be enabled, because the chart page is driven entirely by javascript: URLs
        // and calls back into the interface registered below.
        WebSettings webSettings = groupLoadWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Exposes LineJavaScriptInterface to the page as the global object "listener". Only
        // methods marked @JavascriptInterface are callable from the page.
        groupLoadWebView.addJavascriptInterface(new LineJavaScriptInterface(), "listener");
        groupLoadWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        groupLoadWebView.setWebChromeClient(new WebChromeClient());
        groupLoadWebView.setBackgroundColor(Color.TRANSPARENT);
        // The data request is sent only after the page has finished loading, so that requestData
        // exists when the javascript: URL runs.
        groupLoadWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadWebView();
            }
        });
        // The chart page is a bundled asset. Loading it again on refresh restarts the whole chart
        // cycle.
        groupLoadWebView.loadUrl("file:///android_asset/echart/GDHomePage_FDFH_jizu.html");
    }

    /**
     * Builds one hourly FDFH target pair per unit: today from the start of the day to the current
     * hour, and all of yesterday. It then passes them with their label arrays to the page's
     * requestData.
     */
    private void loadWebView() {
        // Cleared before the cache check, so a pass that returns early to fetch data does not
        // leave stale units behind.
        units.clear();
        // When no org and unit data is cached, it is fetched, and the chart is requested once it
        // has come. Otherwise units is filled right away from the cache.
        if (App.baseOrgUnitData == null) {
            PlantUnitInfoRequest.get(new PlantUnitInfoRequest.Callback() {
                @Override
                public void success() {
                    loadWebView();
                }

                @Override
                public void fail() {
                    // No chart request will be made on this path, so the spinner is stopped here
                    // instead.
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
            // Returns before building a request from the still-empty list. The success callback
            // re-enters this method.
            return;
        } else {
            orgBean = App.baseOrgUnitData.getBaseOrgBean(orgno);
            if (orgBean != null) {
                units.addAll(orgBean.units);
            }
        }

        JSONArray todayarr = new JSONArray();
        JSONArray yesterdayarr = new JSONArray();
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        Calendar calendar = Calendar.getInstance();
        // Truncates to the hour, so the end time is the start of the current hour. For example,
        // 14:37:52 gives "… 14:00:00". The milliseconds are left unchanged but are not part of the
        // format.
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String endTime = ymdhmsSdf.format(calendar.getTime());
        // Each kept unit adds two targets, and its labels go into todayarr and yesterdayarr in the
        // same order. For example, units "A" and "B" give targets 当日A, 昨日A, 当日B, 昨日B, with
        // todayarr ["当日A","当日B"] and yesterdayarr ["昨日A","昨日B"].
        for (int i = 0; i < units.size(); i++) {
            BaseUnitBean unitBean = units.get(i);
            // A unit whose name contains this text gets no series on the chart.
            if (!unitBean.unitname.contains("公用系统")) {
                powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("当日" + unitBean.unitname, TargetEnum.FDFH.name(),
                        currentOrg.getNo(), unitBean.unitno, CustomUtil.getTodayStart(), endTime, IntervalEnum.hour));
                todayarr.put("当日" + unitBean.unitname);
                powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("昨日" + unitBean.unitname, TargetEnum.FDFH.name(),
                        currentOrg.getNo(), unitBean.unitno, CustomUtil.getYesterdayStart(), CustomUtil.getYesterdayEnd(), IntervalEnum.hour));
                yesterdayarr.put("昨日" + unitBean.unitname);
            }
        }
        // The user id and org number are passed as query parameters on the endpoint taken from the
        // app context.
        String requestUrl = App.ctx.getUrl("getTargetsData") + "?userid=" + App.ctx.getUserId_2() + "&orgno=" + App.ctx.getOrgNo();
        final String targetsParam = powerRequestItem.toJsonString();
        Log.e("GroupOverviewFragment", "javascript:requestData('" + requestUrl + "','" + targetsParam + "'," + todayarr.toString() + "," + yesterdayarr.toString() + ")");
        // The URL and the target JSON go in single-quoted string arguments. The two label arrays
        // are inserted as JSON array literals, so requestData receives four arguments.
        groupLoadWebView.loadUrl("javascript:requestData('" + requestUrl + "','" + targetsParam + "'," + todayarr.toString() + "," + yesterdayarr.toString() + ")");
    }

    /**
     * Filled by getForecast, clipped by handlerForecast and read by getDrawDataString. It starts
     * as an empty list, so a draw before any forecast arrives has no forecast points.
     */
    List<PowerRequestResult.TargetsResultBean> forecastLists = new ArrayList<>();  //预测数据
    /**
     * Methods called from the chart page's script. They run on a WebView thread, not the UI
     * thread, which is why UI changes below are posted with runOnUiThread.
     */
    private class LineJavaScriptInterface {

        @JavascriptInterface
        public void onEchartClick() {
            final Activity activity = getActivity();
            // getActivity returns null once the fragment is detached. The callback then does
            // nothing.
            if (activity == null) return;
            // Chart taps react only when the org number equals "22". They then open the FDFH
            // screen with the CSFDFH target.
            if("22".equals(currentOrg.getNo())){
                Toast.makeText(activity, "点击", Toast.LENGTH_LONG).show();
                FactoryFDFHActivity.goMyActivity(activity, 0,
                        TargetEnum.CSFDFH.toString(), currentOrg.getNo());
            }
        }

        @JavascriptInterface
        public void loadFinish(String msg) {
            final Activity activity = getActivity();
            if (activity == null) return;
            // Stops the spinner once the page reports that it finished drawing. The change is
            // posted to the UI thread because this runs on a WebView thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }

        @JavascriptInterface
        public void currentValue(final float currentValue) {
            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /*获取预测数据*/
    private void getForecast() {
        // Posts the plant number, the CSFDFH target and a unit id, with start and end both set to
        // the day from DateUtil.getDay(0). A "success" result replaces forecastLists. Any other
        // result shows a toast. An empty body changes nothing.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("plantno", orgno);
        params.addBodyParameter("targetid", TargetEnum.CSFDFH.name());
        params.addBodyParameter("unitIds", "QC");
        params.addBodyParameter("startdate", DateUtil.getDay(0));
        params.addBodyParameter("enddate", DateUtil.getDay(0));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getForecast"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    Log.e("MyHttpUtils", "result = " + responseInfo.result);
                    // The body is mapped onto PowerRequestResult with fastjson before its result
                    // field is checked.
                    PowerRequestResult result = JSON.parseObject(responseInfo.result, PowerRequestResult.class);
                    if (result.result.equals("success")) {
                        forecastLists = result.targetsResult;
                    } else {
                        Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure only shows the network-unavailable message, and
                // forecastLists keeps its previous contents.
                Toast.makeText(getActivity(), R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*处理预测值，将负值设置为0*/
    private void handlerForecast() {
        // Walks every forecast value and clamps negatives to "0". For example, "-3.2" becomes "0"
        // and "5" stays. Empty values are skipped. A non-numeric value makes parseDouble throw.
        for (int cursor = 0; cursor < forecastLists.size(); cursor++) {
            for (int i = 0; i < forecastLists.get(cursor).targetValues.size(); i++) {
                if (!TextUtils.isEmpty(forecastLists.get(cursor).targetValues.get(i).targetVal)) {
                    if (Double.parseDouble(forecastLists.get(cursor).targetValues.get(i).targetVal) < 0) {
                        forecastLists.get(cursor).targetValues.get(i).targetVal = "0";
                    }
                }
            }
        }
    }

    /**
     * Draws the first result list (cursor 0). The JSON object is passed as a literal, followed by
     * the WebView's measured height converted to dp as a quoted string.
     */
    private void loadChartData(List<PowerRequestResult.TargetsResultBean> targetlist) {
        final String str = getDrawDataString(targetlist, 0);
        Log.e("00000", "requestData('" + str + "," + PixelUtils.px2dp(groupLoadWebView.getMeasuredHeight()) + "')");
        groupLoadWebView.loadUrl("javascript:requestData(" + str + ",'" + PixelUtils.px2dp(groupLoadWebView.getMeasuredHeight()) + "')");
    }

    /**
     * Builds the chart JSON for the lists at index cursor. The series array holds the forecast
     * series first and the actual series second. The x-axis labels come from whichever of the two
     * is longer.
     */
    private String getDrawDataString(List<PowerRequestResult.TargetsResultBean> targetlist, int cursor) {
        // Set to true only when the forecast list at cursor has more points than the actual list.
        // In that case the x-axis keys are taken from the forecast.
        boolean yuce = false;  //标识两组数据有差值的作用行
        int length = 0;
        if (cursor < targetlist.size()) {
            yuce = false;
            length = targetlist.get(cursor).targetValues.size();
        }

        // Example: 14 actual points and 24 forecast points give length 24 with yuce true, so there
        // are 24 forecast keys on the x axis. With 24 of each, yuce stays false and the keys come
        // from the actual data.
        if (cursor < forecastLists.size()) {
            if (length < forecastLists.get(cursor).targetValues.size()) {
                length = forecastLists.get(cursor).targetValues.size();
                yuce = true;
            } else {
                yuce = false;
            }
        }

        JSONObject result = new JSONObject();
        JSONArray legendArray = new JSONArray();
        JSONArray seriesArray = new JSONArray();
        JSONArray xAxisArray = new JSONArray();
        // The legend always holds a single empty entry.
        legendArray.put("");

        JSONArray ycseriesChildArray = new JSONArray();
        // The forecast series is padded with "" up to length. For example, with no forecast and 14
        // actual points it holds 14 empty strings.
        for (int i = 0; i < length; i++) {
            if (cursor < forecastLists.size() && i < forecastLists.get(cursor).targetValues.size()) {
                if (yuce) {
                    xAxisArray.put(forecastLists.get(cursor).targetValues.get(i).targetKey);
                }
                ycseriesChildArray.put(DataFormatUtil.format(forecastLists.get(cursor).targetValues.get(i).targetVal));
            } else {
                ycseriesChildArray.put("");
            }
        }

        seriesArray.put(ycseriesChildArray);

        JSONArray seriesChildArray = new JSONArray();
        double value;
        String temp;
        // The loop stops at the actual list's own size, so this series is not padded to length.
        // With 14 actual and 24 forecast points, it holds 14 values.
        for (int i = 0; cursor < targetlist.size() && i < targetlist.get(cursor).targetValues.size(); i++) {
            if (cursor < targetlist.size() && i < targetlist.get(cursor).targetValues.size()) {
                if (!yuce) {
                    xAxisArray.put(targetlist.get(cursor).targetValues.get(i).targetKey);
                }
                seriesChildArray.put(DataFormatUtil.format(targetlist.get(cursor).targetValues.get(i).targetVal));
            } else {
                seriesChildArray.put("");
            }
        }

        seriesArray.put(seriesChildArray);

        // Defaults to 1000. For cursor 0 with values present, the sum of all values is rounded up
        // to the next hundred. The cast binds before the division, so a sum of 1234.7 gives (1234
        // / 100 + 1) * 100 = 1300, and exactly 1200 also gives 1300.
        int max = 1000;
        if (cursor == 0) {
            if (targetlist.get(0).targetValues.size() != 0) {
                value = 0;
                temp = "";
                for (int i = 0; i < targetlist.get(0).targetValues.size(); i++) {
                    temp = targetlist.get(0).targetValues.get(i).targetVal;
                    if (!TextUtils.isEmpty(temp)) {
                        value += Double.parseDouble(temp);
                    }
                }
                max = ((int) value / 100 + 1) * 100;
            }
        }

        try {
            // The "max" key is added only for a nonzero cursor. The value written then is the
            // default 1000, since the sum above runs only for cursor 0.
            if (cursor != 0) {
                result.put("max", "" + max);
            }
            result.put("legend", legendArray);
            result.put("series", seriesArray);
            result.put("title", "");
            result.put("targetUnit", "MW");
            result.put("xAxis", xAxisArray);
            result.put("hydroUnit", false);
            result.put("isLiyang", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    /**
     * Sends five targets in one request. They are today's daily generation load and supply load,
     * per-unit running status with unit "-1", per-unit capacity from two days back, and the group
     * capacity from two days back. The first constructor argument comes back as mbTargetId and
     * selects the case below.
     */
    private void loadData() {
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("groupPowerGenerationLoadText", TargetEnum.FDFH.name(),
                currentOrg.getNo(), "", DateUtil.getDayTime(0), DateUtil.getDayTime(0), IntervalEnum.day));
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("groupPowerSupplyLoadText", TargetEnum.GDFH.name(),
                currentOrg.getNo(), "", DateUtil.getDayTime(0), DateUtil.getDayTime(0), IntervalEnum.day));
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("groupPowerYXZT", TargetEnum.YXZT.name(),
                currentOrg.getNo(), "-1", DateUtil.getDayTime(0), DateUtil.getDayTime(0), IntervalEnum.invalid));
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("ZJRL", TargetEnum.ZJRL.name(),
                currentOrg.getNo(), "-1", DateUtil.getDay(-2), DateUtil.getDay(-2), IntervalEnum.invalid));
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("groupPowerZJRL", TargetEnum.ZJRL.name(),
                currentOrg.getNo(), "", DateUtil.getDay(-2), DateUtil.getDay(-2), IntervalEnum.day));

        PowerHttp.post(getActivity(), false, powerRequestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult result) {
                // Results that arrive after the view is gone are dropped.
                if (getView() != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (result.result.equals("success")) {
                        HashMap<String, Integer> map = new HashMap<String, Integer>();
                        float jtfdfh;
                        float jtgdfh;
                        float zjfh = 0;
                        // The ZJRL case reads the map filled by the groupPowerYXZT case.
                        // Capacities are summed only if the status result appears earlier in the
                        // returned list.
                        for (PowerRequestResult.TargetsResultBean targetsResultBean : result.targetsResult) {
                            String mbTargetId = targetsResultBean.mbTargetId;
                            switch (mbTargetId) {
                                case "groupPowerGenerationLoadText":
                                    // An empty value list leaves the previous text. A value that
                                    // does not parse shows "0".
                                    if (targetsResultBean.targetValues.size() > 0) {
                                        try {
                                            jtfdfh = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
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
                                            jtgdfh = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                            groupPowerSupplyLoadText.setText(decimalFormat.format(jtgdfh));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            groupPowerSupplyLoadText.setText("0");
                                        }
                                    }
                                    break;
                                case "groupPowerYXZT":
                                    int stopNum = 0;
                                    int runningNum = 0;
                                    for (int i = 0; i < targetsResultBean.targetValues.size(); i++) {
                                        PowerRequestResult.TargetsResultBean.TargetValuesBean targetValue = targetsResultBean.targetValues.get(i);
                                        try {
                                            // A unit counts as stopped when its value is empty or
                                            // below 0.05. For example, "0.03" counts as stopped
                                            // and "12.5" as running. A value that fails to parse
                                            // counts as neither and gets no map entry.
                                            if (TextUtils.isEmpty(targetValue.targetVal) || Float.parseFloat(targetValue.targetVal) < 0.05) {
                                                map.put(targetValue.targetKey, 0);
                                                stopNum++;
                                            } else {
                                                map.put(targetValue.targetKey, 1);
                                                runningNum++;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    fragment_group_overview_running.setText(runningNum + "");
                                    fragment_group_overview_stop.setText(stopNum + "");
                                    break;
                                case "ZJRL":
                                    for (int i = 0; i < targetsResultBean.targetValues.size(); i++) {
                                        PowerRequestResult.TargetsResultBean.TargetValuesBean targetValue = targetsResultBean.targetValues.get(i);
                                        try {
                                            // Only units marked running add their capacity. For
                                            // example, with the map {U1:1, U2:0} and a capacity of
                                            // 300 each, zjfh is 300.
                                            if (map.containsKey(targetValue.targetKey) && map.get(targetValue.targetKey) == 1) {
                                                zjfh += Float.parseFloat(targetValue.targetVal);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    break;
                                case "groupPowerZJRL":
                                    if (targetsResultBean.targetValues.size() > 0) {
                                        try {
                                            float zjrl = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                            fragment_group_overview_caption.setText(decimalFormat.format(zjrl));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            fragment_group_overview_caption.setText("0");
                                        }
                                    }
                                    break;
                            }
                        }

                        // The rate is the shown generation figure divided by the running capacity,
                        // times 100. For example, "150" against 300 gives 50%. Empty text or zero
                        // capacity shows "0%" and avoids a division by zero.
                        if (TextUtils.isEmpty(groupPowerGenerationLoadText.getText()) || zjfh == 0) {
                            currentLoadText.setText("0%");
                        } else {
                            currentLoadText.setText(DataFormatUtil.format(Double.parseDouble(groupPowerGenerationLoadText.getText().toString()) / zjfh * 100) + "%");
                        }
                    }
                }
            }

            @Override
            public void fail() {
                // Stops the spinner on failure, since no success path will run.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Returns startStr + targetStr + endStr with only the middle part colored and sized at 28sp.
     * For ("a", "12", "b"), the spans cover indices 1 to 3.
     */
    private SpannableString formatStr(String startStr, String targetStr, String endStr) {
        SpannableString spannableString = new SpannableString(startStr + targetStr + endStr);
        spannableString.setSpan(new ForegroundColorSpan(App.ctx.getResources().getColor(R.color.power_blue)), startStr.length(),
                startStr.length() + targetStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new AbsoluteSizeSpan(PixelUtils.sp2px(28)), startStr.length(),
                startStr.length() + targetStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Reaches the TabLayout's private "mTabStrip" field by reflection. Each tab view gets zero
     * padding, an equal-weight width and leftDip as both its left and right margin. If the field
     * is missing, both try blocks print their errors and the tabs are left unchanged.
     */
    private void setIndicator(TabLayout tabs, int leftDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.rightMargin = leftDip;
                params.leftMargin = leftDip;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
