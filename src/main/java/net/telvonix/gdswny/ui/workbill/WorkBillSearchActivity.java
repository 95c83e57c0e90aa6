/*
 * Collects work-bill search criteria and starts WorkBillSearchResultListActivity with them as
 * intent extras. onCreate starts three asynchronous loads: ticket status options, reference data
 * for the "DQ1" bill type, and the list of ticket types. Each load fills a field that the click
 * handlers later read, and a selector does nothing until its data has arrived. Department, crew
 * and responsible person are chosen in RefrenceSelectActivity as a chain: each must be picked
 * before the next, and onActivityResult clears the lower levels whenever a higher one changes.
 * Status and ticket type are picked from a bottom popup, dates from DateChooseView, and the
 * header's right-hand text clears the form.
 */
package net.telvonix.gdswny.ui.workbill;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.kit.SimpleListener;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.http.util.request.WorkbillReqUtil;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.defectmanager.RefrenceSelectActivity;
import net.telvonix.gdswny.ui.view.BottomPopupItemClickListener;
import net.telvonix.gdswny.ui.view.BottomPopupWindow;
import net.telvonix.gdswny.ui.view.DateChooseView;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.ActionUtil.ActionRequestUtil;
import net.telvonix.gdswny.util.ActionUtil.ParseCallback;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.util.responseBean.FieldOptionBean;
import net.telvonix.gdswny.util.responseBean.NameValueBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作票查询
 */

