/*
 * Posts a batch of target requests to getTargetsData and hands back a PowerRequestResult whose
 * entries carry their request parameters. The request's targets list goes as JSON in the targets
 * form field. The reply's targetsResult must come back in the same order, because each reply entry
 * is filled from the request entry at the same index. Each path through onSuccess and onFailure
 * calls success or fail once. callback is used without a null check, so it must not be null.
 */
package net.telvonix.gdswny.ui.power.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;

public class PowerHttp {
    public interface Callback{
        void success(PowerRequestResult result);
        void fail();
    }

    public static void post(Context context, boolean showprogress, final PowerRequestItem requestItem, final Callback callback){
        HttpUtils httpUtils = new HttpUtils(120000);
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("targets", requestItem.toJsonString());
        Log.e("targets", requestItem.toJsonString());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTargetsData"),
                                            params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("PowerHttp", "result: " + responseInfo.result);
                // An empty body calls fail.
                if(!TextUtils.isEmpty(responseInfo.result)){
                    PowerRequestResult result = null;
                    try {
                        // A parse exception is only printed. result stays null, and the check
                        // below sends the call to fail.
                        result = JSON.parseObject(responseInfo.result,PowerRequestResult.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A body that does not parse, lacks result or targetsResult, a "fail" result or
                    // a count mismatch, which would break the index pairing below, calls fail.
                    if(result == null || result.result == null || result.targetsResult == null
                            || result.result.equals("fail") || result.targetsResult.size() != requestItem.targets.size()){
                        Log.e("PowerHttp", "返回数据有误");
                        callback.fail();
                    }else{
                        // Example: with three requested targets and three reply entries, reply i
                        // is paired with request i. The reply's orgNo, unitId, startTime, endTime,
                        // interval and type are overwritten. Its targetId, targetName, targetUnit,
                        // mbTargetId and targetValues are kept.
                        for(int i = 0; i< result.targetsResult.size(); i++){
                            PowerRequestItem.TargetsBean targetsBean = requestItem.targets.get(i);
                            PowerRequestResult.TargetsResultBean bean = result.targetsResult.get(i);
                            //用请求参数补充返回结果中的字段
                            bean.orgNo = targetsBean.orgNo;
                            bean.unitId = targetsBean.unitId;
                            bean.startTime = targetsBean.startTime;
                            bean.endTime = targetsBean.endTime;
                            bean.interval = targetsBean.interval;
                            bean.type = targetsBean.type;
                        }
                        // TreeRoot relies on the copied orgNo, unitId and interval values to
                        // decide where each value is filed.
                        callback.success(result);
                    }
                }else{
                    callback.fail();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                callback.fail();
            }
        });
    }
}
