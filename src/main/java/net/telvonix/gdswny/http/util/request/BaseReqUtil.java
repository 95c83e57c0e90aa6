package net.telvonix.gdswny.http.util.request;

import android.util.Log;

import com.lidroid.xutils.http.RequestParams;

import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

/**
 * What the ReqUtils share: the client, the request's fields and the hand-over of a parsed
 * answer to its callback.
 */
public class BaseReqUtil {
    private static final String TAG = "ReqUtil";

    protected RequestParams params;
    protected HttpUtils httpUtils = new HttpUtils();

    public BaseReqUtil() {
    }

    /** New fields holding the user's userId and orgNo. */
    protected RequestParams getBaseParams() {
        RequestParams base = new RequestParams();
        base.addBodyParameter("userId", Utils.getUserId());
        base.addBodyParameter("orgNo", Utils.getOrgNo());
        return base;
    }

    protected void printLog(String s) {
        Log.d(TAG, String.valueOf(s));
    }

    /** Hands a WorkbillParser result over: an Exception (or nothing) is the failure. */
    @SuppressWarnings("unchecked")
    protected void onRespCallback(Object parsed, ParseCallback callback) {
        if (parsed instanceof Exception) {
            callback.complete((Exception) parsed, null);
        } else if (parsed == null) {
            callback.complete(new Exception("数据解析失败"), null);
        } else {
            callback.complete(null, parsed);
        }
    }

    protected void onFailCallback(ParseCallback callback) {
        callback.complete(new Exception("网络请求失败"), null);
    }
}
