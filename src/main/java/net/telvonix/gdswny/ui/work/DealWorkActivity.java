/*
 * Records how a periodic work item was carried out. onCreate reads the item's pdexeno from the
 * launching intent, binds the text fields and the submit view, then wires the click. A click with
 * an empty execution field only shows a prompt; otherwise dealwork posts the form to the
 * dealDqWork service, and a progress dialog stays up until either callback closes it. A "success"
 * result closes the screen, and any other result shows a failure toast.
 */
package net.telvonix.gdswny.ui.work;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

public class DealWorkActivity extends BaseActivity
{

	private HeaderLayout mHeaderLayout;
	private String pdexeno = "";
	private EditText dealTxt;
	private EditText problemTxt;
	private EditText noteTxt;
	private TextView deal;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deal_work);
		pdexeno = getIntent().getStringExtra("pdexeno");
		initView();
		// initEvent must follow initView, because it attaches the listener to the view that
		// initView looks up.
		initEvent();
	}

	private void initView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("定期工作执行");
		mHeaderLayout.showLeftBackButton();
		dealTxt = (EditText) findViewById(R.id.textDeal);
		problemTxt = (EditText) findViewById(R.id.textProblem);
		noteTxt = (EditText) findViewById(R.id.textNote);
		deal = (TextView) findViewById(R.id.deal);
	}
	
	private void initEvent() {
		deal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the execution text is required; problem and note may be sent as empty
				// strings.
				if(TextUtils.isEmpty(dealTxt.getText().toString())){
					Utils.toast("请填写执行情况！");
				}else{
					dealwork();
				}
			}
		});
	}
	
	private void dealwork() {
		showProgressDialog("");
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("userid", Utils.getUserId());
		params.addBodyParameter("orgno", Utils.getOrgNo());
		params.addBodyParameter("pdexeno", pdexeno);
		params.addBodyParameter("dealcase", dealTxt.getText().toString());
		params.addBodyParameter("problem", problemTxt.getText().toString());
		params.addBodyParameter("note", noteTxt.getText().toString());

		httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("dealDqWork"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeProgressDialog();
				dataParse(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				closeProgressDialog();
				Utils.toast("请求服务器失败");
			}
		});
	}


	/**
	 * A body that is not valid JSON is only logged by the catch, so the screen stays open with no
	 * message.
	 */
	protected void dataParse(String result){
		try {
			JSONObject dataJson=new JSONObject(result);
			if("success".equals(dataJson.optString("result"))){
                finish();
			}else{
				Utils.toast("获取数据失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
