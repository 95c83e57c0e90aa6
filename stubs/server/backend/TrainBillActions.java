/*
 * Part of the backend replacement (see BackendServer): hot-work bills (FIR, table WOFIREMST) and
 * their search.
 *
 * Data: the hot-work kinds are the "ttkTypes" with ISDH "1" ({TKP_NO, TKP_SHT, ttkTyp (DH1/DH2),
 * PGMID, SAFE_OPT}); the departments "wbDepts" as for work bills; "fireBills" [{FIR_NO, FIR_ID,
 * TKP_ID (a TKP_NO), PGMID, ORG_NO, creator, PLA_NO, OTCRW_NO, TTKPER_ID, FIR_ADR, FIR_CON,
 * PLABEG_DTM, PLAEND_DTM, the node fields, SAF_LIN [{SAF_NO, TTKTYP_NO, SAF_SHT, SAFAPP_FLG}]}].
 * A bill's state is its flow's node (WorkflowActions): the node's "sta" is its FIR_STA, its name
 * FIR_STANAM; a bill without a flow is a draft at the start node, seen only by its writer.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class TrainBillActions implements BackendServer.Area {
    private static final String TBL = "WOFIREMST";
    private static final String[] FORM = {"PLA_NO", "OTCRW_NO", "TTKPER_ID", "FIR_ADR", "FIR_CON", "PLABEG_DTM", "PLAEND_DTM"};
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("initFIR", this::init);
        server.action("getFIRList", r -> {
            JSONObject type = type(r.str("typNo"));
            String tkpId = type == null ? "" : type.getString("TKP_NO");
            return Store.page(rows(r.str("userId"), b -> r.str("orgNo").equals(b.getString("ORG_NO"))
                    && tkpId.equals(b.getString("TKP_ID"))), r.integer("page", 1), r.integer("limit", 10));
        });
        server.action("getFIRDetail", r -> {
            JSONObject bill = store.find("fireBills", "FIR_NO", r.str("FIR_NO"));
            if (bill == null) return refuse("没有该动火票");
            JSONObject detail = new JSONObject(true);
            detail.putAll(bill);
            detail.put("FIR_STA", node(bill).getString("sta"));
            detail.put("FIR_STANAM", node(bill).getString("name"));
            detail.put("TTKPER_NAM", store.userName(bill.getString("TTKPER_ID")));
            return detail;
        });
        server.action("saveOrUpdateFIR", this::save);
        server.action("saveFIRWithWorkFlow", this::saveWithFlow);
        server.action("getTrainBillSearchList", this::search);
    }

    private static Map<String, Object> refuse(String msg) {
        return Store.map("success", "false", "result", "fail", "msg", msg, "message", msg);
    }

    /** The hot-work kind of a kind code (DH1) or type number. */
    private JSONObject type(String typNo) {
        List<JSONObject> types = store.filter("ttkTypes", t -> "1".equals(t.getString("ISDH"))
                && (typNo.equals(t.getString("ttkTyp")) || typNo.equals(t.getString("TKP_NO"))));
        return types.isEmpty() ? null : types.get(0);
    }

    private Object init(Request r) {
        JSONObject type = type(r.str("typNo"));
        List<Object> plas = new ArrayList<>();
        for (JSONObject pla : store.filter("wbDepts", d -> r.str("orgNo").equals(d.getString("orgno")))) {
            plas.add(Store.map("name", pla.getString("name"), "value", pla.getString("value"), "DUT_CRW", pla.get("DUT_CRW")));
        }
        return Store.map("TTK_TYPNO", type == null ? "" : type.getString("TKP_NO"), "DUT_PLA", plas,
                "SAFE_OPT", type == null || type.get("SAFE_OPT") == null ? new JSONArray() : type.get("SAFE_OPT"));
    }

    private JSONObject node(JSONObject bill) {
        return WorkflowActions.currentNode(store, TBL, bill.getString("PGMID"), bill.getString("FIR_NO"));
    }

    private boolean isDraft(JSONObject bill) {
        return WorkflowActions.atStart(store, TBL, bill.getString("PGMID"), bill.getString("FIR_NO"));
    }

    /** The list rows of the bills passing the test that the user may see, newest first. */
    private List<Object> rows(String userId, Predicate<JSONObject> test) {
        List<Object> rows = new ArrayList<>();
        for (JSONObject bill : store.filter("fireBills", b -> test.test(b) && (!isDraft(b) || userId.equals(b.getString("creator"))))) {
            JSONObject node = node(bill);
            JSONObject type = store.find("ttkTypes", "TKP_NO", bill.getString("TKP_ID"));
            JSONObject flow = WorkflowActions.flow(store, TBL, bill.getString("FIR_NO"));
            JSONArray handlers = flow == null ? null : flow.getJSONArray("handlers");
            rows.add(Store.map("FIR_NO", bill.getString("FIR_NO"), "TKP_ID", bill.getString("TKP_ID"),
                    "TKP_SHT", type == null ? "" : type.getString("TKP_SHT"), "FIR_STA", node.getString("sta"),
                    "FIR_STANAM", node.getString("name"), "FIR_CON", bill.getString("FIR_CON"),
                    "TTKPER_NAM", store.userName(bill.getString("TTKPER_ID")), "PLAEND_DTM", bill.getString("PLAEND_DTM"),
                    "TODONO", handlers != null && handlers.contains(userId) ? flow.getString("toDoListNo") : "",
                    "PGMID", bill.getString("PGMID")));
        }
        Collections.reverse(rows);
        return rows;
    }

    private Object search(Request r) {
        List<Object> rows = rows(r.str("userid"), b -> WorkBillActions.matchesSearch(r, b, "TKP_ID", node(b).getString("sta")));
        return Store.page(rows, r.integer("page", 1), r.integer("limit", 20));
    }

    /** A draft's form; the lines sent replace the bill's (a new line gets a key, a kept one its done flag). */
    private Object save(Request r) {
        JSONObject total = JSON.parseObject(r.str("totalJson"));
        synchronized (store) {
            JSONObject bill = total == null ? null : store.find("fireBills", "FIR_NO", total.getString("FIR_NO"));
            if (bill == null) return refuse("没有该动火票");
            if (!isDraft(bill)) return refuse("动火票已提交，不能再修改");
            for (String field : FORM) {
                if (total.containsKey(field)) bill.put(field, total.getString(field));
            }
            JSONArray old = bill.getJSONArray("SAF_LIN");
            JSONArray sent = total.getJSONArray("SAF_LIN");
            JSONArray lines = new JSONArray();
            for (int i = 0; sent != null && i < sent.size(); i++) {
                JSONObject line = sent.getJSONObject(i);
                String key = line.getString("SAF_NO");
                JSONObject before = null;
                for (int j = 0; old != null && j < old.size(); j++) {
                    if (key != null && key.equals(old.getJSONObject(j).getString("SAF_NO"))) before = old.getJSONObject(j);
                }
                if (before == null) line.put("SAF_NO", store.nextKey("SAF"));
                line.put("SAFAPP_FLG", before == null ? "00" : before.getString("SAFAPP_FLG"));
                lines.add(line);
            }
            bill.put("SAF_LIN", lines);
            return Store.map("success", "true");
        }
    }

    /** The fields of the bill's current node, saved by one of its handlers before an operation. */
    private Object saveWithFlow(Request r) {
        synchronized (store) {
            JSONObject bill = store.find("fireBills", "FIR_NO", r.str("firNo"));
            if (bill == null) return refuse("没有该动火票");
            JSONObject node = node(bill);
            if (!r.str("firSta").equals(node.getString("sta"))) return refuse("动火票状态已改变，请刷新后再操作");
            String refused = WorkflowActions.saveNodeFields(store, TBL, bill.getString("FIR_NO"), node, bill,
                    r.str("userId"), r.str("saveDateJson"));
            if (refused != null) return refuse(refused);
            return Store.map("success", "true");
        }
    }
}
