/*
 * Shows one special-fund record. The record number arrives as the pKvalue extra and is posted as
 * "no" to the detail service. The response bean fills a list header of text fields and read-only
 * attachments, and its rows fill the list below it. onCreate reads the extra and builds the views
 * before sending the request, because the request needs pKvalue and the callback writes into the
 * header views.
 */
package net.telvonix.gdswny.ui.screen;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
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

public class SpecialFundDetailActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;

    private String pKvalue;

    private ListView listview;
    private SpecialFundDetailAdapter listAdapter;
    private ImageLayout imageLayout;

    private TextView idTxt, orgnameTxt, projectTxt, applydateTxt, levelTxt,
            categoryTxt, isapproveTxt, approvedateTxt, approvedmoneyTxt, arrivedmoneyTxt, noteTxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_fund_info);

        // getIntentData must run before getDataFromService, because the request sends pKvalue.
        // initView must also come first, because setData writes into views that it creates.
        getIntentData();
        initView();
        initHeaderView();
        getDataFromService();
    }

    private void getIntentData() {
        pKvalue = getIntent().getStringExtra("pKvalue");


    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("专项资金详情");
        mHeaderLayout.showLeftBackButton();
    }

    private void initView() {

        listview = (ListView) findViewById(R.id.listview);
        listAdapter = new SpecialFundDetailAdapter();
        View listHeader = initListHeader();
        // The header is added before setAdapter is called, which older ListView versions require.
        // As a result, list position 0 is this header and adapter rows start at position 1.
        listview.addHeaderView(listHeader);
        listview.setAdapter(listAdapter);

    }

    private View initListHeader() {
        View listHeader = getLayoutInflater().inflate(R.layout.activity_special_fund_detail_header, null);
        idTxt = (TextView) listHeader.findViewById(R.id.id);
        orgnameTxt = (TextView) listHeader.findViewById(R.id.orgname);
        projectTxt = (TextView) listHeader.findViewById(R.id.project);
        applydateTxt = (TextView) listHeader.findViewById(R.id.applydate);
        levelTxt = (TextView) listHeader.findViewById(R.id.level);
        categoryTxt = (TextView) listHeader.findViewById(R.id.category);
        isapproveTxt = (TextView) listHeader.findViewById(R.id.isapprove);
        approvedateTxt = (TextView) listHeader.findViewById(R.id.approvedate);
        approvedmoneyTxt = (TextView) listHeader.findViewById(R.id.approvedmoney);
        arrivedmoneyTxt = (TextView) listHeader.findViewById(R.id.arrivedmoney);
        noteTxt = (TextView) listHeader.findViewById(R.id.note);

        imageLayout = (ImageLayout) listHeader.findViewById(R.id.imageLayout);
        // The attachment area is only for display: it is set up with this activity and made
        // non-editable.
        imageLayout.init(this);
        imageLayout.setEditable(false);

        return listHeader;
    }

    /**
     * Holds the most recently parsed response. It is replaced on each successful parse.
     */
    SpecialFundDetailBean infoBean;

    private void getDataFromService() {
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("no", pKvalue);

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getSpecialFundDetail"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("abc", responseInfo.result);
                closeProgressDialog();
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // The whole response maps to one bean. Any parse error is caught and reported,
                    // and the screen stays empty.
                    infoBean = JSON.parseObject(object.toString(), SpecialFundDetailBean.class);
                    setData(infoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    private void setData(SpecialFundDetailBean resp) {
        // Only a result of "success" fills the screen. Any other result, including null, leaves
        // every field and the list empty with no message.
        if ("success".equals(resp.getResult())) {

            idTxt.setText(resp.getId());
            orgnameTxt.setText(resp.getOrgname());
            projectTxt.setText(resp.getProject());
            applydateTxt.setText(resp.getApplydate());
            levelTxt.setText(resp.getLevel());
            categoryTxt.setText(resp.getCategory());
            isapproveTxt.setText(resp.getIsapprove());
            approvedateTxt.setText(resp.getApprovedate());
            approvedmoneyTxt.setText(resp.getApprovedmoney());
            arrivedmoneyTxt.setText(resp.getArrivedmoney());
            noteTxt.setText(resp.getNote());


            // Attachments go into the header image area. Each row of the response becomes one
            // numbered entry in the list adapter under the header.
            imageLayout.setDocs(resp.getAttachs());
            listAdapter.setObjects(resp.getRows());
        }

    }
}
