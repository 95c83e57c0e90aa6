/*
 * Part of the backend replacement (see BackendServer): emergency plans, preventive maintenance, emergency materials.
 *
 * Data: "emergencyPlans" [{emergencyno, orgno, status ("0" stopped, "1" started), controllers:
 * [userid who may start and close it], basicinfo: {id, orgname, version, level, type, name, tryrange,
 * signer, signdate, reason, number, lastdate}, person: [{name, duty, phone}], communication:
 * [{cstname, note, phone}], measure: [{name, content}], record: [{type, reason, operator, time}]}]
 * (a plan's attachments are the "attachs" of its emergencyno, see AttachActions);
 * "maintainItems" [{pkValue, orgno, ppaId, status ("01" to do, "02" executed, "03" cancelled),
 * statusNam, deptNam, grpNam, elcNam, unitNam, aimNam, sklNam, pmTyp, pladta (a date, may be
 * relative: "D-1"), ppaNam, worksheet ("true"/"false"), oprDat, executeUsrNam, oprNot, pmexeNot,
 * executecheckNo}];
 * "materials" [{supportno, orgno, id, orgname, name, type, shouldnum, number, unit, dutyer, replacer,
 * place, period, lastdate, nextdate, note, username, buildtime, updater, updatetime}].
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OpsActions implements BackendServer.Area {
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getEmergencyPlanList", this::planList);
        server.action("getEmergencyPlanInfo", this::planInfo);
        server.action("changeEmergencyStatus", this::changeStatus);
        server.action("getEmergencyAttchsList", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject doc : store.filter("attachs", d -> r.str("emergencyno").equals(d.getString("pkvalue")))) {
                JSONObject row = new JSONObject(true);
                row.putAll(doc);
                row.remove("content");
                rows.add(row);
            }
            return Store.page(rows, r.integer("page", 1), r.integer("limit", 20));
        });
        server.action("getYFXWHList", this::maintainList);
        server.action("executeYFXWH", this::execute);
        server.action("createYFXWHWorkSheet", r -> {
            synchronized (store) {
                JSONObject item = store.find("maintainItems", "pkValue", r.str("pkValue"));
                if (item == null) return Store.map("result", "fail", "message", "没有该维护项目");
                item.put("worksheet", "true");
                return Store.map("result", "success", "message", "");
            }
        });
        server.action("getMaterialSupportList", r -> Store.page(
                store.filter("materials", m -> r.str("orgno").equals(m.getString("orgno"))),
                r.integer("page", 1), r.integer("limit", 20)));
        server.action("getMaterialSupportInfo", r -> {
            JSONObject material = store.find("materials", "supportno", r.str("supportno"));
            if (material == null) return Store.map("result", "fail", "msg", "没有该应急物资");
            Map<String, Object> answer = Store.map("result", "success");
            answer.putAll(material);
            return answer;
        });
    }

    private static String statusName(JSONObject plan) {
        return "0".equals(plan.getString("status")) ? "未启动" : "已启动";
    }

    /** The plans of the org, of the given plan type when one is sent. */
    private Object planList(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject plan : store.filter("emergencyPlans", p -> r.str("orgno").equals(p.getString("orgno"))
                && (r.str("type").isEmpty() || r.str("type").equals(p.getJSONObject("basicinfo").getString("type"))))) {
            JSONObject info = plan.getJSONObject("basicinfo");
            rows.add(Store.map("name", info.getString("name"), "status", statusName(plan), "signer", info.getString("signer"),
                    "date", info.getString("signdate"), "emergencyno", plan.getString("emergencyno")));
        }
        return Store.page(rows, r.integer("page", 1), r.integer("limit", 20));
    }

    private Object planInfo(Request r) {
        JSONObject plan = store.find("emergencyPlans", "emergencyno", r.str("emergencyno"));
        if (plan == null) return Store.map("result", "fail", "msg", "没有该应急预案");
        int attachments = store.filter("attachs", d -> r.str("emergencyno").equals(d.getString("pkvalue"))).size();
        JSONArray controllers = plan.getJSONArray("controllers");
        return Store.map("result", "success",
                "iscontrol", controllers != null && controllers.contains(r.str("userid")) ? "0" : "1",
                "status", plan.getString("status"), "attach", String.valueOf(attachments),
                "basicinfo", plan.getJSONObject("basicinfo"), "person", list(plan, "person"),
                "communication", list(plan, "communication"), "measure", list(plan, "measure"), "record", list(plan, "record"));
    }

    private static JSONArray list(JSONObject plan, String name) {
        JSONArray list = plan.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            plan.put(name, list);
        }
        return list;
    }

    /** type "0" starts the plan with a reason (counted in its basic info), "1" closes it; both are recorded. */
    private Object changeStatus(Request r) {
        synchronized (store) {
            JSONObject plan = store.find("emergencyPlans", "emergencyno", r.str("emergencyno"));
            if (plan == null) return Store.map("result", "fail", "msg", "没有该应急预案");
            JSONArray controllers = plan.getJSONArray("controllers");
            if (controllers == null || !controllers.contains(r.str("userid"))) return Store.map("result", "fail", "msg", "无权操作该预案");
            boolean start = "0".equals(r.str("type"));
            if (!start && !"1".equals(r.str("type"))) return Store.map("result", "fail", "msg", "未知操作");
            boolean started = !"0".equals(plan.getString("status"));
            if (start == started) return Store.map("result", "fail", "msg", start ? "预案已启动" : "预案未启动");
            if (start && r.str("reason").trim().isEmpty()) return Store.map("result", "fail", "msg", "启动原因不能为空");
            String now = Store.format(new Date(), "yyyy-MM-dd HH:mm:ss");
            if (start) {
                JSONObject info = plan.getJSONObject("basicinfo");
                info.put("reason", r.str("reason"));
                info.put("number", String.valueOf(count(info.getString("number")) + 1));
                info.put("lastdate", now);
            }
            JSONObject user = store.find("users", "userid", r.str("userid"));
            list(plan, "record").add(Store.map("type", start ? "启动" : "关闭", "reason", r.str("reason"),
                    "operator", user == null ? r.str("userid") : user.getString("username"), "time", now));
            plan.put("status", start ? "1" : "0");
            return Store.map("result", "success", "status", plan.getString("status"));
        }
    }

    private static int count(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The org's items matching the filters: names contain the texts sent, the planned date lies in the range. */
    private Object maintainList(Request r) {
        Date from = Store.time(r.str("startTime"));
        Date to = Store.time(r.str("endTime"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JSONObject item : store.filter("maintainItems", i -> r.str("orgno").equals(i.getString("orgno"))
                && contains(i, "deptNam", r.str("department")) && contains(i, "grpNam", r.str("group"))
                && contains(i, "sklNam", r.str("major"))
                && (r.str("status").isEmpty() || r.str("status").equals(i.getString("status"))))) {
            Date planned = Store.time(item.getString("pladta"));
            if (planned == null || from != null && planned.before(from) || to != null && planned.after(to)) continue;
            Map<String, Object> row = Store.map();
            row.putAll(item);
            row.put("pladta", Store.format(planned, "yyyy-MM-dd"));
            rows.add(row);
        }
        return Store.page(rows, r.integer("page", 1), r.integer("limit", 15));
    }

    private static boolean contains(JSONObject item, String field, String text) {
        return text.isEmpty() || item.getString(field) != null && item.getString(field).contains(text);
    }

    /** flag "1" executes the item (its check record gets a number for the flow), "0" cancels it. */
    private Object execute(Request r) {
        synchronized (store) {
            JSONObject item = store.find("maintainItems", "pkValue", r.str("pkValue"));
            if (item == null) return Store.map("result", "fail", "message", "没有该维护项目");
            if (!r.str("flag").equals("1") && !r.str("flag").equals("0")) return Store.map("result", "fail", "message", "未知操作");
            if (item.getString("oprDat") != null && !item.getString("oprDat").isEmpty()) {
                return Store.map("result", "fail", "message", "该项目已执行或取消");
            }
            boolean execute = r.str("flag").equals("1");
            JSONObject user = store.find("users", "userid", r.str("userid"));
            item.put("status", execute ? "02" : "03");
            item.put("statusNam", execute ? "已执行" : "已取消");
            item.put("oprDat", r.str("date"));
            item.put("executeUsrNam", user == null ? r.str("userid") : user.getString("username"));
            item.put("oprNot", r.str("state"));
            item.put("pmexeNot", r.str("remark"));
            if (execute) item.put("executecheckNo", store.nextKey("EXE"));
            return Store.map("result", "success", "message", "", "executecheckNo", execute ? item.getString("executecheckNo") : "");
        }
    }
}
