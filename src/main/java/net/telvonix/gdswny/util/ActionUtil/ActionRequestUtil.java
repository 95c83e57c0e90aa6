package net.telvonix.gdswny.util.ActionUtil;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.entity.ActivityListResult;
import net.telvonix.gdswny.ui.dng.info.DngDetailBean;
import net.telvonix.gdswny.ui.hr_vaction.bean.HRVacationDetailResult;
import net.telvonix.gdswny.ui.hr_vaction.bean.HRVactionListBean;
import net.telvonix.gdswny.ui.maintainceexecute.CreateWorksheetResult;
import net.telvonix.gdswny.ui.maintainceexecute.MaintainExecuteResult;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.util.responseBean.FieldOptionBean;
import net.telvonix.gdswny.util.responseBean.NameValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Server actions of the option lists and of the hidden-danger (DNG), HR vacation and
 * preventive-maintenance modules. Each posts the user's userid and orgno with its own fields and
 * answers on the main thread.
 */
public final class ActionRequestUtil {
    private static final String NET_FAIL = "网络请求失败";
    private static final String PARSE_FAIL = "数据解析失败";

    private ActionRequestUtil() {
    }

    /** Reads an answer's body; a thrown exception goes to the callback as the failure. */
    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    private static <T> void post(String action, RequestParams params, final Parser<T> parser,
                                 final ParseCallback<T> callback) {
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl(action), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        T result;
                        try {
                            result = parser.parse(responseInfo.result);
                            if (result == null) throw new Exception(PARSE_FAIL);
                        } catch (Exception e) {
                            callback.complete(e.getMessage() == null || e instanceof RuntimeException
                                    ? new Exception(PARSE_FAIL, e) : e, null);
                            return;
                        }
                        callback.complete(null, result);
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        callback.complete(new Exception(NET_FAIL, e), null);
                    }
                });
    }

    /** The whole body as a cls bean. */
    private static <T> Parser<T> bean(final Class<T> cls) {
        return new Parser<T>() {
            @Override
            public T parse(String body) {
                return JSON.parseObject(body, cls);
            }
        };
    }

    /**
     * The options of each (table, field) pair: fields[i] of the answer holds pair i's name/value
     * list. An answer whose result is not "success" is a failure with its message.
     */
    public static void getFieldOption(final String[] tables, String[] fields, ParseCallback<FieldOptionBean> callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("tables", TextUtils.join(",", tables));
        params.addBodyParameter("fields", TextUtils.join(",", fields));
        post("getFieldOption", params, new Parser<FieldOptionBean>() {
            @Override
            @SuppressWarnings("unchecked")
            public FieldOptionBean parse(String body) throws Exception {
                JSONObject answer = JSON.parseObject(body);
                if (!"success".equals(answer.getString("result"))) {
                    String message = answer.getString("message");
                    throw new Exception(TextUtils.isEmpty(message) ? "获取选项失败" : message);
                }
                JSONArray lists = answer.getJSONArray("fields");
                FieldOptionBean bean = new FieldOptionBean();
                bean.fields = new List[tables.length];
                for (int i = 0; i < tables.length; i++) {
                    JSONArray list = lists == null || i >= lists.size() ? null : lists.getJSONArray(i);
                    bean.fields[i] = list == null ? new ArrayList<NameValueBean>()
                            : list.toJavaList(NameValueBean.class);
                }
                return bean;
            }
        }, callback);
    }

    /** One page of the hidden dangers of a list type, as cls. */
    public static <T> void getDNGList(String type, String page, String limit, Class<T> cls, ParseCallback<T> callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        post("getDNGList", params, bean(cls), callback);
    }

    public static <T> void getDNGDetail(String pkValue, Class<T> cls, ParseCallback<T> callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pkValue", pkValue);
        post("getDNGDetail", params, bean(cls), callback);
    }

    /** Saves the record sent as JSON in data; without PK_VALUE it is a new one. */
    public static <T> void addDNG(DngDetailBean detailBean, Class<T> cls, ParseCallback<T> callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", JSON.toJSONString(detailBean));
        post("addDNG", params, bean(cls), callback);
    }

    /** One page of the vacation requests. */
    public static void getHRVacationListResult(int page, int limit, ParseCallback<ActivityListResult<HRVactionListBean>> callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        post("getHRVacationList", params, success(new TypeReference<ActivityListResult<HRVactionListBean>>() {
        }), callback);
    }

    /** One vacation request with its attachments. */
    public static void getHRVactionDetailResult(String pkValue, ParseCallback<HRVacationDetailResult> callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pkValue", pkValue);
        post("getHRVacationDetail", params, success(new TypeReference<HRVacationDetailResult>() {
        }), callback);
    }

    /** The whole body as type; an answer whose result is not "success" is a failure with its message. */
    private static <T> Parser<T> success(final TypeReference<T> type) {
        return new Parser<T>() {
            @Override
            public T parse(String body) throws Exception {
                JSONObject answer = JSON.parseObject(body);
                if (!"success".equals(answer.getString("result"))) throw new Exception(answer.getString("message"));
                return answer.toJavaObject(type);
            }
        };
    }

    /** One page of the preventive-maintenance items matching the filters (null or "": any). */
    public static void getYFXWHList(String page, String limit, String department, String group, String major,
                                    String status, String startTime, String endTime,
                                    ParseCallback<MaintainExecuteResult> callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", page);
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("department", department);
        params.addBodyParameter("group", group);
        params.addBodyParameter("major", major);
        params.addBodyParameter("status", status);
        params.addBodyParameter("startTime", startTime);
        params.addBodyParameter("endTime", endTime);
        post("getYFXWHList", params, bean(MaintainExecuteResult.class), callback);
    }

    /** Executes (flag "1") or cancels (flag "0") an item on date, with a description and a remark. */
    public static void executeYFXWH(String pkValue, String flag, String date, String state, String remark,
                                    ParseCallback<CreateWorksheetResult> callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("date", date);
        params.addBodyParameter("state", state);
        params.addBodyParameter("remark", remark);
        post("executeYFXWH", params, bean(CreateWorksheetResult.class), callback);
    }

    /** Makes the worksheet of an item. */
    public static void createYFXWHWorkSheet(String pkValue, ParseCallback<CreateWorksheetResult> callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("pkValue", pkValue);
        post("createYFXWHWorkSheet", params, bean(CreateWorksheetResult.class), callback);
    }
}
