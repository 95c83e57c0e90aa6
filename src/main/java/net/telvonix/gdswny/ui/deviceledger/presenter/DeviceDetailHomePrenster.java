/*
 * Fetches a historical defect's detail and reports it to the view set through
 * setiDefectDetailView. getDefectHistoryDetail posts the user id, organisation number and defect
 * number to the getDefectDetail action. An answer whose "result" is "success" is mapped whole onto
 * HisDefectDetailInfo and sent to onSuccess. Any other result and any network failure go to
 * onRequestFail, and a failure while parsing or mapping goes to onParseError. The view must be set
 * before the answer arrives, or the answer is dropped.
 */
package net.telvonix.gdswny.ui.deviceledger.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.ui.deviceledger.model.HisDefectDetailInfo;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

/**
 * Loads the device ledger's data for the screen set as its view: the detail of a historical defect
 * (action getDefectDetail).
 */
public class DeviceDetailHomePrenster {
    /**
     * One instance for the whole app, so the view set last receives every answer, including those
     * of earlier requests.
     */
    private static final DeviceDetailHomePrenster homePrenster = new DeviceDetailHomePrenster();
    private IDefectDetailView iDefectDetailView;

    public static DeviceDetailHomePrenster getHomePrenster() {
        return homePrenster;
    }

    public void setiDefectDetailView(IDefectDetailView iDefectDetailView) {
        this.iDefectDetailView = iDefectDetailView;
    }

    public void getDefectHistoryDetail(String limno) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", Utils.getUserId());
        params.addBodyParameter("orgNo", Utils.getOrgNo());
        params.addBodyParameter("limNo", limno);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getDefectDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (iDefectDetailView == null) return;
                HisDefectDetailInfo info;
                try {
                    JSONObject answer = JSON.parseObject(responseInfo.result);
                    if (!"success".equals(answer.getString("result"))) {
                        iDefectDetailView.onRequestFail();
                        return;
                    }
                    // The detail fields are read from the top level of the answer, next to
                    // "result".
                    info = answer.toJavaObject(HisDefectDetailInfo.class);
                } catch (RuntimeException e) {
                    iDefectDetailView.onParseError();
                    return;
                }
                // Called outside the try, so an exception thrown by the view is not reported as a
                // parse error.
                iDefectDetailView.onSuccess(info);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                if (iDefectDetailView != null) iDefectDetailView.onRequestFail();
            }
        });
    }
}
