/*
 * Part of the backend replacement (see BackendServer): HR vacation requests.
 *
 * Data: "hrVacations" [{app_no, orgno, vac_typ, vac_year, vac_dqxyts, vac_jyts, vac_yxts, app_name,
 * app_id, app_date, app_user, tab_nam, program_no, leaves: [{beg_date, end_date, days}],
 * attach: [attachment]}]; wf_sta is answered from the record's workflow (see WorkflowActions).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HrActions implements BackendServer.Area {
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getHRVacationList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject v : store.filter("hrVacations", v -> r.str("orgno").equals(v.getString("orgno")))) {
                JSONObject row = new JSONObject(true);
                for (String field : new String[]{"app_no", "app_name", "vac_typ", "app_date"}) row.put(field, v.get(field));
                row.put("wf_sta", state(v));
                rows.add(row);
            }
            return Store.page(rows, r.integer("page", 1), r.integer("limit", 15));
        });
        server.action("getHRVacationDetail", r -> {
            JSONObject v = store.find("hrVacations", "app_no", r.str("pkValue"));
            if (v == null) return Store.map("result", "fail", "message", "休假申请不存在");
            JSONObject info = new JSONObject(true);
            info.putAll(v);
            info.remove("attach");
            info.put("wf_sta", state(v));
            JSONArray attach = v.getJSONArray("attach");
            return Store.map("result", "success", "info", info, "attach", Store.map("rows", attach == null ? new JSONArray() : attach));
        });
    }

    private String state(JSONObject v) {
        return WorkflowActions.nodeName(store, v.getString("tab_nam"), v.getString("program_no"), v.getString("app_no"));
    }
}
