/*
 * Reuses the defect result list with fixed criteria: the user's organisation and state "02". It
 * supplies its own title, and a row click opens HisDefectDetailActivity with the defect's number
 * and id.
 */
package net.telvonix.gdswny.ui.deviceledger.view;

import android.content.Intent;
import android.os.Bundle;

import net.telvonix.gdswny.ui.defectmanager.DefectListBean;
import net.telvonix.gdswny.ui.defectmanager.DefectResultActivity;
import net.telvonix.gdswny.ui.defectmanager.DefectSearchParam;
import net.telvonix.gdswny.util.Utils;

/**
 * 设备台账: the defect history of the organisation's devices, the defects cleared (state "02");
 * a row opens the historical defect.
 */
public class DeviceManagerActivity extends DefectResultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replacing param after super.onCreate still comes in time, because the base class's first
        // load runs from onResume, which follows onCreate.
        param = new DefectSearchParam();
        param.orgNo = Utils.getOrgNo();
        param.limSta = "02";
    }

    @Override
    protected String headerTitle() {
        return "设备台账";
    }

    @Override
    protected void open(DefectListBean row) {
        Intent intent = new Intent(this, HisDefectDetailActivity.class);
        intent.putExtra("limno", row.LIM_NO);
        intent.putExtra("limid", row.LIM_ID);
        startActivity(intent);
    }
}
