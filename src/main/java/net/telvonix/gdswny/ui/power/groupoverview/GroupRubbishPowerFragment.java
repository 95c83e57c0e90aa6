/*
 * Shows yesterday's generated energy, yesterday's grid-supplied energy and a month-interval
 * LJZHCYDLBD figure for the current organization. All three come from one PowerHttp request.
 * Startup binds the views, wires the clicks and then loads the data. The reply is routed to text
 * views by the tag sent with each target. Unlike its sibling fragments, an empty value list leaves
 * the tile's text unchanged instead of writing zero. The first two tiles open the
 * generation-capacity detail screen and the third opens the load detail screen, each with a title
 * and the organization number.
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
import net.telvonix.gdswny.ui.power.factorytarget.RubbishFactoryGenerationCapacityactivity;
import net.telvonix.gdswny.ui.power.factorytarget.RubbishFactoryPowerGrnerationLoadctivity;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;
import net.telvonix.gdswny.util.DataFormatUtil;

public class GroupRubbishPowerFragment extends Fragment {

    OrgEnum currentOrg;
    private View yesterdayPowerLyt;
    private TextView yesterdayPowerText;
    private View yesterdayNetLyt;
    private TextView yesterdayNetText;
    private View yearCompleteLyt;
    private TextView yearCompleteText;

    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    /**
     * The "#.##" pattern keeps up to two decimals and drops trailing zeros: 1520.0 shows "1520",
     * 12.5 shows "12.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_power, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initEvent and loadData, which both call currentOrg.getNo().
        currentOrg = OrgEnum.getOrgEnum(App.ctx.getOrgNo());
        // initView runs first so that initEvent has non-null layouts to attach listeners to.
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        if (getView() != null) {
            yesterdayPowerLyt = getView().findViewById(R.id.fragment_group_power_yesterdayPowerLyt);
            yesterdayPowerText = getView().findViewById(R.id.fragment_group_power_yesterdayPowerText);
            yesterdayNetLyt = getView().findViewById(R.id.fragment_group_power_yesterdayNetLyt);
            yesterdayNetText = getView().findViewById(R.id.fragment_group_power_yesterdayNetText);
            yearCompleteLyt = getView().findViewById(R.id.fragment_group_power_yearCompleteLyt);
            yearCompleteText = getView().findViewById(R.id.fragment_group_power_yearCompleteText);
        }
    }

    private void initEvent() {
        yesterdayPowerLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The power and net tiles both open RubbishFactoryGenerationCapacityactivity, told
                // apart only by the title string.
                RubbishFactoryGenerationCapacityactivity.goMyActivity(getActivity(), 0, "垃圾发电量", currentOrg.getNo());
            }
        });
        yesterdayNetLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RubbishFactoryGenerationCapacityactivity.goMyActivity(getActivity(), 0, "垃圾上网电量", currentOrg.getNo());
            }
        });
        yearCompleteLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third tile opens RubbishFactoryPowerGrnerationLoadctivity instead.
                RubbishFactoryPowerGrnerationLoadctivity.goMyActivity(getActivity(), 0, "垃圾综合厂用电率", currentOrg.getNo());
            }
        });
    }

    public void loadData() {
        PowerRequestItem powerRequestItem = new PowerRequestItem();
        // The tags reuse the text-view field names, except "monthzhcydl", and come back in
        // mbTargetId for routing.
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayPowerText", TargetEnum.GBFDL.name(), currentOrg.getNo(),
                "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("yesterdayNetText", TargetEnum.GBSWDL.name(), currentOrg.getNo(),
                "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        // Uses the same yesterday dates as the other two targets but asks for IntervalEnum.month
        // instead of day.
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("monthzhcydl", TargetEnum.LJZHCYDLBD.name(), currentOrg.getNo(),
                "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.month));
        PowerHttp.post(getActivity(), false, powerRequestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult result) {
                if (getView() == null) {
                    return;
                }
                // A reply that is not "success" leaves all three texts as they were.
                if (!result.result.equals("success")) {
                    return;
                }
                for (PowerRequestResult.TargetsResultBean targetsResultBean : result.targetsResult) {
                    switch (targetsResultBean.mbTargetId) {
                        case "yesterdayPowerText":
                            // With no values the tile keeps its previous text; only a parse
                            // failure writes "0".
                            if (targetsResultBean.targetValues.size() > 0) {
                                try {
                                    // Parsed as a float and shown through the shared "#.##"
                                    // format.
                                    float yesterdayZRFDL = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                    yesterdayPowerText.setText(decimalFormat.format(yesterdayZRFDL));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    yesterdayPowerText.setText("0");
                                }
                            }
                            break;
                        case "yesterdayNetText":
                            if (targetsResultBean.targetValues.size() > 0) {
                                try {
                                    float yesterdayzrswdl = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
                                    yesterdayNetText.setText(decimalFormat.format(yesterdayzrswdl));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    yesterdayNetText.setText("0");
                                }
                            }
                            break;
                        case "monthzhcydl":
                            // The try covers the size check as well, yet an empty list still
                            // writes nothing; only a bad number falls to "0".
                            try {
                                if (targetsResultBean.targetValues.size() > 0) {
                                    // Parsed as a double and formatted by DataFormatUtil.format;
                                    // the appended "" turns whatever it returns into text for
                                    // setText.
                                    double yearPowerPlan = Double.parseDouble(targetsResultBean.targetValues.get(0).targetVal);
                                    yearCompleteText.setText(DataFormatUtil.format(yearPowerPlan) + "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                yearCompleteText.setText("0");
                            }
                            break;
                    }
                }
            }

            // A failed request changes no text views.
            @Override
            public void fail() {

            }
        });

    }
}
