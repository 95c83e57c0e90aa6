package net.telvonix.gdswny.workflow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

/**
 * The workflow engine on the server: the operations open at a record's node, and carrying one out.
 */
public class WorkflowImpl {

    public void getWorkflowOperations(WorkflowReq req, final WorkflowParseCallback<WorkflowOprRes> callback) {
        post("getWorkflowOperations", req, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String body) {
                WorkflowOprRes res = null;
                if (e == null) {
                    try {
                        JSONObject answer = JSON.parseObject(body);
                        if ("success".equals(answer.getString("result"))) {
                            res = answer.toJavaObject(WorkflowOprRes.class);
                        } else {
                            e = new Exception(answer.getString("message"));
                        }
                    } catch (RuntimeException parseError) {
                        e = new Exception("数据解析失败", parseError);
                    }
                }
                callback.onComplete(e, res);
            }
        });
    }

    /** Carries out req.operTyp; the answer is the body, {"success":true,...} or {"success":false,"msg":...}. */
    public void operateWorkflow(WorkflowReq req, WorkflowParseCallback<String> callback) {
        post("operateWorkflow", req, callback);
    }

    private void post(String action, WorkflowReq req, final WorkflowParseCallback<String> callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("pgmId", req.pgmId);
        params.addBodyParameter("tblNam", req.tblNam);
        params.addBodyParameter("pkValue", req.pkValue);
        params.addBodyParameter("toDoListNo", req.toDoListNo);
        params.addBodyParameter("operTyp", req.operTyp);
        params.addBodyParameter("operName", req.operName);
        params.addBodyParameter("opinion", req.opinion);
        params.addBodyParameter("userIds", req.userIds);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl(action), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                callback.onComplete(null, responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                callback.onComplete(new Exception("网络请求失败", e), null);
            }
        });
    }
}
