/*
 * Shows one periodic work record, named by the pdexeno intent extra, and lets the user start
 * executing it. Each onResume calls getWorkDetail, which POSTs pdexeno, and parseResult fills
 * eleven text views, stores scsftno and shows a right-hand 执行 action only when the status text is
 * 未执行. That action runs checkDeal, which sends user, org, pdexeno, the current date and the stored
 * scsftno; dataParse opens DealWorkActivity on a success result or toasts the server's message
 * otherwise.
 */
package net.telvonix.gdswny.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.CustomProgressDialog;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.DateFormatTools;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

public class WorkDetailActivity extends BaseActivity {
	private HeaderLayout mHeaderLayout;
	private TextView elcnam_text;
	private TextView sklnam_text;
	private TextView unitnam_text;
	private TextView opusrdtm_text;
	private TextView opusrnam_text;
	private TextView execnot_text;
	private TextView oprdtm_text;
	private TextView scsftdsc_text;
	private TextView dopladat_text;
	private TextView pditmnam_text;
	private TextView status_text;
	private CustomProgressDialog progressDialog;
	private App app;

	/**
	 * Read once in onCreate and sent with both requests.
	 */
	private String pdexeno;
	/**
	 * Set only by parseResult; checkDeal can only be reached after that, because its button is
	 * attached there.
	 */
	private String scsftno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_detail);
		pdexeno = getIntent().getStringExtra("pdexeno");
		app = (App) getApplication();
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching on every resume means returning from DealWorkActivity shows the record's new
		// status.
		getWorkDetail();
	}

	private void initView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("定期工作信息");
		mHeaderLayout.showLeftBackButton();
		status_text = (TextView) findViewById(R.id.work_status);
		pditmnam_text = (TextView) findViewById(R.id.pditmnam_text);
		dopladat_text = (TextView) findViewById(R.id.dopladat_text);
		scsftdsc_text = (TextView) findViewById(R.id.scsftdsc_text);
		oprdtm_text = (TextView) findViewById(R.id.oprdtm_text);
		execnot_text = (TextView) findViewById(R.id.execnot_text);
		opusrnam_text = (TextView) findViewById(R.id.opusrnam_text);
		opusrdtm_text = (TextView) findViewById(R.id.opusrdtm_text);
		unitnam_text = (TextView) findViewById(R.id.unitnam_text);
		sklnam_text = (TextView) findViewById(R.id.sklnam_text);
		elcnam_text = (TextView) findViewById(R.id.elcnam_text);

	}

	private void getWorkDetail() {
		// One dialog is created lazily and reused for each refresh.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在获取数据...");
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("pdexeno", pdexeno);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getDqDetailByNo"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result", responseInfo.result);
				progressDialog.dismiss();
				// Parsing runs in the success callback after the dialog is closed.
				parseResult(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				Utils.showCustomToast(WorkDetailActivity.this, R.string.request_failed);
			}
		});
	}

	private void parseResult(String result) {

		try {
			JSONObject obj = new JSONObject(result);
			status_text.setText(obj.optString("oprresflg"));
			pditmnam_text.setText(obj.optString("pditmnam"));
			dopladat_text.setText(obj.optString("dopladat"));
			scsftdsc_text.setText(obj.optString("scsftdsc"));
			oprdtm_text.setText(obj.optString("oprdtm"));
			execnot_text.setText(obj.optString("execnot"));
			opusrnam_text.setText(obj.optString("opusrnam"));
			opusrdtm_text.setText(obj.optString("opusrdtm"));
			unitnam_text.setText(obj.optString("unitnam"));
			sklnam_text.setText(obj.optString("sklnam"));
			elcnam_text.setText(obj.optString("elcnam"));
			scsftno = obj.optString("scsftno");
			// The action is offered only when the status text matches exactly; any other status
			// clears the right-hand text.
			if ("未执行".equals(obj.optString("oprresflg"))) {
				mHeaderLayout.setRightText("执行");
				mHeaderLayout.setRightTextListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkDeal();
					}
				});
			}else {
				mHeaderLayout.setRightText("");
			}

		}catch (Exception e) {
			e.printStackTrace();
			// A reply that cannot be parsed shows the same toast as a failed request.
			Utils.showCustomToast(WorkDetailActivity.this, R.string.request_failed);
		}
	}

	private void checkDeal() {
		showProgressDialog("");
		HttpUtils http=new HttpUtils();
		// Unlike getWorkDetail, these parameters start empty and take user and org from Utils,
		// with the URL also built by Utils.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", Utils.getUserId());
		params.addBodyParameter("orgno", Utils.getOrgNo());
		params.addBodyParameter("pdexeno", pdexeno);
		// The date sent is the current time string from DateFormatTools, taken at the moment of
		// the tap.
		params.addBodyParameter("date", DateFormatTools.getNowDateHString());
		params.addBodyParameter("scsftno", scsftno);
		http.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("checkDeal"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeProgressDialog();
				dataParse(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeProgressDialog();
				Utils.toast("请求服务器失败");
			}
		});
	}

	protected void dataParse(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			String s = obj.optString("result");
			// Only an exact "success" opens the deal screen; anything else, including a missing
			// result, toasts "msg", which optString gives as an empty string when absent.
			if ("success".equals(s)) {
				Intent intent=new Intent(WorkDetailActivity.this,DealWorkActivity.class);
				intent.putExtra("pdexeno",pdexeno);
				startActivity(intent);
			}else{
				Utils.toast(obj.optString("msg"));
			}
		}catch (Exception e) {
			// Parse errors here are only printed; the user sees no message.
			e.printStackTrace();
		}
	}
}
