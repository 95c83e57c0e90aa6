/*
 * Posts defect work-order requests and repair-order requests, including a paged repair-order list,
 * to the server without blocking, and reports each parsed reply through a ParseCallback. Each
 * method builds a RequestParams body, picks an endpoint by key, and sends the body with the
 * inherited httpUtils. The anonymous callback then parses the reply string with the shared
 * WorkbillParser and forwards the result to onRespCallback, or calls onFailCallback on error. The
 * early defect-order methods refill the inherited params field by hand with userId and orgNo. The
 * list query stores a getBaseParams body in that field, and the later repair-order methods keep
 * their body in a local variable.
 */
package net.telvonix.gdswny.http.util.request;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.http.entity.response.TtkRes;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.parser.WorkbillParser;
import net.telvonix.gdswny.ui.trainbill.bean.TrainBillInfoBean;
import net.telvonix.gdswny.ui.trainbill.bean.TrainBillListBean;
import net.telvonix.gdswny.ui.workbill.WorkBillDetailBean;
import net.telvonix.gdswny.ui.workbill.WorkBillRefrence;
import net.telvonix.gdswny.ui.workbill.WorkBillSurveyBean;
import net.telvonix.gdswny.util.Utils;

/**
 * 缺陷工单调度相关
 */
public class WorkbillReqUtil extends BaseReqUtil {

	/**
	 * One WorkbillParser serves all callbacks of this instance; it is touched only when a reply
	 * arrives.
	 */
	private WorkbillParser parser = new WorkbillParser();

	/**
	 * No setup is needed; the HTTP client, params field and callback helpers come from
	 * BaseReqUtil.
	 */
	public WorkbillReqUtil() {
	}
	/**
	 * 缺陷工单锁库 初始化界面
	 * @param ttkTyp 缺陷跟踪卡类型(001;隐患缺陷)
     * @param callback
     */
	public void getWorkbillInitValues(String ttkTyp, final ParseCallback callback) {
		// Reassigning the inherited field to a fresh object keeps values from an earlier request
		// on this instance out of this body.
		params = new RequestParams();
		params.addBodyParameter("userId", Utils.getUserId());
		params.addBodyParameter("orgNo", Utils.getOrgNo());
		params.addBodyParameter("ttkTyp", ttkTyp);

		// The call is asynchronous: this method returns before the server answers, and the result
		// reaches the caller only via callback.
		httpUtils.send(HttpMethod.POST, Utils.getServiceUrl("initWBMX"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				printLog(responseInfo.result);
				// The body is logged before parsing and then mapped onto WorkBillRefrence.
				onRespCallback(parser.parseJsonToClass(responseInfo.result, WorkBillRefrence.class), callback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Any transport error lands here; the exception and message are not passed on, so
				// the callback cannot tell failure causes apart.
				onFailCallback(callback);
			}
		});
	}

	/**
	 * 查询缺陷工单详情
	 * @param TTK_NO 缺陷跟踪卡ID
     * @param callback
     */
	public void getWorkbillDetail(String TTK_NO, final ParseCallback callback) {
		params = new RequestParams();
		// Only TTK_NO is sent; no userId or orgNo accompany this query.
		params.addBodyParameter("TTK_NO", TTK_NO);

		httpUtils.send(HttpMethod.POST, Utils.getServiceUrl("getWBDetail"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				printLog(responseInfo.result);
				onRespCallback(parser.parseJsonToClass(responseInfo.result, WorkBillDetailBean.class), callback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFailCallback(callback);
			}
		});
	}

	/**
	 * 缺陷工单锁库 保存或更新缺陷工单
	 * @param saveTyp
	 * @param totalJson
     * @param callback
     */
	public void saveOrUpdateWorkbill(String saveTyp, String totalJson, final ParseCallback callback) {
		params = new RequestParams();
		params.addBodyParameter("userId", Utils.getUserId());
		params.addBodyParameter("orgNo", Utils.getOrgNo());
		params.addBodyParameter("saveTyp", saveTyp);
		// totalJson must already be a complete JSON string; it is posted as a single form value.
		params.addBodyParameter("totalJson", totalJson);

		httpUtils.send(HttpMethod.POST, Utils.getServiceUrl("saveOrUpdateWB"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				printLog(responseInfo.result);
				// Save replies are read as TtkRes, the type shared with the flow-save methods.
				onRespCallback(parser.parseJsonToClass(responseInfo.result, TtkRes.class), callback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFailCallback(callback);
			}
		});
	}

