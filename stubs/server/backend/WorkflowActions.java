/*
 * Part of the backend replacement (see BackendServer): workflow and approval: each record's flow,
 * its node, the operations open there to the user, the fields editable there, its history; and the
 * people and department pickers.
 *
 * Data: "workflows" [{tblNam, pgmId (optional: else for every program), start, nodes: {id: {name,
 * handler: "pick" (the operator picks them) | "starter" (who started the flow) | absent (anyone),
 * flds: [field], opers: [{operName, operTyp, target}]}}}];
 * "flows" [{tblNam, pkValue, pgmId, node, starter, handlers: [userid], toDoListNo, history:
 * [{node, userid, username, operName, opinion, time}]}]: a record without one stands at its
 * definition's start node, open to anyone;
 * "users" [{userid, username, orgno, deptname}]; "depts" [{deptno, deptname, orgno, level}].
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class WorkflowActions implements BackendServer.Area {
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getWorkflowOperations", this::operations);
        server.action("operateWorkflow", this::operate);
        server.action("getWorkflowHistory", r -> {
            JSONObject flow = flow(store, r.str("tblNam"), r.str("pkValue"));
            return Store.map("result", "success", "isHandler", mayOperate(flow, r.str("userid"), ""),
                    "rows", flow == null ? new JSONArray() : flow.getJSONArray("history"));
        });
        server.action("getPersonList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JSONObject user : store.filter("users", u -> r.str("orgno").equals(u.getString("orgno")))) {
                rows.add(Store.map("userid", user.getString("userid"), "username", user.getString("username"),
                        "deptname", user.getString("deptname")));
            }
            return Store.map("result", "success", "rows", rows);
        });
        server.action("getDeptList", r -> Store.map("result", "success", "rows", store.filter("depts",
                d -> r.str("currNo").equals(d.getString("orgno")) && (r.str("level").isEmpty() || r.str("level").equals(d.getString("level"))))));
    }

    /** The flow definition of a table, for the program when one is given for it. */
    static JSONObject definition(Store store, String tblNam, String pgmId) {
        List<JSONObject> defs = store.filter("workflows", d -> tblNam.equals(d.getString("tblNam"))
                && (d.getString("pgmId") == null || d.getString("pgmId").equals(pgmId)));
        defs.sort((a, b) -> (b.getString("pgmId") == null ? 0 : 1) - (a.getString("pgmId") == null ? 0 : 1));
        return defs.isEmpty() ? null : defs.get(0);
    }

    static JSONObject flow(Store store, String tblNam, String pkValue) {
        List<JSONObject> flows = store.filter("flows", f -> tblNam.equals(f.getString("tblNam")) && pkValue.equals(f.getString("pkValue")));
        return flows.isEmpty() ? null : flows.get(0);
    }

    /** The name of the node a record stands at ("" without a definition). */
    public static String nodeName(Store store, String tblNam, String pgmId, String pkValue) {
        JSONObject def = definition(store, tblNam, pgmId);
        return def == null ? "" : node(def, flow(store, tblNam, pkValue)).getString("name");
    }

    /** The node a record stands at: its flow's, or the start node (an empty one without a definition). */
    static JSONObject currentNode(Store store, String tblNam, String pgmId, String pkValue) {
        JSONObject def = definition(store, tblNam, pgmId);
        return def == null ? new JSONObject() : node(def, flow(store, tblNam, pkValue));
    }

    /** Whether a record has no flow yet or still stands at its start node. */
    static boolean atStart(Store store, String tblNam, String pgmId, String pkValue) {
        JSONObject def = definition(store, tblNam, pgmId);
        JSONObject flow = flow(store, tblNam, pkValue);
        return flow == null || def == null || def.getString("start").equals(flow.getString("node"));
    }

    private static JSONObject node(JSONObject def, JSONObject flow) {
        return def.getJSONObject("nodes").getJSONObject(flow == null ? def.getString("start") : flow.getString("node"));
    }

    /** Whether the user may operate the record now, under the given to-do ("" or "-1": any). */
    private static boolean mayOperate(JSONObject flow, String userId, String toDoListNo) {
        if (flow == null) return true;
        if (!toDoListNo.isEmpty() && !"-1".equals(toDoListNo) && !toDoListNo.equals(flow.getString("toDoListNo"))) return false;
        JSONArray handlers = flow.getJSONArray("handlers");
        return handlers == null || handlers.isEmpty() || handlers.contains(userId);
    }

    /**
     * Saves the fields of saveDateJson ({saveDate: [{name, value}]}) on a record at its node, for one
     * who handles it and only the node's editable fields: the refusal's message, or null once saved.
     */
    static String saveNodeFields(Store store, String tblNam, String pkValue, JSONObject node, JSONObject record,
                                 String userId, String saveDateJson) {
        if (!mayOperate(flow(store, tblNam, pkValue), userId, "")) return "您不是当前节点的处理人";
        JSONObject data = JSON.parseObject(saveDateJson);
        JSONArray fields = data == null ? null : data.getJSONArray("saveDate");
        JSONArray editable = node.getJSONArray("flds");
        for (int i = 0; fields != null && i < fields.size(); i++) {
            String name = fields.getJSONObject(i).getString("name");
            if (editable == null || !editable.contains(name)) return name + "在当前节点不能修改";
        }
        for (int i = 0; fields != null && i < fields.size(); i++) {
            record.put(fields.getJSONObject(i).getString("name"), fields.getJSONObject(i).getString("value"));
        }
        return null;
    }

    private Object operations(Request r) {
        JSONObject def = definition(store, r.str("tblNam"), r.str("pgmId"));
        List<Map<String, Object>> arys = new ArrayList<>();
        List<Map<String, Object>> flds = new ArrayList<>();
        if (def == null) return Store.map("result", "success", "arys", arys, "flds", flds);
        JSONObject flow = flow(store, r.str("tblNam"), r.str("pkValue"));
        JSONObject node = node(def, flow);
        if (mayOperate(flow, r.str("userid"), r.str("toDoListNo"))) {
            JSONArray opers = node.getJSONArray("opers");
            for (int i = 0; opers != null && i < opers.size(); i++) {
                JSONObject oper = opers.getJSONObject(i);
                JSONObject target = def.getJSONObject("nodes").getJSONObject(oper.getString("target"));
                arys.add(Store.map("operName", oper.getString("operName"), "operTyp", oper.getString("operTyp"),
                        "nextUser", "pick".equals(target.getString("handler"))));
            }
            JSONArray fields = node.getJSONArray("flds");
            for (int i = 0; fields != null && i < fields.size(); i++) flds.add(Store.map("fldid", fields.getString(i)));
        }
        return Store.map("result", "success", "node", node.getString("name"), "arys", arys, "flds", flds);
    }

    private Object operate(Request r) {
        synchronized (store) {
            JSONObject def = definition(store, r.str("tblNam"), r.str("pgmId"));
            if (def == null) return refuse("没有该单据的流程定义");
            JSONObject flow = flow(store, r.str("tblNam"), r.str("pkValue"));
            JSONObject node = node(def, flow);
            if (!mayOperate(flow, r.str("userid"), r.str("toDoListNo"))) return refuse("您不是当前节点的处理人");
            JSONObject oper = null;
            JSONArray opers = node.getJSONArray("opers");
            for (int i = 0; opers != null && i < opers.size(); i++) {
                JSONObject o = opers.getJSONObject(i);
                if (o.getString("operTyp").equals(r.str("operTyp"))
                        && (r.str("operName").isEmpty() || o.getString("operName").equals(r.str("operName")))) oper = o;
            }
            if (oper == null) return refuse("当前节点不能执行该操作");
            JSONObject target = def.getJSONObject("nodes").getJSONObject(oper.getString("target"));
            List<String> handlers = new ArrayList<>();
            if ("pick".equals(target.getString("handler"))) {
                for (String id : r.str("userIds").split(",")) if (!id.trim().isEmpty()) handlers.add(id.trim());
                if (handlers.isEmpty()) return refuse("请选择下一步处理人");
            }
            if (flow == null) {
                flow = new JSONObject(true);
                flow.put("tblNam", r.str("tblNam"));
                flow.put("pkValue", r.str("pkValue"));
                flow.put("pgmId", r.str("pgmId"));
                flow.put("starter", r.str("userid"));
                flow.put("history", new JSONArray());
                store.list("flows").add(flow);
            }
            if ("starter".equals(target.getString("handler"))) handlers = Arrays.asList(flow.getString("starter"));
            JSONObject user = store.find("users", "userid", r.str("userid"));
            flow.getJSONArray("history").add(Store.map("node", node.getString("name"), "userid", r.str("userid"),
                    "username", user == null ? r.str("userid") : user.getString("username"), "operName", oper.getString("operName"),
                    "opinion", r.str("opinion"), "time", Store.format(new Date(), "yyyy-MM-dd HH:mm:ss")));
            flow.put("node", oper.getString("target"));
            DefectActions.flowMoved(store, r, node, oper, target);
            flow.put("handlers", handlers);
            flow.put("toDoListNo", handlers.isEmpty() ? "" : store.nextKey("TD"));
            return Store.map("success", true, "node", target.getString("name"), "handlers", handlers,
                    "toDoListNo", flow.getString("toDoListNo"));
        }
    }

    private static Map<String, Object> refuse(String msg) {
        return Store.map("success", false, "msg", msg);
    }
}
