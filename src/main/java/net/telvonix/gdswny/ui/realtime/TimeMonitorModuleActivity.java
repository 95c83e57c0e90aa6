/*
 * Opens one real-time monitoring page in a WebView, chosen by the "pgmId" intent extra, with the
 * "title" extra shown in the header. The intent data must be read first, because initView uses
 * title and initData uses pgmId. The page base is AppConfig.sisOrigin when it is set, otherwise
 * Utils.getBasicPcServeUrl(). The back key walks the WebView history before it closes the screen.
 */
package net.telvonix.gdswny.ui.realtime;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.config.AppConfig;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.Utils;

/**
 * 实时 模块
 */
public class TimeMonitorModuleActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private String url = "";
    private String title = "";
    private String pgmId;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);

        // Must run before initView and initData, which read the fields it sets.
        getIntentData();
        initView();
        initData();
    }

    private void getIntentData() {
        pgmId = getIntent().getStringExtra("pgmId");
        title = getIntent().getStringExtra("title");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(title);


        webView = (WebView) findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setSavePassword(false);
        // With the app cache off and LOAD_NO_CACHE, every load fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportMultipleWindows(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }//如果有混合内容，全部加载
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initData() {
        // A null sisOrigin falls back to the shared server base URL.
        String sis = AppConfig.sisOrigin != null ? AppConfig.sisOrigin : Utils.getBasicPcServeUrl();
        // Only these two program codes map to a page. Any other pgmId, including null (the
        // constant is on the left of equals), leaves url at its initial empty string, and that
        // empty string is what gets loaded.
        if ("B1BFG11073".equals(pgmId)) {
            url = sis + "/Liems/xslt/app/sis/mobile/mobilePage.html?svg=主要运行参数/实时烟气排放、发电机及上网有功数据监控.svg";
        } else if ("B1BFG11122".equals(pgmId)) {
            url = sis + "/Liems/xslt/app/sis/mobile/mobilePage.html?svg=主要运行参数/锅炉汽机运行状态.svg";
        }
        webView.loadUrl(url);
    }

    /**
     * 设置返回键操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first. Only when there is no history left does the
        // activity close.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
