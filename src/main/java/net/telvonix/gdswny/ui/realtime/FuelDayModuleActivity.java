/*
 * Shows one day's fuel report in a WebView and lets the user change the day from a header bar.
 * todayCalendar is fixed in onCreate and acts as the upper bound, while showCalendar is the day on
 * display. The previous and next buttons and the date picker each change showCalendar and then
 * call updateShowText. updateShowText refreshes the date and weekday labels, enables the next
 * button only for days before today, and reloads the report through initData. The back key steps
 * back through the WebView's page history before it leaves the screen.
 */
package net.telvonix.gdswny.ui.realtime;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.DateChooseView;
import net.telvonix.gdswny.util.Utils;

/**
 * 燃料 日报 模块
 */
public class FuelDayModuleActivity extends BaseActivity {


    private View prevLyt;
    private TextView prevText;
    private View nextLyt;
    private TextView nextText;
    private View showLyt;
    private TextView dateShowText;
    private TextView weekShowText;

    private WebView webView;

    /**
     * Three formats of one day: this one goes into the report request URL, the next one fills the
     * header label and is handed to the date picker, and the last one gives the short weekday name
     * in the default locale.
     */
    private SimpleDateFormat ymdDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale
                                                                          .getDefault());
    private SimpleDateFormat yyyyMMddDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale
                                                                               .getDefault());
    private SimpleDateFormat weekDateFormat = new SimpleDateFormat("EEE", Locale.getDefault());

    /**
     * Both are set in onCreate before the first updateShowText call. Every click handler reads or
     * changes them.
     */
    private Calendar todayCalendar;
    private Calendar showCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fuel_module);

        initView();
        initEvent();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 0);
        // Holds the moment of creation, including the time of day, so every later comparison with
        // it also compares those time fields.
        todayCalendar = calendar;
        // A clone, so that stepping showCalendar with add() never moves todayCalendar.
        showCalendar = (Calendar) todayCalendar.clone();
        updateShowText();
    }

    private void initView() {
        ImageView backImg = (ImageView) findViewById(R.id.view_production_module_header_return);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        prevLyt = findViewById(R.id.view_production_module_header_daily_prevLyt);
        prevText = (TextView) findViewById(R.id.view_production_module_header_daily_prevText);
        nextLyt = findViewById(R.id.view_production_module_header_daily_nextLyt);
        nextText = (TextView) findViewById(R.id.view_production_module_header_daily_nextText);
        showLyt = findViewById(R.id.view_production_module_header_daily_showLyt);
        dateShowText = (TextView) findViewById(R.id.view_production_module_header_daily_dateShowText);
        weekShowText = (TextView) findViewById(R.id.view_production_module_header_daily_weekShowText);

        webView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            // Loads every link inside this WebView and returns true, so the system does not hand
            // the link to a browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initEvent() {
        prevLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has no lower bound, so the user can step back any number of days.
                showCalendar.add(Calendar.DATE, -1);
                updateShowText();
            }
        });
        nextLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable while nextLyt is enabled, and updateShowText enables it only when
                // showCalendar is earlier than today.
                showCalendar.add(Calendar.DATE, 1);
                updateShowText();
            }
        });

        showLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is given the date label and its format. The listener below decides
                // whether the chosen day is accepted.
                DateChooseView.pickDate2(FuelDayModuleActivity.this, dateShowText,
                                         yyyyMMddDateFormat,
                                         new DateChooseView.OnDatePickListener2() {
                                             @Override
                                             public void onDatePick(Calendar calendar) {
                                                 // Copies only the picked year, month and day onto a
                                                 // clone of today, so the time fields equal
                                                 // todayCalendar's. Picking today then compares as 0
                                                 // and is accepted, and picking tomorrow compares as
                                                 // greater than 0 and is refused with a toast.
                                                 Calendar tempCalendar = (Calendar) todayCalendar
                                                         .clone();
                                                 tempCalendar
                                                         .set(Calendar.YEAR, calendar.get(Calendar.YEAR));
                                                 tempCalendar
                                                         .set(Calendar.MONTH, calendar.get(Calendar.MONTH));
                                                 tempCalendar
                                                         .set(Calendar.DATE, calendar.get(Calendar.DATE));
                                                 if (tempCalendar.compareTo(todayCalendar) <= 0) {
                                                     showCalendar = tempCalendar;
                                                     updateShowText();
                                                 } else {
                                                     Utils.toast("日期不能大于今天");
                                                 }
                                             }
                                         });
            }
        });
    }

    /**
     * Every change to showCalendar must be followed by this call, or the labels, the next-button
     * state and the loaded report fall out of step.
     */
    private void updateShowText() {
        dateShowText.setText(yyyyMMddDateFormat.format(showCalendar.getTime()));
        weekShowText.setText(weekDateFormat.format(showCalendar.getTime()));

        // Stepping back from today leaves showCalendar one day earlier at the same time, so the
        // result is below 0 and next is enabled. Stepping forward again makes the two equal, so
        // next is disabled.
        nextLyt.setEnabled(showCalendar.compareTo(todayCalendar) < 0);
        nextText.setEnabled(showCalendar.compareTo(todayCalendar) < 0);

        initData();
    }

    private void initData() {
        showProgressDialog("");
        // The request names the server base, the organisation number and the shown day in the ymd
        // format, wrapped in single quotes.
        String urlPath = Utils.getBasicPcServeUrl()
                + "/Liems/reportFiles/templateRRLL.jsp?programNo=B1SWP00900&org_no="
                + Utils.getOrgNo() + "&date='" + ymdDateFormat.format(showCalendar.getTime())
                + "'";
        webView.loadUrl(urlPath);
        closeProgressDialog();
    }

    /**
     * 设置返回键操作,返回上一层的webview
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Only when there is no history left does the
        // activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
