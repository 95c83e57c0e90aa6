package net.telvonix.gdswny.util;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings of a WebView that shows a chart page from the app's assets.
 */
public class WebChartUtil {

    public static void init(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }
}
