package net.telvonix.gdswny.util.ActionUtil;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

/**
 * Posts one server action with the user's userid and orgno added and hands the answer's body to
 * rendView on the main thread, or null when the request failed.
 */
public abstract class NetRequestUtil {

    public abstract void rendView(String result);

    public void post(String action, RequestParams params) {
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl(action), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        rendView(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        rendView(null);
                    }
                });
    }
}