public class WorkBillSearchActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CHECK_USER = 1;
    private TextView starttimeText;//开始日期
    private TextView endtimeText;//结束日期
    private TextView ttktypTxt;//票种
    private TextView PLA_NOText;//检修部门
    private TextView OTCRW_NOText;//检修班组
    private TextView TTKPER_IDText;//负责人
    private TextView TTK_STAText;//票状态

    /**
     * These selected codes start empty and clear() resets them to empty; they are sent as they
     * stand when the search button is pressed.
     */
    private String PLA_NO = "";
    private String OTCRW_NO = "";
    private String TTKPER_ID = "";
    private String TTK_TYPID = "";
    private String TTK_STA = "";
    private String qualify = "";
    /**
     * Filled by getFieldOptions. It stays null until that request succeeds, and showSelectPopup
     * ignores taps while it is null or empty.
     */
    private List<NameValueBean> statusBean;//票状态

    private WorkbillReqUtil reqUtil;
    /**
     * Set only when getInitValues succeeds. The department, crew and person selectors check it for
     * null and do nothing without it.
     */
    private WorkBillRefrence billRefrence;

    private String ttkTyp = "DQ1";//地区1类工作票
    /**
     * Filled from the getTtkTyp response. The ticket-type popup shows nothing until it has
     * entries.
     */
    private List<NameValueBean> ttkTypBean = new ArrayList<>();//票种范围

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_bill_search);
        initView();
        getFieldOptions();
        getInitValues();
        // "0" is sent as ISDH. No listener is passed, so neither success nor failure of this load
        // is reported.
        getTtkTyp("0",null);
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("工作票查询");
        headerLayout.setRightText("清空");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });

        ttktypTxt = (TextView) findViewById(R.id.ttktyp);
        PLA_NOText = (TextView) findViewById(R.id.PLA_NO);
        OTCRW_NOText = (TextView) findViewById(R.id.OTCRW_NO);
        TTKPER_IDText = (TextView) findViewById(R.id.TTKPER_ID);
        TTK_STAText = (TextView) findViewById(R.id.status);
        starttimeText = (TextView) findViewById(R.id.startdate);
        endtimeText = (TextView) findViewById(R.id.enddate);

        ttktypTxt.setOnClickListener(this);
        PLA_NOText.setOnClickListener(this);
        OTCRW_NOText.setOnClickListener(this);
        TTKPER_IDText.setOnClickListener(this);
        TTK_STAText.setOnClickListener(this);
        starttimeText.setOnClickListener(this);
        endtimeText.setOnClickListener(this);

        findViewById(R.id.pound_search).setOnClickListener(this);
        reqUtil = new WorkbillReqUtil();

    }

    /**
     * Resets both the shown text and the codes sent with a search. The dates live only in their
     * TextViews, so clearing the text clears them too. Loaded options and reference data are kept,
     * so the selectors still work afterwards.
     */
    private void clear() {
        ttktypTxt.setText("");
        PLA_NOText.setText("");
        OTCRW_NOText.setText("");
        TTKPER_IDText.setText("");
        TTK_STAText.setText("");
        starttimeText.setText("");
        endtimeText.setText("");
        PLA_NO = "";
        OTCRW_NO = "";
        TTKPER_ID = "";
        TTK_TYPID = "";
        TTK_STA = "";
    }

    private void getFieldOptions() {
        // Only this load uses the progress dialog. The callback closes it whether the request
        // succeeds or fails.
        showProgressDialog("");
        ActionRequestUtil
                .getFieldOption(new String[]{"RMTTKMST"}, new String[]{"TTK_STA"},
                        new ParseCallback<FieldOptionBean>(){
                            @Override
                            public void complete(Exception e, FieldOptionBean fieldOptionBean) {
                                closeProgressDialog();
                                if (e != null) {
                                    toast(e.getMessage());
                                } else {
                                    // Takes the first field's options, which matches the single
                                    // "TTK_STA" field requested.
                                    statusBean = fieldOptionBean.fields[0];
                                }
                            }
                        });
    }

    //获取票种
    private void getTtkTyp(String ISDH, final SimpleListener listener){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("ORG_NO", Utils.getOrgNo());
        rp.addBodyParameter("ISDH", ISDH);

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getTTKtyp"),
                rp, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        Exception error = null;
                        try {
                            // Expects a "rows" array whose entries carry TKP_NO as the code and
                            // TKP_SHT as the display name. If "rows" is missing, optJSONArray
                            // returns null, and the exception from array.length() is caught below.
                            JSONObject object = new JSONObject(responseInfo.result);
                            JSONArray array = object.optJSONArray("rows");
                            for (int i = 0; i < array.length(); i++){

                                JSONObject json = array.getJSONObject(i);
                                String TKP_NO = json.optString("TKP_NO");
                                String TKP_SHT = json.optString("TKP_SHT");
                                NameValueBean nameValueBeen = new NameValueBean();
                                // The name is the label the popup shows; the value becomes
                                // TTK_TYPID when picked.
                                nameValueBeen.setName(TKP_SHT);
                                nameValueBeen.setValue(TKP_NO);
                                ttkTypBean.add(nameValueBeen);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            error = e;
                        } finally {
                            if (listener != null)
                                listener.done(error);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if(listener != null)
                            listener.done(e);
                    }
                });
    }

    /**
     * 根据工作票类型获取初始化值
     */
    private void getInitValues() {
        //默认地区一票
        reqUtil.getWorkbillInitValues(ttkTyp,
                new net.telvonix.gdswny.http.util.parser.ParseCallback<WorkBillRefrence>() {

                    @Override
                    public void complete(Exception e, WorkBillRefrence bean) {
                        // On failure only a toast is shown, and billRefrence stays null, which
                        // disables the department, crew and person selectors.
                        if (e == null) {
                            // 初始化一些值
                            billRefrence = bean;
                        } else {
                            Utils.showCustomToast(WorkBillSearchActivity.this, e.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // One Intent aimed at RefrenceSelectActivity serves every case. The search case retargets
        // it with setClass, and the popup and date cases leave it unused.
        Intent intent = new Intent(this, RefrenceSelectActivity.class);
        switch (v.getId()) {
           
            case R.id.status:
                showSelectPopup(v, statusBean);
                break;
            case R.id.startdate:
                DateChooseView.pickDate(this, (TextView) v);
                break;
            case R.id.enddate:
                DateChooseView.pickDate(this, (TextView) v);
                break;
            case R.id.pound_search:
                intent.setClass(this, WorkBillSearchResultListActivity.class);
                intent.putExtra("PLA_NO", PLA_NO);
                intent.putExtra("OTCRW_NO", OTCRW_NO);
                intent.putExtra("TTKPER_ID", TTKPER_ID);
                intent.putExtra("TTK_TYPID", TTK_TYPID);
                intent.putExtra("TTK_STA", TTK_STA);
                // Dates are sent as the TextView text, so they are empty strings when not picked.
                intent.putExtra("PLABEG_DTM", starttimeText.getText().toString());
                intent.putExtra("PLAEND_DTM", endtimeText.getText().toString());
                startActivity(intent);
                break;
            case R.id.ttktyp:
                showSelectPopup(v, ttkTypBean);
                break;
            case R.id.PLA_NO:
                if (billRefrence != null) {
                    // selectTyp and the request code use the same number (3, 4 or 11);
                    // onActivityResult uses the request code to decide which field to fill.
                    intent.putExtra("selectTyp", 3);
                    intent.putExtra("selTitle", "选择检修部门");
                    intent.putExtra("referenceList", (Serializable) billRefrence.getPlaInfos());
                    startActivityForResult(intent, 3);
                }
                break;
            
            case R.id.OTCRW_NO:
                // The crew list depends on the chosen department, so a department must be picked
                // first. Likewise, a person needs a crew.
                if (TextUtils.isEmpty(PLA_NO)) {
                    Toast.makeText(this, "请先选择检修部门", Toast.LENGTH_SHORT).show();
                } else if (billRefrence != null) {
                    intent.putExtra("selectTyp", 4);
                    intent.putExtra("selTitle", "选择检修班组");
                    intent.putExtra("referenceList", (Serializable) billRefrence.getCrwInfosByPla(PLA_NO));
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.TTKPER_ID:
                if (TextUtils.isEmpty(OTCRW_NO)) {
                    Toast.makeText(this, "请先选择检修班组", Toast.LENGTH_SHORT).show();
                } else if (billRefrence != null) {
                    intent.putExtra("selectTyp", 11);
                    intent.putExtra("selTitle", "选择责任人");
                    intent.putExtra("referenceList", (Serializable) billRefrence.getTtkPeople(PLA_NO, OTCRW_NO));
                    startActivityForResult(intent, 11);
                }

                break;
        }
    }
    // 显示PopupWindow
    private void showSelectPopup(final View v, final List<NameValueBean> valueBeen) {
        // Nothing happens when the options have not loaded yet or came back empty.
        if (valueBeen == null || valueBeen.size() == 0) {
            return;
        }
        new BottomPopupWindow().showPopupWindow(this, v, getStrings(valueBeen),
                new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // position indexes valueBeen directly, because getStrings built the labels
                        // in the same order.
                        NameValueBean bean = valueBeen.get(position);
                        switch (v.getId()) {
                            case R.id.status:
                                TTK_STAText.setText(bean.getName());
                                TTK_STA = bean.getValue();
                                break;
                            case R.id.ttktyp:
                                ttktypTxt.setText(bean.getName());
                                TTK_TYPID = bean.getValue();
                                break;
                        }
                    }
                });
    }

    @NonNull
    private List<String> getStrings(List<NameValueBean> valBeen) {
        // Keeps only the display names, in the same order as the input, so a popup position maps
        // back to the same bean.
        List<String> keymaps = new ArrayList<>();
        for (NameValueBean bean : valBeen) {
            keymaps.add(bean.getName());
        }
        return keymaps;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing result data leaves the current selection unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        String value = data.getStringExtra("value");
        String name = data.getStringExtra("name");
        // 检修部门、检修班组、责任人的取值
        switch (requestCode) {
            // A new department makes the earlier crew and person invalid, so both are cleared in
            // text and code.
            case 3:
                PLA_NO = value;
                PLA_NOText.setText(name);
                OTCRW_NOText.setText("");
                TTKPER_IDText.setText("");
                OTCRW_NO = "";
                TTKPER_ID = "";
                break;
            // A new crew clears only the person; the department stays.
            case 4:
                OTCRW_NO = value;
                OTCRW_NOText.setText(name);
                TTKPER_IDText.setText("");
                TTKPER_ID = "";
                break;
            case 11:
                TTKPER_IDText.setText(name);
                TTKPER_ID = value;
                break;
        }
    }
}
