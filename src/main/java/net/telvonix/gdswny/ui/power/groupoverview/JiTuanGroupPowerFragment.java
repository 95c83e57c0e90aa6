/*
 * Shows three group-level headline figures and fills them from one batched request.
 * onActivityCreated resolves the current organisation, binds the text views, then calls loadData.
 * loadData posts three targets, each tagged with an id string, and the success callback routes
 * each returned result by its mbTargetId to the matching TextView. The two daily figures are
 * parsed as float and shown through decimalFormat, while the yearly ratio is parsed as double and
 * shown through DataFormatUtil. On failure, or when a result has no values, the views keep the
 * text they already show.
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
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;
import net.telvonix.gdswny.util.DataFormatUtil;

/**
 * 集团概况
 */

public class JiTuanGroupPowerFragment extends Fragment {

    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * The pattern keeps at most two fraction digits and drops trailing zeros, so 1234.567 shows as
     * "1234.57" and 12.0 shows as "12".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    //昨日发电量：
    private View yesterdayPowerLyt;
    private TextView yesterdayPowerText;
    //昨日上网电量：
    private View yesterdayNetLyt;
    private TextView yesterdayNetText;
    //年完成占比：
    private View yearCompleteLyt;
    private TextView yearCompleteText;

    OrgEnum currentOrg;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_power, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up again from the org number held by App.ctx each time the host activity is
        // created.
        currentOrg = OrgEnum.getOrgEnum(App.ctx.getOrgNo());
        // initView must run before loadData so the TextView fields are bound by the time the
        // success callback writes to them.
        initView();
        loadData();
    }


    private void initView() {
        // Guards against a missing root view; in that case every view field stays null.
        if (getView() != null) {
            yesterdayPowerLyt = getView().findViewById(R.id.fragment_group_power_yesterdayPowerLyt);
            yesterdayPowerText = (TextView) getView().findViewById(R.id.fragment_group_power_yesterdayPowerText);
            yesterdayNetLyt = getView().findViewById(R.id.fragment_group_power_yesterdayNetLyt);
            yesterdayNetText = (TextView) getView().findViewById(R.id.fragment_group_power_yesterdayNetText);
            yearCompleteLyt = getView().findViewById(R.id.fragment_group_power_yearCompleteLyt);
            yearCompleteText = (TextView) getView().findViewById(R.id.fragment_group_power_yearCompleteText);
        }
    }

    /**
     * Public so the figures can be refreshed from outside. Each call posts a new request and each
     * response overwrites the texts, so with overlapping calls the last response to arrive is what
     * stays shown.
     */
    public void loadData() {
        // The first string of each TargetsBean is the tag that the switch in success matches on,
        // so the tag here and the case label there must stay identical or that figure is never
        // filled.
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        //昨日发电量
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayPowerText", TargetEnum.FDL.name(),
                OrgEnum.QTBB_YE.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        //昨日上网电量
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayNetText", TargetEnum.SWDL.name(),
                OrgEnum.QTBB_YE.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        //年完成占比
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("monthzhcydl", TargetEnum.ZHCYDLBD.name(),
                OrgEnum.QTBB_YE.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.month));

        // The callback runs later, possibly after the fragment's view is gone, which is why
        // success checks getView() before touching any field.
        PowerHttp.post(getActivity(), false, powerRequestItem, new PowerHttp.Callback() {

            @Override
            public void success(PowerRequestResult result) {

                // Does nothing when the view has been destroyed or the server reports any result
                // other than "success".
                if (getView() != null && result.result.equals("success")) {
                    for (PowerRequestResult.TargetsResultBean targetsResultBean : result.targetsResult) {
                        switch (targetsResultBean.mbTargetId) {
                            case "yesterdayPowerText":
                                //昨日发电量
                                if (targetsResultBean.targetValues.size() > 0) {
                                    float zrfdl = 0;
                                    try {
                                        // Only the first entry of targetValues is shown; a value
                                        // that does not parse as a number shows "0" instead.
                                        zrfdl = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                        yesterdayPowerText.setText(decimalFormat.format(zrfdl));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        yesterdayPowerText.setText("0");
                                    }
                                }
                                break;
                            case "yesterdayNetText":
                                //昨日上网电量
                                if (targetsResultBean.targetValues.size() > 0) {
                                    float zrswdl = 0;
                                    try {
                                        zrswdl = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                        yesterdayNetText.setText(decimalFormat.format(zrswdl));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        yesterdayNetText.setText("0");
                                    }
                                }

                                break;
                            case "monthzhcydl":
                                //年完成占比
                                try {
                                    // Unlike the two daily cases, the size check sits inside the
                                    // try, so any exception while reading the list also shows "0".
                                    if (targetsResultBean.targetValues.size() > 0) {
                                        double yearPowerPlanValue = Double.parseDouble(targetsResultBean.targetValues.get(0).targetVal);
                                        // Concatenating with "" turns DataFormatUtil's result into
                                        // a String for setText.
                                        yearCompleteText.setText("" + DataFormatUtil.format(yearPowerPlanValue));

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    yearCompleteText.setText("0");
                                }
                                break;
                        }
                    }
                }
            }

            // Left empty, so on failure no view changes and no message is shown.
            @Override
            public void fail() {

            }
        });
    }

}
