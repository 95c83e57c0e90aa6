/*
 * Shows a plant's defect count, defect rate and safe-operation days as three tiles for the
 * organization whose number the app currently holds. When the activity is created it resolves that
 * organization, binds the views, wires the clicks and then loads data through two separate
 * requests. One is a form POST to getDefectInfo through HttpUtils that fills the count and rate.
 * The other is a PowerHttp request for yesterday's AQSCYXTS target that fills the safe-days tile.
 * Both callbacks return early when the fragment's view is gone, because an answer can arrive after
 * the view was destroyed.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.factorytarget.DefectItem;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;
import net.telvonix.gdswny.util.DataFormatUtil;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;

public class GroupProductFragment extends Fragment {

    /**
     * Set once in onActivityCreated from App.ctx.getOrgNo(); every click handler and both requests
     * read its number, so it must be assigned before initEvent or loadData run.
     */
    OrgEnum currentOrg;
    private View group_product_detectnum_lnr;
    private TextView group_product_detectnum;
    private View group_product_detectrate_lnr;
    private TextView group_product_detectrate;
    private View group_product_detectsafedays_lnr;
    private TextView group_product_detectsafedays;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_product, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resolving the organization comes first because initEvent's handlers and loadData's
        // requests both call currentOrg.getNo().
        currentOrg = OrgEnum.getOrgEnum(App.ctx.getOrgNo());
        // initView must precede initEvent: initEvent calls setOnClickListener on the fields
        // initView fills, and would throw on fields left null.
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        // The view returned by onCreateView is already attached at this point, so this branch runs
        // on a normal start.
        if (getView() != null) {
            group_product_detectnum_lnr= getView().findViewById(R.id.group_product_detectnum_lnr);
            group_product_detectnum= getView().findViewById(R.id.group_product_detectnum);
            group_product_detectrate_lnr= getView().findViewById(R.id.group_product_detectrate_lnr);
            group_product_detectrate= getView().findViewById(R.id.group_product_detectrate);
            group_product_detectsafedays_lnr= getView().findViewById(R.id.group_product_detectsafedays_lnr);
            group_product_detectsafedays= getView().findViewById(R.id.group_product_detectsafedays);
        }
    }

    private void initEvent() {
        // Tapping either the count tile or the rate tile opens DetectIndexActivity, passing the
        // organization number under the "orgno" extra.
        group_product_detectnum_lnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),DetectIndexActivity.class);
                intent.putExtra("orgno",currentOrg.getNo());
                getActivity().startActivity(intent);
            }
        });
        group_product_detectrate_lnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),DetectIndexActivity.class);
                intent.putExtra("orgno",currentOrg.getNo());
                getActivity().startActivity(intent);
            }
        });
        group_product_detectsafedays_lnr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Fires both requests without waiting; their callbacks may finish in either order, which is
     * harmless because each one writes only its own text views.
     */
    public void loadData() {
        getDefectIndex();

        PowerRequestItem powerRequestItem = new PowerRequestItem();
        // "yesterdayAQSCYXTS" is a local tag that the response echoes back in mbTargetId, where
        // the switch below matches it. Using yesterday as both start and end with a day interval
        // asks for a single day's value.
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayAQSCYXTS", TargetEnum.AQSCYXTS.name(), currentOrg.getNo(),
                "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        PowerHttp.post(getActivity(), false, powerRequestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult result) {
                if (getView() == null) {
                    return;
                }
                // Any result other than "success" leaves the safe-days text as it was.
                if (!result.result.equals("success")) {
                    return;
                }
                for (PowerRequestResult.TargetsResultBean targetsResultBean : result.targetsResult) {
                    // Tags this code did not send match no case and are skipped.
                    switch (targetsResultBean.mbTargetId) {
                        case "yesterdayAQSCYXTS":
                            if (targetsResultBean.targetValues.size() > 0) {
                                try {
                                    // Parsed as an int, so "365" shows "365", but a value such as
                                    // "365.0" throws NumberFormatException and falls into the
                                    // catch, which shows "0".
                                    int yesterdayAQSCYXTS = Integer.parseInt(targetsResultBean.targetValues.get(0).targetVal);
                                    group_product_detectsafedays.setText(yesterdayAQSCYXTS+"");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    group_product_detectsafedays.setText("0");
                                }
                            } else {
                                // An empty value list also shows "0", so the tile never keeps
                                // stale text after a successful reply.
                                group_product_detectsafedays.setText("0");
                            }
                            break;

                    }
                }
            }

            @Override
            public void fail() {

            }
        });

    }

    private void getDefectIndex() {
        HttpUtils httpUtils=new HttpUtils();
        // Starts from the app's shared parameter set and adds the plant number the server filters
        // by.
        RequestParams params= App.ctx.getParams_2();
        params.addBodyParameter("plantno",currentOrg.getNo());

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getDefectInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                Log.e("result","result = "+stringResponseInfo.result);
                // The answer can arrive after the fragment's view is gone.
                if (getView() == null) {
                    return;
                }
                // fastjson maps the raw body onto DefectItem; only a result of exactly "success"
                // fills the tiles.
                DefectItem defectItem = JSON.parseObject(stringResponseInfo.result, DefectItem.class);
                if ("success".equals(defectItem.getResult())) {
                    // The count is shown as the server sent it, while the rate goes through
                    // DataFormatUtil.format before display.
                    group_product_detectnum.setText(defectItem.getQXS().getDy());
                    group_product_detectrate.setText(DataFormatUtil.format(defectItem.getXQL().getYjrate()));
                } else {
                    // A reply that parses but is not "success" shows a short toast and leaves both
                    // tiles unchanged.
                    Toast.makeText(getActivity(), "数据错误", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The guard also keeps the toast from being built for a fragment that no longer
                // has a view.
                if (getView() == null) {
                    return;
                }
                Toast.makeText(getActivity(), R.string.netnotavaliable, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
