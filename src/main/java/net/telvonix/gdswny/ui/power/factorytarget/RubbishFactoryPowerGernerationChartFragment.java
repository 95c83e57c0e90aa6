/*
 * Shows one tab of the waste plant's 综合厂用电率 chart in a WebView. newInstance stores the tab
 * settings as arguments; onActivityCreated reads them and calls initViews, which sets up
 * pull-to-refresh, injects the "listener" bridge and loads a local chart page. Each time that page
 * finishes loading, or the user pulls to refresh, loadWebView calls the page's RequestData with
 * the service URL, the targets JSON from dealdata and the unit name. The page answers through
 * loadFinish, which stops the spinner and toasts any non-blank message. titlename and paramType
 * decide which targets are sent; any other combination sends none.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import net.telvonix.gdswny.util.DateUtil;
import net.telvonix.gdswny.util.Utils;

/**
 * One tab of the waste plant's 综合厂用电率 chart: the page FDFH_Quanchang.html fetches the targets
 * built here and reports back through "listener". Twin of FactoryPowerGernerationChartFragment.
 */
public class RubbishFactoryPowerGernerationChartFragment extends Fragment {
    private static final String KEY_TYPE = "key_type"; // "2" month, "3" year
    private static final String KEY_TABNAME = "key_tabname";
    private static final String KEY_UNITNAME = "key_unitname";
    private static final String KEY_TITLENAME = "key_titlename";
    private static final String KEY_ORGNO = "key_orgno";

    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String paramType;
    private String orgno;
    private String unitname;
    private String titlename;
    /**
     * Used only by getMonthLastDay and getYearLastDay, which are reached from loadWebView on the
     * UI thread; SimpleDateFormat is not thread-safe, so calling them from other threads would
     * need separate instances.
     */
    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * The values travel in the arguments bundle so that a fragment recreated by the system gets
     * them back; a fragment made with the bare constructor has no arguments, and onActivityCreated
     * would then fail on the null bundle.
     */
    public static RubbishFactoryPowerGernerationChartFragment newInstance(String paramType, String tabname, String unitname,
                                                                          String titlename, String orgno) {
        RubbishFactoryPowerGernerationChartFragment fragment = new RubbishFactoryPowerGernerationChartFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_power_gerneration_chart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here, before initViews, because dealdata and loadWebView use paramType, orgno,
        // unitname and titlename on every request.
        Bundle bundle = getArguments();
        paramType = bundle.getString(KEY_TYPE);
        orgno = bundle.getString(KEY_ORGNO);
        unitname = bundle.getString(KEY_UNITNAME);
        titlename = bundle.getString(KEY_TITLENAME);
        initViews();
    }

    /**
     * 垃圾综合厂用电率: month = daily rates of this month + the month-to-date average; year = each
     * month's latest month-to-date average + the year-to-date average. Other titles ask nothing.
     */
    protected PowerRequestItem dealdata() {
        PowerRequestItem item = new PowerRequestItem();
        // Any other title leaves the item with no targets added, and the page is still asked for
        // data.
        if ("垃圾综合厂用电率".equals(titlename)) {
            if ("2".equals(paramType)) {
                // Month tab, first target: one value per day from DateUtil.getFirstDayByMonth(0)
                // to getMonthLastDay, of the LJZHCYDLBD target for orgno.
                item.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.LJZHCYDLBD.name(),
                        orgno, "", DateUtil.getFirstDayByMonth(0), getMonthLastDay(), IntervalEnum.day, TypeEnum.normal));
                // Start and end are both DateUtil.getDay(-1), so exactly one day's LJYJZHCYDLBD
                // value is requested.
                item.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.LJYJZHCYDLBD.name(),
                        orgno, "", DateUtil.getDay(-1), DateUtil.getDay(-1), IntervalEnum.day, TypeEnum.normal));
            }
            if ("3".equals(paramType)) {
                // Year tab, first target: a monthly interval with TypeEnum.monthrecent across the
                // range from DateUtil.getFirstDayByYear(0) to getYearLastDay.
                item.add(new PowerRequestItem.TargetsBean("geneYearText", TargetEnum.LJYJZHCYDLBD.name(),
                        orgno, "", DateUtil.getFirstDayByYear(0), getYearLastDay(), IntervalEnum.month, TypeEnum.monthrecent));
                // As in the month tab, a single day given by DateUtil.getDay(-1) is requested,
                // this time for LJNJZHCYDLBD.
                item.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.LJNJZHCYDLBD.name(),
                        orgno, "", DateUtil.getDay(-1), DateUtil.getDay(-1), IntervalEnum.day, TypeEnum.normal));
            }
        }
        return item;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void initViews() {
        // Every step below looks up children of getView(), so nothing is set up without a view.
        if (getView() == null) {
            return;
        }
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_bar_chart_swipeRefreshLyt);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        swipeRefreshLayout.setColorSchemeResources(R.color.common_blue);
        swipeRefreshLayout.setDistanceToTriggerSync(200);
        // A pull re-sends the request to the already loaded page instead of reloading the page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadWebView();
            }
        });

        webView = (WebView) getView().findViewById(R.id.fragment_bar_chart_webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is required both for the chart page itself and for the javascript: calls made
        // by loadWebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(false);
        // The page reaches loadFinish through the name "listener"; if the two sides disagree, the
        // spinner is never turned off.
        webView.addJavascriptInterface(new JavaScriptInterface(), "listener");
        webView.setWebChromeClient(new WebChromeClient());
        // Data is requested only once the page has loaded, because RequestData exists only after
        // the page's scripts have run.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadWebView();
            }
        });
        // Posted so the spinner is switched on after the layout has been attached; loadFinish
        // switches it off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        webView.loadUrl("file:///android_asset/echart/FDFH_Quanchang.html");
    }

    /**
     * Targets and dates are rebuilt on each call, so a refresh after the day or month changes asks
     * for the new range. The result has the form
     * javascript:RequestData('url?userid=…&orgno=…','{targets}','unitname'). The values are put
     * between single quotes as they are, so none of them may contain a quote. The orgno in the URL
     * comes from App.ctx, while the fragment's own orgno only appears inside the targets.
     */
    private void loadWebView() {
        String params = dealdata().toJsonString();
        String requestUrl = App.ctx.getUrl("getTargetsData") + "?userid=" + App.ctx.getUserId_2() + "&orgno=" + App.ctx.getOrgNo();
        webView.loadUrl("javascript:RequestData('" + requestUrl + "','" + params + "','" + unitname + "')");
    }

    private class JavaScriptInterface {
        /**
         * WebView calls bridge methods on a background thread, which is why the UI work is moved
         * to the UI thread.
         */
        @JavascriptInterface
        public void loadFinish(final String msg) {
            final Activity activity = getActivity();
            // If the fragment has been detached by the time the page answers, the answer is
            // ignored.
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                    // A blank message means the page finished with nothing to report; any other
                    // text is shown as a toast.
                    if (!TextUtils.isEmpty(msg.trim())) {
                        Utils.toast(msg);
                    }
                }
            });
        }
    }

    /**
     * getActualMaximum takes the current month's length, so in a 30-day month the day becomes 30,
     * with the year and month unchanged.
     */
    private String getMonthLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * The maximum day of the year is 365 or 366, so the result is always the 31st of December of
     * the current year in yyyy-MM-dd form.
     */
    private String getYearLastDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }
}
