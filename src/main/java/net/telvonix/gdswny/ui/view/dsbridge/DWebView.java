package net.telvonix.gdswny.ui.view.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * A WebView whose page calls the methods of a Java API object: the page's
 * {@code _dsbridge.call(method, argsJson, callbackName)} runs the API's
 * {@code @JavascriptInterface void method(JSONObject args, CompletionHandler handler)}, and the
 * value the handler completes with is handed to the page's {@code window[callbackName]}.
 */
public class DWebView extends WebView {
    private Object api;

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public void setJavascriptInterface(Object api) {
        this.api = api;
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    /** Called by the page (on the bridge's thread). */
    @JavascriptInterface
    public void call(String method, String args, final String callback) {
        try {
            api.getClass().getMethod(method, JSONObject.class, CompletionHandler.class)
                    .invoke(api, new JSONObject(args), new CompletionHandler() {
                        @Override
                        public void complete(final String value) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    evaluateJavascript("window." + callback + "(" + JSONObject.quote(value) + ")", null);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            Log.e("DWebView", "call " + method, e);
        }
    }
}
