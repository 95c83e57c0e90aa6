/*
 * A fragment that shows one power metric chart for a plant inside a WebView and lets the bundled
 * HTML page fetch the data itself. The fragment loads a local chart page. When the page finishes
 * loading, or when the user pulls to refresh, dealdata builds a PowerRequestItem from the title
 * and period arguments, and loadWebView hands its JSON to the page's RequestData function. The
 * page reports back through the JavaScriptInterface bridge: loadFinish stops the refresh spinner,
 * and onBarClick forwards debounced bar clicks to an OnBarClickListener. The date helpers at the
 * bottom produce the start and end strings used in the request.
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
import java.util.Date;
import java.util.Locale;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.util.DateFormatUtil;
import net.telvonix.gdswny.util.DateUtil;
import net.telvonix.gdswny.util.Utils;

/**
 * 条形图页面
 */
public class FactoryPowerGernerationChartFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onActivityCreated. The type value is the
     * period selector "0" to "3" that dealdata switches on.
     */
    private static final String KEY_TYPE = "key_type"; //日月年 0,1,2,3
    private static final String KEY_TABNAME = "key_tabname";
    private static final String KEY_UNITNAME = "key_unitname";
    private static final String KEY_TITLENAME = "key_titlename";
    private static final String KEY_ORGNO = "key_orgno";

    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout; // 下拉刷新

    /**
     * The JSON of the most recent request, rebuilt on every loadWebView call.
     */
    private String params = "";
    private String paramType;
    private String orgno;   // 传递过来的
    private String targetid;
    private String unitname;//厂名
    private String titlename;//标题名：发电负荷、上网负荷、综合厂用电率、综合效率、负荷率
    private Calendar calendar;
    /**
     * Set only by the 负荷率 branch of dealdata, as the array passed to PowerRequestItem.init.
     */
    private TargetEnum[] targets;

    /**
     * Date-only strings are used for day, month and year ranges; full timestamps are used for the
     * intraday curve windows.
     */
    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat ymdhmsSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Called from the JavaScript bridge in onBarClick, so it may run on the WebView's bridge
     * thread rather than the UI thread.
     */
    public OnBarClickListener listener; //条形图点击监听

    /**
     * Time of the last forwarded bar click in epoch milliseconds. Because it starts at 0, the
     * first click always passes the 1500 ms check.
     */
    private long lastClickTime = 0;

    /**
     * Arguments go into the fragment's Bundle so the platform can restore them when it recreates
     * the fragment.
     */
    public static FactoryPowerGernerationChartFragment newInstance(String paramType, String tabname, String unitname,
                                                                   String titlename, String orgno) {
        FactoryPowerGernerationChartFragment fragment = new FactoryPowerGernerationChartFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TYPE, paramType);
        args.putString(KEY_TABNAME, tabname);
        args.putString(KEY_UNITNAME, unitname);
        args.putString(KEY_TITLENAME, titlename);
        args.putString(KEY_ORGNO, orgno);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_power_gerneration_chart, container, false);
    }

    /**
     * Arguments are read before initViews because the page load started there ends in loadWebView,
     * which reads titlename, paramType, orgno and unitname.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        this.paramType = bundle.getString(KEY_TYPE);
        this.orgno = bundle.getString(KEY_ORGNO);
        this.unitname = bundle.getString(KEY_UNITNAME);
        this.titlename = bundle.getString(KEY_TITLENAME);

        initViews();
        initEvents();
    }

    /**
     * Picks the targets from titlename (the metric) and paramType (the period): "0" is today from
     * midnight to now as a curve, "1" is yesterday as a curve, "2" is the current month by day,
     * and "3" is the current year by month. Any title and period pair that has no branch, such as
     * 综合效率 with "0", adds no target.
     */
    protected PowerRequestItem dealdata() {
        //采集项、类型、orgno、targetname、开始日、结束日、类型、采样类型     ；两个类型，一个采样类型,一个数据计算类型(wnavg,avg,sum,)
        PowerRequestItem powerMonitorQuery = new PowerRequestItem();

        // Day and yesterday use the FDFH target sampled as a curve; month and year switch to
        // FDFHBD, and the year view asks for monthly averages.
        if ("发电负荷".equals(titlename)) {
            if ("0".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("groupPowerGenerationLoadText", TargetEnum.FDFH.name(),
                        orgno, "", getTodayStart(), DateFormatUtil.getNowTimeString(), IntervalEnum.curve, TypeEnum.normal));
            }
            if ("1".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", TargetEnum.FDFH.name(),
                        orgno, "", getYesterdayStart(), getYesterdayEnd(), IntervalEnum.curve, TypeEnum.normal));
            }
            if ("2".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.FDFHBD.name(),
                        orgno, "", getMonthFirstDay(), getMonthLastDay(), IntervalEnum.day, TypeEnum.normal));
            }
            if ("3".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneYearText", TargetEnum.FDFHBD.name(),
                        orgno, "", getYearFirstDay(), getYearLastDay(), IntervalEnum.month, TypeEnum.avg));
            }
        }
        if ("上网负荷".equals(titlename)) {
            if ("0".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("groupPowerGenerationLoadText", TargetEnum.GDFH.name(),
                        orgno, "", getTodayStart(), DateFormatUtil.getNowTimeString(), IntervalEnum.curve, TypeEnum.normal));
            }
            if ("1".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", TargetEnum.GDFH.name(),
                        orgno, "", getYesterdayStart(), getYesterdayEnd(), IntervalEnum.curve, TypeEnum.normal));
            }
            if ("2".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.GDFHBD.name(),
                        orgno, "", getMonthFirstDay(), getMonthLastDay(), IntervalEnum.day, TypeEnum.normal));
            }
            if ("3".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneYearText", TargetEnum.GDFHBD.name(),
                        orgno, "", getYearFirstDay(), getYearLastDay(), IntervalEnum.month, TypeEnum.avg));
            }
        }

        // Month and year each add a second target whose start and end are both
        // DateUtil.getDay(-1), so that extra series covers a single day.
        if ("综合厂用电率".equals(titlename)) {
            if ("0".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("groupPowerGenerationLoadText", TargetEnum.ZHCYDL.name(),
                        orgno, "", getTodayStart(), DateFormatUtil.getNowTimeString(), IntervalEnum.curve, TypeEnum.normal));
            }
            if ("1".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", TargetEnum.ZHCYDL.name(),
                        orgno, "", getYesterdayStart(), getYesterdayEnd(), IntervalEnum.curve, TypeEnum.normal));
            }
            if ("2".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.SWZZHCYDLBD.name(),
                        orgno, "", getMonthFirstDay(), getMonthLastDay(), IntervalEnum.day, TypeEnum.normal));
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.SWZYJZHCYDLBD.name(),
                        orgno, "", DateUtil.getDay(-1), DateUtil.getDay(-1), IntervalEnum.day, TypeEnum.normal));
            }
            if ("3".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneYearText", TargetEnum.SWZYJZHCYDLBD.name(),
                        orgno, "", getYearFirstDay(), getYearLastDay(), IntervalEnum.month, TypeEnum.monthrecent));
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.SWZNJZHCYDLBD.name(),
                        orgno, "", DateUtil.getDay(-1), DateUtil.getDay(-1), IntervalEnum.day, TypeEnum.normal));
            }
        }

        // Only the month ("2") and year ("3") periods are handled for this title. The year view
        // requests monthly maximums of the YJZHXLBD target.
        if ("综合效率".equals(titlename)) {
            if ("2".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.ZHXLBD.name(),
                        orgno, "", getMonthFirstDay(), getMonthLastDay(), IntervalEnum.day, TypeEnum.normal));
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.YJZHXLBD.name(),
                        orgno, "", DateUtil.getDay(-1), DateUtil.getDay(-1), IntervalEnum.day, TypeEnum.normal));
            }
            if ("3".equals(paramType)) {
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneYearText", TargetEnum.YJZHXLBD.name(),
                        orgno, "", getYearFirstDay(), getYearLastDay(), IntervalEnum.month, TypeEnum.max));
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.NJZHXLBD.name(),
                        orgno, "", DateUtil.getDay(-1), DateUtil.getDay(-1), IntervalEnum.day, TypeEnum.normal));
            }
        }

        // Unlike the other titles, the main target here is set through init with an OrgEnum looked
        // up from orgno. ZJRL for the day before yesterday is then appended, so init must run
        // before add. Only the year view asks for ZJRL as an average.
        if ("负荷率".equals(titlename)) {
            if ("0".equals(paramType)) {
                targets = new TargetEnum[]{TargetEnum.FDFH};
                powerMonitorQuery.init("geneDayText", targets, OrgEnum.getOrgEnum(orgno), "", getTodayStart(), DateFormatUtil.getNowTimeString(), IntervalEnum.curve, TypeEnum.normal);
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneYearQCZZJText", TargetEnum.ZJRL.name(),
                        orgno, "", getBeforeYesterday(), getBeforeYesterday(), IntervalEnum.day, TypeEnum.normal));
            }
            if ("1".equals(paramType)) {
                targets = new TargetEnum[]{TargetEnum.FDFH};
                powerMonitorQuery.init("geneYesterdayText", targets, OrgEnum.getOrgEnum(orgno), "", getYesterdayStart(), getYesterdayEnd(), IntervalEnum.curve, TypeEnum.normal);

                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneYearQCZZJText", TargetEnum.ZJRL.name(),
                        orgno, "", getBeforeYesterday(), getBeforeYesterday(), IntervalEnum.day, TypeEnum.normal));
            }
            if ("2".equals(paramType)) {
                targets = new TargetEnum[]{TargetEnum.FDFHBD};
                powerMonitorQuery.init("geneMonthText", targets, OrgEnum.getOrgEnum(orgno), "", getMonthFirstDay(), getMonthLastDay(), IntervalEnum.day, TypeEnum.normal);
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneYearQCZZJText", TargetEnum.ZJRL.name(),
                        orgno, "", getBeforeYesterday(), getBeforeYesterday(), IntervalEnum.day, TypeEnum.normal));
            }
            if ("3".equals(paramType)) {
                targets = new TargetEnum[]{TargetEnum.FDFHBD};
                powerMonitorQuery.init("geneYearText", targets, OrgEnum.getOrgEnum(orgno), "", getYearFirstDay(), getYearLastDay(), IntervalEnum.month, TypeEnum.avg);
                powerMonitorQuery.targets.add(new PowerRequestItem.TargetsBean("geneYearQCZZJText", TargetEnum.ZJRL.name(),
                        orgno, "", getBeforeYesterday(), getBeforeYesterday(), IntervalEnum.day, TypeEnum.avg));
            }
        }

        return powerMonitorQuery;
    }


    /**
     * Returns early if the view is gone, because every step below looks up children of getView().
     */
    protected void initViews() {
        if (getView() == null) {
            return;
        }

        calendar = Calendar.getInstance();

        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_bar_chart_swipeRefreshLyt);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        swipeRefreshLayout.setColorSchemeResources(R.color.common_blue);
        // The pull distance in pixels needed before onRefresh fires and reloads the chart data.
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWebView();
            }
        });

        webView = (WebView) getView().findViewById(R.id.fragment_bar_chart_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes the bridge to page scripts as the global object "listener", through which the
        // page calls onBarClick and loadFinish.
        webView.addJavascriptInterface(new JavaScriptInterface(), "listener");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient());
        // Data is requested only after the local page has loaded, so the RequestData function
        // exists when loadWebView calls it. Later reloads come from pull-to-refresh.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadWebView();
            }
        });

        // Posted so it runs after the view has been attached and laid out. The spinner stays on
        // until the page calls loadFinish.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        // Org number "9" combined with the 综合厂用电率 title gets its own chart page; every other
        // combination shares the common one.
        if ("9".equals(orgno) && "综合厂用电率".equals(titlename)) {
            webView.loadUrl("file:///android_asset/echart/FDFH_Quanchang_yizheng.html");
        } else {
            webView.loadUrl("file:///android_asset/echart/FDFH_Quanchang.html");
        }
    }


    protected void initEvents() {
        if (getView() == null) {
            return;
        }

    }

    /**
     * Sends the chart page three arguments: the getTargetsData URL carrying the user id and the
     * app-wide org number as query parameters, the request JSON (which carries this fragment's own
     * orgno inside its targets), and the plant name shown by the chart.
     */
    private void loadWebView() {
        PowerRequestItem listBean = dealdata();
        params = listBean.toJsonString();
        String requestUrl = App.ctx.getUrl("getTargetsData");
        requestUrl = requestUrl + "?userid=" + App.ctx.getUserId_2() + "&orgno=" + App.ctx.getOrgNo();
        // Logs the exact JavaScript string that the next line loads.
        Log.e(FactoryPowerGernerationChartFragment.class.getSimpleName(), "javascript:RequestData('" + requestUrl + "','" + params + "','" + unitname + "')");
        webView.loadUrl("javascript:RequestData('" + requestUrl + "','" + params + "','" + unitname + "')");
    }

    //条形图点击获取数据监听
    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    //条形图点击获取数据回调接口
    public interface OnBarClickListener {
        void onBarClick(String no, String barName);
    }

    //jsInterface
    private class JavaScriptInterface {
        /**
         * barIndex and dataIndex are ignored. Clicks closer than 1500 ms to the last forwarded one
         * are dropped: with clicks at 1000, 2000 and 2600 ms, the 2000 click is dropped (1000 ms
         * gap) and the 2600 click passes (1600 ms gap).
         */
        @JavascriptInterface
        public void onBarClick(int barIndex, int dataIndex, String no, String barName) {
            if (listener != null) {
                long current = System.currentTimeMillis();
                if (current - lastClickTime > 1500L) {
                    lastClickTime = current;
                    listener.onBarClick(no, barName);
                }
            }
        }

        /**
         * The page calls this when a data request ends. The work is moved to the UI thread because
         * it touches views, and it is skipped when the fragment is no longer attached to an
         * activity. A message that is not blank after trimming is shown as a toast.
         */
        @JavascriptInterface
        public void loadFinish(final String msg) {
            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    if (!TextUtils.isEmpty(msg.trim())) {
                        Utils.toast(msg);
                    }
                }
            });
        }
    }

    // ///////////////////////////////////////////////////////////////////////////
    // 常用日期工具
    // ///////////////////////////////////////////////////////////////////////////

    //获取今天
    private String getToday() {
        // Current local date as yyyy-MM-dd.
        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        return ymdSdf.format(today);
    }

    // 获取昨天
    private String getYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date y = calendar.getTime();
        return ymdSdf.format(y);
    }

    /**
     * Only the day of month changes and the time of day is kept, but ymdSdf drops the time, so the
     * result is the first day of the current month.
     */
    private String getMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        int firstday = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, firstday);
        Date p = calendar.getTime();
        return ymdSdf.format(p);
    }

    /*
     * 求当前月最后一天
     */
    private String getMonthLastDay() {
        // getActualMaximum follows the month's real length, for example 29 for February in a leap
        // year and 30 for a 30-day month.
        Calendar calendar = Calendar.getInstance();
        int lastday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastday);
        Date p = calendar.getTime();
        return ymdSdf.format(p);
    }

    /*
    * 求当前年第一天
    */
    private String getYearFirstDay() {
        // The minimum DAY_OF_YEAR is 1, so this is the first day of the current year.
        Calendar calendar = Calendar.getInstance();
        int firstday = calendar.getActualMinimum(Calendar.DAY_OF_YEAR);
        calendar.set(Calendar.DAY_OF_YEAR, firstday);
        Date p = calendar.getTime();
        return ymdSdf.format(p);
    }

    /*
     * 求当前年最后一天
     */
    private String getYearLastDay() {
        // The maximum DAY_OF_YEAR is 365, or 366 in a leap year, which lands on the last day of
        // the year.
        Calendar calendar = Calendar.getInstance();
        int lastday = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        calendar.set(Calendar.DAY_OF_YEAR, lastday);
        Date p = calendar.getTime();
        return ymdSdf.format(p);
    }


    /*
     * 求上个月第一天
     */
    private String getPrevMonthFirstDay() {
        // The month is moved back before getActualMinimum is read, so the bounds are those of the
        // previous month.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        int firstday = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, firstday);
        Date p = calendar.getTime();
        return ymdSdf.format(p);
    }

    /*
      * 求上个月最后一天
      */
    private String getPrevMonthLastDay() {
        // Moving back one month from the 31st clamps the date to the previous month's last day.
        // The day is then set to that month's actual maximum, so the result is correct from any
        // starting day.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        int lastday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastday);
        Date p = calendar.getTime();
        return ymdSdf.format(p);
    }

    /*
     * 求上一年第一天
     */
    private String getPrevYearFirstDay() {
        // Going back one year first means the day-of-year bounds come from last year.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        int firstday = calendar.getActualMinimum(Calendar.DAY_OF_YEAR);
        calendar.set(Calendar.DAY_OF_YEAR, firstday);
        Date p = calendar.getTime();
        return ymdSdf.format(p);
    }

    /*
     * 求上一年最后一天
     */
    private String getPrevYearLastDay() {
        // In a leap previous year getActualMaximum returns 366, so the result is the last day of
        // that year in either case.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        int lastday = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        calendar.set(Calendar.DAY_OF_YEAR, lastday);
        Date p = calendar.getTime();
        return ymdSdf.format(p);
    }

    /*
     *去年当月第一天
     */
    private String getPrevYearCurMonthFirstDay() {
        // Subtracting a year keeps the current month, so this is the first day of the same month
        // last year.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        int firstday = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, firstday);
        Date p = calendar.getTime();
        return ymdSdf.format(p);
    }

    /*
     *去年当月最后一天
     */
    private String getPrevYearCurMonthLastDay() {
        // The maximum is taken after the year shift, so February gives 28 or 29 depending on
        // whether last year was a leap year.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        int lastday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, lastday);
        Date p = calendar.getTime();
        return ymdSdf.format(p);
    }

    private String getTodayStart() {
        // Milliseconds are not cleared, but ymdhmsSdf prints only down to seconds, so the output
        // is today at 00:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date t = calendar.getTime();
        return ymdhmsSdf.format(t);
    }

    private String getTodayEnd() {
        // The hour is left as is, so the result is the start of the current hour, for example
        // 14:37:12 becomes 14:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date t = calendar.getTime();
        return ymdhmsSdf.format(t);
    }

    private String getYesterdayStart() {
        // Steps back one day, then zeroes the time fields, giving yesterday at 00:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date p = calendar.getTime();
        return ymdhmsSdf.format(p);
    }

    private String getYesterdayEnd() {
        // With the default lenient Calendar, HOUR_OF_DAY 24 rolls over to 00:00:00 of the next
        // day. Yesterday's window therefore ends at today's midnight.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date t = calendar.getTime();
        return ymdhmsSdf.format(t);
    }

    private String getBeforeYesterday() {
        // Date-only string two days before today. It is used as both the start and end of the
        // single-day ZJRL target.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -2);
        Date p = calendar.getTime();
        return ymdSdf.format(p);
    }

}
