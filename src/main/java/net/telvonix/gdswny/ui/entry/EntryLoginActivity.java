/*
 * Signs a user in, or skips the form when a saved login flag and a user id are both present. The
 * form posts name and password to the login service; a JSON answer whose "result" is "success" has
 * its user id, name, organisation number and organisation name saved through Utils.saveLogin
 * before the main page opens. Any other answer shows the server's message, while an unparseable
 * body or a network failure shows the generic request-failed text.
 */
package net.telvonix.gdswny.ui.entry;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.MainActivity;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

/**
 * 登录页面：用户名、密码，登录成功后进入主页面
 */
public class EntryLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText userNameEdit, passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the flag and a non-empty user id are required, so a flag left without an id still
        // shows the form.
        SharedPreferences prefs = getSharedPreferences(Utils.PREFS, MODE_PRIVATE);
        // A user who did not log out goes straight to the main page.
        if (prefs.getBoolean("login", false) && !TextUtils.isEmpty(Utils.getUserId())) {
            // finish after starting the main page keeps this screen out of the back stack.
            MainActivity.gonMainActivity(this);
            finish();
            // Returning here skips setContentView, so none of the form's fields are bound on this
            // path.
            return;
        }
        setContentView(R.layout.activity_entry_login);
        userNameEdit = (EditText) findViewById(R.id.login_username);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the name is trimmed; spaces in the password are sent as typed.
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            toast(R.string.login_username_empty);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            toast(R.string.login_password_empty);
            return;
        }
        // The dialog is shown only after both checks pass, so an empty field never leaves it open.
        showProgressDialog(R.string.login_progress);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", userName);
        params.addBodyParameter("password", password);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("login"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                JSONObject json;
                // A body that fails to parse is turned into null so it shares the failure branch
                // below.
                try {
                    json = JSON.parseObject(responseInfo.result);
                } catch (Exception e) {
                    json = null;
                }
                // A parsed answer with any result other than "success" shows the server's message
                // field instead of the generic text.
                if (json == null || !"success".equals(json.getString("result"))) {
                    toast(json == null ? getString(R.string.request_failed) : json.getString("message"));
                    return;
                }
                // fastjson's getString gives null for a missing key, so an absent field is saved
                // as null.
                Utils.saveLogin(json.getString("userid"), json.getString("username"),
                        json.getString("orgno"), json.getString("orgname"));
                MainActivity.gonMainActivity(EntryLoginActivity.this);
                finish();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                // Both callbacks close the dialog first, so it does not stay open once the request
                // ends.
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }
}
