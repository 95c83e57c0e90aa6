/*
 * Part of the backend replacement (see BackendServer): work bills (table RMTTKMST) and their
 * search; the shared field options (getFieldOption).
 *
 * Data: "ttkTypes" [{TKP_NO, TKP_SHT, ttkTyp, PGMID, ISDH ("0" work bill, "1" hot-work), SAFE_OPT:
 * [{TTKTYP_NO, TTK_SHT}]}]; "wbDepts" [{orgno, value, name, DUT_CRW: [{value, name, TTK_PER:
 * [{value: userid, name}]}]}]; "workBills" [{TTK_NO, TTK_ID, TTK_TYP (a TKP_NO), ttkTyp, PGMID,
 * ORG_NO, creator, the form's fields, SAF_LIN, DGR_LIN, the node fields}]; "fieldOptions.TABLE.FIELD"
 * [{name, value}]. A bill's state is its flow's node (WorkflowActions): the node's "sta" is its
 * TTK_STA, its name the state's name; a bill without a flow is a draft at the start node. Names of
 * people are the "users"' names.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WorkBillActions implements BackendServer.Area {
    private static final String TBL = "RMTTKMST";
    /** Person fields of a bill: the id field, then the name field the detail adds. */
    private static final String[] PEOPLE = {"TTKPER_ID", "TTKPER_NAM", "SCRATCH_USR_ID", "SCRATCH_USR_NAM",
            "RECDC_ID", "RECDC_NAM", "AUDIT_DL_ID", "AUDIT_DL_NAM", "AGREE_USR_ID", "AGREE_USR_NAM",
            "AGREE_TTKPER_ID", "AGREE_TTKPER_NAM", "EXTDL_ID", "EXTDL_NAM", "SCRATCH_IC_USR", "SCRATCH_IC_USRNAM",
            "EXT_TTKPER_ID", "EXT_TTKPER_NAM", "END_AGREE_USR", "END_AGREE_USRNAM"};
    private static final String[] FORM = {"PLA_NO", "OTCRW_NO", "TTKPER_ID", "ADR_DSC", "TTK_ADR", "TTK_CON",
            "TTK_QUIT", "TTK_DSC", "PLABEG_DTM", "PLAEND_DTM", "TTKPER_DSC", "PER_NUM"};
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("initWBMX", this::init);
        server.action("getWBDetail", r -> {
            JSONObject bill = store.find("workBills", "TTK_NO", r.str("TTK_NO"));
            return bill == null ? refuse("没有该工作票") : detail(bill);
        });
        server.action("saveOrUpdateWB", this::save);
        server.action("saveTTKWithWorkFlow", this::saveWithFlow);
        server.action("updateSafAppFlg", this::saveSafeLines);
        server.action("getWBList", r -> Store.page(rows(r.str("userId"), b -> r.str("orgNo").equals(b.getString("ORG_NO"))
                && r.str("ttkTyp").equals(b.getString("ttkTyp"))
                && (!"01".equals(r.str("queryTyp")) || isToDo(b, r.str("userId")))), r.integer("page", 1), r.integer("limit", 10)));
        server.action("getWorkBillSearchList", this::search);
        server.action("getTTKtyp", r -> Store.map("result", "success", "rows", store.filter("ttkTypes",
                t -> r.str("ISDH").equals(t.getString("ISDH")))));
        server.action("getFieldOption", r -> {
            String[] tables = r.str("tables").split(",");
            String[] fields = r.str("fields").split(",");
            if (tables.length != fields.length) return Store.map("result", "fail", "message", "tables and fields differ in number");
            List<Object> lists = new ArrayList<>();
            for (int i = 0; i < tables.length; i++) lists.add(store.list("fieldOptions." + tables[i] + "." + fields[i]));
            return Store.map("result", "success", "fields", lists);
        });
    }

    private static Map<String, Object> refuse(String msg) {
        return Store.map("success", "false", "result", "fail", "msg", msg, "message", msg);
    }

    private Object init(Request r) {
        JSONObject type = store.find("ttkTypes", "ttkTyp", r.str("ttkTyp"));
        List<Object> plas = new ArrayList<>();
        for (JSONObject pla : store.filter("wbDepts", d -> r.str("orgNo").equals(d.getString("orgno")))) {
            plas.add(Store.map("name", pla.getString("name"), "value", pla.getString("value"), "DUT_CRW", pla.get("DUT_CRW")));
        }
        return Store.map("TTK_TYPNO", type == null ? "" : type.getString("TKP_NO"), "DUT_PLA", plas,
                "SAFE_OPT", type == null || type.get("SAFE_OPT") == null ? new JSONArray() : type.get("SAFE_OPT"));
    }

    /** The node a bill stands at (an empty one without a flow definition). */
    private JSONObject node(JSONObject bill) {
        return WorkflowActions.currentNode(store, TBL, bill.getString("PGMID"), bill.getString("TTK_NO"));
    }

    private boolean isDraft(JSONObject bill) {
        return WorkflowActions.atStart(store, TBL, bill.getString("PGMID"), bill.getString("TTK_NO"));
    }

    /** Whether the bill waits on the user: a draft on its writer, else on the flow's handlers. */
    private boolean isToDo(JSONObject bill, String userId) {
        JSONObject flow = WorkflowActions.flow(store, TBL, bill.getString("TTK_NO"));
        if (flow == null) return userId.equals(bill.getString("creator"));
        JSONArray opers = node(bill).getJSONArray("opers");
        JSONArray handlers = flow.getJSONArray("handlers");
        return opers != null && !opers.isEmpty() && handlers != null && handlers.contains(userId);
    }

    private Map<String, Object> detail(JSONObject bill) {
        JSONObject detail = new JSONObject(true);
        detail.putAll(bill);
        JSONObject node = node(bill);
        detail.put("TTK_STA", node.getString("sta"));
        detail.put("TTK_STANAM", node.getString("name"));
        for (int i = 0; i < PEOPLE.length; i += 2) {
            String id = bill.getString(PEOPLE[i]);
            if (id != null && !id.isEmpty()) detail.put(PEOPLE[i + 1], store.userName(id));
        }
        List<JSONObject> attachs = new ArrayList<>();
        for (JSONObject doc : store.filter("attachs", d -> TBL.equals(d.getString("tblnam")) && bill.getString("TTK_NO").equals(d.getString("pkvalue")))) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(doc);
            copy.remove("content");
            attachs.add(copy);
        }
        detail.put("attachs", attachs);
        return detail;
    }

    /** The list rows of the bills passing the test that the user may see, newest first. */
    private List<Object> rows(String userId, java.util.function.Predicate<JSONObject> test) {
        List<Object> rows = new ArrayList<>();
        for (JSONObject bill : store.filter("workBills", b -> test.test(b) && (!isDraft(b) || userId.equals(b.getString("creator"))))) {
            JSONObject node = node(bill);
            JSONObject type = store.find("ttkTypes", "TKP_NO", bill.getString("TTK_TYP"));
            JSONObject flow = WorkflowActions.flow(store, TBL, bill.getString("TTK_NO"));
            rows.add(Store.map("TTK_NO", bill.getString("TTK_NO"), "TKP_SHT", type == null ? "" : type.getString("TKP_SHT"),
                    "TTK_STA", node.getString("name"), "TTK_STANO", node.getString("sta"), "TTK_ADR", bill.getString("TTK_ADR"),
                    "TTKPER_NAM", store.userName(bill.getString("TTKPER_ID")), "PLAEND_DTM", bill.getString("PLAEND_DTM"),
                    "todoNo", flow != null && isToDo(bill, userId) ? flow.getString("toDoListNo") : "",
                    "nodeSht", node.getString("name"), "PGMID", bill.getString("PGMID"), "ttkTyp", bill.getString("ttkTyp")));
        }
        Collections.reverse(rows);
        return rows;
    }

    /**
     * Whether a bill passes the bill search's filters: place, crew, leader, type (the bill's field
     * typeField), state, planned dates within the range; "" filters nothing.
     */
    static boolean matchesSearch(Request r, JSONObject b, String typeField, String sta) {
        for (String field : new String[]{"PLA_NO", "OTCRW_NO", "TTKPER_ID"}) {
            if (!r.str(field).isEmpty() && !r.str(field).equals(b.getString(field))) return false;
        }
        Date from = Store.time(r.str("PLABEG_DTM"));
        Date to = Store.time(r.str("PLAEND_DTM"));
        Date beg = Store.time(b.getString("PLABEG_DTM"));
        Date end = Store.time(b.getString("PLAEND_DTM"));
        return r.str("orgno").equals(b.getString("ORG_NO"))
                && (r.str("TTK_TYPID").isEmpty() || r.str("TTK_TYPID").equals(b.getString(typeField)))
                && (r.str("TTK_STA").isEmpty() || r.str("TTK_STA").equals(sta))
                && (from == null || beg != null && !beg.before(from))
                && (to == null || end != null && end.getTime() < to.getTime() + 24 * 3600 * 1000L);
    }

    private Object search(Request r) {
        List<Object> rows = rows(r.str("userid"), b -> matchesSearch(r, b, "TTK_TYP", node(b).getString("sta")));
        return Store.page(rows, r.integer("page", 1), r.integer("limit", 20));
    }

    /** New lines get a key; a sent line keeps its done flag unless it sends one. */
    private JSONArray lines(JSONArray sent, String keyField, String prefix, JSONArray old) {
        JSONArray lines = new JSONArray();
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JSONObject line = new JSONObject(true);
            line.putAll(sent.getJSONObject(i));
            line.remove("TTK_NO");
            String key = line.getString(keyField);
            JSONObject before = null;
            for (int j = 0; old != null && j < old.size(); j++) {
                if (key != null && key.equals(old.getJSONObject(j).getString(keyField))) before = old.getJSONObject(j);
            }
            if (before == null) line.put(keyField, store.nextKey(prefix));
            if ("SAF_NO".equals(keyField) && line.getString("SAFAPP_FLG") == null) {
                line.put("SAFAPP_FLG", before == null ? "00" : before.getString("SAFAPP_FLG"));
            }
            lines.add(line);
        }
        return lines;
    }

    /** A bill's full save (new when TTK_NO is empty); the lines sent replace the bill's. */
    private Object save(Request r) {
        JSONObject total = JSON.parseObject(r.str("totalJson"));
        if (total == null) return refuse("没有工作票数据");
        synchronized (store) {
            JSONObject bill;
            String ttkNo = total.getString("TTK_NO");
            if (ttkNo == null || ttkNo.isEmpty()) {
                JSONObject type = store.find("ttkTypes", "TKP_NO", total.getString("TTK_TYP"));
                if (type == null) return refuse("未知的工作票类型");
                bill = new JSONObject(true);
                bill.put("TTK_NO", store.nextKey("TTK"));
                bill.put("TTK_ID", store.nextKey(type.getString("ttkTyp") + "-" + Store.format(new Date(), "yyyyMMdd") + "-"));
                bill.put("TTK_TYP", type.getString("TKP_NO"));
                bill.put("ttkTyp", type.getString("ttkTyp"));
                bill.put("PGMID", type.getString("PGMID"));
                bill.put("ORG_NO", r.str("orgNo"));
                bill.put("creator", r.str("userId"));
                store.list("workBills").add(bill);
            } else {
                bill = store.find("workBills", "TTK_NO", ttkNo);
                if (bill == null) return refuse("没有该工作票");
                if (!isDraft(bill)) return refuse("工作票已提交，不能再修改");
            }
            for (String field : FORM) {
                if (total.containsKey(field)) bill.put(field, total.getString(field));
            }
            bill.put("SAF_LIN", lines(total.getJSONArray("SAF_LIN"), "SAF_NO", "SAF", bill.getJSONArray("SAF_LIN")));
            bill.put("DGR_LIN", lines(total.getJSONArray("DGR_LIN"), "DGR_NO", "DGR", bill.getJSONArray("DGR_LIN")));
            return Store.map("success", "true", "TTK_NO", bill.getString("TTK_NO"));
        }
    }

    /** The fields of the bill's current node, saved by one of its handlers before an operation. */
    private Object saveWithFlow(Request r) {
        synchronized (store) {
            JSONObject bill = store.find("workBills", "TTK_NO", r.str("ttkNo"));
            if (bill == null) return refuse("没有该工作票");
            JSONObject node = node(bill);
            if (!r.str("ttkSta").equals(node.getString("sta"))) return refuse("工作票状态已改变，请刷新后再操作");
            String refused = WorkflowActions.saveNodeFields(store, TBL, bill.getString("TTK_NO"), node, bill,
                    r.str("userId"), r.str("saveDateJson"));
            if (refused != null) return refuse(refused);
            return Store.map("success", "true", "TTK_NO", bill.getString("TTK_NO"));
        }
    }

    /** The lines of one safety category of a saved bill, with their done flags. */
    private Object saveSafeLines(Request r) {
        JSONObject total = JSON.parseObject(r.str("totalJson"));
        synchronized (store) {
            JSONObject bill = total == null ? null : store.find("workBills", "TTK_NO", total.getString("TTK_NO"));
            if (bill == null) return refuse("没有该工作票");
            String category = total.getString("TTKTYP_NO");
            JSONArray old = bill.getJSONArray("SAF_LIN") == null ? new JSONArray() : bill.getJSONArray("SAF_LIN");
            JSONArray kept = new JSONArray();
            for (int i = 0; i < old.size(); i++) {
                if (!category.equals(old.getJSONObject(i).getString("TTKTYP_NO"))) kept.add(old.getJSONObject(i));
            }
            JSONArray sent = total.getJSONArray("SAF_LIN");
            for (int i = 0; sent != null && i < sent.size(); i++) sent.getJSONObject(i).put("TTKTYP_NO", category);
            kept.addAll(lines(sent, "SAF_NO", "SAF", old));
            bill.put("SAF_LIN", kept);
            return Store.map("success", true);
        }
    }
}
