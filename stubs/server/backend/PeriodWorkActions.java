/*
 * Part of the backend replacement (see BackendServer): periodic work.
 *
 * Data: "dqsystems" [{sklno, sklnam}]; "dqworks" [{pdexeno, plano, pditmnam, orgno, sklno, unitnam,
 * elcnam, dopladat (planned time, as Store.time reads it), scsftno, scsftdsc, oprresflg ("未执行" or
 * "已执行"), oprdtm, execnot, problem, note, opusrnam, opusrdtm}]. A work counts in a period (today,
 * this week, month or year) by its planned time.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PeriodWorkActions implements BackendServer.Area {
    private static final String UNDONE = "未执行";
    private static final String DONE = "已执行";
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getAllAnalyzeDqResultsOfPeriod", this::analyze);
        server.action("getAnalyzeDqResultListOfCategory", this::list);
        server.action("getDqDetailByNo", this::detail);
        server.action("checkDeal", this::checkDeal);
        server.action("dealDqWork", this::deal);
    }

    /** {start, end} of the period that holds today, or null for an unknown period. */
    private static Date[] period(String name) {
        Calendar c = Calendar.getInstance();
        c.setTime(Store.time("D0"));
        int field;
        if ("today".equals(name)) {
            field = Calendar.DATE;
        } else if ("week".equals(name)) {
            c.setFirstDayOfWeek(Calendar.MONDAY);
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            field = Calendar.WEEK_OF_YEAR;
        } else if ("month".equals(name)) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            field = Calendar.MONTH;
        } else if ("year".equals(name)) {
            c.set(Calendar.DAY_OF_YEAR, 1);
            field = Calendar.YEAR;
        } else {
            return null;
        }
        Date start = c.getTime();
        c.add(field, 1);
        return new Date[]{start, c.getTime()};
    }

    private static boolean within(Date t, Date from, Date to) {
        return t != null && (from == null || !t.before(from)) && (to == null || t.before(to));
    }

    private List<JSONObject> works(String orgNo, Date from, Date to) {
        return store.filter("dqworks", w -> (orgNo.isEmpty() || orgNo.equals(w.getString("orgno")))
                && within(Store.time(w.getString("dopladat")), from, to));
    }

    private static String percent(int part, int whole) {
        return (whole == 0 ? 0 : Math.round(part * 100f / whole)) + "%";
    }

    /** Per system: due (total), executed (execdo), the share executed (done) and executed on its planned day (ontime). */
    private Object analyze(Request r) {
        Date[] range = period(r.str("period"));
        if (range == null) return Store.map("result", "fail", "message", "未知的统计周期");
        Calendar last = Calendar.getInstance();
        last.setTime(range[1]);
        last.add(Calendar.DATE, -1);
        String title = "today".equals(r.str("period")) ? Store.format(range[0], "yyyy-MM-dd")
                : Store.format(range[0], "yyyy-MM-dd") + "至" + Store.format(last.getTime(), "yyyy-MM-dd");
        List<JSONObject> works = works(r.str("orgno"), range[0], range[1]);
        List<Object> rows = new ArrayList<>();
        for (JSONObject s : store.filter("dqsystems", s -> true)) {
            int total = 0, execdo = 0, ontime = 0;
            for (JSONObject w : works) {
                if (!s.getString("sklno").equals(w.getString("sklno"))) continue;
                total++;
                if (!DONE.equals(w.getString("oprresflg"))) continue;
                execdo++;
                Date done = Store.time(w.getString("opusrdtm"));
                Date planned = Store.time(Store.format(Store.time(w.getString("dopladat")), "yyyy-MM-dd"));
                if (done != null && done.before(new Date(planned.getTime() + 24L * 3600 * 1000))) ontime++;
            }
            rows.add(Store.map("sklno", s.getString("sklno"), "sklnam", s.getString("sklnam"), "total", total,
                    "execdo", execdo, "done", percent(execdo, total), "ontime", percent(ontime, execdo)));
        }
        return Store.map("result", "success", "title", title, "rows", rows);
    }

    /**
     * The works of a period (status "2": only the executed ones), or without a period those planned
     * between begdtm and enddtm; narrowed by system, execution state, content and plan number.
     */
    private Object list(Request r) {
        Date[] range = r.str("period").isEmpty() ? new Date[]{Store.time(r.str("begdtm")), dayAfter(r.str("enddtm"))} : period(r.str("period"));
        if (range == null) return Store.map("result", "fail", "message", "未知的统计周期");
        String flag = "2".equals(r.str("status")) ? DONE : r.str("oprresflg");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject w : works(r.str("orgno"), range[0], range[1])) {
            if (!r.str("sklno").isEmpty() && !r.str("sklno").equals(w.getString("sklno"))) continue;
            if (!flag.isEmpty() && !flag.equals(w.getString("oprresflg"))) continue;
            if (!w.getString("pditmnam").contains(r.str("pditmnam")) || !w.getString("plano").contains(r.str("plano"))) continue;
            JSONObject row = new JSONObject(true);
            for (String f : new String[]{"pditmnam", "pdexeno", "oprresflg", "opusrnam", "sklno", "scsftdsc"}) row.put(f, w.getString(f));
            row.put("sklnam", systemName(w.getString("sklno")));
            row.put("dopladat", time(w.getString("dopladat")));
            row.put("opusrdtm", time(w.getString("opusrdtm")));
            rows.add(row);
        }
        rows.sort((a, b) -> b.getString("dopladat").compareTo(a.getString("dopladat")));
        return Store.page(rows, r.integer("page", 1), r.integer("limit", 15));
    }

    private Object detail(Request r) {
        JSONObject w = store.find("dqworks", "pdexeno", r.str("pdexeno"));
        if (w == null) return Store.map("result", "fail", "msg", "记录不存在");
        JSONObject info = new JSONObject(true);
        info.putAll(w);
        info.put("result", "success");
        info.put("sklnam", systemName(w.getString("sklno")));
        for (String f : new String[]{"dopladat", "oprdtm", "opusrdtm"}) info.put(f, time(w.getString(f)));
        return info;
    }

    /** Whether the work may be executed now: not yet executed, on or after its planned day, by its shift. */
    private Object checkDeal(Request r) {
        JSONObject w = store.find("dqworks", "pdexeno", r.str("pdexeno"));
        if (w == null) return Store.map("result", "fail", "msg", "记录不存在");
        if (!UNDONE.equals(w.getString("oprresflg"))) return Store.map("result", "fail", "msg", "该工作已执行");
        Date date = Store.time(r.str("date"));
        Date planned = Store.time(Store.format(Store.time(w.getString("dopladat")), "yyyy-MM-dd"));
        if (date == null || date.before(planned)) return Store.map("result", "fail", "msg", "未到计划执行日期");
        if (!r.str("scsftno").equals(w.getString("scsftno") == null ? "" : w.getString("scsftno"))) {
            return Store.map("result", "fail", "msg", "班次不符");
        }
        return Store.map("result", "success", "msg", "");
    }

    /** Records the execution: the result text, problem, note, who and when. */
    private Object deal(Request r) {
        synchronized (store) {
            JSONObject w = store.find("dqworks", "pdexeno", r.str("pdexeno"));
            if (w == null) return Store.map("result", "fail", "msg", "记录不存在");
            if (!UNDONE.equals(w.getString("oprresflg"))) return Store.map("result", "fail", "msg", "该工作已执行");
            if (r.str("dealcase").trim().isEmpty()) return Store.map("result", "fail", "msg", "请填写执行情况");
            JSONObject user = store.find("users", "userid", r.str("userid"));
            String now = Store.format(new Date(), "yyyy-MM-dd HH:mm:ss");
            w.put("oprresflg", DONE);
            w.put("execnot", r.str("dealcase"));
            w.put("problem", r.str("problem"));
            w.put("note", r.str("note"));
            w.put("opusrnam", user == null ? r.str("userid") : user.getString("username"));
            w.put("oprdtm", now);
            w.put("opusrdtm", now);
            return Store.map("result", "success", "msg", "");
        }
    }

    private String systemName(String sklno) {
        JSONObject s = store.find("dqsystems", "sklno", sklno);
        return s == null ? "" : s.getString("sklnam");
    }

    private static Date dayAfter(String text) {
        Date d = Store.time(text);
        return d == null ? null : new Date(d.getTime() + 24L * 3600 * 1000);
    }

    private static String time(String text) {
        Date t = Store.time(text);
        return t == null ? "" : Store.format(t, "yyyy-MM-dd HH:mm");
    }
}
