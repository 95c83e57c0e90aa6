/*
 * Shows the full record of one emergency-supply item identified by a supportno. A caller starts
 * the screen through goMyActivity, which puts the number into the intent. onCreate reads it back,
 * binds the views in initView and then calls loadData. loadData posts the user id, org number and
 * supportno to the getMaterialSupportInfo service. On a success reply it maps the whole JSON body
 * onto a MaterialSupportInfoBean, which setData copies field by field into the text views.
 */
package net.telvonix.gdswny.ui.materialsupport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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

/**
 * Description: 应急物资明细页面
 */
public class MaterialSupportInfoActivity extends BaseActivity {
    /**
     * Identifier of the record to show. It is read from the "supportno" extra in onCreate and sent
     * unchanged as the request parameter of the same name.
     */
    private String supportno;
    private HeaderLayout headerLayout;

    /**
     * One TextView per field of the record. Each is looked up in initView and filled in setData.
     */
    private TextView textId;
    private TextView textOrgname;
    private TextView textName;
    private TextView textType;
    private TextView textShouldnum;
    private TextView textDutyer;
    private TextView textReplacer;
    private TextView textPlace;
    private TextView textPeriod;
    private TextView textLastdate;
    private TextView textNextdate;
    private TextView textNote;
    private TextView textUsername;
    private TextView textBuildtime;
    private TextView textUpdater;
    private TextView textUpdatetime;

    /**
     * Entry point used by the list screen. The extra key here must stay identical to the one
     * onCreate reads, otherwise getStringExtra returns null and a null supportno is sent.
     */
    public static void goMyActivity(Context context, String supportno) {
        Intent intent = new Intent(context, MaterialSupportInfoActivity.class);
        intent.putExtra("supportno", supportno);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_support_info);
        supportno = getIntent().getStringExtra("supportno");

        // initView runs before loadData so that every view field is assigned by the time setData
        // writes into it from the network callback.
        initView();
        loadData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("应急物资明细");

        textId = (TextView) findViewById(R.id.text_id);
        textOrgname = (TextView) findViewById(R.id.text_orgname);
        textType = (TextView) findViewById(R.id.text_type);
        textName = (TextView) findViewById(R.id.text_name);
        textShouldnum = (TextView) findViewById(R.id.text_shouldnum);
        textDutyer = (TextView) findViewById(R.id.text_dutyer);
        textReplacer = (TextView) findViewById(R.id.text_replacer);
        textPlace = (TextView) findViewById(R.id.text_place);
        textPeriod = (TextView) findViewById(R.id.text_period);
        textLastdate = (TextView) findViewById(R.id.text_lastdate);
        textNextdate = (TextView) findViewById(R.id.text_nextdate);
        textNote = (TextView) findViewById(R.id.textNote);
        textUsername = (TextView) findViewById(R.id.text_username);
        textBuildtime = (TextView) findViewById(R.id.text_buildtime);
        textUpdater = (TextView) findViewById(R.id.text_updater);
        textUpdatetime = (TextView) findViewById(R.id.text_updatetime);
    }

    private void loadData() {
        // The dialog opened here is closed first thing in both onSuccess and onFailure. It
        // therefore disappears whether the request fails, succeeds, or returns a reply that cannot
        // be parsed.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("supportno", supportno);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getMaterialSupportInfo"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        try {
                            // The reply is parsed twice. org.json first reads the result flag, and
                            // only when it equals "success" does fastjson map the same body onto
                            // the bean. Any other value shows the server's msg text as a toast
                            // instead.
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if(!"success".equals(jsonObject.optString("result"))){
                                Utils.toast(jsonObject.optString("msg"));
                            }else {
                                MaterialSupportInfoBean materialSupportInfoBean = JSON.parseObject(responseInfo.result, MaterialSupportInfoBean.class);
                                if(materialSupportInfoBean != null){
                                    setData(materialSupportInfoBean);
                                }
                            }
                        } catch (Exception e) {
                            // Parse errors from either library land here and are only printed. The
                            // dialog is already closed, no toast appears, and the screen keeps
                            // whatever it showed before.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        // Network-level failures show the generic request_failed string resource
                        // rather than a message from the server.
                        Utils.toast(R.string.request_failed);
                    }
                });
    }

    public void setData(MaterialSupportInfoBean materialSupportInfoBean) {
        textId.setText(materialSupportInfoBean.getId());
        textOrgname.setText(materialSupportInfoBean.getOrgname());
        textType.setText(materialSupportInfoBean.getType());
        textName.setText(materialSupportInfoBean.getName());
        // Quantity and unit share one view because the two getter results are concatenated without
        // a separator. With strings "12" and "pcs", for example, the view reads "12pcs".
        textShouldnum.setText(materialSupportInfoBean.getShouldnum() + materialSupportInfoBean.getUnit());
        textDutyer.setText(materialSupportInfoBean.getDutyer());
        textReplacer.setText(materialSupportInfoBean.getReplacer());
        textPlace.setText(materialSupportInfoBean.getPlace());
        textPeriod.setText(materialSupportInfoBean.getPeriod());
        textLastdate.setText(materialSupportInfoBean.getLastdate());
        textNextdate.setText(materialSupportInfoBean.getNextdate());
        textNote.setText(materialSupportInfoBean.getNote());
        textUsername.setText(materialSupportInfoBean.getUsername());
        textBuildtime.setText(materialSupportInfoBean.getBuildtime());
        textUpdater.setText(materialSupportInfoBean.getUpdater());
        textUpdatetime.setText(materialSupportInfoBean.getUpdatetime());

    }
}
