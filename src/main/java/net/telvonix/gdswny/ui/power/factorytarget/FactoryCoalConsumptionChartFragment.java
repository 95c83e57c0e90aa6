/*
 * Shows a chart in a WebView that loads a bundled HTML page, then has the page's script fetch and
 * draw target data for one organisation. newInstance puts the arguments in a Bundle, and
 * onActivityCreated reads them before calling initViews. initViews sets up the pull-to-refresh
 * layout and the WebView, starts the spinner and loads the asset page. After the page finishes
 * loading, and on every pull-to-refresh, loadWebView builds a request with generateRequest and
 * passes it as JSON to the page's RequestData function. The page calls back through
 * JavaScriptInterface: loadFinish stops the spinner and may show a toast, and onBarClick forwards
 * a debounced bar click to the registered listener.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.MbTargetEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.util.DateUtil;
import net.telvonix.gdswny.util.Utils;

public class FactoryCoalConsumptionChartFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onActivityCreated.
     */
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_TABNAME = "key_tabname";
    private static final String KEY_UNITNAME = "key_unitname";
    private static final String KEY_TITLENAME = "key_titlename";
    private static final String KEY_ORGNO = "key_orgno";
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    /**
     * Registered through setOnBarClickListener and may stay null; onBarClick checks it before
     * every call.
     */
    public OnBarClickListener listener;
    private String targetid;
    private String orgno;
    /**
     * Holds the JSON request body that loadWebView built last.
     */
    private String params = "";
    private String paramType;
    private String unitname;
    private String titlename;
    /**
     * These formatters are shared by all the date helpers below; the *True* helpers use the
     * yyyy-MM pattern, the others yyyy-MM-dd.
     */
    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());//年月日
    private SimpleDateFormat ymSdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    private SimpleDateFormat ySdf = new SimpleDateFormat("yyyy",Locale.getDefault());
    private Calendar calendar;
    /**
     * Time in milliseconds of the last bar click passed to the listener. Starting at 0 means the
     * first click always gets past the 1500 ms check.
     */
    private long lastClickTime = 0;
    private OrgEnum orgEnum;
    OrgEnum[] orgs;
    /**
     * Range boundaries that generateRequest recomputes from the device clock on every call, so a
     * refresh after a month change uses the new month.
     */
    private String MonthStartTime,MonthStartTrueTime,MonthendTime,LastYearStartTime,LastYearendTime,LastMonthStartTime,LastMonthendTime,LastMonthStartTrueTime,LastYearStartTrueTime;

    /**
     * Put the arguments in a Bundle instead of fields so they survive when the framework recreates
     * the fragment.
     */
    public static FactoryCoalConsumptionChartFragment newInstance(String type, String tabname, String unitname,String titlename,String orgno) {

        FactoryCoalConsumptionChartFragment fragment = new FactoryCoalConsumptionChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_TABNAME, tabname);
        bundle.putString(KEY_UNITNAME, unitname);
        bundle.putString(KEY_TITLENAME, titlename);
        bundle.putString(KEY_ORGNO, orgno);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_power_gerneration_chart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the fragment came from newInstance; without arguments getArguments returns null
        // and these reads throw.
        paramType = getArguments().getString(KEY_TYPE);
        orgno = getArguments().getString(KEY_ORGNO);
        unitname = getArguments().getString(KEY_UNITNAME);
        titlename = getArguments().getString(KEY_TITLENAME);
        // initViews must run first, because it assigns the webView and swipeRefreshLayout fields
        // that loadWebView and the callbacks use.
        initViews();
        initEvents();
    }

    /**
     * Builds the request from an exact match of titlename against five titles; for any other
     * title, none of the targets below are added. The first three titles add four targets each: a
     * daily series from this month's first to last day, plus three single-day entries for
     * DateUtil.getDay(-1) whose target ids carry the prefixes YJGD, SYJGD and QNYJGD. The two
     * inventory titles use init with the parallel arrays instead.
     */
    public PowerRequestItem generateRequest() {
        String mbTargetId = MbTargetEnum.MB_DCZB_SS.name();
        // Only the two init branches below read orgEnum; the other branches pass the raw orgno
        // string.
        orgEnum = OrgEnum.getOrgEnum(orgno);
        String unitId ="";

        MonthStartTime = getMonthFirstDay();
        MonthStartTrueTime = getMonthTrueFirstDay();
        MonthendTime = getMonthLastDay();

        LastYearStartTime = getPrevYearCurMonthFirstDay();
        LastYearendTime = getPrevYearCurMonthLastDay();
        LastYearStartTrueTime = getPrevYearCurMonthTrueFirstDay();
        LastMonthStartTime = getPrevMonthFirstDay();
        LastMonthendTime = getPrevMonthLastDay();
        LastMonthStartTrueTime = getPrevMonthTrueFirstDay();

        // These four arrays are parallel and must keep the same length. Slot 0 is this month by
        // day, slot 1 this month as a monthly value, slot 2 the previous month and slot 3 the same
        // month one year back.
        String[] starttimes = {MonthStartTime,MonthStartTime,LastMonthStartTime,LastYearStartTime};
        String[] endtimes = {MonthendTime,MonthendTime,LastMonthendTime,LastYearendTime};
        IntervalEnum[] intervals = {IntervalEnum.day, IntervalEnum.month, IntervalEnum.month, IntervalEnum.month};
        TypeEnum[] types = {TypeEnum.normal, TypeEnum.normal, TypeEnum.normal, TypeEnum.normal};
        PowerRequestItem requestItem = new PowerRequestItem();
        // The checks are separate ifs, not else-ifs, but the five titles are distinct, so at most
        // one branch adds targets.
        if("原秆单耗".equals(titlename)){
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,TargetEnum.BMH.toString(),orgno,unitId,MonthStartTime,MonthendTime, IntervalEnum.day,TypeEnum.normal));
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,"YJGD"+TargetEnum.BMH.toString(),orgno,unitId,DateUtil.getDay(-1),
                    DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,"SYJGD"+TargetEnum.BMH.toString(),orgno,unitId,DateUtil.getDay(-1),
                    DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,"QNYJGD"+TargetEnum.BMH.toString(),orgno,unitId,DateUtil.getDay(-1),
                    DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
        }
        if("吨垃圾发电量".equals(titlename)){
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,TargetEnum.GBBMH.toString(),orgno,unitId,MonthStartTime,MonthendTime, IntervalEnum.day,TypeEnum.normal));
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,"YJGD"+TargetEnum.GBBMH.toString(),orgno,unitId,DateUtil.getDay(-1),
                    DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,"SYJGD"+TargetEnum.GBBMH.toString(),orgno,unitId,DateUtil.getDay(-1),
                    DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,"QNYJGD"+TargetEnum.GBBMH.toString(),orgno,unitId,DateUtil.getDay(-1),
                    DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
        }
        if("发电气耗".equals(titlename)){
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,TargetEnum.BQH.toString(),orgno,unitId,MonthStartTime,MonthendTime, IntervalEnum.day,TypeEnum.normal));
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,"YJGD"+TargetEnum.BQH.toString(),orgno,unitId,DateUtil.getDay(-1),
                    DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,"SYJGD"+TargetEnum.BQH.toString(),orgno,unitId,DateUtil.getDay(-1),
                    DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
            requestItem.add(new PowerRequestItem.TargetsBean(mbTargetId,"QNYJGD"+TargetEnum.BQH.toString(),orgno,unitId,DateUtil.getDay(-1),
                    DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
        }
        if("燃料库存量".equals(titlename)){
            requestItem.init(mbTargetId, new TargetEnum[]{TargetEnum.CML}, new OrgEnum[]{orgEnum}, unitId, starttimes, endtimes, intervals, types);
        }
        if("垃圾库存量".equals(titlename)){
            requestItem.init(mbTargetId, new TargetEnum[]{TargetEnum.GBCML}, new OrgEnum[]{orgEnum}, unitId, starttimes, endtimes, intervals, types);
        }

        return requestItem;
    }

    /**
     * The null check passes when called from onActivityCreated, because onCreateView has already
     * returned the inflated layout.
     */
    protected void initViews() {
        if (getView() != null){
            calendar = Calendar.getInstance();
            swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_bar_chart_swipeRefreshLyt);
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
            swipeRefreshLayout.setColorSchemeResources(R.color.common_blue);
            swipeRefreshLayout.setDistanceToTriggerSync(200);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh sends a new RequestData call into the page that is already
                    // loaded; it does not reload the HTML asset.
                    loadWebView();
                }
            });

            webView = (WebView) getView().findViewById(R.id.fragment_bar_chart_webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // JavaScript must be on both for the chart page and for the javascript: URL that
            // loadWebView uses to call RequestData.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setBlockNetworkImage(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
            // Lets page script call the @JavascriptInterface methods under the global name
            // "listener".
            webView.addJavascriptInterface(new JavaScriptInterface(), "listener");
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setWebChromeClient(new WebChromeClient());
            // The first data load waits for onPageFinished, so RequestData is not called before
            // the page has defined it.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loadWebView();
                }
            });
            // setRefreshing is posted so it runs after the layout is attached, which makes the
            // spinner show during the first load.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            // Picks one of two chart pages by comparing the exact orgno string.
            if("9".equals(orgno)){
                webView.loadUrl("file:///android_asset/echart/FDFH_Quanchang_yizheng.html");
            }else {
                webView.loadUrl("file:///android_asset/echart/FDFH_Quanchang.html");
            }
        }
    }

    protected void initEvents() {
        if (getView() == null) {

        }
    }

    /**
     * The request URL carries the user id and org number from App.ctx, while the fragment's own
     * orgno goes only into the JSON targets. requestUrl, params and unitname are placed inside
     * single quotes without escaping, so none of them may contain a single quote.
     */
    private void loadWebView() {
        PowerRequestItem requestItem = generateRequest();
        params = requestItem.toJsonString();
        String requestUrl = App.ctx.getUrl("getTargetsData") + "?userid=" + App.ctx.getUserId_2() + "&orgno=" + App.ctx.getOrgNo();
        Log.e(FactoryCoalConsumptionChartFragment.class.getSimpleName(), "javascript:RequestData(" + "'" + requestUrl + "'" + "," + "'" + params + "'" + "," + "'" + unitname + "'" + ")");
        webView.loadUrl("javascript:RequestData(" + "'" + requestUrl + "'" + "," + "'" + params + "'" + "," + "'" + unitname + "'" + ")");
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * WebView runs these methods on its own background thread, not the UI thread. That is why
     * loadFinish posts its view work to the UI thread.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void onBarClick(int barIndex, int dataIndex, String no, String barName) {
            if (listener != null) {
                long currentTime = System.currentTimeMillis();
                // For example, if a click was forwarded at 10000 ms, a click at 11000 ms (gap
                // 1000) is dropped and leaves lastClickTime unchanged, while a click at 11600 ms
                // (gap 1600) is forwarded. barIndex and dataIndex are not passed on.
                if ((currentTime - lastClickTime) > 1500) {
                    lastClickTime = currentTime;
                    // The listener is called on the WebView's bridge thread, so implementations
                    // that touch views must switch to the UI thread themselves.
                    listener.onBarClick(no,barName);
                }
            }
        }

        @JavascriptInterface
        public void loadFinish(final String msg) {
            final Activity activity = getActivity();
            // getActivity returns null once the fragment is detached; in that case the message is
            // dropped.
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    // The page must pass a non-null msg, because trim is called on it. An empty or
                    // whitespace-only message stops the spinner without a toast.
                    if(!TextUtils.isEmpty(msg.trim())){
                        Utils.toast(msg);
                    }
                }
            });
        }
    }

    /**
     * 点击条形图监听接口
     */
    public interface OnBarClickListener {
        /**
         * Gets the number and bar name exactly as the chart page passed them to onBarClick.
         */
        void onBarClick(String no,String barName);
    }


    /**
     * 获取今天日期，格式：yyyy-MM-dd
     */
    private String getToday() {
        return ymdSdf.format(Calendar.getInstance().getTime());
    }

    /**
     * 获取昨天日期，格式：yyyy-MM-dd
     */
    private String getYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获取本月第一天，格式：yyyy-MM-dd
     */
    private String getMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        // The minimum day of month is 1, so only the day changes and the month and year stay the
        // same.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获取本月最后一天，格式：yyyy-MM-dd
     */
    private String getMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum depends on the month in the calendar, giving 28 or 29 for February and
        // 30 or 31 for other months.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获取本年第一天，格式：yyyy-MM-dd
     */
    private String getYearFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获取本年最后一天，格式：yyyy-MM-dd
     */
    private String getYearLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获取上月第一天，格式：yyyy-MM-dd
     */
    private String getPrevMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        // The month moves back before the day is set. On the 31st of March, adding -1 month clamps
        // to the last day of February, and setting the day to 1 then gives the first of February.
        // Going back from January also rolls the year back to December.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获取上月最后一天，格式：yyyy-MM-dd
     */
    private String getPrevMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        // The maximum is taken after the month shift, so it is the previous month's length.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获取去年第一天，格式：yyyy-MM-dd
     */
    private String getPrevYearFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        // The year moves back first, and setting DAY_OF_YEAR to its minimum of 1 then gives
        // January 1 of that year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获取去年最后一天，格式：yyyy-MM-dd
     */
    private String getPrevYearLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获取去年当前月第一天，格式：yyyy-MM-dd
     */

    private String getPrevYearCurMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        // The month stays the same and only the year goes back. A February 29 start clamps to
        // February 28 before the day is reset.
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获取去年当前月最后一天，格式：yyyy-MM-dd
     */
    private String getPrevYearCurMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        // The maximum is read in last year's calendar, so February gives 28 or 29 depending on
        // that year.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获取上个月第一天，格式：yyyy-MM
     */
    private String getPrevMonthTrueFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        // Same shift as getPrevMonthFirstDay, but the yyyy-MM format leaves out the day, so
        // setting it does not change the result.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymSdf.format(calendar.getTime());
    }

    /**
     * 获取去年当前月第一天，格式：yyyy-MM
     */
    private String getPrevYearCurMonthTrueFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymSdf.format(calendar.getTime());
    }

    /**
     * 获取当前月第一天，格式：yyyy-MM
     */
    private String getMonthTrueFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymSdf.format(calendar.getTime());
    }

}
