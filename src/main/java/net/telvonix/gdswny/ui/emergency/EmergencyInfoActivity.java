/*
 * Shows one emergency plan on five tabbed pages and lets users with control start or close it.
 * onCreate reads the plan number from the intent, then initView builds the header, pager and
 * fragments, initEvent wires the operate button, and loadData posts to getEmergencyPlanInfo and
 * passes the parsed bean to every fragment. The status and iscontrol values from that reply drive
 * the operate button: status "0" asks for a start reason, and any other value asks to confirm
 * closing. Both paths end in changeStatus, whose reply dataParse uses to update status and the
 * button. The header's attachment button opens EmergencyInfoAttachActivity for the same plan
 * number.
 */
package net.telvonix.gdswny.ui.emergency;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.NewViewPagerAdapter;
import net.telvonix.gdswny.ui.view.ReportDialog;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

public class EmergencyInfoActivity extends BaseActivity {
    private HeaderLayout headerLayout;
    private FrameLayout approval_rightcontainer_fujian;
    private TextView approval_rightcontainer_fujian_tip;
    private LinearLayout rightContainer;
    private View rightContainerLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] labels;
    private TextView oprateTxt;
    private String emergencyno;
    private BasicInfoFragment basicInfoFragment;
    private PersonListFragment personListFragment;
    private CommunicationListFragment communicationListFragment;
    private MeasureListFragment measureListFragment;
    private RecordListFragment recordListFragment;
    /**
     * Set only from the info reply, and "0" is the only value that makes the operate button
     * visible.
     */
    private String iscontrol ="";
    /**
     * Stays null until loadData succeeds, so a tap on the operate button before then falls into
     * the close-confirmation branch.
     */
    private String status ;
    /**
     * Starts the screen for one plan; the number travels as the "emergencyno" extra that onCreate
     * reads back.
     */
    public static void goMyActivity(Context context, String emergencyno) {
        Intent intent = new Intent(context, EmergencyInfoActivity.class);
        intent.putExtra("emergencyno", emergencyno);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_info);
        // Null if the extra is missing, and sent as-is in both the info request and the status
        // request.
        emergencyno = getIntent().getStringExtra("emergencyno");
        // Five tab titles; their order fixes which fragment sits at each pager index in initView.
        labels = new String[]{"基本信息","人员保障","应急通讯","应急措施","启停记录"};
        // Order matters. initEvent needs oprateTxt from initView, and loadData's callback calls
        // setData on fragments kept in initView.
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("应急预案");

        rightContainer = headerLayout.getRightContainer();
        // Inflated without a parent and only attached to the header's right container further
        // down.
        rightContainerLayout = LayoutInflater.from(this).inflate(R.layout.emergency_header_rightcontainer, null);
        approval_rightcontainer_fujian = (FrameLayout) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian);
        approval_rightcontainer_fujian_tip = (TextView) rightContainerLayout.findViewById(R.id.approval_rightcontainer_fujian_tip);
        approval_rightcontainer_fujian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmergencyInfoActivity.this,EmergencyInfoAttachActivity.class);
                // The attachment screen reads the plan number under the key "pkValue", not
                // "emergencyno".
                intent.putExtra("pkValue",emergencyno);
                startActivity(intent);
            }
        });
        // Hidden until loadData gets an attach value that is neither empty nor "0"; that value
        // then becomes the badge text.
        approval_rightcontainer_fujian_tip.setVisibility(View.GONE);
        rightContainer.addView(rightContainerLayout);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        oprateTxt = (TextView) findViewById(R.id.oprate);
        List<Fragment> fragments = new ArrayList<Fragment>();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            titles.add(labels[i]);
        }
        // This order must follow labels: basic info, personnel, communication, measures,
        // start/stop records. After a recreation the pager shows the fragments the manager
        // restored, so those are the ones kept here.
        fragments.add(basicInfoFragment = Utils.restoredPage(getSupportFragmentManager(), R.id.viewPager, 0, BasicInfoFragment.newInstance()));
        fragments.add(personListFragment = Utils.restoredPage(getSupportFragmentManager(), R.id.viewPager, 1, PersonListFragment.newInstance()));
        fragments.add(communicationListFragment = Utils.restoredPage(getSupportFragmentManager(), R.id.viewPager, 2, CommunicationListFragment.newInstance()));
        fragments.add(measureListFragment = Utils.restoredPage(getSupportFragmentManager(), R.id.viewPager, 3, MeasureListFragment.newInstance()));
        fragments.add(recordListFragment = Utils.restoredPage(getSupportFragmentManager(), R.id.viewPager, 4, RecordListFragment.newInstance()));
        viewPager.setAdapter(new NewViewPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // There are five pages, so a limit of 5 keeps every page attached once it has been created
        // instead of destroying off-screen ones.
        viewPager.setOffscreenPageLimit(5);//预加载5个页面
        // Tab captions come from the titles list given to the adapter, so they match the fragment
        // at the same index.
        tabLayout.setupWithViewPager(viewPager);

    }

    private void initEvent() {
        oprateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status "0" means the button reads start, so the tap collects a reason. Any other
                // value, null included, asks for confirmation and then sends type "1" with an
                // empty reason.
                if("0".equals(status)){
                    startReasonDialog();
                }else {
                    AlertDialog dialog = new AlertDialog.Builder(EmergencyInfoActivity.this)
                            .setMessage("确认关闭此应急预案?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int arg) {
                                    changeStatus("1","");
                                }
                            }).setNegativeButton("取消", null).create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Collects a start reason through ReportDialog. An empty reason only shows a warning alert and
     * sends nothing, and any other text goes to changeStatus as type "0".
     */
    private void startReasonDialog() {
        ReportDialog.report(this, "请填写启动原因", new ReportDialog.ReportRequest() {
            @Override
            public void request(String replyreason) {
                // Built on every callback but shown only when the reason is empty; the OK button
                // just dismisses it.
                AlertDialog dialog = new AlertDialog.Builder(EmergencyInfoActivity.this)
                .setPositiveButton("确定", null)
                .create();
                if (TextUtils.isEmpty(replyreason)) {
                    dialog.setMessage("启动原因不能为空");
                    dialog.show();
                    return;
                }
                changeStatus("0",replyreason);
            }
        });
    }

    /**
     * Posts userid, orgno and the plan number. The reply is read twice: first with org.json to
     * check result and msg, then parsed as a whole by fastjson into EmergencyInfoBean.
     */
    private void loadData(){
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("emergencyno", emergencyno);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getEmergencyPlanInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Any result other than "success" shows the server's msg and leaves the screen
                    // as it was.
                    if(!"success".equals(jsonObject.optString("result"))){
                        Utils.toast(jsonObject.optString("msg"));
                        return;
                    }
                    EmergencyInfoBean emergencyInfoBean = JSON.parseObject(responseInfo.result,EmergencyInfoBean.class);
                    if(emergencyInfoBean == null) return;
                    iscontrol = emergencyInfoBean.getIscontrol();
                    status = emergencyInfoBean.getStatus();
                    // Example: attach "3" shows a badge reading 3, while attach "0" or an empty
                    // value clears and hides the badge.
                    if(!TextUtils.isEmpty(emergencyInfoBean.getAttach())&&!"0".equals(emergencyInfoBean.getAttach())){
                        approval_rightcontainer_fujian_tip.setVisibility(View.VISIBLE);
                        approval_rightcontainer_fujian_tip.setText(emergencyInfoBean.getAttach());
                    }else {
                        approval_rightcontainer_fujian_tip.setText("");
                        approval_rightcontainer_fujian_tip.setVisibility(View.GONE);
                    }

                    // Only iscontrol "0" shows the button. Then status "0" labels it start on
                    // common_btn, and any other status labels it close on search_btn_bg, the same
                    // mapping dataParse uses.
                    if("0".equals(iscontrol)){
                        oprateTxt.setVisibility(View.VISIBLE);
                        if("0".equals(emergencyInfoBean.getStatus())){
                            oprateTxt.setText("启动");
                            oprateTxt.setBackgroundResource(R.drawable.common_btn);
                        }else {
                            oprateTxt.setText("关闭");
                            oprateTxt.setBackgroundResource(R.drawable.search_btn_bg);
                        }
                    }else {
                        oprateTxt.setVisibility(View.GONE);
                    }

                    // All five fragments get the same bean, through the references kept in
                    // initView.
                    basicInfoFragment.setData(emergencyInfoBean);
                    personListFragment.setData(emergencyInfoBean);
                    communicationListFragment.setData(emergencyInfoBean);
                    measureListFragment.setData(emergencyInfoBean);
                    recordListFragment.setData(emergencyInfoBean);

                } catch (Exception e) {
                    // Any exception in parsing or in the UI updates above ends here with a generic
                    // failure toast; changes already made before the exception stay.
                    e.printStackTrace();
                    Utils.toast(R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }
    /**
     * Type "0" asks to start with the given reason, and "1" asks to close with an empty reason.
     * The progress dialog is closed in both callbacks.
     */
    protected void changeStatus(String type,String reason) {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("type", type);
        params.addBodyParameter("reason", reason);
        params.addBodyParameter("emergencyno", emergencyno);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("changeEmergencyStatus"), params, new RequestCallBack<String>() {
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
     * Takes the new status from the reply's own "status" field rather than from the requested
     * type. Only the button changes: fragments, iscontrol and the attachment badge keep the data
     * from loadData.
     */
    protected void dataParse(String result) {
        try{
            JSONObject object = new JSONObject(result);
            if("success".equals(object.optString("result"))){
                // optString gives "" when "status" is missing, which is not "0", so the button
                // then shows close.
                status = object.optString("status");
                if("0".equals(status)){
                    oprateTxt.setText("启动");
                    oprateTxt.setBackgroundResource(R.drawable.common_btn);
                }else {
                    oprateTxt.setText("关闭");
                    oprateTxt.setBackgroundResource(R.drawable.search_btn_bg);
                }
            }else {
                Utils.toast("获取数据失败");
            }

        }catch (Exception e){
            // A reply that is not JSON is only logged, with no toast, and the button keeps its
            // last state.
            e.printStackTrace();
        }
    }

}
