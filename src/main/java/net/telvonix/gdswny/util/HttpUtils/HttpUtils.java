/*
 * Wraps the xUtils HTTP client so that callers depend on one app class. send passes the method,
 * URL, parameters and callback straight through, and the callback receives the answer as a String.
 */
package net.telvonix.gdswny.util.HttpUtils;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * The app's HTTP client: a form POST whose answer reaches the callback on the main thread.
 */
public class HttpUtils {
    private final com.lidroid.xutils.HttpUtils http;

    public HttpUtils() {
        http = new com.lidroid.xutils.HttpUtils();
    }

    /**
     * The timeout, in milliseconds, is passed to the xUtils client's constructor.
     */
    public HttpUtils(int timeoutMs) {
        http = new com.lidroid.xutils.HttpUtils(timeoutMs);
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
        http.send(method, url, params, callBack);
    }

    public static void registerSafeHttpUtils(Context context) {
    }

    public static void unregisterSafeHttpUtils() {
    }
}