	/**
	 * 获取缺陷工单列表
	 * @param page
	 * @param limit
	 * @param queryTyp
     * @param ttkTyp
     * @param callback
     */
	public void getWorkbillList(int page, int limit, String queryTyp, String ttkTyp, final ParseCallback callback) {
		params = new RequestParams();
		params.addBodyParameter("userId", Utils.getUserId());
		params.addBodyParameter("orgNo", Utils.getOrgNo());
		// Integers are sent as text, so page 1 with limit 10 is posted as "1" and "10".
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("limit", String.valueOf(limit));
		params.addBodyParameter("queryTyp", queryTyp);
		params.addBodyParameter("ttkTyp", ttkTyp);

		httpUtils.send(HttpMethod.POST, Utils.getServiceUrl("getWBList"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				printLog(responseInfo.result);
				// Rows are read from the "rows" member of the reply into WorkBillSurveyBean
				// objects.
				onRespCallback(parser.parseJsonToList(responseInfo.result, "rows", WorkBillSurveyBean.class), callback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFailCallback(callback);
			}
		});
	}

	/**
	 * 更新隐患点
	 * @param totalJson
	 * @param parseCallback
     */
	public void updateDangerPoint(String totalJson, final ParseCallback parseCallback) {
		params = new RequestParams();
		params.addBodyParameter("userId", Utils.getUserId());
		params.addBodyParameter("orgNo", Utils.getOrgNo());
		params.addBodyParameter("totalJson", totalJson);

		httpUtils.send(HttpMethod.POST, Utils.getServiceUrl("updateDgr"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// parseBoolResp reduces the reply to a pass or fail style result, and the raw body
				// is not logged here.
				onRespCallback(parser.parseBoolResp(responseInfo.result), parseCallback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFailCallback(parseCallback);
			}
		});
	}

	/**
	 * 更新隐患点APP标识
	 * @param totalJson
	 * @param parseCallback
     */
	public void updateSafeFlg(String totalJson, final ParseCallback parseCallback) {
		params = new RequestParams();
		params.addBodyParameter("userId", Utils.getUserId());
		params.addBodyParameter("orgNo", Utils.getOrgNo());
		params.addBodyParameter("totalJson", totalJson);

		// Identical to updateDangerPoint apart from the endpoint key updateSafAppFlg.
		httpUtils.send(HttpMethod.POST, Utils.getServiceUrl("updateSafAppFlg"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				onRespCallback(parser.parseBoolResp(responseInfo.result), parseCallback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFailCallback(parseCallback);
			}
		});
	}

