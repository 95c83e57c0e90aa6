/*
 * Draws one metric for one period in a WebView that loads a local chart page. newInstance stores
 * the arguments, and onActivityCreated reads them before initViews sets up pull-to-refresh and the
 * WebView, shows the spinner and loads the page. After the page loads, and on every pull-down,
 * loadWebView builds the request with dealdata and calls the page's RequestData function. The page
 * calls back through the "listener" bridge: loadFinish stops the spinner and shows any message,
 * and onBarClick passes bar taps to the registered listener at most once every 1.5 seconds.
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
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.util.Utils;

public class RubbishFactoryGernerationCapacityChartFragment extends Fragment {
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_TABNAME = "key_tabname";
    private static final String KEY_UNITNAME = "key_unitname";
    private static final String KEY_TITLENAME = "key_titlename";
    private static final String KEY_ORGNO = "key_orgno";

    private String tabname;//当月、当年
    private TargetEnum[] targets;
    private String paramType;
    private String titlename;
    /**
     * Set by dealdata from the title. It stays null if the title matches none of the known names.
     */
    private String targetid;
    private String orgno;
    private String unitname;
    private String params = "";

    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Calendar calendar;
    /**
     * Every date sent to the chart is year-month-day. Only the date is formatted, so the time of
     * day in each Calendar does not matter.
     */
    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * All values are passed as strings. paramType is "0" for the month view and "1" for the year
     * view, and any other value produces a request with no targets.
     */
    public static RubbishFactoryGernerationCapacityChartFragment newInstance(String paramType, String tabname, String unitname, String titlename, String orgno) {
        RubbishFactoryGernerationCapacityChartFragment fragment = new RubbishFactoryGernerationCapacityChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, paramType);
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
        // The arguments are read here because initViews needs getView(), which exists only after
        // onCreateView has returned.
        paramType = getArguments().getString(KEY_TYPE);
        orgno = getArguments().getString(KEY_ORGNO);
        unitname = getArguments().getString(KEY_UNITNAME);
        tabname = getArguments().getString(KEY_TABNAME);
        titlename = getArguments().getString(KEY_TITLENAME);
        initViews();
        initEvents();
    }

    /**
     * Shared by all bridge calls so that bar taps can be debounced.
     */
    private long lastClickTime = 0;

    /**
     * Maps the title to a target id and, for four titles, to a separate yearly id. Example: "受网电量"
     * gives targetid "SHOUWANGDL" and year_targetid "YSHOUWANGDL". The result is rebuilt on every
     * call, so its date range follows the current day.
     */
    protected PowerRequestItem dealdata() {
        String year_targetid = "";
        if ("垃圾发电量".equals(titlename)) {
            targetid = TargetEnum.GBFDL.name();
            year_targetid = "GBYFDL";
        }
        if ("垃圾上网电量".equals(titlename)) {
            targetid = TargetEnum.GBSWDL.name();
            year_targetid = "GBYSWDL";
        }
        if ("受网电量".equals(titlename)) {
            targetid = TargetEnum.SHOUWANGDL.name();
            year_targetid = "Y" + targetid;
        }
        if ("抽水电量".equals(titlename)) {
            targetid = TargetEnum.CSDL.name();
            year_targetid = "Y" + targetid;
        }
        if ("垃圾入厂量".equals(titlename)) {
            targetid = TargetEnum.YMGYL.name();
        }
        if ("原煤消耗量".equals(titlename)) {
            targetid = TargetEnum.YMXHL.name();
        }
        PowerRequestItem item = new PowerRequestItem();
        // Month view: one target covering the first to the last day of this month, in daily steps.
        if ("0".equals(paramType)) {//当月
            item.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", targetid, orgno, "", getMonthFirstDay(), getMonthLastDay(), IntervalEnum.day, TypeEnum.normal));
        }
        if ("1".equals(paramType)) {//当年
            // For the four titles that have a yearly id, the year view asks for that id with the
            // max type. The other titles reuse the daily id with the normal type. Both cover the
            // whole year in monthly steps.
            if ("垃圾发电量".equals(titlename) || "垃圾上网电量".equals(titlename) || "受网电量".equals(titlename) || "抽水电量".equals(titlename)) {
                item.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", year_targetid, orgno, "", getYearFirstDay(), getYearLastDay(), IntervalEnum.month, TypeEnum.max));
            } else {
                item.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", targetid, orgno, "", getYearFirstDay(), getYearLastDay(), IntervalEnum.month, TypeEnum.normal));
            }

        }
        return item;
    }


    protected void initViews() {
        // Without a view there are no widgets to find, so setup is skipped.
        if (getView() == null)
            return;
        calendar = Calendar.getInstance();
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_bar_chart_swipeRefreshLyt);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        swipeRefreshLayout.setColorSchemeResources(R.color.common_blue);
        // The pull distance is given in pixels.
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down sends a new request to the page that is already loaded; it does not
                // reload the page.
                loadWebView();
            }
        });
        webView = (WebView) getView().findViewById(R.id.fragment_bar_chart_webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setBlockNetworkImage(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The page must call its callbacks on an object named "listener" to reach
        // JavaScriptInterface.
        webView.addJavascriptInterface(new JavaScriptInterface(), "listener");
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadWebView();
            }
        });
        // Posted so the spinner is switched on after layout. loadFinish switches it off again.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        // Org number "9" gets its own chart page; every other org uses the shared page.
        if ("9".equals(orgno)) {
            webView.loadUrl("file:///android_asset/echart/FDFH_Quanchang_yizheng.html");
        } else {
            webView.loadUrl("file:///android_asset/echart/FDFH_Quanchang.html");
        }
    }

    protected void initEvents() {
        if (getView() == null)
            return;
    }


    private void loadWebView() {
        params = dealdata().toJsonString();
        // The user and org in the URL come from the App context. This fragment's orgno travels
        // inside the params JSON instead.
        String url = App.ctx.getUrl("getTargetsData") + "?userid=" + App.ctx.getUserId_2() + "&orgno=" + App.ctx.getOrgNo();
        Log.e(RubbishFactoryGernerationCapacityChartFragment.class.getSimpleName(),
                "javascript:RequestData('" + url + "','" + params + "','" + unitname + "')");
        // The page receives three string arguments in order: data URL, request JSON and unit.
        webView.loadUrl("javascript:RequestData('" + url + "','" + params + "','" + unitname + "')");
    }


    /**
     * When null, bar taps are ignored.
     */
    public OnBarClickListener listener;

    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    /**
     * WebView calls these methods off the main thread, so any view work must be sent back to the
     * UI thread.
     */
    private class JavaScriptInterface {
        @JavascriptInterface
        public void onBarClick(int keyIndex, int serIndex, String orgno,
                               String orgname) {
            if (listener != null) {
                long clickTime = System.currentTimeMillis();
                // Example: taps at 0 ms and 1000 ms forward only the first, because 1000 is not
                // more than 1500, and a tap at 1600 ms is forwarded. The first tap always passes
                // because lastClickTime starts at 0.
                if (clickTime - lastClickTime > 1500) {
                    lastClickTime = clickTime;
                    listener.onBarClick(orgno, orgname);
                }
            }
        }

        @JavascriptInterface
        public void loadFinish(final String msg) {
            final Activity activity = getActivity();
            // A fragment that is no longer attached has no activity to run on, so the callback is
            // dropped.
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    // The spinner always stops, but a message that is blank after trimming shows
                    // no toast.
                    if (!TextUtils.isEmpty(msg.trim()))
                        Utils.toast(msg);
                }
            });
        }
    }

    public interface OnBarClickListener {
        void onBarClick(String orgno, String orgname);
    }

    private String getToday() {
        return ymdSdf.format(Calendar.getInstance().getTime());
    }

    private String getYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return ymdSdf.format(calendar.getTime());
    }

    private String getMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    private String getMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        // getActualMaximum gives the real length of the month, for example 29 for February in a
        // leap year.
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
        // Day 365 or 366, depending on the year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    private String getPrevMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        // The month is stepped back before the day is set. Calendar clamps the day, so stepping
        // back from the 31st of a month lands on the last day of the month before, and the set
        // then moves it to the 1st.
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
        calendar.add(Calendar.YEAR, -1);
        // Same month one year earlier, so the start day follows that month's length in that year.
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
