/*
 * Draws one chart of a power figure inside a WebView, using a bundled HTML page that fetches and
 * renders the data itself. onActivityCreated reads the arguments from newInstance, then initViews
 * sets up pull-to-refresh and the WebView and loads the page. When the page finishes loading, and
 * on each pull, loadWebView builds request JSON from dealdata and calls the page's RequestData
 * function with the service URL, that JSON, a footer label and a unit. The page reports back
 * through the "listener" bridge: loadFinish stops the spinner and may show a message, and
 * onBarClick is forwarded, throttled, to an OnBarClickListener.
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
import java.util.Locale;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.util.DateUtil;
import net.telvonix.gdswny.util.Utils;

public class GernerationCapacityChartFragment extends Fragment {
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_TABNAME="key_tabname";
    private static final String KEY_UNITNAME="key_unitname";
    private static final String KEY_TITLENAME="key_titlename";
    private SwipeRefreshLayout swipeRefreshLayout;
    private WebView webView;
    /**
     * Holds the last request JSON sent to the page; it is rebuilt on every loadWebView call.
     */
    private String params = "";
    private String paramType;
    private String footertitle;
    private String unitname;
    private String titlename;
    /**
     * Set by dealdata to the base target name for the current title; for the second title, the
     * month and year target names are built from it.
     */
    private String targetid;
    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * Filled only on the year tab, where it lists the single target passed to
     * powerRequestItem.init.
     */
    private TargetEnum[] targets;
    private Calendar calendar;
    /**
     * Time of the last bar click forwarded to the listener; it starts at 0 so the first click
     * always passes the throttle.
     */
    private long lastClickTime = 0;

    /**
     * All four values travel in the arguments Bundle, so they survive the fragment being recreated
     * by the system; onActivityCreated reads them back.
     */
    public static GernerationCapacityChartFragment newInstance(String type,String tabname,String unitname,String titlename) {
        GernerationCapacityChartFragment fragment = new GernerationCapacityChartFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE,type);
        bundle.putString(KEY_TABNAME,tabname);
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
        // The arguments are read before initViews because loading the page leads to dealdata and
        // loadWebView, which depend on paramType, titlename, footertitle and unitname.
        paramType = getArguments().getString(KEY_TYPE);
        footertitle=getArguments().getString(KEY_TABNAME);
        unitname=getArguments().getString(KEY_UNITNAME);
        titlename=getArguments().getString(KEY_TITLENAME);
        initViews();
        initEvents();
    }
    /**
     * Builds the request for the current title and tab. Only the two titles checked here produce
     * targets, and only for type "0", "1" or "2"; any other combination returns a request with no
     * targets. The tabs send targets tagged geneYesterdayText, geneMonthText or geneYearText, and
     * the year tab adds geneYearQCZZJText. Most targets pass "-1" as the org, while the year tab's
     * init uses OrgEnum.SYGS_YE.
     */
    protected PowerRequestItem dealdata() {
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        if("发电量".equals(titlename)) {
            targetid= TargetEnum.FDL.name();
            if ("0".equals(paramType)){
                powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", TargetEnum.FDL.name(),
                        "-1", "",getYesterday(), getYesterday(), IntervalEnum.day,TypeEnum.normal));
            }
            if ("1".equals(paramType)){
                powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", TargetEnum.QCYFDL.name(),
                        "-1", "", DateUtil.getDay(-1),DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
            }
            if ("2".equals(paramType)){
                targets=new TargetEnum[]{TargetEnum.JHFDL};
                powerRequestItem.init("geneYearText", targets,
                        OrgEnum.SYGS_YE, "", getYesterday(), getYesterday(), IntervalEnum.day,TypeEnum.normal);
                powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("geneYearQCZZJText", TargetEnum.NFDL.name(),
                        "-1", "", DateUtil.getDay(-1),DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
            }
        }
        if("上网电量".equals(titlename))
        {
            targetid= TargetEnum.SWDL.name();
            if ("0".equals(paramType)){
                powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("geneYesterdayText", targetid,
                        "-1", "",getYesterday(), getYesterday(), IntervalEnum.day,TypeEnum.normal));
            }
            if ("1".equals(paramType)){
                // The month and year names for this title are built by prefixing the base name:
                // with targetid "SWDL" from TargetEnum.SWDL.name(), the month tab sends "YSWDL"
                // and the year tab sends "NSWDL".
                powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("geneMonthText", "Y"+targetid,
                        "-1", "", DateUtil.getDay(-1),DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
            }
            if ("2".equals(paramType)){
                targets=new TargetEnum[]{TargetEnum.JHSWDL};
                powerRequestItem.init("geneYearText", targets,
                        OrgEnum.SYGS_YE, "", getYesterday(), getYesterday(), IntervalEnum.day,TypeEnum.normal);
                powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("geneYearQCZZJText", "N"+targetid,
                        "-1", "", DateUtil.getDay(-1),DateUtil.getDay(-1), IntervalEnum.day,TypeEnum.normal));
            }
        }

        return powerRequestItem;
    }


    protected void initViews() {
        if (getView() != null) {
            calendar = Calendar.getInstance();

            swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.fragment_bar_chart_swipeRefreshLyt);
            // Each pull re-sends the request to the already loaded page rather than reloading the
            // HTML.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadWebView();
                }
            });
            swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color.white)); // 背景颜色
            swipeRefreshLayout.setColorSchemeResources(R.color.common_blue); // 圈圈的颜色
            // The distance is in pixels, so the pull must travel 200 px before onRefresh fires.
            swipeRefreshLayout.setDistanceToTriggerSync(200);


            webView = (WebView) getView().findViewById(R.id.fragment_bar_chart_webView);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            // JavaScript must be enabled for the page to draw the chart and for the javascript:
            // URLs from loadWebView to run.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setBlockNetworkImage(false);//允许加载网络图片
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置支持窄列显示
            // Exposes JavaScriptInterface to the page as window.listener; only its
            // @JavascriptInterface methods are callable from script.
            webView.addJavascriptInterface(new JavaScriptInterface(), "listener");
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // RequestData is only called once the page has finished loading, because until
                    // then the function may not be defined in the page.
                    loadWebView();
                }

            });

            // Posted so the spinner is set after the layout has been attached and measured. It
            // stays on until the page calls loadFinish.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            });
            // Loading this asset triggers onPageFinished, which sends the first data request.
            webView.loadUrl("file:///android_asset/echart/FDFH_JiTuan.html");
        }
    }

    protected void initEvents() {
        if (getView() == null) {
            return;
        }

    }

    /**
     * Rebuilds params from dealdata on every call, and reads the user id and org number from
     * App.ctx at call time. Each of the four values is placed between single quotes in a
     * javascript: URL, so none of them may contain a single quote or the call to RequestData will
     * not parse.
     */
    private void loadWebView() {
        params = dealdata().toJsonString();
        String url = App.ctx.getUrl("getTargetsData") +
                "?userid=" + App.ctx.getUserId_2() + "&orgno=" + App.ctx.getOrgNo();
        Log.e(GernerationCapacityChartFragment.class.getSimpleName(), "javascript:RequestData('" + url + "','" + params + "','" + footertitle + "','" + unitname + "')");
        webView.loadUrl("javascript:RequestData('" + url + "','" + params + "','" + footertitle + "','" + unitname + "')");
    }

    /**
     * Passing null stops bar clicks from being forwarded.
     */
    public void setOnBarClickListener(OnBarClickListener listener) {
        this.listener = listener;
    }

    private class JavaScriptInterface {

        /**
         * Called by the page on a WebView background thread, not the UI thread, so the listener
         * also runs there. Clicks within 1500 ms of the last forwarded one are dropped: clicks at
         * 0, 1000 and 1600 ms forward the first and the third. Only id and barName are passed on.
         */
        @JavascriptInterface
        public void onBarClick(int barIndex, int dataIndex, String id, String barName) {
            if (null != listener) {
                long curTime = System.currentTimeMillis();
                if ((curTime - lastClickTime) > 1500) {
                    lastClickTime = curTime;
                    listener.onBarClick(id, barName);
                }
            }
        }

        /**
         * Also runs off the UI thread, hence the hop through runOnUiThread before touching
         * swipeRefreshLayout. When the fragment is detached there is no activity, so nothing
         * happens. A blank or whitespace-only msg only stops the spinner without a toast.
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

    public interface OnBarClickListener {
        void onBarClick(String no, String name);
    }

    public OnBarClickListener listener;


    private String getToday() {
        return ymdSdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Subtracting one DATE rolls across month and year boundaries, so on the first of a month this
     * yields the last day of the previous month, formatted yyyy-MM-dd.
     */
    private String getYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * This helper and those below read getActualMinimum or getActualMaximum after any shift, so
     * the day range follows the target month: in February of a leap year the last day is 29.
     */
    private String getMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return ymdSdf.format(calendar.getTime());
    }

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
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(calendar.getTime());
    }

    /**
     * The month is shifted first and the day set afterwards. On the 31st, when the previous month
     * has 30 days, add clamps to the 30th and the day is then set from that month's own range.
     */
    private String getPrevMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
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

    /**
     * Only the year is shifted, so this gives the first day of the current month one year earlier;
     * the paired helper below gives that month's last day, which for February follows that year's
     * leap status.
     */
    private String getPrevYearCurMonthFirstDay() {
        Calendar calendar = Calendar.getInstance();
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
