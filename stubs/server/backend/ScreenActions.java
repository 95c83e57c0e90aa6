/*
 * Part of the backend replacement (see BackendServer): the smart screen, management information, index reports, schedules.
 *
 * Data: "manageInfo" [{no, type "0".."5", orgno, title, date, isnew, nimgaddr, ...}] where news
 * (types 0-3) also hold ncontent, tblnam and attachs, visits (4) and special funds (5) their
 * detail fields, attachs and (funds) the arrival rows; "repsInfo" [{rptid, rpdsc, rpstatus, rpurl,
 * imgurl}]; "schedules" [{scheduleno, title, begintime, endtime, responsorid, responsorname,
 * userids:[...], finishes:[{userid, content, creatreport, time}]}].
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ScreenActions implements BackendServer.Area {
    private Store store;

    @Override
    public void register(BackendServer server) {
        store = server.store;
        server.action("getManageInfo", this::manageInfo);
        server.action("getGoodNewsDetail", r -> {
            JSONObject news = record(r.str("no"), "0123");
            if (news == null) return fail("没有这条信息");
            return Store.map("result", "success", "attnum", String.valueOf(attachs(news).size()),
                    "ncontent", news.getString("ncontent"), "tblnam", news.getString("tblnam"));
        });
        server.action("getNewsAttachs", r -> {
            JSONObject news = record(r.str("no"), "0123");
            return news == null ? fail("没有这条信息") : Store.map("result", "success", "rows", attachs(news));
        });
        server.action("getVisitReceptionDetail", r -> detail(record(r.str("pkvalue"), "4")));
        server.action("getSpecialFundDetail", r -> detail(record(r.str("no"), "5")));
        server.action("getRepsInfo", r -> Store.map("result", "success", "repsInfo", store.list("repsInfo")));
        server.action("scheGetMySchedule", this::mySchedules);
        server.action("scheFinishMySchedule", this::finishSchedule);
    }

    /** getManageInfo: one page of the org's rows of a category, newest first. */
    private Object manageInfo(Request r) {
        List<JSONObject> rows = store.filter("manageInfo",
                x -> r.str("type").equals(x.getString("type")) && r.str("orgno").equals(x.getString("orgno")));
        rows.sort((a, b) -> compare(b.getString("date"), a.getString("date")));
        List<Object> shown = new ArrayList<>();
        for (JSONObject x : rows) {
            shown.add(Store.map("no", x.getString("no"), "title", x.getString("title"),
                    "date", when(x.getString("date"), "yyyy-MM-dd"), "isnew", x.getString("isnew"),
                    "nimgaddr", x.getString("nimgaddr") == null ? "" : x.getString("nimgaddr")));
        }
        return Store.page(shown, r.integer("page", 1), r.integer("limit", 20));
    }

    /** The record with key no whose type is one of types, or null. */
    private JSONObject record(String no, String types) {
        JSONObject x = store.find("manageInfo", "no", no);
        return x != null && x.getString("type") != null && types.contains(x.getString("type")) ? x : null;
    }

    private static Object detail(JSONObject record) {
        if (record == null) return fail("没有这条信息");
        JSONObject answer = new JSONObject(true);
        answer.putAll(record);
        answer.put("result", "success");
        return answer;
    }

    private static JSONArray attachs(JSONObject record) {
        return record.getJSONArray("attachs") == null ? new JSONArray() : record.getJSONArray("attachs");
    }

    /** scheGetMySchedule: the items the user is responsible for or takes part in, by start time. */
    private Object mySchedules(Request r) {
        String userId = r.str("userid");
        List<JSONObject> items = store.filter("schedules", x -> member(x, userId));
        items.sort((a, b) -> compare(a.getString("begintime"), b.getString("begintime")));
        List<Object> rows = new ArrayList<>();
        for (JSONObject x : items) {
            rows.add(Store.map("scheduleno", x.getString("scheduleno"), "title", x.getString("title"),
                    "begintime", when(x.getString("begintime"), "yyyy-MM-dd HH:mm"),
                    "endtime", when(x.getString("endtime"), "yyyy-MM-dd HH:mm"),
                    "responsorid", x.getString("responsorid"), "responsorname", x.getString("responsorname"),
                    "finished", finish(x, userId) != null ? "1" : "0"));
        }
        return Store.map("result", "success", "rows", rows);
    }

    /** scheFinishMySchedule: records that the user finished the item, with the content and report flag. */
    private Object finishSchedule(Request r) {
        String userId = r.str("userid");
        JSONObject item = store.find("schedules", "scheduleno", r.str("scheduleno"));
        if (item == null) return fail("日程不存在");
        if (!member(item, userId)) return fail("您不是该日程的参与人");
        synchronized (store) {
            if (finish(item, userId) != null) return fail("该日程已完成");
            if (item.getJSONArray("finishes") == null) item.put("finishes", new JSONArray());
            item.getJSONArray("finishes").add(Store.map("userid", userId, "content", r.str("content"),
                    "creatreport", r.str("creatreport"), "time", Store.format(new Date(), "yyyy-MM-dd HH:mm:ss")));
        }
        return Store.map("result", "success");
    }

    private static boolean member(JSONObject item, String userId) {
        JSONArray users = item.getJSONArray("userids");
        return userId.equals(item.getString("responsorid")) || users != null && users.contains(userId);
    }

    private static Object finish(JSONObject item, String userId) {
        JSONArray finishes = item.getJSONArray("finishes");
        for (int i = 0; finishes != null && i < finishes.size(); i++) {
            if (userId.equals(finishes.getJSONObject(i).getString("userid"))) return finishes.get(i);
        }
        return null;
    }

    private static int compare(String a, String b) {
        Date x = Store.time(a), y = Store.time(b);
        return x == null || y == null ? String.valueOf(a).compareTo(String.valueOf(b)) : x.compareTo(y);
    }

    /** A stored time ("D-1 09:00" or absolute) as the client shows it. */
    private static String when(String text, String pattern) {
        Date date = Store.time(text);
        return date == null ? text : Store.format(date, pattern);
    }

    private static Map<String, Object> fail(String message) {
        return Store.map("result", "fail", "message", message);
    }
}
