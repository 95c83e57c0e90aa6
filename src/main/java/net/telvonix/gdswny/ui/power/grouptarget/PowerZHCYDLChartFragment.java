/*
 * Shows one group-level indicator chart inside a WebView, backed by a local HTML page, for one
 * period chosen by the type argument: yesterday, month to date or year to date. newInstance packs
 * the arguments into a Bundle, onActivityCreated reads them back, and initViews sets up the
 * refresh spinner and the WebView and starts loading the page. When the page first finishes
 * loading, loadWebView builds the request JSON through dealdata and runs the page's RequestData
 * script function, which fetches and draws the data. The page calls back through the
 * JavaScriptInterface bridge: loadFinish stops the spinner and may show a message, and onBarClick
 * forwards a debounced bar tap to the registered OnBarClickListener.
 */
package net.telvonix.gdswny.ui.power.grouptarget;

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
import java.util.List;
import java.util.Locale;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.OrgTypeEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.util.DateUtil;
import net.telvonix.gdswny.util.Utils;

/**
 * 通过WebView展示集团指标图表的Fragment
 */
public class PowerZHCYDLChartFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores the arguments that onActivityCreated reads back.
     */
    private static final String KEY_TYPE = "key_type";
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    /**
     * Request JSON from the most recent loadWebView call; it is rebuilt from dealdata on every
     * load.
     */
    private String params = "";
    /**
     * Set on the first onPageFinished so that only that first page load starts a data request;
     * later page-finished events on the same WebView do not request again.
     */
    private boolean isload = false;
    private static final String KEY_TABNAME = "key_tabname";
    private static final String KEY_UNITNAME = "key_unitname";
    private static final String KEY_TITLENAME = "key_titlename";
    /**
     * Receives bar taps from the chart; it may stay null, and then taps are dropped. Set through
     * setOnBarClickListener.
     */
    public OnBarClickListener listener;
    private String targetid;
    private String paramType;
    private Calendar calendar;

    //yyyy-MM-dd
    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    // 火电机组名称
    private String rmdc = "";
    // 气电机组名称
    private String rqdc = "";
    //上电机组名称
    private String sdc = "";
    /**
     * Read from the arguments in onActivityCreated; unitname is passed to the chart script with
     * every request.
     */
    private String titlename;
    private String unitname;

    /**
     * 获得Fragment对象
     * @param type 指标的type=0//昨日 1//本月 2//本年
     * @param unitname 单位，用于图表显示
     * @param titlename 标题
     * @return Fragment对象
     */
    public static PowerZHCYDLChartFragment newInstance(String type, String tabname, String unitname, String titlename) {
        // Arguments go through a Bundle so they survive the system recreating the fragment; they
        // are read in onActivityCreated.
        PowerZHCYDLChartFragment fragment = new PowerZHCYDLChartFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        args.putString(KEY_TABNAME, tabname);
        args.putString(KEY_UNITNAME, unitname);
        args.putString(KEY_TITLENAME, titlename);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain the swipe refresh and WebView ids that initViews looks up.
        return inflater.inflate(R.layout.fragment_power_gerneration_chart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the fragment to have been built by newInstance; otherwise getArguments returns
        // null.
        paramType = getArguments().getString(KEY_TYPE);
        unitname = getArguments().getString(KEY_UNITNAME);
        titlename = getArguments().getString(KEY_TITLENAME);
        // initViews only starts the page load, and the data request waits for onPageFinished,
        // which arrives later on the main thread, so rmdc assigned below is already set when
        // RequestData is built.
        initViews();
        initEvents();
        rmdc = "新海电厂，扬二本部，射阳港，靖江电厂，淮阴电厂，盐城电厂，协联能源，启动电厂";
    }

    /**
     * Builds the request for the period in paramType: "0" asks for the ZHCYDLBD target averaged
     * over yesterday (date from getYesterday), "1" for YJZHCYDLBD and "2" for NJZHCYDLBD, both for
     * the day from DateUtil.getDay(-1) with TypeEnum.normal. Each case adds one target; any other
     * type leaves the target list as PowerRequestItem creates it.
     */
    protected PowerRequestItem dealdata() {
        PowerRequestItem vo = new PowerRequestItem();
        if ("0".equals(paramType)) {
            vo.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText",
                    TargetEnum.ZHCYDLBD.name(), "-1", "", getYesterday(), getYesterday(), IntervalEnum.day, TypeEnum.avg));
        }
        if("1".equals(paramType)){
            vo.targets.add(new PowerRequestItem.TargetsBean("geneMonthText",
                    TargetEnum.YJZHCYDLBD.name(), "-1", "", DateUtil.getDay(-1), DateUtil.getDay(-1), IntervalEnum.day, TypeEnum.normal));
        }
        if("2".equals(paramType)){
            vo.targets.add(new PowerRequestItem.TargetsBean("geneYearText",
                    TargetEnum.NJZHCYDLBD.name(), "-1", "", DateUtil.getDay(-1), DateUtil.getDay(-1), IntervalEnum.day, TypeEnum.normal));
        }
        return vo;
    }

    /**
     * 将指定类型的电厂名称拼接为以逗号分隔的字符串
     */
    private String getDCString(OrgTypeEnum typeEnum){
        // Appends each organisation name of the given type followed by a comma, so names A and B
        // give "A,B," with a trailing comma; an empty list gives an empty result.
        String result="";
        List<OrgEnum> list = OrgEnum.getOrgByType(typeEnum);
        for(int i=0;i<list.size();i++){
            result = result+list.get(i).getName()+",";
        }
        return result;
    }

    protected void initViews() {
        // Returns early if the view is not yet inflated, since every lookup below depends on it.
        if (getView() == null)
            return;
        calendar = Calendar.getInstance();

        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_bar_chart_swipeRefreshLyt);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWebView();
            }
        });
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        swipeRefreshLayout.setColorSchemeResources(R.color.common_blue);
        swipeRefreshLayout.setDistanceToTriggerSync(200);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        // The pull gesture is turned off, so the spinner is driven from code: shown by the post
        // below and hidden when the page calls loadFinish.
        swipeRefreshLayout.setEnabled(false);

        webView = (WebView) getView().findViewById(R.id.fragment_bar_chart_webView);
        WebSettings webSeting = webView.getSettings();
        webSeting.setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript must be on for the page's RequestData function and for the bridge calls back
        // into this fragment.
        webSeting.setJavaScriptEnabled(true);

        webSeting.setDefaultTextEncodingName("UTF-8");

        webSeting.setSupportZoom(false);
        webSeting.setBuiltInZoomControls(false);
        webSeting.setBlockNetworkImage(false);
        webSeting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes JavaScriptInterface to the page under the name listener; only its
        // @JavascriptInterface methods can be called from script.
        webView.addJavascriptInterface(new JavaScriptInterface(), "listener");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面首次加载完成后请求数据
                if (!isload) {
                    isload = true;
                    loadWebView();
                }
            }
        });

        // Posted so it runs on a later main-thread pass, after the view has been laid out, so the
        // spinner shows when the fragment first appears.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        // Loads the bundled chart page from the app's assets; its onPageFinished starts the first
        // data request.
        webView.loadUrl("file:///android_asset/echart/ZHCYDL_JiTuan.html");

    }

    protected void initEvents() {
        if (getView() == null)
            return;
    }

    private class JavaScriptInterface {

        /**
         * Called by the page on the WebView's JavaScript bridge thread, not the main thread, so
         * the listener runs there too. Taps within 1500 ms of the last accepted one are dropped:
         * after an accepted tap at 10000 ms, a tap at 11200 ms (gap 1200) is ignored and one at
         * 11600 ms (gap 1600) is passed on. barIndex and dataIndex are not forwarded.
         */
        @JavascriptInterface
        public void onBarClick(int barIndex, int dataIndex, String no, String barName) {
            if (listener != null) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 1500) {
                    lastClickTime = currentTime;
                    listener.onBarClick(no, barName);
                }
            }

        }

        /**
         * Called by the page when a request completes. Bridge calls arrive off the main thread, so
         * the spinner update is posted with runOnUiThread; if the fragment is detached,
         * getActivity is null and the call is skipped. A non-blank msg is shown as a toast, a
         * blank one only stops the spinner.
         */
        @JavascriptInterface
        public void loadFinish(final String msg) {
            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    if (!TextUtils.isEmpty(msg.trim()))
                        Utils.toast(msg);
                }
            });
        }
    }

    /**
     * Time of the last bar tap passed to the listener; starting at 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    /**
     * Rebuilds the request and hands it to the page by running RequestData with six quoted string
     * arguments in a fixed order: service URL with userid and orgno query parameters, request
     * JSON, unit, then rmdc, rqdc and sdc. The order must match the page's function. Each value
     * sits between single quotes, so none may contain a single quote or the script will not parse.
     */
    private void loadWebView() {
        params = dealdata().toJsonString();
        String url = App.ctx.getUrl("getTargetsData") + "?userid=" + App.ctx.getUserId_2() + "&orgno=" + App.ctx.getOrgNo();
        Log.e(PowerZHCYDLChartFragment.class.getSimpleName(), "javascript:RequestData('" + url + "','" + params + "','" + unitname + "','" + rmdc + "','" + rqdc + "','" + sdc + "')");
        webView.loadUrl("javascript:RequestData('" + url + "','" + params + "','" + unitname + "','" + rmdc + "','" + rqdc + "','" + sdc + "')");

    }


    /**
     * May be called before or after the view exists; onBarClick reads the field at each tap.
     */
    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击柱子回调
     */
    public interface OnBarClickListener {
        /**
         * 点击柱子回调
         * @param no    点击柱子对应的no
         * @param name  点击柱子对应的name
         */
        void onBarClick(String no, String name);
    }

    /**
     * 获得今天 yyyy-MM-dd
     */
    private String getToday() {
        return ymdSdf.format(Calendar.getInstance().getTime());
    }

    /**
     * 获得昨天 yyyy-MM-dd
     */
    private String getYesterday() {
        // A fresh Calendar on each call, so the result follows the current clock; on the first of
        // a month, add carries back to the last day of the previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);//date：-1代表前一天
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获得本月第一天 yyyy-MM-dd
     */
    private String getMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        //设置为1号,当前日期既为本月第一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获得本月最后一天 yyyy-MM-dd
     */
    private String getMonthLastDay() {
        // 获取当前月最后一天
        Calendar calendar = Calendar.getInstance();
        // DATE and DAY_OF_MONTH are the same field, so this sets 28 to 31 depending on the month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获得本年第一天 yyyy-MM-dd
     */
    private String getYearFirstDay() {
        Calendar calendar = Calendar.getInstance();
        //设置为1号,当前日期既为本年第一天
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获得本年最后一天 yyyy-MM-dd
     */
    private String getYearLastDay() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives 365 or 366, which lands on the last day of the year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获得上月第一天 yyyy-MM-dd
     */
    private String getPrevMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        // The month is moved back first so that the day bounds come from the previous month.
        calendar.add(Calendar.MONTH, -1);
        //设置为1号
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获得上月最后一天 yyyy-MM-dd
     */
    private String getPrevMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        // add clamps the day: going back from day 31 into a 30-day month lands on day 30, and the
        // next line then moves to that month's maximum.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获得去年第一天 yyyy-MM-dd
     */
    private String getPrevYearFirstDay() {
        Calendar calendar = Calendar.getInstance();
        // The year is moved back first so that the day-of-year bounds come from the previous year.
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获得去年最后一天 yyyy-MM-dd
     */
    private String getPrevYearLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获得去年当前月第一天 yyyy-MM-dd
     */
    private String getPrevYearCurMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        // Going back a year from 29 February clamps to 28 February, still in the same month, so
        // the month bounds stay correct.
        calendar.add(Calendar.YEAR, -1);
        //设置为1号,当前日期既为该月第一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * 获得去年当前月最后一天 yyyy-MM-dd
     */
    private String getPrevYearCurMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        // 获取该月最后一天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
        return ymdSdf.format(calendar.getTime());
    }

}
