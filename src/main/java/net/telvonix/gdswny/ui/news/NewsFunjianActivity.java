/*
 * Shows the attachments of one news item: onCreate sets the header from the "ntitle" extra,
 * prepares a read-only ImageLayout and then calls getAttachs. getAttachs posts the item's "nid"
 * and "tblnam" to getNewsAttachs under a progress dialog; on a "success" result the parsed rows go
 * to the ImageLayout, otherwise the user sees a toast. Both callbacks close the dialog first, so
 * it never stays on screen after an answer or a failure.
 */
package net.telvonix.gdswny.ui.news;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.entity.AttachEntity;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.ImageLayout;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

/**
 * The attachments of a news item (extras "nid", "ntitle", "tblnam").
 */
public class NewsFunjianActivity extends BaseActivity {
    /**
     * Created in onCreate and filled later from the network callback, so it must exist before
     * getAttachs is called.
     */
    private ImageLayout imageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_funjian);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("ntitle"));
        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        // init must run before the callback calls setDocs, and setEditable(false) keeps the
        // attachments view-only.
        imageLayout.init(this);
        imageLayout.setEditable(false);
        // Called last, after the header and imageLayout are ready, because the answer may arrive
        // at any time afterwards.
        getAttachs();
    }

    private void getAttachs() {
        // Opened here and closed as the first step of both onSuccess and onFailure.
        showProgressDialog("");
        RequestParams params = new RequestParams();
        // The service expects the news id under the key "no"; the extra is named "nid" only on the
        // app side.
        params.addBodyParameter("no", getIntent().getStringExtra("nid"));
        params.addBodyParameter("tblnam", getIntent().getStringExtra("tblnam"));
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getNewsAttachs"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // Only the exact result "success" shows attachments; any other value,
                            // for example "fail", toasts the server's "message", which optString
                            // turns into an empty string when absent.
                            if ("success".equals(object.optString("result"))) {
                                // fastjson maps each element of "rows" to an AttachEntity; if
                                // "rows" is missing or malformed, the error is caught below and
                                // shown as request_failed.
                                imageLayout.setDocs(JSON.parseArray(object.optString("rows"), AttachEntity.class));
                            } else {
                                toast(object.optString("message"));
                            }
                        } catch (Exception e) {
                            // Any exception, whether bad JSON or a failed row parse, ends here
                            // with the generic request_failed text, and the attachment view stays
                            // empty.
                            toast(R.string.request_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Network or HTTP errors close the dialog and show the same generic text
                        // as a parse error.
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }
}