	/**
	 * 调度工单： 通过流程 保存缺陷工单 TTK_NO 工单ID TTK_STA 工单状态1：已锁库；3：已完工 saveDateJson 工单json
     */
	public void updateTtkWithinFlow(String ttkNo, String ttkSta, String json, final ParseCallback callback) {
		params = new RequestParams();
		params.addBodyParameter("userId", Utils.getUserId());
		params.addBodyParameter("orgNo", Utils.getOrgNo());
		params.addBodyParameter("ttkSta", ttkSta);
		params.addBodyParameter("ttkNo", ttkNo);
		// The order data is posted as saveDateJson, whereas saveOrUpdateWorkbill uses totalJson.
		params.addBodyParameter("saveDateJson", json);

		httpUtils.send(HttpMethod.POST, Utils.getServiceUrl("saveTTKWithWorkFlow"), params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				onRespCallback(parser.parseJsonToClass(responseInfo.result, TtkRes.class), callback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFailCallback(callback);
			}
		});
	}

	/**
	 * 查看抢修单列表
	 * @param page
	 * @param limit
	 * @param queryTyp 抢修单查询类型（Y:待填写抢修单 N:待调度抢修单）
	 * @param typNo  drf:001;故障停电维修作业；jg:检修工单; jqgq:002;计划垮区施工
	 * @param callback
     */
	public void getTrainBillList(int page, int limit, String queryTyp, String typNo, final ParseCallback callback) {
		// The body starts from getBaseParams and is kept in the inherited params field, then
		// extended with paging and filter fields.
		params = getBaseParams();
		params.addBodyParameter("page", String.valueOf(page));
		params.addBodyParameter("limit", String.valueOf(limit));
		params.addBodyParameter("queryTyp", queryTyp);
		params.addBodyParameter("typNo", typNo);

		httpUtils.send(HttpMethod.POST, Utils.getServiceUrl("getFIRList"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				printLog(responseInfo.result);
				// Repair-order rows are read from the "rows" member into TrainBillListBean
				// objects, using the same key as the defect-order list.
				onRespCallback(parser.parseJsonToList(responseInfo.result, "rows", TrainBillListBean.class), callback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFailCallback(callback);
			}
		});
	}

	/**
	 * 缺陷工单锁库 初始化抢修工单
	 * @param typNo 抢修工单类型: typ:001:检修;002:计划垮区施工;003:故障停电维修作业
     * @param callback
     */
	public void initFIRBill(String typNo, final ParseCallback callback) {
		// Declaring a local params shadows the inherited field, so this and the following
		// repair-order methods do not overwrite it.
		RequestParams params = getBaseParams();
		params.addBodyParameter("typNo", typNo);
		// These repair-order URLs come from App.ctx.getUrl, not from Utils.getServiceUrl.
		httpUtils.send(HttpMethod.POST, App.ctx.getUrl("initFIR"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				printLog(responseInfo.result);
				// Initialising a repair order returns the same WorkBillRefrence type as the
				// defect-order init.
				onRespCallback(parser.parseJsonToClass(responseInfo.result, WorkBillRefrence.class), callback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFailCallback(callback);
			}
		});
	}

	/**
	 * 查询抢修工单详情
	 * @param FIR_NO 抢修单号
	 * @param callback
     */
	public void getTrainBillInfo(String FIR_NO, final ParseCallback callback) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("FIR_NO", FIR_NO);
		httpUtils.send(HttpMethod.POST, App.ctx.getUrl("getFIRDetail"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				printLog(responseInfo.result);
				// The detail reply becomes a TrainBillInfoBean.
				onRespCallback(parser.parseJsonToClass(responseInfo.result, TrainBillInfoBean.class), callback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFailCallback(callback);
			}
		});
	}

	/**
	 * 保存抢修作业单
	 * @param totalJson
	 * @param saveTyp
	 * @param onlysaveSaf
	 * @param callback
     */
	public void saveOrUpdateFir(String totalJson, String saveTyp, boolean onlysaveSaf, final ParseCallback callback) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("totalJson", totalJson);
		params.addBodyParameter("saveTyp", saveTyp);
		// The flag is sent as text, "true" or "false".
		params.addBodyParameter("onlysaveSaf", String.valueOf(onlysaveSaf));
		// The request JSON is logged before the call, so it can be matched with the reply logged
		// in onSuccess.
		printLog(totalJson);
		httpUtils.send(HttpMethod.POST, App.ctx.getUrl("saveOrUpdateFIR"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				printLog(responseInfo.result);
				onRespCallback(parser.parseJsonToClass(responseInfo.result, TtkRes.class), callback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFailCallback(callback);
			}
		});
	}

	/**
	 * 调度抢修单 通过流程 保存抢修单
	 * @param firSta
	 * @param firNo
	 * @param data
     * @param callback
     */
	public void saveFirWithFlow(String firSta, String firNo, String data, final ParseCallback callback) {
		RequestParams params = getBaseParams();
		params.addBodyParameter("firSta", firSta);
		params.addBodyParameter("firNo", firNo);
		// Like the defect-order flow save, the data goes under saveDateJson.
		params.addBodyParameter("saveDateJson", data);
		httpUtils.send(HttpMethod.POST, App.ctx.getUrl("saveFIRWithWorkFlow"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The flow save is read as TtkRes and passed on without being logged first.
				onRespCallback(parser.parseJsonToClass(responseInfo.result, TtkRes.class), callback);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				onFailCallback(callback);
			}
		});
	}


}
