/*
 * Part of the backend replacement (see BackendServer): hidden-danger rectification sheets (table
 * SFDNGMST) by list type and by search, their detail and save. Their field options are
 * getFieldOption's (WorkBillActions).
 *
 * Data: "dngs" [{PK_VALUE, DNG_ID, ORG_NO, creator, FJ_NO (key of the rectification photos),
 * FSTUSR_ID, FSTUSR_DTM, the sheet's fields as codes (CHECK_LEV, CHUSR_ID, FIND_DTM, DNG_CST,
 * DNG_CONT, FYJHL_NO, DNG_LEV, DNG_TYPE, XQZG_DTM, PUNISH_NUM, CHANGE_CST, CHANGE_USR, ...)}];
 * "fieldOptions.TABLE.FIELD" [{name, value}]. A sheet's state is its flow's node (WorkflowActions):
 * the node's "sta" is its DNG_STA (the WF_STA searched by), its name the state's name; a sheet
 * without a flow is a draft at the start node, seen by its writer only. The names of the codes
 * come from the options, "users", "depts" and "orgs". Saving a sheet takes the fields of its node.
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
import java.util.function.Predicate;

public class DngActions implements BackendServer.Area {
    private static final String TBL = "SFDNGMST";
    private static final String PGM = "MBMEG00015";
    /** Code field, its name field, the collection naming it, that collection's code and name fields. */
    private static final String[][] NAMES = {
            {"CHECK_LEV", "CHECK_LEV_NAM", "fieldOptions.SFDNGMST.CHECK_LEV", "value", "name"},
            {"DNG_LEV", "DNG_LEV_NAM", "fieldOptions.SFDNGMST.DNG_LEV", "value", "name"},
            {"DNG_TYPE", "DNG_TYPE_NAM", "fieldOptions.SFDNGMST.DNG_TYPE", "value", "name"},
            {"FYJHL_NO", "FYJHL_NAM", "fieldOptions.SFFYJHLIN.FYXM_NAM", "value", "name"},
            {"CHUSR_ID", "CHUSR_NAM", "users", "userid", "username"},
            {"CHANGE_USR", "CHANGE_USR_NAM", "users", "userid", "username"},
            {"ZGYSUSR_ID", "ZGYSUSR_NAM", "users", "userid", "username"},
            {"FSTUSR_ID", "FSTUSR_NAM", "users", "userid", "username"},
            {"CHANGE_CST", "CHANGE_CST_NAM", "depts", "deptno", "deptname"},
            {"ACCEPT_CST", "ACCEPT_CST_NAM", "depts", "deptno", "deptname"},
            {"ORG_NO", "ORG_NAM", "orgs", "orgno", "orgname"}};
    /** The fields a new sheet takes from its form. */
    private static final String[] FORM = {"CHECK_LEV", "ORG_NO", "CHUSR_ID", "FIND_DTM", "DNG_CST", "DNG_CONT"};
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getDNGList", r -> Store.page(rows(r.str("userid"), d -> r.str("orgno").equals(d.getString("ORG_NO"))
                && (!"01".equals(r.str("type")) || isToDo(d, r.str("userid")))), r.integer("page", 1), r.integer("limit", 20)));
        server.action("getDngSearchList", this::search);
        server.action("getDNGDetail", r -> {
            JSONObject sheet = store.find("dngs", "PK_VALUE", r.str("pkValue"));
            return sheet == null ? refuse("没有该隐患单") : detail(sheet, r.str("userid"));
        });
        server.action("addDNG", this::save);
    }

    private static Map<String, Object> refuse(String msg) {
        return Store.map("result", "fail", "message", msg);
    }

    private JSONObject node(JSONObject sheet) {
        return WorkflowActions.currentNode(store, TBL, PGM, sheet.getString("PK_VALUE"));
    }

    /** Whether the sheet waits on the user: a draft on its writer, else on its flow's handlers. */
    private boolean isToDo(JSONObject sheet, String userId) {
        JSONObject flow = WorkflowActions.flow(store, TBL, sheet.getString("PK_VALUE"));
        if (flow == null) return userId.equals(sheet.getString("creator"));
        JSONArray opers = node(sheet).getJSONArray("opers");
        JSONArray handlers = flow.getJSONArray("handlers");
        return opers != null && !opers.isEmpty() && handlers != null && handlers.contains(userId);
    }

    private String name(String[] naming, String code) {
        JSONObject row = store.find(naming[2], naming[3], code);
        return row == null ? code : row.getString(naming[4]);
    }

    /** The list rows of the sheets passing the test that the user may see, newest first. */
    private List<Object> rows(String userId, Predicate<JSONObject> test) {
        List<Object> rows = new ArrayList<>();
        for (JSONObject sheet : store.filter("dngs", d -> test.test(d)
                && (WorkflowActions.flow(store, TBL, d.getString("PK_VALUE")) != null || userId.equals(d.getString("creator"))))) {
            rows.add(Store.map("PK_VALUE", sheet.getString("PK_VALUE"), "DNG_ID", sheet.getString("DNG_ID"),
                    "CHECK_LEV_NAM", name(NAMES[0], sheet.getString("CHECK_LEV")), "CHUSR_NAM", name(NAMES[4], sheet.getString("CHUSR_ID")),
                    "DNG_CONT", sheet.getString("DNG_CONT"), "WF_STA", node(sheet).getString("name")));
        }
        Collections.reverse(rows);
        return rows;
    }

    private Object search(Request r) {
        Date from = Store.time(r.str("PLABEG_DTM"));
        Date to = Store.time(r.str("PLAEND_DTM"));
        List<Object> rows = rows(r.str("userid"), d -> {
            Date found = Store.time(d.getString("FIND_DTM"));
            return r.str("orgno").equals(d.getString("ORG_NO"))
                    && (r.str("CHECK_LEV").isEmpty() || r.str("CHECK_LEV").equals(d.getString("CHECK_LEV")))
                    && (r.str("CHUSR_USERID").isEmpty() || r.str("CHUSR_USERID").equals(d.getString("CHUSR_ID")))
                    && (r.str("WF_STA").isEmpty() || r.str("WF_STA").equals(node(d).getString("sta")))
                    && (from == null || found != null && !found.before(from))
                    && (to == null || found != null && found.getTime() < to.getTime() + 24 * 3600 * 1000L);
        });
        return Store.page(rows, r.integer("page", 1), r.integer("limit", 20));
    }

    private List<JSONObject> attachs(String pkValue) {
        List<JSONObject> docs = new ArrayList<>();
        for (JSONObject doc : store.filter("attachs", d -> TBL.equals(d.getString("tblnam")) && pkValue != null && pkValue.equals(d.getString("pkvalue")))) {
            JSONObject copy = new JSONObject(true);
            copy.putAll(doc);
            copy.remove("content");
            docs.add(copy);
        }
        return docs;
    }

    private Map<String, Object> detail(JSONObject sheet, String userId) {
        JSONObject detail = new JSONObject(true);
        detail.putAll(sheet);
        for (String[] naming : NAMES) {
            String code = sheet.getString(naming[0]);
            if (code != null && !code.isEmpty()) detail.put(naming[1], name(naming, code));
        }
        JSONObject node = node(sheet);
        detail.put("DNG_STA", node.getString("sta"));
        detail.put("DNG_STA_NAM", node.getString("name"));
        JSONObject flow = WorkflowActions.flow(store, TBL, sheet.getString("PK_VALUE"));
        boolean handler = flow != null && flow.getJSONArray("handlers") != null && flow.getJSONArray("handlers").contains(userId);
        detail.put("toDoListNo", handler ? flow.getString("toDoListNo") : "-1");
        detail.put("tblnam", TBL);
        detail.put("pgmid", PGM);
        detail.put("attach", attachs(sheet.getString("PK_VALUE")));
        detail.put("attach2", attachs(sheet.getString("FJ_NO")));
        detail.put("result", "success");
        return detail;
    }

    /** A new sheet (no PK_VALUE) from its form, or the fields of a sheet's node from one who handles it. */
    private Object save(Request r) {
        JSONObject data = JSON.parseObject(r.str("data"));
        if (data == null) return refuse("没有隐患单数据");
        synchronized (store) {
            JSONObject sheet;
            String pkValue = data.getString("PK_VALUE");
            if (pkValue == null || pkValue.isEmpty()) {
                sheet = new JSONObject(true);
                sheet.put("PK_VALUE", store.nextKey("DNG"));
                sheet.put("DNG_ID", store.nextKey("YH" + Store.format(new Date(), "yyyyMMdd")));
                sheet.put("FJ_NO", store.nextKey("FJ"));
                sheet.put("creator", r.str("userid"));
                sheet.put("FSTUSR_ID", r.str("userid"));
                sheet.put("FSTUSR_DTM", Store.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
                for (String field : FORM) sheet.put(field, data.getString(field));
                if (sheet.getString("ORG_NO") == null) sheet.put("ORG_NO", r.str("orgno"));
                store.list("dngs").add(sheet);
            } else {
                sheet = store.find("dngs", "PK_VALUE", pkValue);
                if (sheet == null) return refuse("没有该隐患单");
                JSONObject flow = WorkflowActions.flow(store, TBL, pkValue);
                JSONArray handlers = flow == null ? null : flow.getJSONArray("handlers");
                if (flow == null ? !r.str("userid").equals(sheet.getString("creator"))
                        : handlers != null && !handlers.isEmpty() && !handlers.contains(r.str("userid"))) {
                    return refuse("您不是当前节点的处理人");
                }
                JSONArray editable = node(sheet).getJSONArray("flds");
                for (int i = 0; editable != null && i < editable.size(); i++) {
                    sheet.put(editable.getString(i), data.getString(editable.getString(i)));
                }
            }
            return Store.map("result", "success", "pgmid", PGM, "tblnam", TBL, "pkvalue", sheet.getString("PK_VALUE"));
        }
    }
}
