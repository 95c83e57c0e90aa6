/*
 * Shows yesterday's consumption figures for the organisation whose number App.ctx holds, picking
 * one of three sections by that organisation's type. onActivityCreated resolves currentOrg.
 * initView then binds the views and hides the sections that do not apply, initEvent attaches click
 * handlers that open detail activities, and loadData posts one request whose targets match the
 * visible section. The response handler matches each returned mbTargetId to the id string it was
 * requested under. It writes the first value, formatted, into the matching TextView, and falls
 * back to a zero string when no value or an unparsable value comes back.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.os.Bundle;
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
import net.telvonix.gdswny.ui.power.constant.OrgTypeEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.factorytarget.FactoryCoalConsumptionactivity;
import net.telvonix.gdswny.ui.power.factorytarget.FactoryGenerationCapacityactivity;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;

/**
 * 集团概览 -消耗Fragment
 */
public class GroupConsumeFragment extends Fragment {

    /**
     * Set from App.ctx.getOrgNo() in onActivityCreated and read by every later step. Its type
     * picks both the visible section and the request targets, and its number goes with each target
     * and to each detail activity.
     */
    OrgEnum currentOrg;

    /**
     * Container for the three coal rows, visible only when currentOrg's type is
     * OrgTypeEnum.RANMEN.
     */
    private LinearLayout groupconsumecoallnr;

    private View yesterdayCoalLyt;
    private TextView yesterdayCoalText;
    private View yesterdaySupplyCoalLyt;
    private TextView yesterdaySupplyCoalText;
    private View yesterdayRetainCoalLyt;
    private TextView yesterdayRetainCoalText;

    /**
     * Container for the two gas rows, visible only for OrgTypeEnum.RANQI.
     */
    private LinearLayout groupconsumegaslnr;

    private View yesterdayGasLyt;
    private TextView yesterdayGasText;
    private View yesterdayHotLyt;
    private TextView yesterdayHotText;

    /**
     * Container for the two water rows, visible only for OrgTypeEnum.SHUI. These rows have no
     * layout fields, so initEvent gives them no click handlers.
     */
    private LinearLayout groupconsumewaterlnr;

    private TextView yesterdayWaterUpText;
    private TextView yesterdayWaterDownText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; onActivityCreated later reads it back through getView().
        return inflater.inflate(R.layout.fragment_group_consume, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before initView and loadData, because both read currentOrg's type and number.
        currentOrg = OrgEnum.getOrgEnum(App.ctx.getOrgNo());

        // initView has to come before initEvent, which dereferences the fields that initView
        // assigns.
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        // The fields stay null when there is no view, and initEvent relies on them being set.
        if (getView() != null) {
            groupconsumecoallnr = (LinearLayout) getView().findViewById(R.id.group_consume_coallnr);
            yesterdayCoalLyt = getView().findViewById(R.id.fragment_group_consume_yesterdayCoalLyt);
            yesterdayCoalText = (TextView) getView().findViewById(R.id.fragment_group_consume_yesterdayCoalText);
            yesterdaySupplyCoalLyt = getView().findViewById(R.id.fragment_group_consume_yesterdaySupplyCoalLyt);
            yesterdaySupplyCoalText = (TextView) getView().findViewById(R.id.fragment_group_consume_yesterdaySupplyCoalText);
            yesterdayRetainCoalLyt = getView().findViewById(R.id.fragment_group_consume_yesterdayRetainCoalLyt);
            yesterdayRetainCoalText = (TextView) getView().findViewById(R.id.fragment_group_consume_yesterdayRetainCoalText);

            groupconsumegaslnr = (LinearLayout) getView().findViewById(R.id.group_consume_gaslnr);
            yesterdayGasLyt = getView().findViewById(R.id.fragment_group_consume_yesterdayGasLyt);
            yesterdayHotLyt = getView().findViewById(R.id.fragment_group_consume_yesterdayHotLyt);
            yesterdayGasText = (TextView) getView().findViewById(R.id.fragment_group_consume_yesterdayGasText);
            yesterdayHotText = (TextView) getView().findViewById(R.id.fragment_group_consume_yesterdayHotText);

            groupconsumewaterlnr = (LinearLayout) getView().findViewById(R.id.group_consume_waterlnr);
            yesterdayWaterUpText = (TextView) getView().findViewById(R.id.fragment_group_consume_yesterdayWaterUpText);
            yesterdayWaterDownText = (TextView) getView().findViewById(R.id.fragment_group_consume_yesterdayWaterDownText);


            // At most one section is visible, because each test compares the same type against a
            // different constant. A type that matches none of the three hides all of them.
            groupconsumecoallnr.setVisibility(currentOrg.getType() == OrgTypeEnum.RANMEN ? View.VISIBLE : View.GONE);
            groupconsumegaslnr.setVisibility(currentOrg.getType() == OrgTypeEnum.RANQI ? View.VISIBLE : View.GONE);
            groupconsumewaterlnr.setVisibility(currentOrg.getType() == OrgTypeEnum.SHUI ? View.VISIBLE : View.GONE);
        }
    }

