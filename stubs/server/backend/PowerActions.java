/*
 * Part of the backend replacement (see BackendServer): plants and units (getPlantUnitInfo, getOrgInfo)
 * and the indicator values computed from stored readings (getTargetsData, getForecast).
 *
 * Data: "orgs" [{orgno, orgname, orgshortname, orgtype, units:[{unitid, unitname, unitno, ...}]}];
 * "targets" {id: {name, unit, agg: last|sum|avg|max|min, units: sum|avg}} where agg is how a
 * "normal" value is taken from a period's readings and units how a plant's value is made from its
 * units' when the plant has no readings of its own; "readings" and "forecasts"
 * [{targetId, orgNo, unitId, from, step: 15m|1h|1d, values:[...]}] (or {time, value} for one).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PowerActions implements BackendServer.Area {
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getPlantUnitInfo", r -> Store.map("result", "success", "rows", store.list("orgs")));
        server.action("getTargetsData", this::targetsData);
        server.action("getForecast", this::forecast);
        server.action("getOrgInfo", r -> {
            List<Object> rows = new ArrayList<>();
            for (JSONObject org : orgs()) rows.add(Store.map("compno", org.getString("orgno"), "compname", org.getString("orgname")));
            return Store.map("result", "success", "rows", rows);
        });
    }

    private Object targetsData(Request request) {
        JSONArray targets = JSON.parseArray(request.str("targets"));
        if (targets == null) return Store.map("result", "fail", "message", "no targets");
        List<Object> results = new ArrayList<>();
        for (int i = 0; i < targets.size(); i++) results.add(result(targets.getJSONObject(i)));
        return Store.map("result", "success", "targetsResult", results);
    }

    private Map<String, Object> result(JSONObject t) {
        String targetId = t.getString("targetId");
        String orgNo = t.getString("orgNo");
        String unitId = t.getString("unitId") == null ? "" : t.getString("unitId");
        String interval = t.getString("interval");
        String type = t.getString("type") == null ? "normal" : t.getString("type");
        Date start = Store.time(t.getString("startTime"));
        Date end = endOf(t.getString("endTime"));
        List<Map<String, Object>> values = new ArrayList<>();
        if (start != null && end != null) {
            if ("invalid".equals(interval)) {
                // A snapshot: the last reading up to the end of startTime's day.
                end = endOf(t.getString("startTime"));
                start = new Date(0);
                type = "current";
            }
            if ("-1".equals(orgNo)) {
                for (JSONObject org : orgs()) {
                    add(values, org.getString("orgshortname"), value("readings", targetId, org.getString("orgno"), unitId, start, end, type));
                }
            } else if ("-1".equals(unitId)) {
                for (JSONObject unit : units(orgNo)) {
                    add(values, unit.getString("unitno"), value("readings", targetId, orgNo, unit.getString("unitno"), start, end, type));
                }
            } else if ("invalid".equals(interval)) {
                add(values, t.getString("startTime"), value("readings", targetId, orgNo, unitId, start, end, type));
            } else {
                series(values, "readings", targetId, orgNo, unitId, start, end, interval, type, t.getString("startTime"));
            }
        }
        JSONObject def = store.object("targets").getJSONObject(targetId);
        return Store.map("targetId", targetId, "mbTargetId", t.getString("mbTargetId"),
                "targetName", def == null ? targetId : def.getString("name"),
                "targetUnit", def == null ? "" : def.getString("unit"),
                "interval", interval, "startTime", t.getString("startTime"), "endTime", t.getString("endTime"),
                "orgNo", orgNo, "unitId", unitId, "type", t.getString("type"), "targetValues", values);
    }

    /** getForecast: one result per id of unitIds ("QC" is the whole plant), the day's forecast points. */
    private Object forecast(Request request) {
        String orgNo = request.str("plantno");
        String targetId = request.str("targetid");
        Date start = Store.time(request.str("startdate"));
        Date end = endOf(request.str("enddate"));
        List<Object> results = new ArrayList<>();
        for (String id : request.str("unitIds").split(",")) {
            List<Map<String, Object>> values = new ArrayList<>();
            if (start != null && end != null) {
                series(values, "forecasts", targetId, orgNo, "QC".equals(id) ? "" : id, start, end, "curve", "normal", null);
            }
            results.add(Store.map("targetId", targetId, "unitId", id, "orgNo", orgNo, "targetValues", values));
        }
        return Store.map("result", "success", "targetsResult", results);
    }

    /** One value per period of the interval; a single period gives one value keyed by the request's start. */
    private void series(List<Map<String, Object>> values, String kind, String targetId, String orgNo, String unitId,
                        Date start, Date end, String interval, String type, String startKey) {
        if ("curve".equals(interval)) {
            for (double[] p : points(kind, targetId, orgNo, unitId, start, end)) {
                add(values, Store.format(new Date((long) p[0]), "HH:mm"), p[1]);
            }
            return;
        }
        int field = field(interval);
        int step = "quarter".equals(interval) ? 15 : "week".equals(interval) ? 7 : 1;
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        truncate(c, interval);
        List<Date[]> buckets = new ArrayList<>();
        while (!c.getTime().after(end)) {
            Date from = c.getTime();
            c.add(field, step);
            // A period (day, week, month, year) counts whole from its first moment up to the end asked.
            boolean clip = field == Calendar.HOUR_OF_DAY || field == Calendar.MINUTE;
            buckets.add(new Date[]{clip && from.before(start) ? start : from, new Date(Math.min(end.getTime(), c.getTimeInMillis() - 1))});
        }
        // Days or months over several periods keep their places (the plant screens label them by
        // index): a period without readings answers "".
        boolean keepPlaces = buckets.size() > 1 && (field == Calendar.DATE || field == Calendar.MONTH);
        for (Date[] b : buckets) {
            String key = buckets.size() == 1 && startKey != null ? startKey : Store.format(b[0], label(interval));
            Double value = value(kind, targetId, orgNo, unitId, b[0], b[1], type);
            if (value == null && keepPlaces) values.add(Store.map("targetKey", key, "targetVal", ""));
            else add(values, key, value);
        }
    }

    private Double value(String kind, String targetId, String orgNo, String unitId, Date from, Date to, String type) {
        JSONObject def = store.object("targets").getJSONObject(targetId);
        if (unitId.isEmpty() && !hasReadings(kind, targetId, orgNo, "")) {
            List<Double> unitValues = new ArrayList<>();
            for (JSONObject unit : units(orgNo)) {
                Double v = value(kind, targetId, orgNo, unit.getString("unitno"), from, to, type);
                if (v != null) unitValues.add(v);
            }
            return aggregate(unitValues, unitsRule(targetId));
        }
        List<Double> values = new ArrayList<>();
        for (double[] p : points(kind, targetId, orgNo, unitId, from, to)) values.add(p[1]);
        String agg = "avg".equals(type) || "max".equals(type) || "min".equals(type) ? type
                : "normal".equals(type) && def != null && def.getString("agg") != null ? def.getString("agg") : "last";
        return aggregate(values, agg);
    }

    /** How a plant's value is made from its units' when it has no readings of its own. */
    private String unitsRule(String targetId) {
        JSONObject def = store.object("targets").getJSONObject(targetId);
        return def == null || def.getString("units") == null ? "sum" : def.getString("units");
    }

    private static Double aggregate(List<Double> values, String how) {
        if (values.isEmpty()) return null;
        double result = "max".equals(how) ? -Double.MAX_VALUE : "min".equals(how) ? Double.MAX_VALUE : 0;
        for (double v : values) {
            if ("max".equals(how)) result = Math.max(result, v);
            else if ("min".equals(how)) result = Math.min(result, v);
            else result += v;
        }
        if ("avg".equals(how)) return result / values.size();
        if ("last".equals(how)) return values.get(values.size() - 1);
        return result;
    }

    private boolean hasReadings(String kind, String targetId, String orgNo, String unitId) {
        return !store.filter(kind, r -> matches(r, targetId, orgNo, unitId)).isEmpty();
    }

    private static boolean matches(JSONObject r, String targetId, String orgNo, String unitId) {
        String unit = r.getString("unitId") == null ? "" : r.getString("unitId");
        return targetId.equals(r.getString("targetId")) && orgNo.equals(r.getString("orgNo")) && unitId.equals(unit);
    }

    /**
     * The stored points {time, value} of one target, org and unit within [from, to], in time order;
     * for a plant with no readings of its own, its units' points at each time combined by the units rule.
     */
    private List<double[]> points(String kind, String targetId, String orgNo, String unitId, Date from, Date to) {
        List<double[]> points = new ArrayList<>();
        if (unitId.isEmpty() && !hasReadings(kind, targetId, orgNo, "")) {
            String rule = unitsRule(targetId);
            Map<Double, List<Double>> byTime = new TreeMap<>();
            for (JSONObject unit : units(orgNo)) {
                for (double[] p : points(kind, targetId, orgNo, unit.getString("unitno"), from, to)) {
                    byTime.computeIfAbsent(p[0], t -> new ArrayList<>()).add(p[1]);
                }
            }
            for (Map.Entry<Double, List<Double>> e : byTime.entrySet()) {
                points.add(new double[]{e.getKey(), aggregate(e.getValue(), rule)});
            }
            return points;
        }
        for (JSONObject r : store.filter(kind, x -> matches(x, targetId, orgNo, unitId))) {
            if (r.containsKey("time")) {
                addPoint(points, Store.time(r.getString("time")), r.getDouble("value"), from, to);
                continue;
            }
            Calendar c = Calendar.getInstance();
            c.setTime(Store.time(r.getString("from")));
            String step = r.getString("step") == null ? "1h" : r.getString("step");
            int amount = Integer.parseInt(step.substring(0, step.length() - 1));
            int field = step.endsWith("m") ? Calendar.MINUTE : step.endsWith("d") ? Calendar.DATE : Calendar.HOUR_OF_DAY;
            for (Object v : r.getJSONArray("values")) {
                addPoint(points, c.getTime(), v == null ? null : Double.valueOf(v.toString()), from, to);
                c.add(field, amount);
            }
        }
        points.sort((a, b) -> Double.compare(a[0], b[0]));
        return points;
    }

    private static void addPoint(List<double[]> points, Date t, Double v, Date from, Date to) {
        if (t != null && v != null && !t.before(from) && !t.after(to)) points.add(new double[]{t.getTime(), v});
    }

    private List<JSONObject> orgs() {
        return store.filter("orgs", o -> true);
    }

    private List<JSONObject> units(String orgNo) {
        List<JSONObject> units = new ArrayList<>();
        JSONObject org = store.find("orgs", "orgno", orgNo);
        if (org != null && org.getJSONArray("units") != null) {
            for (int i = 0; i < org.getJSONArray("units").size(); i++) units.add(org.getJSONArray("units").getJSONObject(i));
        }
        return units;
    }

    private static void add(List<Map<String, Object>> values, String key, Double value) {
        if (value != null) {
            String text = BigDecimal.valueOf(value).setScale(4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
            values.add(Store.map("targetKey", key, "targetVal", text));
        }
    }

    private static Date endOf(String text) {
        Date end = Store.time(text);
        if (end != null && text.trim().length() <= 10) end = new Date(end.getTime() + 24 * 3600 * 1000L - 1);
        return end;
    }

    private static int field(String interval) {
        switch (interval == null ? "" : interval) {
            case "hour": return Calendar.HOUR_OF_DAY;
            case "quarter": return Calendar.MINUTE;
            case "week": case "day": return Calendar.DATE;
            case "month": return Calendar.MONTH;
            default: return Calendar.YEAR;
        }
    }

    private static void truncate(Calendar c, String interval) {
        if ("quarter".equals(interval)) c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 15 * 15);
        if (!"quarter".equals(interval)) c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if ("hour".equals(interval) || "quarter".equals(interval)) return;
        c.set(Calendar.HOUR_OF_DAY, 0);
        if ("month".equals(interval) || "year".equals(interval)) c.set(Calendar.DATE, 1);
        if ("year".equals(interval)) c.set(Calendar.MONTH, 0);
    }

    private static String label(String interval) {
        switch (interval == null ? "" : interval) {
            case "hour": case "quarter": return "HH:mm";
            case "month": return "yyyy-MM";
            case "year": return "yyyy";
            default: return "yyyy-MM-dd";
        }
    }
}
