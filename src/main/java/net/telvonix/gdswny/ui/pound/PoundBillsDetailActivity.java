/*
 * Shows the details of one weighing bill, which it fetches from the server. onCreate reads the
 * bill key from the launching intent, binds the views and header, and then posts a
 * "getPoundBillsInfo" request with the user, organisation and bill key. The response body is
 * parsed into a JSONObject and then mapped by fastjson onto PoundBillsDetailBean. setData fills
 * the TextViews only when the bean's result is "success". Any failure closes the progress dialog
 * and shows the same request-failed toast.
 */
package net.telvonix.gdswny.ui.pound;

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
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

public class PoundBillsDetailActivity extends BaseActivity {
    private HeaderLayout mHeaderLayout;
    private TextView statusTxt;
    private TextView poundidTxt;
    private TextView sellerTxt;
    private TextView carnumberTxt;
    private TextView fueltypenamTxt;
    private TextView fuelranknamText;
    private TextView weightText;
    private TextView buckleText;
    private TextView waterText;
    private TextView dustText;
    private TextView heatTxt;
    private TextView clearweightText;
    private TextView clearmoneyText;
    private TextView roughtimeText;
    private TextView taretimeText;
    private TextView cleartimeText;
    private String pKvalue;
    /**
     * Holds the last parsed response; it is assigned only inside the success callback.
     */
    PoundBillsDetailBean infoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pound_bills_detail);
        // The order matters: pKvalue must be read before the request uses it as "poundno", and
        // initView must run before the request so that setData finds bound TextViews.
        getIntentData();
        initView();
        initHeaderView();
        getDataFromService();
    }

    private void getIntentData() {
        // If the launching intent has no "pkvalue" extra, pKvalue is null, and that null is what
        // gets sent as "poundno".
        pKvalue = getIntent().getStringExtra("pkvalue");
    }


    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showTitle("过磅单信息");

        mHeaderLayout.showLeftBackButton();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        statusTxt = (TextView) findViewById(R.id.status);
        poundidTxt = (TextView) findViewById(R.id.poundid);
        sellerTxt = (TextView) findViewById(R.id.seller);
        carnumberTxt = (TextView) findViewById(R.id.carnumber);
        fueltypenamTxt = (TextView) findViewById(R.id.fueltypenam);
        fuelranknamText = (TextView) findViewById(R.id.fuelranknam);
        weightText = (TextView) findViewById(R.id.weight);
        buckleText = (TextView) findViewById(R.id.buckle);
        waterText = (TextView) findViewById(R.id.water);
        dustText = (TextView) findViewById(R.id.dust);
        heatTxt = (TextView) findViewById(R.id.heat);
        clearweightText = (TextView) findViewById(R.id.clearweight);
        clearmoneyText = (TextView) findViewById(R.id.clearmoney);
        roughtimeText = (TextView) findViewById(R.id.roughtime);
        taretimeText = (TextView) findViewById(R.id.taretime);
        cleartimeText = (TextView) findViewById(R.id.cleartime);
    }

    private void getDataFromService() {
        // The dialog is closed in both callbacks, so every request outcome dismisses it.
        showProgressDialog("");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("poundno", pKvalue);
        String url = Utils.getServiceUrl("getPoundBillsInfo");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                // The raw body is logged before parsing, so it is visible even when parsing fails.
                Log.i("abc", stringResponseInfo.result);
                closeProgressDialog();
                try {
                    // A body that is not a JSON object throws here. The error is reported, and
                    // every field stays as the layout left it.
                    JSONObject object = new JSONObject(stringResponseInfo.result);
                    // The JSONObject is turned back into a string and mapped by field name, so
                    // JSON keys that have no matching setter are dropped and bean fields with no
                    // key stay null.
                    infoBean = JSON.parseObject(object.toString(), PoundBillsDetailBean.class);
                    setData(infoBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast(R.string.request_failed);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                // A transport failure shows the same toast as a parse failure, so the user cannot
                // tell the two apart.
                toast(R.string.request_failed);
            }
        });

    }

    private void setData(PoundBillsDetailBean resp) {
        // Any result other than "success", including null, leaves every view unchanged and shows
        // nothing; msg is never displayed.
        if ("success".equals(resp.getResult())) {
            statusTxt.setText(resp.getStatus());
            poundidTxt.setText(resp.getPoundid());
            sellerTxt.setText(resp.getSeller());
            carnumberTxt.setText(resp.getCarnumber());
            fueltypenamTxt.setText(resp.getFueltypenam());
            fuelranknamText.setText(resp.getFuelranknam());
            // Joins gross weight, tare and net weight with "/" and appends the unit to the net
            // weight with no space, e.g. 30, 10, 20 and 吨 give "30/10/20吨". A null field prints as
            // "null".
            weightText.setText(resp.getRoughweight() + "/" + resp.getTare() + "/" +
                    resp.getNetweight() + resp.getUnit());
            // Three deduction-related values share one line, in the order mix/mould/pole.
            buckleText.setText(resp.getBucklemix() + "/" + resp.getMould() + "/" + resp.getPole());
            waterText.setText(resp.getMoisture() + "/" + resp.getBucklewater());
            dustText.setText(resp.getDust() + "/" + resp.getBuckledust());
            heatTxt.setText(resp.getHeat());
            // The ton and yuan suffixes are fixed here, whatever unit the server sent for the
            // weights.
            clearweightText.setText(resp.getClearweight() + "吨");
            clearmoneyText.setText(resp.getClearmoney() + "元");
            roughtimeText.setText(resp.getRoughtime());
            taretimeText.setText(resp.getTaretime());
            cleartimeText.setText(resp.getCleartime());
        }
    }

}
