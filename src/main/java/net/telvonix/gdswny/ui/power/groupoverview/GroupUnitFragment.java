/*
 * Shows a generating-unit summary: how many units are running, how many are stopped, and one total
 * read from a day report. While the fragment is resumed, a FreshThread holds a FreshListener whose
 * fresh() calls loadData; onResume creates and starts the thread and onPause ends it. loadData
 * sends all targets in one PowerHttp request. The success callback tallies the returned values and
 * writes them to the three TextViews bound in initView.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.power.constant.FreshListener;
import net.telvonix.gdswny.ui.power.constant.FreshThread;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.OrgTypeEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;
import net.telvonix.gdswny.util.DateFormatUtil;

public class GroupUnitFragment extends Fragment {
    /**
     * Keeps at most two decimals and drops trailing zeros, so 1234.567 shows as 1234.57 and 0
     * shows as 0.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    FreshThread freshThread;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_unit, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new thread is built on every resume because onPause ends the previous one, so the
        // field holds the thread started last.
        freshThread = new FreshThread(new FreshListener() {
            @Override
            public void fresh() {
                loadData();
            }
        });
        freshThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh calls to loadData while the fragment is not in the foreground.
        freshThread.end();
    }

    private View totalInstallLyt;
    private View runUnitLyt;
    private View stopUnitLyt;


    private TextView totalInstallText;
    private TextView runUnitText;
    private TextView stopUnitText;

    /**
     * Binds views only when the layout inflated in onCreateView exists; otherwise every field
     * stays null.
     */
    private void initView() {
        if (getView() != null) {
            totalInstallLyt = getView().findViewById(R.id.fragment_group_unit_totalInstallLyt);
            runUnitLyt = getView().findViewById(R.id.fragment_group_unit_runUnitLyt);
            stopUnitLyt = getView().findViewById(R.id.fragment_group_unit_stopUnitLyt);
            totalInstallLyt = getView().findViewById(R.id.fragment_group_unit_totalInstallLyt);


            totalInstallText = (TextView) getView().findViewById(R.id.fragment_group_unit_totalInstallText);
            runUnitText = (TextView) getView().findViewById(R.id.fragment_group_unit_runUnitText);
            stopUnitText = (TextView) getView().findViewById(R.id.fragment_group_unit_stopUnitText);

        }

    }

    //运行情况、装机容量
    public void loadData() {
        // One request carries a YXZT target for each RANMEN-type org, each using the current time
        // as both start and end with an invalid interval. It also carries one JTZZJ target for
        // yesterday's day value of QTBB_YE.
        PowerRequestItem powerRequestItem = new PowerRequestItem();
		for (OrgEnum orgEnum : OrgEnum.getOrgArrayByType(OrgTypeEnum.RANMEN)) {
			powerRequestItem.targets.add(new PowerRequestItem.TargetsBean(
					OrgTypeEnum.RANMEN.name(), TargetEnum.YXZT.name(), orgEnum.getNo(), "-1", DateFormatUtil
					.getNowTimeString(), DateFormatUtil.getNowTimeString(), IntervalEnum.invalid));
		}

        // The first argument is the key the success switch matches against mbTargetId. That key is
        // RANMEN (the enum's name()) for the per-org targets and totalRanmeiText here, so these
        // strings must equal the case labels.
        powerRequestItem.targets.add(new PowerRequestItem.TargetsBean("totalRanmeiText", TargetEnum.JTZZJ.name(), OrgEnum.QTBB_YE.getNo(), "", CustomUtil.getYesterday(), CustomUtil.getYesterday(), IntervalEnum.day));
        PowerHttp.post(getActivity(), false, powerRequestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult result) {
                // Any result other than success leaves the previous numbers on screen.
                if(!result.result.equals("success")) return ;
				int runRanmeiNum = 0, stopRanmeiNum = 0;
				float ranmeiTotalNum = 0f;
				for(PowerRequestResult.TargetsResultBean targetsResultBean : result.targetsResult){
					switch (targetsResultBean.mbTargetId){
						case "RANMEN":
							for(PowerRequestResult.TargetsResultBean.TargetValuesBean targetValue : targetsResultBean.targetValues){
								try {
									// An empty value or one below 0.05 counts as stopped, so 0.03
									// is stopped and 1.2 is running. A non-numeric value throws
									// inside the try and is counted in neither total.
									if(TextUtils.isEmpty(targetValue.targetVal) || Float.parseFloat(targetValue.targetVal)<0.05){
										stopRanmeiNum ++;
									}else{
										runRanmeiNum ++;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
						case "totalRanmeiText":
							// Only the first value is read; with no values or a parse error the
							// total stays 0f and shows as 0.
							if(targetsResultBean.targetValues.size()>0){
								try {
									ranmeiTotalNum = Float.parseFloat(targetsResultBean.targetValues.get(0).targetVal);
								} catch (Exception e) {
									e.printStackTrace();

								}
							}
							break;
					}
				}

				totalInstallText.setText(decimalFormat.format(ranmeiTotalNum));
				runUnitText.setText(String.valueOf(runRanmeiNum));
				stopUnitText.setText(String.valueOf(stopRanmeiNum));
			}

            // Failure is ignored, so the texts keep whatever the last successful load wrote.
            @Override
            public void fail() {

            }
        });
    }
}
