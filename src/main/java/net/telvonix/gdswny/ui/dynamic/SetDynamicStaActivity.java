/*
 * Lets the user mark a schedule as finished. The schedule number and the responsible person's id
 * arrive as intent extras. The screen shows the user's name and the current time, and the header's
 * right-hand text posts the completion to the server. The POST carries the schedule number, a
 * report flag and the trimmed note. On a "success" result the screen sets
 * DynamicHomeActivity.fresh and closes; otherwise it shows the server's message or a generic
 * failure toast.
 */
package net.telvonix.gdswny.ui.dynamic;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import net.telvonix.gdswny.util.DateFormatUtil;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

public class SetDynamicStaActivity extends BaseActivity {

	private HeaderLayout headerLayout;
	private CheckBox setdynamicsta_ck;
	private TextView setdynamicsta_name, setdynamicsta_time;
	private EditText setdynamicsta_content;

	private App app;

	private String scheduleno;

	/**
	 * Prefix for the progress text and for each result toast, so one label reads as in progress,
	 * succeeded or failed.
	 */
	private String tips = "日程完成";

	private String responsorid;

	private CustomProgressDialog progressDialog;
	/**
	 * Holds the last toast from a failure path, so a new submit or onPause can cancel it before it
	 * lingers.
	 */
	private Toast myToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setdynamicsta_activity_layout);

		app = (App) getApplicationContext();
		scheduleno = getIntent().getStringExtra("scheduleno");
		responsorid = getIntent().getStringExtra("responsorid");
		// The order matters: header first, then views, then data, because initData writes into the
		// views that initView looks up.
		initHeadView();
		initView();
		initData();

	}

	private boolean exit = false;

	private void initView() {
		setdynamicsta_ck = (CheckBox) findViewById(R.id.setdynamicsta_ck);
		setdynamicsta_name = (TextView) findViewById(R.id.setdynamicsta_name);
		setdynamicsta_time = (TextView) findViewById(R.id.setdynamicsta_time);
		setdynamicsta_content = (EditText) findViewById(R.id.setdynamicsta_content);
	}

	private void initHeadView() {
		headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		headerLayout.showLeftBackButton();
		headerLayout.setRightText("提交");
		headerLayout.isShowRightText(true);
		headerLayout.setRightTextSize(16);
		headerLayout.setRightTextListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishMySchedule();
			}
		});

	}

	private void initData() {
		setdynamicsta_name.setText(app.getUserName());
		setdynamicsta_time.setText(DateFormatUtil.getNowDateHString());
		// Only the person responsible for the schedule gets the report option; for anyone else the
		// checkbox is removed from the layout.
		if (responsorid.equals(app.getUserId_2())) {
			setdynamicsta_ck.setVisibility(View.VISIBLE);
		} else {
			setdynamicsta_ck.setVisibility(View.GONE);
		}
	}

	private void finishMySchedule() {
		if (myToast != null) {
			myToast.cancel();
		}
		// The dialog is created on the first submit and reused on later ones.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show(tips + "...");

		HttpUtils httpUtils = new HttpUtils();
		// Base parameters come from App, and the three schedule fields are added on top of them.
		RequestParams params = app.getParams_2();

		params.addBodyParameter("scheduleno", scheduleno);
		// Sent as "1" when the box is checked, otherwise "0".
		params.addBodyParameter("creatreport", setdynamicsta_ck.isChecked() ? "1" : "0");
		params.addBodyParameter("content", setdynamicsta_content.getText().toString().trim());
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("scheFinishMySchedule"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				Log.e("result", "response = " + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// optString returns an empty string when result is missing, so anything other
					// than "success" takes the failure branch.
					if (jsonObject.optString("result").equals("success")) {
						// Sets a static flag on DynamicHomeActivity before this screen closes.
						DynamicHomeActivity.fresh = true;
						Toast.makeText(SetDynamicStaActivity.this, tips + "成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						String message = tips + "失败";
						// When the server sends a message, it replaces the generic failure text.
						if (jsonObject.has("message"))
							message = jsonObject.getString("message");
						Toast.makeText(SetDynamicStaActivity.this, message, Toast.LENGTH_LONG).show();

					}
				} catch (Exception e1) {
					// Reached when the body is not valid JSON or message cannot be read as a
					// string.
					Log.e("result", "setEventSta 解析失败");
					myToast = Toast.makeText(SetDynamicStaActivity.this, tips + "失败", Toast.LENGTH_SHORT);
					myToast.show();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// On a transport failure the dialog is closed and a network-unavailable toast is
				// shown.
				progressDialog.dismiss();
				myToast = Toast.makeText(SetDynamicStaActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
				myToast.show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pending failure toast is cancelled when the screen leaves the foreground.
		if (myToast != null) {
			myToast.cancel();
		}
		if (exit) {
			finish();
		}
	}


}
