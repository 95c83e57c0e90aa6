/*
 * Shows three generation figures for the organisation held in App.ctx and opens a detail screen
 * when a row is tapped. onActivityCreated resolves currentOrg, then initView binds the rows,
 * initEvent attaches the handlers and loadData posts one request with three targets. The callback
 * matches each returned mbTargetId to the id it was requested under and writes the first value
 * into that TextView. Unlike the consumption fragment, an empty value list leaves the text
 * unchanged.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.factorytarget.FactoryGenerationCapacityactivity;
import net.telvonix.gdswny.ui.power.factorytarget.FactoryPowerGrnerationLoadctivity;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;
import net.telvonix.gdswny.util.DataFormatUtil;

/**
 * 集团概览 -发电Fragment
 */
public class GroupPowerFragment extends Fragment {

    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    OrgEnum currentOrg;

    private View yesterdayPowerLyt;
    private TextView yesterdayPowerText;
    private View yesterdayNetLyt;
    private TextView yesterdayNetText;
    private View yearCompleteLyt;
    private TextView yearCompleteText;

    /**
     * Shared by the two energy figures. It shows up to two decimals and drops trailing zeros and a
     * bare point, so 1500.0 shows as "1500", 12.5 as "12.5" and 3.14159 as "3.14". The separator
     * comes from the default locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_power, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before loadData, which sends currentOrg's number with every target, and before
        // the click handlers, which pass it on.
        currentOrg = OrgEnum.getOrgEnum(App.ctx.getOrgNo());

        // initView fills the layout fields that initEvent dereferences, so the two must stay in
        // this order.
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        if (getView() != null) {
            yesterdayPowerLyt = getView().findViewById(R.id.fragment_group_power_yesterdayPowerLyt);
            yesterdayPowerText = (TextView) getView().findViewById(R.id.fragment_group_power_yesterdayPowerText);
            yesterdayNetLyt = getView().findViewById(R.id.fragment_group_power_yesterdayNetLyt);
            yesterdayNetText = (TextView) getView().findViewById(R.id.fragment_group_power_yesterdayNetText);
            yearCompleteLyt = getView().findViewById(R.id.fragment_group_power_yearCompleteLyt);
            yearCompleteText = (TextView) getView().findViewById(R.id.fragment_group_power_yearCompleteText);
        }
    }

    private void initEvent() {
        // Each row opens a detail activity with 0, a fixed label and currentOrg's number. The
        // third row goes to FactoryPowerGrnerationLoadctivity rather than
        // FactoryGenerationCapacityactivity.
        yesterdayPowerLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryGenerationCapacityactivity.goMyActivity(getActivity(), 0, "发电量", currentOrg.getNo());
            }
        });
        yesterdayNetLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryGenerationCapacityactivity.goMyActivity(getActivity(), 0, "上网电量", currentOrg.getNo());
            }
        });
        yearCompleteLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FactoryPowerGrnerationLoadctivity.goMyActivity(getActivity(), 0, "综合厂用电率",currentOrg.getNo());
            }
        });
    }

    /**
     * All three targets span yesterday to yesterday. The third uses month interval instead of day,
     * and its id "monthzhcydl" fills yearCompleteText in the callback, so the id and the case
     * label must stay equal.
     */
    public void loadData() {
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayPowerText",
                TargetEnum.SWZFDL.name(), currentOrg.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayNetText",
                TargetEnum.SWZSWDL.name(), currentOrg.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("monthzhcydl",
                TargetEnum.SWZZHCYDLBD.name(), currentOrg.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.month));
        PowerHttp.post(getActivity(), false, powerRequestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult result) {
                // Nothing is written when the view is gone or when the result string is not
                // "success".
                if (getView() != null)
                    if (result.result.equals("success")) {
                        for (PowerRequestResult.TargetsResultBean targetsResultBean : result.targetsResult) {
                            switch (targetsResultBean.mbTargetId) {
                                case "yesterdayPowerText":
                                    // With an empty list nothing is set, so the text keeps
                                    // whatever the layout or an earlier load put there. A value
                                    // that fails to parse shows "0".
                                    if (targetsResultBean.targetValues.size() > 0) {
                                        //发电量(单位:kwh)
                                        try {
                                            double zrfdl = Double.parseDouble(targetsResultBean.targetValues.get(0).targetVal);
                                            yesterdayPowerText.setText(decimalFormat.format(zrfdl));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            yesterdayPowerText.setText("0");
                                        }
                                    }
                                    break;
                                case "yesterdayNetText":
                                    if (targetsResultBean.targetValues.size() > 0) {
                                        //上网电量(单位:kwh)
                                        try {
                                            double zrswdl = Double.parseDouble(targetsResultBean.targetValues.get(0).targetVal);
                                            yesterdayNetText.setText(decimalFormat.format(zrswdl));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            yesterdayNetText.setText("0");
                                        }
                                    }
                                    break;
                                case "monthzhcydl":
                                    try {
                                        if (targetsResultBean.targetValues.size() > 0) {
                                            //综合厂用电率(单位:%)
                                            double yearPowerPlanValue = Double.parseDouble(targetsResultBean.targetValues.get(0).targetVal);

                                            // Appending an empty string turns the result of
                                            // DataFormatUtil.format into the text. Only a thrown
                                            // exception falls back to "0", and an empty list again
                                            // leaves the text as it was.
                                            yearCompleteText.setText(DataFormatUtil.format(yearPowerPlanValue) + "");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        yearCompleteText.setText("0");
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
