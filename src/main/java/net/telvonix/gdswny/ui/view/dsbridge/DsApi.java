/*
 * Exposes post to the bridge page. It starts from App.ctx.getParams_2(), adds each key of
 * args.params as a body field, and sends a POST to the service url built from args.action. The
 * handler completes with the response body on success, or with an empty string after a failure
 * toast.
 */
package net.telvonix.gdswny.ui.view.dsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The JavaScript API of the smart screen page (screen/zyzb.html).
 */
public class DsApi {
    /**
     * Used only to show the failure toast.
     */
    private final Activity activity;

    public DsApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * Posts the server action args.action with the fields of args.params as the signed-in user;
     * completes with the answer's body, or "" when the request failed.
     */
    @JavascriptInterface
    public void post(JSONObject args, final CompletionHandler handler) {
        RequestParams params = App.ctx.getParams_2();
        JSONObject fields = args.optJSONObject("params");
        if (fields != null) {
            for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                String name = names.next();
                // optString turns every value into text, so numbers and nested objects are posted
                // in string form, e.g. {"n":5} sends n=5.
                params.addBodyParameter(name, fields.optString(name));
            }
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl(args.optString("action")), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        handler.complete(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        Utils.showCustomToast(activity, R.string.request_failed);
                        // Completing with "" still answers the page, so its callback runs even
                        // when the request failed.
                        handler.complete("");
                    }
                });
    }
}
