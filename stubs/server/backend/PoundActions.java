/*
 * Part of the backend replacement (see BackendServer): pound bills and fuel statistics.
 *
 * Data: "suppliers" and "fueltypes" [{no, name}], "fuelranks" [{no, name, fueltypeno}];
 * "poundbills" [{poundno, poundid, orgno, orgname, status, seller (supplier no), carrier ("船" or
 * "汽车"), carnumber, fueltypeno, fuelrankno, roughweight, tare, netweight, unit, bucklemix, mould,
 * pole, moisture, bucklewater, dust, buckledust, heat, clearweight, clearmoney, intime, roughtime,
 * taretime, cleartime}] (times as Store.time reads them); "fuelplans" [{type: "0" supplier, "1" fuel
 * type, "2" fuel rank, no, month (any day of the month), amount}].
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoundActions implements BackendServer.Area {
    private static final String[] KEYS = {"seller", "fueltypeno", "fuelrankno"};
    private static final String[] KINDS = {"suppliers", "fueltypes", "fuelranks"};
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getPoundBillsList", this::billList);
        server.action("getPoundBillsInfo", this::billInfo);
        server.action("getSupplyList", r -> pick("suppliers", r, null));
        server.action("getFuelTypeList", r -> pick("fueltypes", r, null));
        server.action("getFuelRankList", r -> pick("fuelranks", r, r.str("fueltypeno")));
        server.action("getBasicInfo", this::basicInfo);
        server.action("getDayFuelIncomeInfo", this::dayFuelIncome);
        server.action("getDayInDetail", this::dayInDetail);
        server.action("getMonthTotalIncomeInfo", this::monthTotalIncome);
        server.action("getMonthTotalDealInfo", this::monthTotalDeal);
    }

    /** The org's bills whose time field lies within [from, to). */
    private List<JSONObject> bills(Request r, String timeField, Date from, Date to) {
        String orgNo = r.str("orgno");
        return store.filter("poundbills", b -> (orgNo.isEmpty() || orgNo.equals(b.getString("orgno")))
                && within(Store.time(b.getString(timeField)), from, to));
    }

    private static boolean within(Date t, Date from, Date to) {
        return t != null && (from == null || !t.before(from)) && (to == null || t.before(to));
    }

    private static Date day(int offset) {
        return Store.time("D" + offset);
    }

    private static Date monthStart() {
        Calendar c = Calendar.getInstance();
        c.setTime(day(0));
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /** The day after a "yyyy-MM-dd" date, so that the date itself is included; null for none. */
    private static Date dayAfter(String text) {
        Date d = Store.time(text);
        if (d == null) return null;
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.DATE, 1);
        return c.getTime();
    }

    private Object billList(Request r) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : bills(r, "intime", Store.time(r.str("startdate")), dayAfter(r.str("enddate")))) {
            boolean match = r.str("poundid").isEmpty() || b.getString("poundid").contains(r.str("poundid"));
            for (String key : KEYS) match &= r.str(key).isEmpty() || r.str(key).equals(b.getString(key));
            if (!match) continue;
            JSONObject row = new JSONObject(true);
            for (String f : new String[]{"poundid", "status", "orgname", "carnumber", "roughweight", "tare", "netweight", "unit", "poundno"}) {
                row.put(f, b.getString(f));
            }
            row.put("fueltype", name("fueltypes", b.getString("fueltypeno")));
            row.put("intime", time(b.getString("intime")));
            rows.add(row);
        }
        rows.sort((a, b) -> b.getString("intime").compareTo(a.getString("intime")));
        return Store.page(rows, r.integer("page", 1), r.integer("limit", 20));
    }

    private Object billInfo(Request r) {
        JSONObject b = store.find("poundbills", "poundno", r.str("poundno"));
        if (b == null) return Store.map("result", "fail", "msg", "磅单不存在");
        JSONObject info = new JSONObject(true);
        info.putAll(b);
        info.put("result", "success");
        info.put("seller", name("suppliers", b.getString("seller")));
        info.put("fueltypenam", name("fueltypes", b.getString("fueltypeno")));
        info.put("fuelranknam", name("fuelranks", b.getString("fuelrankno")));
        for (String f : new String[]{"intime", "roughtime", "taretime", "cleartime"}) info.put(f, time(b.getString(f)));
        return info;
    }

    /** A picker's page of {no, name}, the fuel ranks only of the given fuel type. */
    private Object pick(String kind, Request r, String fuelTypeNo) {
        List<JSONObject> rows = store.filter(kind, x -> fuelTypeNo == null || fuelTypeNo.equals(x.getString("fueltypeno")));
        return Store.page(rows, r.integer("page", 1), r.integer("limit", 20));
    }

    private Object basicInfo(Request r) {
        return Store.map("result", "success",
                "dayamout", number(sum(bills(r, "intime", day(0), day(1)), "netweight")),
                "monthtotalin", number(sum(bills(r, "intime", monthStart(), day(1)), "netweight")),
                "monthtotaldeal", number(sum(bills(r, "cleartime", monthStart(), day(1)), "clearweight")));
    }

    /** Today's intake: the totals and one row per fuel rank. */
    private Object dayFuelIncome(Request r) {
        List<JSONObject> today = bills(r, "intime", day(0), day(1));
        int boats = 0;
        for (JSONObject b : today) if ("船".equals(b.getString("carrier"))) boats++;
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> g : group(today, "fuelrankno", "fuelranks").entrySet()) {
            rows.add(Store.map("fuelranknam", name("fuelranks", g.getKey()), "fuelrankno", g.getKey(),
                    "carnumber", String.valueOf(g.getValue().size()), "roughweight", number(sum(g.getValue(), "roughweight")),
                    "tare", number(sum(g.getValue(), "tare")), "netweight", number(sum(g.getValue(), "netweight")),
                    "bucklemix", number(sum(g.getValue(), "bucklemix"))));
        }
        return Store.map("result", "success", "totalcar", String.valueOf(today.size()), "boat", String.valueOf(boats),
                "car", String.valueOf(today.size() - boats), "totalnumber", number(sum(today, "netweight")),
                "qualitynumber", number(sum(today, "clearweight")), "unit", "吨", "rows", rows);
    }

    /** Today's intake per supplier, paged. */
    private Object dayInDetail(Request r) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> g : group(bills(r, "intime", day(0), day(1)), "seller", "suppliers").entrySet()) {
            rows.add(Store.map("seller", g.getKey(), "sellername", name("suppliers", g.getKey()),
                    "carnumber", String.valueOf(g.getValue().size()), "netweight", number(sum(g.getValue(), "netweight")), "unit", "吨"));
        }
        return Store.page(rows, r.integer("page", 1), r.integer("limit", 20));
    }

    /** Planned and actual intake between the dates, per supplier (type 0), fuel type (1) or rank (2). */
    private Object monthTotalIncome(Request r) {
        int type = r.integer("type", -1);
        Date from = Store.time(r.str("startdate"));
        Date to = dayAfter(r.str("enddate"));
        if (type < 0 || type > 2) return Store.map("result", "fail", "errormsg", "未知的统计类型");
        if (from == null || to == null || !from.before(to)) return Store.map("result", "fail", "errormsg", "请选择正确的起止日期");
        Map<String, List<JSONObject>> groups = group(bills(r, "intime", from, to), KEYS[type], KINDS[type]);
        List<Object> rows = new ArrayList<>();
        for (JSONObject x : store.filter(KINDS[type], x -> true)) {
            BigDecimal plan = BigDecimal.ZERO;
            for (JSONObject p : store.filter("fuelplans", p -> String.valueOf(type).equals(p.getString("type"))
                    && x.getString("no").equals(p.getString("no")))) {
                Date month = monthOf(Store.time(p.getString("month")));
                Calendar next = Calendar.getInstance();
                next.setTime(month);
                next.add(Calendar.MONTH, 1);
                if (month.before(to) && next.getTime().after(from)) plan = plan.add(p.getBigDecimal("amount"));
            }
            List<JSONObject> actual = groups.get(x.getString("no"));
            if (actual == null && plan.signum() == 0) continue;
            rows.add(Store.map("name", x.getString("name"), "planamout", number(plan),
                    "trueamout", number(actual == null ? BigDecimal.ZERO : sum(actual, "netweight"))));
        }
        return Store.map("result", "success", "errormsg", "", "rows", rows);
    }

    /** Settled weight and money between the dates per supplier. */
    private Object monthTotalDeal(Request r) {
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, List<JSONObject>> g : group(bills(r, "cleartime", Store.time(r.str("startdate")),
                dayAfter(r.str("enddate"))), "seller", "suppliers").entrySet()) {
            rows.add(Store.map("name", name("suppliers", g.getKey()), "clearweight", number(sum(g.getValue(), "clearweight")),
                    "clearmoney", number(sum(g.getValue(), "clearmoney"))));
        }
        return Store.map("result", "success", "rows", rows);
    }

    private static Date monthOf(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    /** Bills grouped by a key field, in the order of the named collection. */
    private Map<String, List<JSONObject>> group(List<JSONObject> bills, String key, String kind) {
        Map<String, List<JSONObject>> groups = new LinkedHashMap<>();
        for (JSONObject x : store.filter(kind, x -> true)) {
            for (JSONObject b : bills) {
                if (x.getString("no").equals(b.getString(key))) groups.computeIfAbsent(x.getString("no"), k -> new ArrayList<>()).add(b);
            }
        }
        return groups;
    }

    private String name(String kind, String no) {
        JSONObject x = store.find(kind, "no", no);
        return x == null ? "" : x.getString("name");
    }

    private static BigDecimal sum(List<JSONObject> rows, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject row : rows) {
            if (row.getBigDecimal(field) != null) total = total.add(row.getBigDecimal(field));
        }
        return total;
    }

    private static String number(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private static String time(String text) {
        Date t = Store.time(text);
        return t == null ? "" : Store.format(t, "yyyy-MM-dd HH:mm");
    }
}
