/*
 * Fetches the plant and unit structure with a POST to the getPlantUnitInfo endpoint and stores the
 * parsed PlantUnitInfoResult in the shared static App.baseOrgUnitData. The optional Callback then
 * hears about success or failure. Code that reads App.baseOrgUnitData should wait for success,
 * because the field is replaced only when a reply arrives.
 */
package net.telvonix.gdswny.ui.power.network;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;

public class PlantUnitInfoRequest {
    public interface Callback{
        void success();
        /** The request failed; App.baseOrgUnitData is left as it was. */
        default void fail() {}
    }
    public static void get(final Callback callback){
        HttpUtils httpUtils = new HttpUtils(120000);
        RequestParams params = App.ctx.getParams_2();
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getPlantUnitInfo"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("PlantUnitInfoRequest", "result: " + responseInfo.result);
                        // The earlier App.baseOrgUnitData is replaced as a whole; nothing from it
                        // is merged into the new value.
                        App.baseOrgUnitData = JSON.parseObject(responseInfo.result, PlantUnitInfoResult.class);
                        // callback may be null, and the shared data is still updated.
                        if(callback != null)
                            callback.success();
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On failure App.baseOrgUnitData keeps its previous value, which may still
                        // be null if no request has succeeded yet.
                        if(callback != null)
                            callback.fail();
                    }
                });
    }
}
