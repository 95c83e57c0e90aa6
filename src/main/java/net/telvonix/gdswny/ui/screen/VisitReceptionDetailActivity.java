/*
 * Shows one visit reception record read-only. onCreate reads the record key from the launching
 * Intent, binds the header and the field views, then posts the key with the current user id and
 * org number to the getVisitReceptionDetail service. The response text is parsed into
 * VisitReceptionDetailBean, and setData copies its strings into the views and passes its
 * attachment list to the image layout. The progress dialog opened before the request is closed in
 * both the success and the failure callback.
 */
package net.telvonix.gdswny.ui.screen;

import android.os.Bundle;
import android.util.Log;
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
import net.telvonix.gdswny.ui.view.ImageLayout;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

/**
 * 参观接待详情
 */
public class VisitReceptionDetailActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    /**
     * Primary key of the record to show, read from the "pKvalue" Intent extra and sent as the
     * "pkvalue" body parameter.
     */
    private String pKvalue;
    /**
     * Last parsed response, assigned only inside onSuccess before it is handed to setData.
     */
    VisitReceptionDetailBean infoBean;

    private TextView idTxt;//序号
    private TextView orgnameTxt;//单位名称
    private TextView deptnameTxt;//部门
    private TextView leadernameTxt;//住厂领导
    private TextView upTxt;//上级单位
    private TextView managerTxt;//职务
    private TextView openproText;//开放项目  
    private TextView opentimeText;//开放时间  
    private TextView openreceptionText;//开放接待  
    private TextView interpreterText;//翻译 
    private TextView servicerText;//接待员 
    private TextView groupnameTxt;//客户分组
    private TextView guesttypeTxt;//来宾类别
    private TextView guestlevelTxt;//来宾级别
    private TextView guestnameTxt;//来宾名称
    private TextView guestnumberText;//人数 
    private TextView goalText;//参观目的  
    private TextView guesttimeText;//参观日期  
    private TextView decText;//组办说明 
    private TextView satisfactionText;//满意度 
    private TextView feedbackText;//反馈意见  
    private TextView chargerText;//责任人
    private TextView checkerText;//审核人
    /**
     * Attachment viewer, set non-editable in initView so it only displays what setData passes in.
     */
    private ImageLayout imageLayout;//附件


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_reception_detail);
        // Order matters: pKvalue must be read before getDataFromService sends it, and the views
        // must be looked up before setData can write into them.
        getIntentData();
        initView();
        initHeaderView();
        getDataFromService();
    }

    private void getIntentData() {
        // getStringExtra yields null when the extra is absent, and that null is passed on
        // unchanged to the request.
        pKvalue = getIntent().getStringExtra("pKvalue");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("参观接待");
        mHeaderLayout.showLeftBackButton();
    }

    private void initView() {
        idTxt = (TextView) findViewById(R.id.id);
        orgnameTxt = (TextView) findViewById(R.id.orgname);
        deptnameTxt = (TextView) findViewById(R.id.deptname);
        leadernameTxt = (TextView) findViewById(R.id.leadername);
        upTxt = (TextView) findViewById(R.id.up);
        managerTxt = (TextView) findViewById(R.id.manager);
        openproText = (TextView) findViewById(R.id.openpro);
        opentimeText = (TextView) findViewById(R.id.opentime);
        openreceptionText = (TextView) findViewById(R.id.openreception);
        interpreterText = (TextView) findViewById(R.id.interpreter);
        servicerText = (TextView) findViewById(R.id.servicer);
        groupnameTxt = (TextView) findViewById(R.id.groupname);
        guesttypeTxt = (TextView) findViewById(R.id.guesttype);
        guestlevelTxt = (TextView) findViewById(R.id.guestlevel);
        guestnameTxt = (TextView) findViewById(R.id.guestname);
        guestnumberText = (TextView) findViewById(R.id.guestnumber);
        goalText = (TextView) findViewById(R.id.goal);
        guesttimeText = (TextView) findViewById(R.id.guesttime);
        decText = (TextView) findViewById(R.id.dec);
        satisfactionText = (TextView) findViewById(R.id.satisfaction);
        feedbackText = (TextView) findViewById(R.id.feedback);
        chargerText = (TextView) findViewById(R.id.charger);
        checkerText = (TextView) findViewById(R.id.checker);
        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        // The layout is given this activity and then made non-editable, so attachments can be
        // viewed but not added or removed here.
        imageLayout.init(this);
        imageLayout.setEditable(false);

    }

    private void getDataFromService() {
        // Shown with an empty message; each of the two callbacks below closes it, so exactly one
        // close follows each request.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("pkvalue", pKvalue);
        // The action name is turned into a full URL by Utils.getServiceUrl, and the user id, org
        // number and record key go as POST body fields.
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getVisitReceptionDetail"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("abc", responseInfo.result);
                        // Closed before parsing, so a malformed body still dismisses the dialog.
                        closeProgressDialog();
                        try {
                            // org.json first checks that the body is a JSON object; it is then
                            // re-serialized and bound by fastjson onto the bean by key name. A
                            // non-object body throws here, the catch only prints the stack trace,
                            // and the views keep their layout text.
                            JSONObject object = new JSONObject(responseInfo.result);
                            infoBean = JSON.parseObject(object.toString(), VisitReceptionDetailBean.class);
                            setData(infoBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On a transport failure only a toast is shown; there is no retry and no
                        // view is changed.
                        closeProgressDialog();
                        toast(R.string.request_failed);
                    }
                });
    }

    private void setData(VisitReceptionDetailBean resp) {
        // Putting the constant first keeps a missing result key (null) from throwing; any value
        // other than "success" skips every update, and message is not shown to the user.
        if ("success".equals(resp.getResult())) {

            idTxt.setText(resp.getId());
            orgnameTxt.setText(resp.getOrgname());
            deptnameTxt.setText(resp.getDeptname());
            leadernameTxt.setText(resp.getLeadername());
            upTxt.setText(resp.getUp());
            // managername, not manager, fills the 职务 view.
            managerTxt.setText(resp.getManagername());
            openproText.setText(resp.getOpenpro());
            opentimeText.setText(resp.getOpentime());
            openreceptionText.setText(resp.getOpenreception());
            interpreterText.setText(resp.getInterpreter());
            servicerText.setText(resp.getServicer());
            groupnameTxt.setText(resp.getGroupname());
            guesttypeTxt.setText(resp.getGuesttype());
            guestlevelTxt.setText(resp.getGuestlevel());
            guestnameTxt.setText(resp.getGuestname());
            guestnumberText.setText(resp.getGuestnumber());
            goalText.setText(resp.getGoal());
            guesttimeText.setText(resp.getGuesttime());
            decText.setText(resp.getDec());
            satisfactionText.setText(resp.getSatisfaction());
            feedbackText.setText(resp.getFeedback());
            chargerText.setText(resp.getCharger());
            checkerText.setText(resp.getChecker());
            // getAttachs never returns null, so setDocs always receives a list, possibly empty.
            imageLayout.setDocs(resp.getAttachs());
        }
    }
}