    private void initEvent() {
        // Each handler opens a detail activity with 0, a fixed label string and currentOrg's
        // number. The coal consumption, coal stock and gas rows go to
        // FactoryCoalConsumptionactivity, and the supply row goes to
        // FactoryGenerationCapacityactivity.
        yesterdayCoalLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryCoalConsumptionactivity.goMyActivity(getActivity(), 0, "原秆单耗", currentOrg.getNo());
            }
        });
        yesterdaySupplyCoalLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryGenerationCapacityactivity.goMyActivity(getActivity(), 0, "燃料入厂量", currentOrg.getNo());
            }
        });
        yesterdayRetainCoalLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryCoalConsumptionactivity.goMyActivity(getActivity(), 0, "燃料库存量", currentOrg.getNo());
            }
        });
        yesterdayGasLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryCoalConsumptionactivity.goMyActivity(getActivity(), 0, "发电气耗", currentOrg.getNo());
            }
        });
        yesterdayHotLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Builds one request with a target for each visible text field, each covering yesterday to
     * yesterday at day interval, and posts it. The first string in each TargetsBean is the id that
     * comes back as mbTargetId, and it must equal a case label in the switch below.
     */
    public void loadData() {
        PowerRequestItem powerRequestItem = new PowerRequestItem();

        // These branches mirror the visibility tests in initView, so only the shown section's
        // fields are requested. A type that matches no branch posts the request with no targets
        // added.
        if (currentOrg.getType() == OrgTypeEnum.RANMEN) {
            powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayCoalText",
                    TargetEnum.BMH.name(), currentOrg.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
            powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdaySupplyCoalText",
                    TargetEnum.YMGYL.name(), currentOrg.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
            powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayRetainCoalText",
                    TargetEnum.CML.name(), currentOrg.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));

        } else if (currentOrg.getType() == OrgTypeEnum.RANQI) {
            powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayGasText",
                    TargetEnum.BQH.name(), currentOrg.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
            powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayHotText",
                    TargetEnum.GQL.name(), currentOrg.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        } else if (currentOrg.getType() == OrgTypeEnum.SHUI) {
            powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayWaterUpText",
                    TargetEnum.SSKSW.name(), currentOrg.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
            powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayWaterDownText",
                    TargetEnum.XSKSW.name(), currentOrg.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));

        }

        // The results are handled in the callback rather than here, so loadData returns without
        // setting any text.
        PowerHttp.post(getActivity(), false, powerRequestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult result) {
                // Skips every update when the fragment has no view. Any result string other than
                // "success" is also ignored.
                if (getView() != null)
                    if (result.result.equals("success")) {
                        // Results are dispatched by id rather than by position, so their order in
                        // targetsResult does not matter. An id with no matching case falls to
                        // default and is dropped.
                        for (PowerRequestResult.TargetsResultBean targetsResultBean : result.targetsResult) {
                            switch (targetsResultBean.mbTargetId) {
                                case "yesterdayCoalText":
                                    // Only the first entry of targetValues is shown. Here the size
                                    // check sits outside the try, so the catch covers only parsing
                                    // and formatting, and an empty list takes the else branch.
                                    if (targetsResultBean.targetValues.size() > 0) {
                                        try {
                                            // Float.parseFloat throws NumberFormatException on
                                            // non-numeric text and NullPointerException on null,
                                            // and the catch below receives both.
                                            float yesterdayCoalValue = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                            // Pattern "0.00" always prints two decimals and at
                                            // least one integer digit, so 3.14159 shows as "3.14"
                                            // and 0.5 as "0.50". The decimal separator comes from
                                            // the default locale.
                                            yesterdayCoalText.setText(new DecimalFormat("0.00").format(yesterdayCoalValue));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            yesterdayCoalText.setText("0.00");
                                        }
                                    } else {
                                        yesterdayCoalText.setText("0.00");
                                    }
                                    break;
                                case "yesterdaySupplyCoalText":
                                    // From this case on, the size check is inside the try, so an
                                    // exception from it or from the parse also resets the text to
                                    // the zero string.
                                    try {
                                        if (targetsResultBean.targetValues.size() > 0) {
                                            float value = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                            // Pattern "0" drops the fraction using DecimalFormat's
                                            // default half-even rounding: 1234.6 becomes "1235"
                                            // and 2.5 becomes "2".
                                            yesterdaySupplyCoalText.setText(new DecimalFormat("0").format(value));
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
                                            float value = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                            // Uses the same two-decimal format as the coal
                                            // consumption figure, with "0.00" for an empty list or
                                            // a bad value.
                                            yesterdayRetainCoalText.setText(new DecimalFormat("0.00").format(value));
                                        } else {
                                            yesterdayRetainCoalText.setText("0.00");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        yesterdayRetainCoalText.setText("0.00");
                                    }
                                    break;
                                case "yesterdayGasText":
                                    try {
                                        if (targetsResultBean.targetValues.size() > 0) {
                                            float value = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                            // Four decimal places, so 0.5 shows as "0.5000". The
                                            // "0.0000" fallbacks keep the same shape.
                                            yesterdayGasText.setText(new DecimalFormat("0.0000").format(value));//昨日发电气耗
                                        } else {
                                            yesterdayGasText.setText("0.0000");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        yesterdayGasText.setText("0.0000");
                                    }
                                    break;
                                case "yesterdayHotText":
                                    try {
                                        if (targetsResultBean.targetValues.size() > 0) {
                                            float value = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                            // Shares the gas figure's four-decimal format, but its
                                            // value comes from the GQL target requested in
                                            // loadData.
                                            yesterdayHotText.setText(new DecimalFormat("0.0000").format(value));// 昨日发电热耗
                                        } else {
                                            yesterdayHotText.setText("0.0000");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        yesterdayHotText.setText("0.0000");
                                    }
                                    break;
                                case "yesterdayWaterUpText":
                                    try {
                                        if (targetsResultBean.targetValues.size() > 0) {
                                            float value = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                            // Whole-number display. The up and down water figures
                                            // are handled the same way and differ only in their
                                            // target and TextView.
                                            yesterdayWaterUpText.setText(new DecimalFormat("0").format(value));// 昨日水库蓄水
                                        } else {
                                            yesterdayWaterUpText.setText("0");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        yesterdayWaterUpText.setText("0");
                                    }
                                    break;
                                case "yesterdayWaterDownText":
                                    try {
                                        if (targetsResultBean.targetValues.size() > 0) {
                                            float value = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                            yesterdayWaterDownText.setText(new DecimalFormat("0").format(value));// 昨日水库蓄水
                                        } else {
                                            yesterdayWaterDownText.setText("0");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        yesterdayWaterDownText.setText("0");
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            }

            @Override
            public void fail() {
            }
        });
    }
}
