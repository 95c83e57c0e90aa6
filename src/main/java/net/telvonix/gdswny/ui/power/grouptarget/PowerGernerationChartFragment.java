/*
 * Shows one power indicator as a chart inside a WebView that loads a bundled HTML page, and feeds
 * that page its data through JavaScript. onActivityCreated reads the period type, tab label, unit
 * and title from the arguments before initViews runs, because every later step branches on them.
 * When the page first finishes loading, loadWebView asks dealdata for the request targets and
 * calls the page's RequestData with the service URL, the JSON, the tab label and the unit. The
 * page calls back through the "listener" bridge: loadFinish stops the refresh spinner and may
 * toast a message, and onBarClick is passed on, rate-limited, to the registered
 * OnBarClickListener.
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
import java.util.Date;
import java.util.Locale;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.util.Utils;

/**
 * @method describe->机组负荷指标 子类Fragment
 */

public class PowerGernerationChartFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onActivityCreated; the two sides must
     * use the same constants.
     */
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_TABNAME = "key_tabname";
    private static final String KEY_UNITNAME = "key_unitname";
    private static final String KEY_TITLENAME = "key_titlename";
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    /**
     * JSON of the last request; it is rebuilt on every load, so it always reflects the current
     * date.
     */
    private String params = "";
    /**
     * Set by the first onPageFinished so that only the initial page load starts a data request;
     * later requests come from pull-to-refresh.
     */
    private boolean isload = false;
    private String footertitle;
    /**
     * Unit passed to the page as the fourth RequestData argument; dealdata overwrites it for the
     * four cumulative titles.
     */
    private String unitname;
    private String paramType;
    /**
     * Set by dealdata from the title; if no title matches, it keeps its previous value, which is
     * null before any match.
     */
    private String targetid;
    private String titlename;
    /**
     * Shared by every date helper, so all dates reach the request as zero-padded year-month-day
     * text.
     */
    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private Calendar calendar;
    /**
     * Time in milliseconds of the last click that was passed on; the bar-click rate limit reads
     * and updates it.
     */
    private long lastClickTime = 0; // 上次点击的时间


    /**
     * Arguments go into a Bundle rather than fields so that they survive when the framework
     * recreates the fragment.
     */
    public static PowerGernerationChartFragment newInstance(String type, String tabname, String unitname, String titlename) {
        PowerGernerationChartFragment fragment = new PowerGernerationChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_TABNAME, tabname);
        bundle.putString(KEY_UNITNAME, unitname);
        bundle.putString(KEY_TITLENAME, titlename);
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
        // These must be read before initViews, which picks the HTML page by titlename.
        paramType = getArguments().getString(KEY_TYPE); //0（昨日） 1（当月） 2（当年）
        footertitle = getArguments().getString(KEY_TABNAME);
        unitname = getArguments().getString(KEY_UNITNAME);
        titlename = getArguments().getString(KEY_TITLENAME); //发电负荷
        initViews();
        initEvents();
    }

    /**
     * post的参数
     */
    protected PowerRequestItem dealdata() {
        // Set for the four cumulative titles; it switches the month and year cases to precomputed
        // "Y"/"N" targets read on yesterday's date instead of a date range.
        boolean isGetmonth_year_data = false; //是否拿 月 和年的累计指标（Y/N 前缀）
        PowerRequestItem mParams = new PowerRequestItem();
        // Title to target id; titles that are not cumulative keep the unit from the arguments.
        if ("发电负荷".equals(titlename)) {
            targetid = TargetEnum.FDFHBD.name();
        } else if ("上网负荷".equals(titlename)) {
            targetid = TargetEnum.GDFHBD.name();
        } else if ("综合厂用电率".equals(titlename)) {
            targetid = TargetEnum.ZHCYDLBD.name();
        } else if ("供热量".equals(titlename)) {
            targetid = TargetEnum.GRL.name();
            isGetmonth_year_data = true;
            // Replaces the "MW" given by the activity; because it is a field, the override
            // persists for later refreshes.
            unitname = "GJ";
        } else if ("利用小时数".equals(titlename)) {
            targetid = TargetEnum.LYXSS.name();
            isGetmonth_year_data = true;
            unitname = "h";
        } else if ("入炉标煤量".equals(titlename)) {
            targetid = TargetEnum.RLBML.name();
            isGetmonth_year_data = true;
            unitname = "t";
        } else if ("燃气量".equals(titlename)) {
            targetid = TargetEnum.RQL.name();
            isGetmonth_year_data = true;
            unitname = "万m3";
        }
        if ("0".equals(paramType)) {
            // Only this title gets the "R" prefix, so its yesterday request asks for "R" + "GRL" =
            // "RGRL"; every other title sends the bare id.
            String yesterday_tarid = "供热量".equals(titlename) == true ? "R" + targetid : targetid;
            mParams.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", yesterday_tarid, "-1", "", getYesterday(), getYesterday(), IntervalEnum.day, TypeEnum.avg));
        }
        if ("1".equals(paramType)) {
            if (isGetmonth_year_data == false) {
                // The composite ratio is read as a single precomputed "YJ" value for yesterday
                // with the normal type, not averaged over the month.
                if (TargetEnum.ZHCYDLBD.toString().equals(targetid)) {
                    mParams.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", "YJ" + targetid, "-1", "", getYesterday(), getYesterday(), IntervalEnum.day, TypeEnum.normal));
                } else {
                    // Averages over a range from the first of the month through today, with a
                    // month interval; for example, on the 15th it covers the 1st to the 15th.
                    mParams.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", targetid, "-1", "", getMonthFirstDay(), getToday(), IntervalEnum.month, TypeEnum.avg));
                }
            } else {
                mParams.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", "Y" + targetid, "-1", "", getYesterday(), getYesterday(), IntervalEnum.day, TypeEnum.avg));
            }
        }
        if ("2".equals(paramType)) {
            if (isGetmonth_year_data == false) {
                if (TargetEnum.ZHCYDLBD.toString().equals(targetid)) {
                    mParams.targets.add(new PowerRequestItem.TargetsBean("geneYearText", "NJ" + targetid, "-1", "", getYesterday(), getYesterday(), IntervalEnum.day, TypeEnum.normal));
                } else {
                    // Same as the month case, but the range starts at January 1 and uses a year
                    // interval.
                    mParams.targets.add(new PowerRequestItem.TargetsBean("geneYearText", targetid, "-1", "", getYearFirstDay(), getToday(), IntervalEnum.year, TypeEnum.avg));
                }
            } else {
                mParams.targets.add(new PowerRequestItem.TargetsBean("geneYearText", "N" + targetid, "-1", "", getYesterday(), getYesterday(), IntervalEnum.day, TypeEnum.avg));
            }
        }
        // Hours-used requests carry a second target with the same "Y"/"N" prefix rule and an
        // organisation number. For example, type "2" gives targets "N"+LYXSS (daily avg) and
        // "N"+LYXSS under MB_LYXSS_jituan (normal); a type outside "0"–"2" leaves only this second
        // bean.
        if ("利用小时数".equals(titlename)) {
            String tartype = targetid;
            if ("1".equals(paramType)) {
                tartype = "Y" + targetid;
            }
            if ("2".equals(paramType)) {
                tartype = "N" + targetid;
            }
            mParams.targets.add(new PowerRequestItem.TargetsBean("MB_LYXSS_jituan", tartype, OrgEnum.QTBB_YE.getNo(), "", getYesterday(), getYesterday(), IntervalEnum.day, TypeEnum.normal));
        }
        return mParams;
    }


    /**
     * Sets up pull-to-refresh and the WebView, then starts loading the chart page; nothing happens
     * if the view is already gone.
     */
    protected void initViews() {
        if (getView() == null)
            return;
        calendar = Calendar.getInstance();
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_bar_chart_swipeRefreshLyt);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the whole request, with fresh dates and the same title and type.
                loadWebView();
            }
        });
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white)); //设置刷新背景色
        swipeRefreshLayout.setColorSchemeResources(R.color.common_blue);
        swipeRefreshLayout.setDistanceToTriggerSync(200); //设置刷新出现的距离

        webView = (WebView) getView().findViewById(R.id.fragment_bar_chart_webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript is required, because data enters through the page's RequestData function and
        // results come back through the bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // "listener" is the global name under which the page can call onBarClick and loadFinish.
        webView.addJavascriptInterface(new JavaScriptInterface(), "listener");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The request can only run once the page, and with it RequestData, exists.
                if (!isload) {
                    isload = true;
                    loadWebView();
                }
            }
        });
        // Posted so that it runs after layout; the spinner stays until the page calls loadFinish.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        // The composite ratio has its own page; every other title shares the FDFH page.
        if ("综合厂用电率".equals(titlename)) {
            webView.loadUrl("file:///android_asset/echart/ZHCYDLBD_JiTuan.html");
        } else {
            webView.loadUrl("file:///android_asset/echart/FDFH_JiTuan.html");

        }

    }


    /**
     * Each value sits inside single quotes in the JavaScript call, so none of them may contain a
     * single quote.
     */
    private void loadWebView() {
        params = dealdata().toJsonString();
        String mGetTargetsDataUrl = App.ctx.getUrl("getTargetsData") + "?userid="
                + App.ctx.getUserId_2() + "&orgno=" + App.ctx.getOrgNo();
        Log.e(PowerGernerationChartFragment.class.getSimpleName(), "javascript:RequestData('" + mGetTargetsDataUrl + "','" + params + "','" + footertitle + "','" + unitname + "')");
        webView.loadUrl("javascript:RequestData('" + mGetTargetsDataUrl + "','" + params + "','" + footertitle + "','" + unitname + "')");

    }

    protected void initEvents() {
        if (getView() == null)
            return;
    }

    /**
     * Receives the number and name of the bar the user tapped in the chart.
     */
    public interface OnBarClickListener {
        public void onBarClick(String no, String name);
    }

    /**
     * While this is null, bar clicks from the page are ignored.
     */
    public OnBarClickListener listener;

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    private String getToday() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();

        return ymdSdf.format(date);
    }

    private String getYesterday() {
        Calendar c = Calendar.getInstance();
        // Calendar rolls the month and year over, so on March 1 this gives the last day of
        // February.
        c.add(Calendar.DATE, -1);
        Date date = c.getTime();
        return ymdSdf.format(date);
    }

    /*当月第一天*/
    private String getMonthFirstDay() {
        Calendar c = Calendar.getInstance();
        // The minimum is always 1, so this is the first of the current month.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date date = c.getTime();

        return ymdSdf.format(date);
    }

    /*当月最后一天*/
    private String getMonthLastDay() {
        Calendar c = Calendar.getInstance();
        // The maximum follows the month's length, from 28 to 31.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date date = c.getTime();

        return ymdSdf.format(date);
    }

    /*当年第一天*/
    private String getYearFirstDay() {
        Calendar c = Calendar.getInstance();
        // Day-of-year 1, which is January 1 of the current year.
        c.set(Calendar.DAY_OF_YEAR, c.getActualMinimum(Calendar.DAY_OF_YEAR));
        Date date = c.getTime();

        return ymdSdf.format(date);
    }

    /*当年最后一天*/
    private String getYearLastDay() {
        Calendar c = Calendar.getInstance();
        // Day 365 or 366, depending on leap year, which is December 31.
        c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
        Date date = c.getTime();

        return ymdSdf.format(date);
    }

    /*上月第一天*/
    private String getPrevMonthFirstDay() {
        Calendar c = Calendar.getInstance();
        // Stepping back a month first clamps the day; for example, March 31 becomes the last day
        // of February before the day is set.
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date date = c.getTime();

        return ymdSdf.format(date);
    }

    /*上月最后一天*/
    private String getPrevMonthLastDay() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date date = c.getTime();

        return ymdSdf.format(date);
    }

    /*前一年第一天*/
    private String getPrevYearFirstDay() {
        Calendar c = Calendar.getInstance();
        // Moving back one year and then setting the day of the year gives January 1 of last year.
        c.add(Calendar.YEAR, -1);
        c.set(Calendar.DAY_OF_YEAR, c.getActualMinimum(Calendar.DAY_OF_YEAR));
        Date date = c.getTime();

        return ymdSdf.format(date);
    }

    /*前一年最后一天*/
    private String getPrevYearLastDay() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
        Date date = c.getTime();

        return ymdSdf.format(date);
    }

    /*去年当月第一天*/
    private String getPrevYearCurMonthFirstDay() {
        Calendar c = Calendar.getInstance();
        // Same month of the previous year; Calendar clamps Feb 29 to Feb 28.
        c.add(Calendar.YEAR, -1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date date = c.getTime();

        return ymdSdf.format(date);
    }

    /*去年当月最后一天*/
    private String getPrevYearCurMonthLastDay() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        Date date = c.getTime();

        return ymdSdf.format(date);
    }

    /**
     * The WebView calls these methods on its own bridge thread, not the main thread.
     */
    private class JavaScriptInterface {

        @JavascriptInterface
        public void onBarClick(int legendIndex, int barIndex, String no, String name) {
            if (listener != null) {
                long currentTime = System.currentTimeMillis();
                // Rate limit of 1500 ms: with clicks at t, t+1000 and t+1600, the second is
                // dropped and the third passes.
                if (currentTime - lastClickTime > 1500) {
                    lastClickTime = currentTime;
                    // Called on the bridge thread, so a listener that touches views must switch
                    // threads itself.
                    listener.onBarClick(no, name);
                }
            }
        }

        @JavascriptInterface
        public void loadFinish(final String msg) {
            // Returns without doing anything once the fragment is detached, which also leaves the
            // spinner as it is.
            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    // A blank or whitespace-only message only stops the spinner, with no toast.
                    if (!TextUtils.isEmpty(msg.trim()))
                        Utils.toast(msg);
                }
            });
        }
    }
}
