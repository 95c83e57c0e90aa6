/*
 * Fills the inherited picker with departments: load sends the intent's currNo and level to
 * getDeptList through the parent's load, label shows each row's deptname, and result turns the
 * tapped row into the answer.
 */
package net.telvonix.gdswny.ui.view;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import net.telvonix.gdswny.ui.approval.SelectForeignActivity;

/**
 * Picks a department of the organisation "currNo" at "level". Returns RESULT_OK with "deptname" and
 * "deptno".
 */
public class OrgSelectList extends SelectForeignActivity {

    @Override
    protected void load() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("currNo", getIntent().getStringExtra("currNo"));
        params.addBodyParameter("level", getIntent().getStringExtra("level"));
        load("getDeptList", params, "rows");
    }

    @Override
    protected String label(JSONObject row) {
        return row.getString("deptname");
    }

    @Override
    protected Intent result(JSONObject row) {
        // Name and number come from the same row, so the two extras always describe one
        // department.
        return new Intent().putExtra("deptname", row.getString("deptname")).putExtra("deptno", row.getString("deptno"));
    }
}
