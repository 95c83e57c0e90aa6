/*
 * Builds the search form for hot-work tickets (动火票) and hands the chosen filters to
 * TrainBillSearchResultListActivity. onCreate starts three separate loads, each with its own
 * callback: status options, department and crew reference data, and ticket types. The click
 * handlers check that this data has arrived before they use it. Each filter keeps its display
 * label in a TextView and its code in a String field, except the dates, which are read straight
 * from their TextViews. Choosing a department clears the crew and the person, and choosing a crew
 * clears the person, so codes that depend on each other stay consistent.
 */
package net.telvonix.gdswny.ui.trainbill;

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
import net.telvonix.gdswny.ui.view.SelectPersonActivity;
import net.telvonix.gdswny.ui.workbill.WorkBillRefrence;
import net.telvonix.gdswny.util.ActionUtil.ActionRequestUtil;
import net.telvonix.gdswny.util.ActionUtil.ParseCallback;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.util.responseBean.FieldOptionBean;
import net.telvonix.gdswny.util.responseBean.NameValueBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainBillSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These show labels only; the codes sent to the search are kept in the String fields below,
     * and the two date views are the only filters whose text is sent as-is.
     */
    private TextView PLA_NOText,OTCRW_NOText,TTKPER_IDText,starttimeText,endtimeText,TTK_STAText,ttktypTxt;//检修部门，检修班组，领班，开始时间,结束时间
    /**
     * Request code for person selection; it must differ from the request codes 3 and 4 that
     * onActivityResult uses for department and crew.
     */
    private static final int REQUEST_CHECK_USER = 1;
    /**
     * An empty string means the filter is not set; the search passes these values through
     * unchanged, empty ones included.
     */
    private String PLA_NO = "",OTCRW_NO = "",TTKPER_ID="",TTK_TYPID = "",TTK_STA="";
    /**
     * Set only when initFIRBill succeeds; while it is null, taps on department and crew do
     * nothing.
     */
    private WorkBillRefrence billRefrence; //检修部门，检修班组
    private WorkbillReqUtil reqUtil;
    /**
     * Stays null until getFieldOptions succeeds; showSelectPopup ignores a null list, so tapping
     * status before then does nothing.
     */
    private List<NameValueBean> statusBean;
    /**
     * Ticket type code passed to initFIRBill to load the department and crew reference data.
     */
    private String ttkTyp = "DH1";
    /**
     * getTtkTyp appends to this list on each successful response without clearing it first.
     */
    private List<NameValueBean> ttkTypBean = new ArrayList<NameValueBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_bill_search);
        // initView must run before getInitValues because it creates reqUtil, which getInitValues
        // uses.
        initView();
        getFieldOptions();
        getInitValues();
        // ISDH is sent as "1", and no listener is passed, so the only effect is filling
        // ttkTypBean.
        getTtkTyp("1",null);
    }


    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("动火票查询");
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
        // Every filter view and the search button share this activity's onClick, which dispatches
        // by view id.
        ttktypTxt.setOnClickListener(this);
        PLA_NOText.setOnClickListener(this);
        OTCRW_NOText.setOnClickListener(this); //设置班组
        TTKPER_IDText.setOnClickListener(this);//设置人员
        TTK_STAText.setOnClickListener(this);
        starttimeText.setOnClickListener(this);
        endtimeText.setOnClickListener(this);
        findViewById(R.id.pound_search).setOnClickListener(this);
        reqUtil = new WorkbillReqUtil();
    }


    /**
     * Clears labels and codes together; the dates exist only as TextView text, so clearing that
     * text also drops the date filters. billRefrence and the loaded option lists are kept.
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

    /**
     * 获取下拉列表
     */
    private void getFieldOptions() {
        // The callback closes the dialog on both success and failure.
        showProgressDialog("");
        // Only one field is requested, so fields[0] in the result is the FIR_STA option list.
        ActionRequestUtil.getFieldOption(new String[]{"WOFIREMST"}, new String[]{"FIR_STA"}, new ParseCallback<FieldOptionBean>() {
            @Override
            public void complete(Exception ex, FieldOptionBean result) {
                closeProgressDialog();
                if (ex != null) {
                    toast(ex.getMessage());
                } else {
                    statusBean = result.fields[0];
                }
            }
        });
    }


    /**
     * 获取动火票类型
     * @param listener
     */
    private void getTtkTyp(String isdh,final SimpleListener listener) {
        // Posts the org number and the ISDH flag; each returned row becomes a name/value pair,
        // with TKP_SHT as the shown name and TKP_NO as the code.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("ORG_NO", Utils.getOrgNo());
        params.addBodyParameter("ISDH",isdh);
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getTTKtyp"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    // If "rows" is absent, optJSONArray yields null, the length call throws, and
                    // the catch leaves the list as it was.
                    JSONArray jsonArray = json.optJSONArray("rows");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String TKP_NO = jsonObject.optString("TKP_NO");
                        String TKP_SHT = jsonObject.optString("TKP_SHT");
                        NameValueBean nameValueBeen = new NameValueBean();
                        nameValueBeen.setName(TKP_SHT);
                        nameValueBeen.setValue(TKP_NO);
                        ttkTypBean.add(nameValueBeen);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs in finally, so the listener receives null even when parsing threw; only
                    // a network failure passes an exception.
                    if (listener != null) {
                        listener.done(null);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (listener != null) {
                    listener.done(e);
                }
            }
        });
    }
    /**
     * 获取所需数据
     */
    private void getInitValues() {
        // Loads reference data for type "DH1"; on failure a toast is shown and billRefrence stays
        // null.
        reqUtil.initFIRBill(ttkTyp, new net.telvonix.gdswny.http.util.parser.ParseCallback<WorkBillRefrence>() {
            @Override
            public void complete(Exception ex, WorkBillRefrence result) {
                if (ex == null) {
                    billRefrence = result;
                } else {
                    Utils.showCustomToast(TrainBillSearchActivity.this, ex.getMessage());
                }
            }
        });
    }



    @Override
    public void onClick(View v) {
        // Built up front for RefrenceSelectActivity; the search and person branches retarget it
        // with setClass.
        Intent intent = new Intent(this, RefrenceSelectActivity.class);
        switch (v.getId()) {

            case R.id.status:
                showSelectPopup(v, statusBean);
                break;
            case R.id.startdate:

                // The picker writes the date into the tapped TextView, and the search later sends
                // that text as PLABEG_DTM or PLAEND_DTM.
                DateChooseView.pickDate(this, (TextView) v);
                break;
            case R.id.enddate:

                DateChooseView.pickDate(this, (TextView) v);
                break;
            // Sends the codes and the raw date strings; nothing here checks that the start date is
            // before the end date.
            case R.id.pound_search:
                intent.setClass(this, TrainBillSearchResultListActivity.class);
                intent.putExtra("PLA_NO", PLA_NO);
                intent.putExtra("OTCRW_NO", OTCRW_NO);
                intent.putExtra("TTKPER_ID", TTKPER_ID);
                intent.putExtra("TTK_TYPID", TTK_TYPID);
                intent.putExtra("TTK_STA", TTK_STA);
                intent.putExtra("PLABEG_DTM",starttimeText.getText().toString());
                intent.putExtra("PLAEND_DTM",endtimeText.getText().toString());
                startActivity(intent);
                break;
            case R.id.ttktyp:
                showSelectPopup(v, ttkTypBean);
                break;
            case R.id.PLA_NO:
                if (billRefrence != null) {
                    // selectTyp 3 matches request code 3, which onActivityResult handles as a
                    // department choice.
                    intent.putExtra("selectTyp", 3);
                    intent.putExtra("selTitle", "选择检修部门");
                    intent.putExtra("referenceList", (Serializable) billRefrence.getPlaInfos());
                    startActivityForResult(intent, 3);
                }
                break;
            case R.id.OTCRW_NO:
                // The crew list is filtered by department, so a department must be chosen first.
                if(TextUtils.isEmpty(PLA_NO)){
                    Toast.makeText(this,"请先选择检修部门",Toast.LENGTH_SHORT).show();
                }else{
                    if (billRefrence != null) {
                        intent.putExtra("selectTyp", 4);
                        intent.putExtra("selTitle", "选择检修班组");
                        // Only crews belonging to the chosen PLA_NO are offered; the result
                        // returns under request code 4.
                        intent.putExtra("referenceList", (Serializable) billRefrence.getCrwInfosByPla(PLA_NO));
                        startActivityForResult(intent, 4);
                    }
                }
                break;
            case R.id.TTKPER_ID:
                // type 1 and REQUEST_CHECK_USER; only the first returned user is kept.
                intent.setClass(ctx, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "人员选择");
                startActivityForResult(intent, REQUEST_CHECK_USER);
                break;
        }
    }

    /**
     * Does nothing for a null or empty list, for example before the options load. The popup shows
     * names in list order, so the clicked position indexes the same valueBeen list.
     */
    private void showSelectPopup(final View v, final List<NameValueBean> valueBeen) {
        if(valueBeen==null || valueBeen.size()==0) return;
        List<String> typs = getStrings(valueBeen);
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
        bottomPopupWindow.showPopupWindow(this, v, typs, new BottomPopupItemClickListener() {

            @Override
            public void onItemClick(int postion) {
                NameValueBean bean = valueBeen.get(postion);
                // The tapped view decides which label and code pair is updated.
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

    /**
     * 弹框展示内容
     * @param valBeen
     * @return
     */
    @NonNull
    private List<String> getStrings(List<NameValueBean> valBeen) {
        // Keeps the input order so a popup position maps back to the same bean.
        List<String> typs = new ArrayList<String>();
        for (NameValueBean obj : valBeen) {
            typs.add(obj.getName());
        }
        return typs;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled selection, or one with no result Intent, leaves every filter unchanged.
        if (resultCode == RESULT_OK && data != null) {
            String value = data.getStringExtra("value");
            String name = data.getStringExtra("name");
            switch (requestCode) {
                case REQUEST_CHECK_USER:
                    // Takes element 0 of both lists, so the picker must return at least one id and
                    // one name.
                    ArrayList<String> userids = data.getExtras().getStringArrayList("userids");
                    ArrayList<String> usernames = data.getExtras().getStringArrayList("usernames");
                    TTKPER_IDText.setText(usernames.get(0));
                    TTKPER_ID = userids.get(0);
                    break;
                // A new department invalidates the previous crew and person, so both are reset.
                case 3:
                    PLA_NO = value;
                    PLA_NOText.setText(name);
                    OTCRW_NOText.setText("");
                    TTKPER_IDText.setText("");
                    OTCRW_NO = "";
                    TTKPER_ID = "";
                    break;
                // A new crew invalidates the chosen person; the department is kept.
                case 4:
                    OTCRW_NO = value;
                    OTCRW_NOText.setText(name);
                    TTKPER_IDText.setText("");
                    TTKPER_ID = "";
                    break;
            }
        }
    }

}
