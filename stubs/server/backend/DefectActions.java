/*
 * Part of the backend replacement (see BackendServer): defects (table RMLIMMST), their search and
 * analysis, the device ledger.
 *
 * Data: "defects" [{LIM_NO, LIM_ID, ORG_NO, ELC_NO, RMFURNA_NO, SKL_NO, FLT_NO, SYM_NO, LIM_TYP,
 * LIM_SHT, DUTPLA_NO, DUT_CRW, CRWUSR_ID, CLEND_DTM, LOG_DTM, PLA_NO, FUN_CRW, FUN_PER, FUM_DTM
 * (found), FIN_DTM (cleared, empty while open; set when the repair is accepted), CHK_CRW, CHK_PER, CHK_DSC
 * (the acceptance's crew, person and opinion), FJ_NO}]; "defectTypes", "defectStates", "skills"
 * [{value, name}] (defectTypes in the order the index lists them); "rmfurnas" (units) [{orgno, value, name}]; "crews" [{deptno, value, name}];
 * "elcs" (devices) [{orgno, elc_no, elc_nam, faults: [{value, name}], symptoms: [{value, name}]}];
 * the departments are WorkflowActions' "depts", the people its "users". A defect's state is "01"
 * while FIN_DTM is empty, else "02". Its photos are the uploads (AttachActions) keyed by LIM_NO,
 * those after its rectification the uploads keyed by FJ_NO.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DefectActions implements BackendServer.Area {
    private static final String TBL = "RMLIMMST";
    private static final String PGM = "B1RMG20010";
    /** The fields of saveOrUpdateDefect and the record fields they set. */
    private static final String[][] SAVED = {{"elcNo", "ELC_NO"}, {"rmfurnaNo", "RMFURNA_NO"}, {"sklNo", "SKL_NO"},
            {"fltNo", "FLT_NO"}, {"symNo", "SYM_NO"}, {"limTyp", "LIM_TYP"}, {"limSht", "LIM_SHT"}, {"dutPlaNo", "DUTPLA_NO"},
            {"dutCrw", "DUT_CRW"}, {"crwUsrId", "CRWUSR_ID"}, {"clendDtm", "CLEND_DTM"}, {"plaNo", "PLA_NO"},
            {"funCrw", "FUN_CRW"}, {"funPer", "FUN_PER"}, {"fumDtm", "FUM_DTM"}};
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getDefectInfo", this::defectInfo);
        server.action("getDefectIndex", this::defectIndex);
        server.action("initDefect", this::init);
        server.action("getDefectDetail", r -> {
            JSONObject defect = store.find("defects", "LIM_NO", r.str("limNo"));
            if (defect == null) return Store.map("result", "fail", "message", "缺陷单不存在");
            JSONObject detail = named(defect);
            detail.put("result", "success");
            detail.put("fjMsg", photos(defect.getString("LIM_NO")));
            detail.put("afjMsg", photos(defect.getString("FJ_NO")));
            return detail;
        });
        server.action("saveOrUpdateDefect", r -> {
            synchronized (store) {
                JSONObject defect = store.find("defects", "LIM_NO", r.str("limNo"));
                if (defect == null) return Store.map("result", "fail", "message", "缺陷单不存在");
                for (String[] field : SAVED) {
                    if (r.get(field[0]) != null) defect.put(field[1], r.str(field[0]));
                }
                return Store.map("result", "success", "LIM_NO", defect.getString("LIM_NO"));
            }
        });
        server.action("getDefectList", r -> rows(store.filter("defects",
                d -> r.str("orgNo").equals(d.getString("ORG_NO")) && mine(d, r.str("userId"))), r));
        server.action("searchDefect", r -> rows(store.filter("defects", d -> matches(d, r)), r));
        server.action("getElcList", r -> Store.map("result", "success", "rows", store.filter("elcs",
                e -> r.str("orgno").equals(e.getString("orgno")) && e.getString("elc_nam").contains(r.str("keyword")))));
        server.action("getElcFaults", r -> {
            JSONObject elc = store.find("elcs", "elc_no", r.str("elcNo"));
            JSONArray list = elc == null ? null : elc.getJSONArray("15".equals(r.str("selectTyp")) ? "symptoms" : "faults");
            return Store.map("result", "success", "rows", list == null ? new JSONArray() : list);
        });
    }

    /** getDefectInfo: a plant's defects found today, yesterday, this month, this year, and the share cleared of each. */
    private Object defectInfo(Request request) {
        String plant = request.str("plantno");
        List<JSONObject> today = found(plant, null, start("day", 0), null);
        List<JSONObject> yesterday = found(plant, null, start("day", -1), start("day", 0));
        List<JSONObject> month = found(plant, null, start("month", 0), null);
        List<JSONObject> year = found(plant, null, start("year", 0), null);
        return Store.map("result", "success",
                "QXS", Store.map("dr", count(today), "zr", count(yesterday), "dy", count(month), "dn", count(year)),
                "XQL", Store.map("drrate", rate(cleared(today), today.size()), "zrrate", rate(cleared(yesterday), yesterday.size()),
                        "yjrate", rate(cleared(month), month.size()), "njrate", rate(cleared(year), year.size())));
    }

    /** getDefectIndex: per defect type, then a total row, the defects a plant found this day, month or year. */
    private Object defectIndex(Request request) {
        String plant = request.str("plantno");
        Date from = start(request.str("type"), 0);
        List<JSONObject> all = found(plant, null, from, null);
        List<Object> rows = new ArrayList<>();
        for (JSONObject type : store.filter("defectTypes", t -> true)) {
            rows.add(row(type.getString("name"), found(plant, type.getString("value"), from, null), all.size()));
        }
        rows.add(row("合计", all, all.size()));
        return Store.map("result", "success", "total", all.size(), "rows", rows);
    }

    private Map<String, Object> row(String name, List<JSONObject> defects, int total) {
        int done = cleared(defects);
        return Store.map("name", name, "num", count(defects), "rate", rate(defects.size(), total),
                "donenum", String.valueOf(done), "undonenum", String.valueOf(defects.size() - done),
                "donerate", rate(done, defects.size()));
    }

    /** The plant's defects (of one type, or all when type is null) found from from up to before to (or now). */
    private List<JSONObject> found(String plant, String type, Date from, Date to) {
        return store.filter("defects", d -> {
            Date at = Store.time(d.getString("FUM_DTM"));
            return plant.equals(d.getString("ORG_NO")) && (type == null || type.equals(d.getString("LIM_TYP")))
                    && at != null && !at.before(from) && (to == null || at.before(to));
        });
    }

    private static int cleared(List<JSONObject> defects) {
        int done = 0;
        for (JSONObject d : defects) {
            if (Store.time(d.getString("FIN_DTM")) != null) done++;
        }
        return done;
    }

    private static String count(List<JSONObject> defects) {
        return String.valueOf(defects.size());
    }

    /** part of whole in percent, at most two decimals; "0" when whole is 0. */
    private static String rate(int part, int whole) {
        if (whole == 0) return "0";
        return BigDecimal.valueOf(part * 100.0 / whole).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The first moment of this day, month or year, moved back or forward by offset of them. */
    private static Date start(String period, int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ("month".equals(period) || "year".equals(period)) c.set(Calendar.DATE, 1);
        if ("year".equals(period)) c.set(Calendar.MONTH, 0);
        c.add("year".equals(period) ? Calendar.YEAR : "month".equals(period) ? Calendar.MONTH : Calendar.DATE, offset);
        return c.getTime();
    }

    /** initDefect: the organisation's units, the specialties, the defect types, its departments with their crews. */
    private Object init(Request r) {
        String org = r.str("orgNo");
        List<Object> plas = new ArrayList<>();
        for (JSONObject dept : store.filter("depts", d -> org.equals(d.getString("orgno")))) {
            plas.add(Store.map("name", dept.getString("deptname"), "value", dept.getString("deptno"),
                    "DUT_CRW", store.filter("crews", c -> dept.getString("deptno").equals(c.getString("deptno")))));
        }
        return Store.map("result", "success", "RMFURNA_NO", store.filter("rmfurnas", u -> org.equals(u.getString("orgno"))),
                "SKL_NO", store.list("skills"), "LIM_TYP", store.list("defectTypes"), "DUT_PLA", plas);
    }

    /** The record with its times written out and the names of its codes. */
    private JSONObject named(JSONObject d) {
        JSONObject out = new JSONObject(true);
        out.putAll(d);
        for (String field : new String[]{"FUM_DTM", "CLEND_DTM", "LOG_DTM", "FIN_DTM"}) {
            Date at = Store.time(d.getString(field));
            if (at != null) out.put(field, Store.format(at, "yyyy-MM-dd HH:mm:ss"));
        }
        JSONObject elc = store.find("elcs", "elc_no", d.getString("ELC_NO"));
        JSONObject finder = store.find("users", "userid", d.getString("FUN_PER"));
        JSONObject checker = store.find("users", "userid", d.getString("CHK_PER"));
        out.put("ELC_NAME", elc == null ? "" : elc.getString("elc_nam"));
        out.put("FLT_NAM", name(elc == null ? null : elc.getJSONArray("faults"), d.getString("FLT_NO")));
        out.put("SYM_NAM", name(elc == null ? null : elc.getJSONArray("symptoms"), d.getString("SYM_NO")));
        out.put("JZNAM", name(store.list("rmfurnas"), d.getString("RMFURNA_NO")));
        out.put("SKL_NAM", name(store.list("skills"), d.getString("SKL_NO")));
        out.put("LIMTYPNAM", name(store.list("defectTypes"), d.getString("LIM_TYP")));
        out.put("DUTPLA_NAME", dept(d.getString("DUTPLA_NO")));
        out.put("PLA_NAME", dept(d.getString("PLA_NO")));
        out.put("DUT_CRWNAME", name(store.list("crews"), d.getString("DUT_CRW")));
        out.put("FUN_CRWNAME", name(store.list("crews"), d.getString("FUN_CRW")));
        out.put("FUN_PERNAME", finder == null ? "" : finder.getString("username"));
        out.put("CHK_CRWNAME", name(store.list("crews"), d.getString("CHK_CRW")));
        out.put("CHK_PERNAME", checker == null ? "" : checker.getString("username"));
        out.put("LIM_STA", state(d));
        out.put("LIM_STANAM", name(store.list("defectStates"), state(d)));
        return out;
    }

    /**
     * Accepting the repair, an approving operation ("00") from the node where FIN_DTM is filled to the
     * end of the flow (a node with no operations), records that moment as when the defect was cleared,
     * and who accepted it (the operating user) with the opinion given; a forced end clears nothing.
     */
    static void flowMoved(Store store, Request r, JSONObject node, JSONObject oper, JSONObject target) {
        JSONObject defect = TBL.equals(r.str("tblNam")) ? store.find("defects", "LIM_NO", r.str("pkValue")) : null;
        JSONArray fields = node.getJSONArray("flds");
        if (defect != null && "00".equals(oper.getString("operTyp")) && target.getJSONArray("opers") == null
                && fields != null && fields.contains("FIN_DTM")) {
            defect.put("FIN_DTM", Store.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            defect.put("CHK_PER", r.str("userid"));
            defect.put("CHK_DSC", r.str("opinion"));
        }
    }

    private static String state(JSONObject d) {
        return Store.time(d.getString("FIN_DTM")) == null ? "01" : "02";
    }

    /** The name of the entry of list whose value is value; "" when there is none. */
    private static String name(List<Object> list, String value) {
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject entry = (JSONObject) list.get(i);
            if (value != null && value.equals(entry.getString("value"))) return entry.getString("name");
        }
        return "";
    }

    private String dept(String deptNo) {
        JSONObject dept = store.find("depts", "deptno", deptNo);
        return dept == null ? "" : dept.getString("deptname");
    }

    /** The uploads of table RMLIMMST keyed key, as the client's thumbnails. */
    private List<Object> photos(String key) {
        List<Object> photos = new ArrayList<>();
        for (JSONObject doc : store.filter("attachs", a -> TBL.equals(a.getString("tblnam")) && a.getString("pkvalue").equals(key))) {
            photos.add(Store.map("Doc_ID", doc.getString("docid"), "path", doc.getString("url")));
        }
        return photos;
    }

    /** Whether the user found the defect or handles its workflow node now. */
    private boolean mine(JSONObject d, String userId) {
        JSONObject flow = WorkflowActions.flow(store, TBL, d.getString("LIM_NO"));
        return userId.equals(d.getString("FUN_PER")) || flow != null && flow.getJSONArray("handlers").contains(userId);
    }

    /** searchDefect: the plant's (else the user's organisation's) defects of the type and state found in the date range. */
    private static boolean matches(JSONObject d, Request r) {
        String plant = r.str("plantNo").isEmpty() ? r.str("orgNo") : r.str("plantNo");
        Date found = Store.time(d.getString("FUM_DTM"));
        Date beg = Store.time(r.str("funDtmBeg"));
        Date end = Store.time(r.str("funDtmEnd"));
        return plant.equals(d.getString("ORG_NO"))
                && (r.str("limTyp").isEmpty() || r.str("limTyp").equals(d.getString("LIM_TYP")))
                && (r.str("limSta").isEmpty() || r.str("limSta").equals(state(d)))
                && (beg == null || found != null && !found.before(beg))
                && (end == null || found != null && found.before(new Date(end.getTime() + 24 * 3600 * 1000L)));
    }

    /** The page asked for of the defects, the latest found first, with each one's to-do and workflow node. */
    private Object rows(List<JSONObject> defects, Request r) {
        defects.sort(Comparator.comparing((JSONObject d) -> Store.time(d.getString("FUM_DTM")),
                Comparator.nullsLast(Comparator.reverseOrder())));
        List<Object> rows = new ArrayList<>();
        for (JSONObject d : defects) {
            JSONObject named = named(d);
            JSONObject flow = WorkflowActions.flow(store, TBL, d.getString("LIM_NO"));
            JSONObject row = new JSONObject(true);
            for (String field : new String[]{"LIM_NO", "LIM_ID", "ELC_NAME", "LIM_SHT", "LIMTYPNAM", "LIM_STANAM", "FUM_DTM"}) {
                row.put(field, named.get(field));
            }
            row.put("toDoListNo", flow == null ? "" : flow.getString("toDoListNo"));
            row.put("nodeSht", WorkflowActions.nodeName(store, TBL, PGM, d.getString("LIM_NO")));
            rows.add(row);
        }
        return Store.page(rows, r.integer("page", 1), r.integer("limit", 20));
    }
}
