/*
 * Shows three of yesterday's waste figures for the current organization, fetched together in one
 * PowerHttp request for the GBBMH, GBYMGYL and GBCML targets. Startup binds the views, wires the
 * clicks and then loads the data. The reply is matched back to each text view by the tag sent with
 * each target. The first tile is shown with two decimals, the second as a whole number and the
 * third with two decimals. Whenever a reply is successful but a value is missing or unparsable,
 * the tile shows zero in its own format. Tapping a tile opens a factory-level detail screen with a
 * title and the organization number.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.factorytarget.FactoryCoalConsumptionactivity;
import net.telvonix.gdswny.ui.power.factorytarget.FactoryGenerationCapacityactivity;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;

public class GroupRubbishConsumeFragment extends Fragment {

    /**
     * Assigned in onActivityCreated before any handler or request reads its number.
     */
    OrgEnum currentOrg;
    private View yesterdayCoalLyt;
    private TextView yesterdayCoalText;
    private View yesterdaySupplyCoalLyt;
    private TextView yesterdaySupplyCoalText;
    private View yesterdayRetainCoalLyt;
    private TextView yesterdayRetainCoalText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_rubbish_consume, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentOrg = OrgEnum.getOrgEnum(App.ctx.getOrgNo());
        // initView runs before initEvent because initEvent sets listeners on the layouts that
        // initView looks up.
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        if (getView() != null) {
            yesterdayCoalLyt =  getView().findViewById(R.id.fragment_group_consume_yesterdayCoalLyt);
            yesterdayCoalText= getView().findViewById(R.id.fragment_group_consume_yesterdayCoalText);
            yesterdaySupplyCoalLyt= getView().findViewById(R.id.fragment_group_consume_yesterdaySupplyCoalLyt);
            yesterdaySupplyCoalText= getView().findViewById(R.id.fragment_group_consume_yesterdaySupplyCoalText);
            yesterdayRetainCoalLyt= getView().findViewById(R.id.fragment_group_consume_yesterdayRetainCoalLyt);
            yesterdayRetainCoalText= getView().findViewById(R.id.fragment_group_consume_yesterdayRetainCoalText);
        }
    }

    private void initEvent() {
        // The first and third tiles both open FactoryCoalConsumptionactivity and differ only in
        // the title string passed.
        yesterdayCoalLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryCoalConsumptionactivity.goMyActivity(getActivity(), 0, "吨垃圾发电量", currentOrg.getNo());
            }
        });
        // The supply tile opens FactoryGenerationCapacityactivity instead, with its own title and
        // the same organization number.
        yesterdaySupplyCoalLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryGenerationCapacityactivity.goMyActivity(getActivity(), 0, "垃圾入厂量", currentOrg.getNo());
            }
        });
        yesterdayRetainCoalLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryCoalConsumptionactivity.goMyActivity(getActivity(), 0, "垃圾库存量", currentOrg.getNo());
            }
        });
    }

    public void loadData() {
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        // Each tag reuses its text view's field name and comes back in mbTargetId, which is how
        // the switch routes values. All three targets ask for yesterday only at a day interval.
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayCoalText", TargetEnum.GBBMH.name(), currentOrg.getNo(),
                "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdaySupplyCoalText", TargetEnum.GBYMGYL.name(), currentOrg.getNo(),
                "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayRetainCoalText", TargetEnum.GBCML.name(), currentOrg.getNo(),
                "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        // One request carries all three targets, so a single reply fills every tile.
        PowerHttp.post(getActivity(), false, powerRequestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult result) {
                if (getView() == null) {
                    return;
                }
                // A reply whose result is not "success" changes none of the three texts.
                if (!result.result.equals("success")) {
                    return;
                }
                for (PowerRequestResult.TargetsResultBean targetsResultBean : result.targetsResult) {
                    switch (targetsResultBean.mbTargetId) {
                        case "yesterdayCoalText":
                            // The first value is parsed as a float and rendered with exactly two
                            // decimals: "412.3" becomes "412.30". An empty list or a parse failure
                            // shows "0.00".
                            if (targetsResultBean.targetValues.size() > 0) {
                                try {
                                    float yesterdayCoal = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                    // A fresh DecimalFormat is built for every value rather than
                                    // shared.
                                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                                    yesterdayCoalText.setText(decimalFormat.format(yesterdayCoal));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    yesterdayCoalText.setText("0.00");
                                }
                            } else {
                                yesterdayCoalText.setText("0.00");
                            }
                            break;
                        case "yesterdaySupplyCoalText":
                            // Here the try also covers the size check, but the outcome matches the
                            // first case: an empty list and a bad number both end up showing "0".
                            try {
                                if (targetsResultBean.targetValues.size() > 0) {
                                    float yesterdaySupplyCoal = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                    // The "0" pattern rounds to a whole number: "1234.6" shows
                                    // "1235".
                                    DecimalFormat dfxs0DecimalFormat = new DecimalFormat("0");
                                    yesterdaySupplyCoalText.setText(dfxs0DecimalFormat.format(yesterdaySupplyCoal));
                                } else {
                                    yesterdaySupplyCoalText.setText("0");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                yesterdaySupplyCoalText.setText("0");
                            }

                            break;
                        case "yesterdayRetainCoalText":
                            try {
                                if (targetsResultBean.targetValues.size() > 0) {
                                    float yesterdayRetainCoal = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                    // Two fixed decimals, so "7" shows "7.00" and the fallback
                                    // "0.00" keeps the same shape.
                                    DecimalFormat dfxs2DecimalFormat = new DecimalFormat("0.00");
                                    yesterdayRetainCoalText.setText(dfxs2DecimalFormat.format(yesterdayRetainCoal));
                                } else {
                                    yesterdayRetainCoalText.setText("0.00");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                yesterdayRetainCoalText.setText("0.00");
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
}
