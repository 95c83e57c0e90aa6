/*
 * Asks the server which plants' duty logs the user may read and opens the chosen log in
 * WebViewActivity. initOrgOrLog posts the base user fields to getDutyLogOrgs. The number of rows
 * decides what happens next: none shows a toast, one opens that log at once, and more show a
 * picker. Each row supplies orgname for display and orgno for the page.
 */
package net.telvonix.gdswny.http.util.request;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.webview.WebViewActivity;
import net.telvonix.gdswny.util.Utils;

/**
 * 值长日志: the duty log is a page of the company's web system, kept per plant. The server answers
 * the plants whose log the user reads: one opens its log, several are offered to pick from first.
 */
public class DutyLogReqUtil extends BaseReqUtil {
    /**
     * Used both to build the picker dialog and to start the web view, so it has to be an Activity,
     * since an AlertDialog is shown on it.
     */
    private final Context context;

    public DutyLogReqUtil(Context context) {
        this.context = context;
    }

    public void initOrgOrLog() {
        httpUtils.send(HttpMethod.POST, Utils.getServiceUrl("getDutyLogOrgs"), getBaseParams(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                printLog(responseInfo.result);
                JSONArray orgs;
                // A body that fails to parse lands in the catch and is handled like an answer with
                // no rows.
                try {
                    orgs = JSON.parseObject(responseInfo.result).getJSONArray("rows");
                } catch (Exception e) {
                    orgs = null;
                }
                if (orgs == null || orgs.isEmpty()) {
                    Utils.toast("没有可查看的值长日志");
                } else if (orgs.size() == 1) {
                    // A single plant skips the picker altogether.
                    openLog(orgs.getJSONObject(0).getString("orgno"));
                } else {
                    pickOrg(orgs);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("网络请求失败");
            }
        });
    }

    private void pickOrg(final JSONArray orgs) {
        String[] names = new String[orgs.size()];
        for (int i = 0; i < names.length; i++) {
            // Entry i is taken from row i, so the clicked index which in onClick maps back to the
            // same row.
            names[i] = orgs.getJSONObject(i).getString("orgname");
        }
        new AlertDialog.Builder(context)
                .setTitle("值长日志")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLog(orgs.getJSONObject(which).getString("orgno"));
                    }
                })
                .show();
    }

    private void openLog(String orgNo) {
        // Builds a URL of the form getUrlPath() + "dutylog/dutyLog.jsp?orgno=<orgNo>&userid=<user
        // id>". The page gets the plant and the user only from this query string.
        Utils.goActivityWithParam(context, WebViewActivity.class, "param", "url",
                App.ctx.getUrlPath() + "dutylog/dutyLog.jsp?orgno=" + orgNo + "&userid=" + Utils.getUserId());
    }
}
