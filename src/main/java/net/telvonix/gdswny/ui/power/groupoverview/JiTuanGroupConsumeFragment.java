/*
 * Shows yesterday's coal figures for the QTBB_YE org: a consumption value, a supply amount and a
 * retained stock amount. onActivityCreated reads the org number from App.ctx, binds the coal views
 * in initView and then calls loadData once. The figures are therefore fetched when the activity is
 * created, with no timed refresh. loadData sends three day-interval targets in a single PowerHttp
 * post. The success callback routes each result by its mbTargetId to the matching TextView,
 * formatting the number or writing a zero when data is missing or unparsable.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;

public class JiTuanGroupConsumeFragment extends Fragment {
    OrgEnum currentOrg;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jituan_group_consume, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentOrg = OrgEnum.getOrgEnum(App.ctx.getOrgNo());
        // initView has to run before loadData so the TextViews are bound by the time the callback
        // writes to them.
        initView();
        loadData();
    }


    private View yesterdayCoalLyt;
    private TextView yesterdayCoalText;

    private View yesterdayGasLyt;
    private TextView yesterdayGasText;

    private View yesterdayRetainCoalLyt;
    private TextView yesterdayRetainCoalText;

    private View yesterdayHotLyt;
    private TextView yesterdayHotText;

    private View yesterdaySupplyCoalLyt;
    private TextView yesterdaySupplyCoalText;

    private TextView yesterdayWaterUpText;
    private TextView yesterdayWaterDownText;


    private LinearLayout groupconsumecoallnr;
    private LinearLayout groupconsumegaslnr;
    private LinearLayout groupconsumewaterlnr;

    /**
     * Looks up only the coal container and the three coal rows, which are the only views loadData
     * writes to; if there is no view yet, the fields stay null.
     */
    private void initView() {
        if (getView() != null) {

            groupconsumecoallnr = (LinearLayout) getView().findViewById(R.id.group_consume_coallnr);


            yesterdayCoalLyt = getView().findViewById(R.id.fragment_group_consume_yesterdayCoalLyt);
            yesterdayCoalText = (TextView) getView().findViewById(R.id.fragment_group_consume_yesterdayCoalText);

            yesterdaySupplyCoalLyt = getView().findViewById(R.id.fragment_group_consume_yesterdaySupplyCoalLyt);
            yesterdaySupplyCoalText = (TextView) getView().findViewById(R.id.fragment_group_consume_yesterdaySupplyCoalText);

            yesterdayRetainCoalLyt = getView().findViewById(R.id.fragment_group_consume_yesterdayRetainCoalLyt);
            yesterdayRetainCoalText = (TextView) getView().findViewById(R.id.fragment_group_consume_yesterdayRetainCoalText);


        }
    }

    //耗煤
    public void loadData() {
        // Each target asks for a single day's value, from yesterday to yesterday, for QTBB_YE. Its
        // first argument is the key the success switch matches, so it must equal the case label
        // there.
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayCoalText", TargetEnum.BMH.name(), OrgEnum.QTBB_YE.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdaySupplyCoalText", TargetEnum.YMGYL.name(), OrgEnum.QTBB_YE.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayRetainCoalText", TargetEnum.CML.name(), OrgEnum.QTBB_YE.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        PowerHttp.post(getActivity(), false, powerRequestItem, new PowerHttp.Callback() {

            @Override
            public void success(PowerRequestResult result) {
                // Skips all updates when the fragment no longer has a view by the time the reply
                // arrives.
                if (getView() == null) return;
                // Any result other than success leaves the texts unchanged.
                if (!result.result.equals("success")) return;
                // Only the first value of each target is used, and results whose key matches no
                // case are passed over.
                for (PowerRequestResult.TargetsResultBean targetsResultBean : result.targetsResult) {
                    switch (targetsResultBean.mbTargetId) {
                        //耗煤
                        case "yesterdayCoalText":
                            // Always shows two decimals, so 12.3 becomes 12.30; an empty list or
                            // an unparsable value shows 0.00.
                            if (targetsResultBean.targetValues.size() > 0) {
                                try {
                                    float yesterdayCoal = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                    yesterdayCoalText.setText(new DecimalFormat("0.00").format(yesterdayCoal));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    yesterdayCoalText.setText("0.00");
                                }
                            } else {
                                yesterdayCoalText.setText("0.00");
                            }
                            break;
                        //昨日供应量
                        case "yesterdaySupplyCoalText":
                            try {
                                // Rounds to a whole number, so 12.6 shows as 13; an empty list or
                                // a parse error writes 0.
                                if (targetsResultBean.targetValues.size() > 0) {
                                    float yesterdaySupplyCoal = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                    yesterdaySupplyCoalText.setText(new DecimalFormat("0").format(yesterdaySupplyCoal));
                                } else {
                                    yesterdaySupplyCoalText.setText("0");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                yesterdaySupplyCoalText.setText("0");
                            }
                            break;
                        //昨日存煤量
                        case "yesterdayRetainCoalText":
                            try {
                                // Uses the same two-decimal format as consumption, with 0.00 for
                                // an empty list or a bad value.
                                if (targetsResultBean.targetValues.size() > 0) {
                                    float yesterdayRetainCoal = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                    yesterdayRetainCoalText.setText(new DecimalFormat("0.00").format(yesterdayRetainCoal));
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

            // A failed request changes nothing on screen, so earlier values or the layout defaults
            // stay.
            @Override
            public void fail() {

            }
        });
    }

}
