/*
 * Shows a generation-capacity chart in a WebView by loading a local chart page from the app assets
 * and calling its JavaScript RequestData function with a request URL, a JSON request body and a
 * unit name. newInstance stores the arguments, and onActivityCreated reads them back before
 * initViews sets up the pull-to-refresh and the WebView and loads the page. When the page finishes
 * loading, and on every pull-to-refresh, loadWebView rebuilds the request through dealdata. The
 * page calls back through the object exposed as "listener": bar taps go to OnBarClickListener
 * after a 1500 ms debounce, and loadFinish stops the spinner and shows any message.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.annotation.SuppressLint;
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
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.util.Utils;

public class FactoryGernerationCapacityChartFragment extends Fragment {
    /**
     * Argument bundle keys shared by newInstance, which writes them, and onActivityCreated, which
     * reads them.
     */
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_ORGNO = "key_orgno";
    private static final String KEY_UNITNAME = "key_unitname";
    private static final String KEY_TABNAME = "key_tabname";
    private static final String KEY_TITLENAME = "key_titlename";
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    /**
     * JSON body from the latest dealdata call, rebuilt on every load rather than cached.
     */
    private String params = "";
    private String paramType;
    private String tabname;
    private String unitname;
    private String orgno;
    private String titlename;
    private TargetEnum[] targets;
    private String targetid;
    private Calendar calendar;
    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Receives bar taps relayed from the page; it stays null until setOnBarClickListener is
     * called, and taps are ignored while it is null.
     */
    public OnBarClickListener listener;
    /**
     * Time of the last forwarded bar tap in epoch milliseconds; the starting value of 0 lets the
     * first tap through.
     */
    private long lastClickTime = 0L;

    /**
     * Puts all five strings in the argument bundle so they survive fragment recreation; the
     * fragment must be built here, because onActivityCreated calls getArguments() without a null
     * check.
     */
    public static FactoryGernerationCapacityChartFragment newInstance(String type, String tabname, String unitname, String titlename, String orgno) {
        FactoryGernerationCapacityChartFragment fragment = new FactoryGernerationCapacityChartFragment();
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
        paramType = getArguments().getString(KEY_TYPE);
        orgno = getArguments().getString(KEY_ORGNO);
        unitname = getArguments().getString(KEY_UNITNAME);
        tabname = getArguments().getString(KEY_TABNAME);
        titlename = getArguments().getString(KEY_TITLENAME);
        // Both init methods return early unless getView() is non-null, which holds here because
        // onCreateView has already returned the inflated layout.
        initViews();
        initEvents();
    }


    /**
     * Maps the Chinese chart title to a TargetEnum id and, for the four electricity titles, a
     * yearly id, then builds the request for the selected period. For example, "受网电量" gives
     * targetid SHOUWANGDL and yearly id "YSHOUWANGDL". An unmatched title leaves targetid at its
     * earlier value (null on first use), and a paramType other than "0" or "1" yields a request
     * with no targets.
     */
    protected PowerRequestItem dealdata() {
        String year_targetid = "";
        if ("发电量".equals(titlename)) {
            targetid = TargetEnum.SWZFDL.name();
            year_targetid = "SWZYFDL";
        }
        if ("上网电量".equals(titlename)) {
            targetid = TargetEnum.SWZSWDL.name();
            year_targetid = "SWZYSWDL";
        }
        if ("受网电量".equals(titlename)) {
            targetid = TargetEnum.SHOUWANGDL.name();
            year_targetid = "Y" + targetid;

        }
        if ("抽水电量".equals(titlename)) {
            targetid = TargetEnum.CSDL.name();
            year_targetid = "Y" + targetid;
        }
        if ("燃料入厂量".equals(titlename)) {
            targetid = TargetEnum.YMGYL.name();

        }
        if ("垃圾入厂量".equals(titlename)) {
            targetid = TargetEnum.GBYMGYL.name();

        }
        if ("原煤消耗量".equals(titlename)) {
            targetid = TargetEnum.YMXHL.name();
        }
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        // Monthly view: one point per day across the whole current month, from day 01 through the
        // month's last day, summed with TypeEnum.normal.
        if ("0".equals(paramType)) {
            powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", targetid, orgno, "", getMonthFirstDay(), getMonthLastDay(), IntervalEnum.day, TypeEnum.normal));
        }
        if ("1".equals(paramType)) {
            // electricity targets use their yearly cumulative target id
            if ("发电量".equals(titlename) || "上网电量".equals(titlename) || "受网电量".equals(titlename) || "抽水电量".equals(titlename)) {
                // Yearly view with monthly points; only the electricity titles send their yearly
                // id and TypeEnum.max, while the fuel and coal titles use the else branch with
                // their plain id.
                powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", year_targetid, orgno, "", getYearFirstDay(), getYearLastDay(), IntervalEnum.month, TypeEnum.max));

            } else {
                powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", targetid, orgno, "", getYearFirstDay(), getYearLastDay(), IntervalEnum.month, TypeEnum.normal));

            }
        }
        return powerRequestItem;

    }


    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initViews() {
        if (getView() == null) {
            return;
        }
        calendar = Calendar.getInstance();
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_bar_chart_swipeRefreshLyt);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        swipeRefreshLayout.setColorSchemeResources(R.color.common_blue);
        // The pull distance of 200 is in pixels, as SwipeRefreshLayout expects.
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
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The page sees this object as window.listener and can call its onBarClick and loadFinish
        // methods.
        webView.addJavascriptInterface(new JavaScriptInterface(), "listener");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // request the chart data once the chart page is ready
                loadWebView();
            }
        });
        // Posting delays setRefreshing until the layout has been measured, because a spinner
        // started on an unlaid-out SwipeRefreshLayout may not show.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        // orgno "9" selects a separate chart page; every other orgno shares the default page.
        if ("9".equals(orgno)) {
            webView.loadUrl("file:///android_asset/echart/" + "FDFH_Quanchang_yizheng.html");
        } else {
            webView.loadUrl("file:///android_asset/echart/" + "FDFH_Quanchang.html");
        }

    }

    protected void initEvents() {
        if (getView() == null) {
            return;
        }
    }

    /**
     * Builds the JavaScript call as a string: the URL query takes the user id and org number from
     * App.ctx, while this fragment's own orgno goes only into the JSON body. The three values are
     * wrapped in single quotes inside the call.
     */
    private void loadWebView() {
        params = dealdata().toJsonString();
        String requestUrl = App.ctx.getUrl("getTargetsData") + "?userid=" + App.ctx.getUserId_2() + "&orgno=" + App.ctx.getOrgNo();
        // Logs the full JavaScript call at error level, so the request URL and body can be seen in
        // logcat.
        Log.e(FactoryGernerationCapacityChartFragment.class.getSimpleName(), "javascript:RequestData('" + requestUrl + "','" + params + "','" + unitname + "')");
        webView.loadUrl("javascript:RequestData('" + requestUrl + "','" + params + "','" + unitname + "')");
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    public interface OnBarClickListener {
        void onBarClick(String no, String barName);
    }

    private class JavaScriptInterface {

        @JavascriptInterface
        public void onBarClick(int barIndex, int dataIndex, final String no, final String barName) {
            if (listener != null) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 1500) {
                    lastClickTime = currentTime;
                    listener.onBarClick(no, barName);
                }
            }
        }

        @JavascriptInterface
        public void loadFinish(final String msg) {
            final Activity activity = getActivity();
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    // A message that is empty or only whitespace just stops the spinner, with no
                    // toast.
                    if (!TextUtils.isEmpty(msg.trim())) {
                        Utils.toast(msg);
                    }
                }
            });
        }
    }

    private String getToday() {
        return ymdSdf.format(Calendar.getInstance().getTime());
    }

    private String getYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * getActualMinimum is always day 1; the other fields keep today's values, and only the date
     * part is formatted.
     */
    private String getMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * getActualMaximum follows the current month's length, so February gives 28 or 29 and April
     * gives 30.
     */
    private String getMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    private String getYearFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    private String getYearLastDay() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_YEAR maximum is 365, or 366 in a leap year, so the result is always the last day
        // of December.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    private String getPrevMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day, so March 31 becomes the last day of February before the day
        // is set.
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    private String getPrevMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    private String getPrevYearFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    private String getPrevYearLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    private String getPrevYearCurMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        // Moves back one year but keeps the current month, giving that month's range in the
        // previous year; a February 29 start clamps to February 28 first.
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    private String getPrevYearCurMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }
}
