package net.telvonix.gdswny.http.util.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

import net.telvonix.gdswny.http.entity.request.DefectSaveRequest;
import net.telvonix.gdswny.http.entity.response.DefectDetailBean;
import net.telvonix.gdswny.http.entity.response.RefrenceBean;
import net.telvonix.gdswny.http.entity.response.RefrenceCollection;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.parser.WorkbillParser;
import net.telvonix.gdswny.ui.defectmanager.DefectListBean;
import net.telvonix.gdswny.ui.defectmanager.DefectSearchParam;
import net.telvonix.gdswny.util.Utils;

/**
 * 缺陷单 (RMLIMMST) requests: the record, its reference lists, its save and the defect lists.
 */
public class DefectReqUtil extends BaseReqUtil {
    private WorkbillParser parser = new WorkbillParser();

    public DefectReqUtil() {
    }

    public void getDefectDetail(String limNo, ParseCallback<DefectDetailBean> callback) {
        params = getBaseParams();
        params.addBodyParameter("limNo", limNo);
        send("getDefectDetail", DefectDetailBean.class, false, callback);
    }

    /** Units, specialties, defect types and the departments with their crews. */
    public void getDefectInitValues(ParseCallback<RefrenceCollection> callback) {
        params = getBaseParams();
        send("initDefect", RefrenceCollection.class, false, callback);
    }

    /** Saves the form's fields; the callback gets the record's LIM_NO. */
    public void saveOrUpdateDefect(DefectSaveRequest request, ParseCallback<String> callback) {
        params = getBaseParams();
        String[][] fields = {{"elcNo", request.elcNo}, {"rmfurnaNo", request.rmfurnaNo}, {"sklNo", request.sklNo},
                {"fltNo", request.fltNo}, {"symNo", request.symNo}, {"limTyp", request.limTyp}, {"limSht", request.limSht},
                {"dutPlaNo", request.dutPlaNo}, {"dutCrw", request.dutCrw}, {"crwUsrId", request.crwUsrId},
                {"clendDtm", request.clendDtm}, {"plaNo", request.plaNo}, {"funCrw", request.funCrw},
                {"fumDtm", request.fumDtm}, {"saveTyp", request.saveTyp}, {"funPer", request.funPer}, {"limNo", request.limNo}};
        for (String[] field : fields) params.addBodyParameter(field[0], field[1]);
        send("saveOrUpdateDefect", JSONObject.class, false, callback);
    }

    /** A page of the user's defects: those they found and those waiting for them in the workflow. */
    public void getDefectList(int page, int limit, ParseCallback<List<DefectListBean>> callback) {
        params = getBaseParams();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        send("getDefectList", DefectListBean.class, true, callback);
    }

    /** A page of the defects matching param. */
    public void searchDefect(DefectSearchParam param, int page, int limit, ParseCallback<List<DefectListBean>> callback) {
        params = getBaseParams();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("plantNo", param.orgNo);
        params.addBodyParameter("limSta", param.limSta);
        params.addBodyParameter("grouptype", param.grouptype);
        params.addBodyParameter("limTyp", param.limTyp);
        params.addBodyParameter("funDtmBeg", param.funDtmBeg);
        params.addBodyParameter("funDtmEnd", param.funDtmEnd);
        send("searchDefect", DefectListBean.class, true, callback);
    }

    /** The faults (selectTyp 14) or symptoms (15) of the device elcNo. */
    public void getElcFaults(String elcNo, int selectTyp, ParseCallback<List<RefrenceBean>> callback) {
        params = getBaseParams();
        params.addBodyParameter("elcNo", elcNo);
        params.addBodyParameter("selectTyp", String.valueOf(selectTyp));
        send("getElcFaults", RefrenceBean.class, true, callback);
    }

    /** Posts params to action; the answer is parsed as cls, or as the list of its "rows" when list is set. */
    private void send(String action, final Class<?> cls, final boolean list, final ParseCallback callback) {
        httpUtils.send(HttpMethod.POST, Utils.getServiceUrl(action), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                printLog(responseInfo.result);
                Object parsed = list ? parser.parseJsonToList(responseInfo.result, "rows", cls) : parse(responseInfo.result, cls);
                if (parsed instanceof JSONObject) parsed = ((JSONObject) parsed).getString("LIM_NO");
                onRespCallback(parsed, callback);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                onFailCallback(callback);
            }
        });
    }

    /** The answer as cls, or an Exception with the server's message when its result is not "success". */
    private Object parse(String json, Class<?> cls) {
        Object bean = parser.parseJsonToClass(json, cls);
        if (bean instanceof Exception) return bean;
        JSONObject answer = JSON.parseObject(json);
        return "success".equals(answer.getString("result")) ? bean : new Exception(answer.getString("message"));
    }
}
