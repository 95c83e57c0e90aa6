/*
 * Part of the backend replacement (see BackendServer): job bills (height, lift, limited space, emergency).
 *
 * Data: "jobBills" [{bffrminNo, bffrmtpId, orgNo, creator, values: {field: value}}], newest last.
 * A bill's flow is the workflow of table bffrmtpId + "MST" (see WorkflowActions); its status is the
 * name of the node it stands at. The bill waits for its creator until its flow starts, then for the
 * handlers of its node, who may fill the fields of that node (the node's flds). A form value is
 * answered as "flag,value", flag "1" for a field the user may fill (see SplitUtil).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class JobBillActions implements BackendServer.Area {
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getBfFormList", this::list);
        server.action("getBfFormDetail", this::detail);
        server.action("saveBfForm", this::save);
    }

    /** Whether the bill waits for the user: its creator before its flow starts, else its node's handlers. */
    private static boolean waitsFor(JSONObject bill, JSONObject flow, String userId) {
        if (flow == null) return userId.equals(bill.getString("creator"));
        JSONArray handlers = flow.getJSONArray("handlers");
        return handlers != null && handlers.contains(userId);
    }

    /** type "01": the bills waiting for the user; "00": all of the organisation's. */
    private Object list(Request r) {
        String pgmId = r.str("bffrmtpId");
        List<JSONObject> bills = store.filter("jobBills",
                b -> pgmId.equals(b.getString("bffrmtpId")) && r.str("orgNo").equals(b.getString("orgNo")));
        Collections.reverse(bills);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject bill : bills) {
            String no = bill.getString("bffrminNo");
            JSONObject flow = WorkflowActions.flow(store, pgmId + "MST", no);
            boolean waits = waitsFor(bill, flow, r.str("userId"));
            if ("01".equals(r.str("type")) && !waits) continue;
            Map<String, Object> row = Store.map("bffrminNo", no, "todoNo", waits && flow != null ? flow.getString("toDoListNo") : "",
                    "bfStatus", WorkflowActions.nodeName(store, pgmId + "MST", pgmId, no));
            for (String field : r.str("elementId").split(",")) {
                if (!field.isEmpty()) row.put(field, bill.getJSONObject("values").getString(field));
            }
            rows.add(row);
        }
        Map<String, Object> page = Store.page(rows, r.integer("page", 1), r.integer("limit", 15));
        return Store.map("result", "success", "total", rows.size(), "data", page.get("rows"));
    }

    /** One bill's values, or for bffrminNo "" the empty form of its flow's start node. */
    private Object detail(Request r) {
        String pgmId = r.str("bffrmtpId"), no = r.str("bffrminNo");
        JSONObject bill = no.isEmpty() ? null : store.find("jobBills", "bffrminNo", no);
        if (!no.isEmpty() && bill == null) return Store.map("result", "fail", "message", "作业票不存在");
        JSONObject def = WorkflowActions.definition(store, pgmId + "MST", pgmId);
        JSONObject flow = bill == null ? null : WorkflowActions.flow(store, pgmId + "MST", no);
        JSONObject values = bill == null ? new JSONObject() : bill.getJSONObject("values");
        Map<String, Object> answer = Store.map("result", "success");
        for (String field : values.keySet()) answer.put(field, "0," + values.getString(field));
        if (def != null && (bill == null || waitsFor(bill, flow, r.str("userId")))) {
            JSONArray flds = def.getJSONObject("nodes").getJSONObject(flow == null ? def.getString("start") : flow.getString("node"))
                    .getJSONArray("flds");
            for (int i = 0; flds != null && i < flds.size(); i++) {
                String value = values.getString(flds.getString(i));
                answer.put(flds.getString(i), "1," + (value == null ? "" : value));
            }
        }
        return answer;
    }

    /** formData {pk ("" for a new bill), columns [{id, val}]}; answers the bill's pk. */
    private Object save(Request r) {
        JSONObject form = JSON.parseObject(r.str("formData"));
        String pk = form.getString("pk");
        synchronized (store) {
            JSONObject bill;
            if (pk == null || pk.isEmpty()) {
                bill = new JSONObject(true);
                bill.put("bffrminNo", store.nextKey("BF"));
                bill.put("bffrmtpId", r.str("bffrmtpId"));
                bill.put("orgNo", r.str("orgNo"));
                bill.put("creator", r.str("userId"));
                bill.put("values", new JSONObject(true));
                store.list("jobBills").add(bill);
            } else if ((bill = store.find("jobBills", "bffrminNo", pk)) == null) {
                return Store.map("result", "fail", "message", "作业票不存在");
            }
            JSONArray columns = form.getJSONArray("columns");
            for (int i = 0; i < columns.size(); i++) {
                bill.getJSONObject("values").put(columns.getJSONObject(i).getString("id"), columns.getJSONObject(i).getString("val"));
            }
            return Store.map("result", "success", "pk", bill.getString("bffrminNo"));
        }
    }
}
