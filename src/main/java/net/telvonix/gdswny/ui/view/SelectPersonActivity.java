/*
 * Fills the inherited picker with people: load posts the user's id and an organisation number to
 * getPersonList, label shows each person as the name followed by the department in full-width
 * brackets, and result wraps the tapped person's id and name in one-element lists.
 */
package net.telvonix.gdswny.ui.view;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;

import net.telvonix.gdswny.ui.approval.SelectForeignActivity;
import net.telvonix.gdswny.util.Utils;

/**
 * Picks a person of an organisation ("currNo", else the user's). Returns RESULT_OK with the lists
 * "userids" and "usernames" holding the picked person.
 */
public class SelectPersonActivity extends SelectForeignActivity {

    @Override
    protected void load() {
        String orgNo = getIntent().getStringExtra("currNo");
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        // A missing or empty currNo falls back to Utils.getOrgNo(), e.g. currNo "" sends the
        // user's own organisation.
        params.addBodyParameter("orgno", TextUtils.isEmpty(orgNo) ? Utils.getOrgNo() : orgNo);
        load("getPersonList", params, "rows");
    }

    @Override
    protected String label(JSONObject row) {
        return row.getString("username") + "（" + row.getString("deptname") + "）";
    }

    @Override
    protected Intent result(JSONObject row) {
        // Collections.singletonList is immutable, so it is copied into an ArrayList, the type
        // putStringArrayListExtra takes.
        return new Intent()
                .putStringArrayListExtra("userids", new ArrayList<>(Collections.singletonList(row.getString("userid"))))
                .putStringArrayListExtra("usernames", new ArrayList<>(Collections.singletonList(row.getString("username"))));
    }
}
