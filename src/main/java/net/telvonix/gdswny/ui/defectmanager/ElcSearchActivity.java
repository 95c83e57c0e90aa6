/*
 * Reuses SelectForeignActivity's picker for devices and puts a keyword field under the header.
 * Each tap on "搜索" calls load, which posts the user id, organisation number and trimmed keyword to
 * the getElcList action through the base class's load with the key "rows". label gives the name
 * shown for a row, and result builds the returned Intent from its "elc_no" and "elc_nam".
 */
package net.telvonix.gdswny.ui.defectmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.approval.SelectForeignActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.Utils;

/**
 * Picks a device of the user's organisation, searched by a part of its name. Returns RESULT_OK with
 * "elc_no" and "elc_nam".
 */
public class ElcSearchActivity extends SelectForeignActivity {
    private EditText keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("选择设备");
        keyword = new EditText(this);
        keyword.setHint("设备名称");
        keyword.setSingleLine();
        ViewGroup root = (ViewGroup) headerLayout.getParent();
        // Index 1 makes the field the second child of the header's parent, so it sits right after
        // the first child.
        root.addView(keyword, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        headerLayout.setRightText("搜索");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
    }

    @Override
    protected void load() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        // keyword is made only after super.onCreate returns, so a load before then sends an empty
        // keyword instead of failing.
        params.addBodyParameter("keyword", keyword == null ? "" : keyword.getText().toString().trim());
        load("getElcList", params, "rows");
    }

    @Override
    protected String label(JSONObject row) {
        return row.getString("elc_nam");
    }

    @Override
    protected Intent result(JSONObject row) {
        return new Intent().putExtra("elc_no", row.getString("elc_no")).putExtra("elc_nam", row.getString("elc_nam"));
    }
}
