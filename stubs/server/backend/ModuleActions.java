/*
 * Part of the backend replacement (see BackendServer): the module menu of the module grid, and the
 * plants whose duty log a user reads.
 *
 * Data: "moduleMenus" [{userid | orgno, menu: [{nodeId, nodeNam, isMenu ("Y": a menu), modId,
 * rtNum, subNodes: [...]}]}]: the user's own menu, else the one of the user's organisation. A
 * module's badgeCount is the number of flows (see WorkflowActions) of its program (modId) waiting
 * for the user, a menu's the sum of its sub-nodes'. "orgs": the plants (see PowerActions).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModuleActions implements BackendServer.Area {
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getModuleMenu", r -> {
            JSONObject own = store.find("moduleMenus", "userid", r.str("userid"));
            JSONObject menu = own != null ? own : store.find("moduleMenus", "orgno", r.str("orgno"));
            List<Map<String, Object>> nodes = new ArrayList<>();
            if (menu != null) nodes(menu.getJSONArray("menu"), r.str("userid"), nodes);
            return Store.map("result", "success", "menu", nodes);
        });
        server.action("getDutyLogOrgs", r -> {
            JSONObject own = store.find("orgs", "orgno", r.str("orgNo"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object org : own != null ? java.util.Collections.singletonList(own) : store.list("orgs")) {
                rows.add(Store.map("orgno", ((JSONObject) org).getString("orgno"), "orgname", ((JSONObject) org).getString("orgname")));
            }
            return Store.map("result", "success", "rows", rows);
        });
    }

    /** Adds the answer's nodes for the data's nodes; returns the sum of their badges. */
    private int nodes(JSONArray data, String userId, List<Map<String, Object>> into) {
        int total = 0;
        for (int i = 0; data != null && i < data.size(); i++) {
            JSONObject node = data.getJSONObject(i);
            List<Map<String, Object>> subNodes = new ArrayList<>();
            int badge = "Y".equals(node.getString("isMenu")) ? nodes(node.getJSONArray("subNodes"), userId, subNodes)
                    : waiting(node.getString("modId"), userId);
            into.add(Store.map("nodeId", node.getString("nodeId"), "nodeNam", node.getString("nodeNam"),
                    "isMenu", "Y".equals(node.getString("isMenu")) ? "Y" : "N", "modId", str(node.getString("modId")),
                    "rtNum", str(node.getString("rtNum")), "badgeCount", String.valueOf(badge), "subNodes", subNodes));
            total += badge;
        }
        return total;
    }

    /** The flows of the program whose current handlers include the user. */
    private int waiting(String modId, String userId) {
        return store.filter("flows", f -> modId != null && modId.equals(f.getString("pgmId"))
                && f.getJSONArray("handlers") != null && f.getJSONArray("handlers").contains(userId)).size();
    }

    private static String str(String value) {
        return value == null ? "" : value;
    }
}
