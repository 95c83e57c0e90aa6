/*
 * Reuses SelectForeignActivity's list, progress and picking, but fixes the request:
 * getPlantUnitInfo with no parameters, with rows read from "rows". Rows are labelled by orgname,
 * and a pick returns orgname and orgno.
 */
package net.telvonix.gdswny.ui.contact;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import net.telvonix.gdswny.ui.approval.SelectForeignActivity;

/**
 * Picks a company (plant) of the group. Returns RESULT_OK with "CompanyName" and "CompanyId".
 */
public class CompanyList extends SelectForeignActivity {

    @Override
    protected void load() {
        // page is never set here and stays 0, so the list is read in one request without paging.
        load("getPlantUnitInfo", new RequestParams(), "rows");
    }

    @Override
    protected String label(JSONObject row) {
        return row.getString("orgname");
    }

    @Override
    protected Intent result(JSONObject row) {
        return new Intent().putExtra("CompanyName", row.getString("orgname")).putExtra("CompanyId", row.getString("orgno"));
    }
}
