/*
 * Part of the backend replacement (see BackendServer): defects, their search and analysis, the device ledger.
 *
 * Data: "defectTypes" [{value, name}] in the order the index lists them; "defects" [{LIM_NO,
 * ORG_NO, LIM_TYP, FUM_DTM (found), FIN_DTM (cleared, empty while open)}].
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DefectActions implements BackendServer.Area {
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getDefectInfo", this::defectInfo);
        server.action("getDefectIndex", this::defectIndex);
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
}
