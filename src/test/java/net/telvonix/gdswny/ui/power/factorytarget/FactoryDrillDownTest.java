/*
 * Covers the plant drill-down screens that each screen's static goMyActivity opens, against the
 * "power-factory" data set. setUp loads the plants and units through PlantUnitInfoRequest and
 * builds a bare host activity; each test then calls goMyActivity on that host, and opened builds
 * the started screen from its intent. Some screens fetch data in Java and hand a WebView page a
 * javascript:drawCharts(...) call, checked through drawn and the table the screen lists. Others
 * let the page fetch its own data, and Java only hands it a javascript:RequestData(...) call,
 * whose targets are compared with strings built by target and whole. Robolectric runs no page
 * script, so the tests call onPageFinished and the bridge's loadFinish themselves.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.network.PlantUnitInfoRequest;
import net.telvonix.gdswny.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plant drill-down screens, each opened by the goMyActivity its caller in groupoverview uses. */
public class FactoryDrillDownTest extends ServerTest {
    /**
     * Computed once, when the class loads, from the device clock, as are DAY and MONTH. A test run
     * spanning midnight could see other dates in the screens.
     */
    private static final String YESTERDAY = DateUtil.getDay(-1);
    private static final int DAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    /**
     * Calendar.MONTH counts from 0, so 1 is added. MONTH is then the 1-based place used in the
     * year series, with January as 1.
     */
    private static final int MONTH = Calendar.getInstance().get(Calendar.MONTH) + 1;
    /**
     * A bare activity used only as the Context for goMyActivity, so the intent it starts can be
     * read back in opened.
     */
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        startServer("power-factory");
        signIn("u100", "张三", "22", "萧县");
        // The plants and units are loaded at start-up (MainActivity) before any tile is tapped.
        final boolean[] loaded = {false};
        // The callback only sets the flag, and settleUntil waits on it, so every screen built
        // later finds the plants already loaded.
        PlantUnitInfoRequest.get(() -> loaded[0] = true);
        settleUntil(() -> loaded[0]);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** The screen that the caller's goMyActivity started, created with that intent. */
    private <T extends FragmentActivity> T opened(Class<T> screen) {
        // Takes the next intent the host started, so each goMyActivity call must be followed by
        // exactly one opened call, in order.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Walks the view tree depth first, a parent before its children, collecting each TextView's
     * text in child order. A TextView is never a ViewGroup, so a view is counted once.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static void assertHeader(FragmentActivity screen, String title, int tabs, String... tabTitles) {
        // The title only has to appear somewhere in the header, but the tab texts must match
        // exactly and in order.
        assertTrue(texts(screen.findViewById(R.id.headerLayout)).contains(title));
        assertEquals(Arrays.asList(tabTitles), texts(screen.findViewById(tabs)));
    }

    private static Fragment page(FragmentActivity screen, int pager, int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". This
        // helper returns null for a page the adapter has not created.
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
    }

    /** Lets the chart page finish loading, as the WebView reports it. */
    private static void pageFinished(WebView webView) {
        ShadowWebView shadow = shadowOf(webView);
        // The reported URL is the last one loaded, which is the chart's asset page until the
        // screen loads a javascript: URL.
        shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
    }

    private void settleUntilDrawn(WebView... webViews) {
        // Waits until every given WebView's last URL is a drawCharts call. A single chart still
        // showing its asset page keeps it waiting.
        settleUntil(() -> {
            for (WebView w : webViews) {
                if (!shadowOf(w).getLastLoadedUrl().startsWith("javascript:drawCharts(")) return false;
            }
            return true;
        });
    }

    /** The object handed to the page's drawCharts. */
    private static JSONObject drawn(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:drawCharts("));
        // Removing the prefix and the final ")" leaves the single JSON object passed to
        // drawCharts.
        return JSON.parseObject(url.substring("javascript:drawCharts(".length(), url.length() - 1));
    }

    private static List<String> list(Object... values) {
        List<String> list = new ArrayList<>();
        // String.valueOf lets expected values be written as numbers while comparing equal to the
        // string values the drawn JSON and the table cells hold. For example, list(10, 14) gives
        // ["10", "14"].
        for (Object v : values) list.add(String.valueOf(v));
        return list;
    }

    /** "" everywhere but value at the 1-based place. */
    private static List<String> at(int size, int place, String value) {
        List<String> list = new ArrayList<>();
        // For example, at(3, 2, "x") gives ["", "x", ""]. Month and year series use this shape,
        // with a value only at today's day or month.
        for (int i = 1; i <= size; i++) list.add(i == place ? value : "");
        return list;
    }

    private static List<String> numbers(int last) {
        List<String> list = new ArrayList<>();
        // For example, numbers(3) gives ["1", "2", "3"], the x axis labels of a month or year
        // chart.
        for (int i = 1; i <= last; i++) list.add(String.valueOf(i));
        return list;
    }

    /** The table: header cells, then each row as label and cells. */
    private static List<List<String>> table(View root, int head, int list) {
        List<List<String>> table = new ArrayList<>();
        // The first entry is the header texts. Each later entry starts with the row's label,
        // followed by its cells.
        table.add(texts(root.findViewById(head)));
        ListView listView = (ListView) root.findViewById(list);
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // getView with no convert view builds a fresh row for each index. The table therefore
            // covers every adapter row, not only the ones laid out on screen.
            View row = listView.getAdapter().getView(i, null, listView);
            List<String> cells = texts(row.findViewById(R.id.index_fdl_row_container));
            cells.add(0, ((TextView) row.findViewById(R.id.index_fdl_item_label)).getText().toString());
            table.add(cells);
        }
        return table;
    }

    private static String target(String mbTargetId, String targetId, String unitId, String start, String end,
                                 String interval, String type) {
        // The keys are written in alphabetical order with orgNo fixed at "22". The string matches
        // toJsonString only if that output uses the same key order and spacing.
        return "{\"endTime\":\"" + end + "\",\"interval\":\"" + interval + "\",\"mbTargetId\":\"" + mbTargetId
                + "\",\"orgNo\":\"22\",\"startTime\":\"" + start + "\",\"targetId\":\"" + targetId
                + "\",\"type\":\"" + type + "\",\"unitId\":\"" + unitId + "\"}";
    }

    private static String units(String targetId, String start, String end, String interval, String type) {
        // Three targets in this order: unit XX1, unit XX2, and an empty unitId for the whole
        // plant, all under MB_JZZB_FT. This order is also the legend and column order expected in
        // the drawn charts.
        return "[" + target("MB_JZZB_FT", targetId, "XX1", start, end, interval, type) + ","
                + target("MB_JZZB_FT", targetId, "XX2", start, end, interval, type) + ","
                + target("MB_JZZB_FT", targetId, "", start, end, interval, type) + "]";
    }

    @Test
    public void theSupplyLoadTileShowsTodaysCurvesAndFiguresPerUnit() {
        // Tab 0 is the day tab. The screen's request starts at today's first hour.
        FactoryCapacityActivity.goMyActivity(host, 0, "GDFH", "22");
        FactoryCapacityActivity screen = opened(FactoryCapacityActivity.class);
        assertHeader(screen, "上网负荷", R.id.activity_factory_capacity_customTabLayout, "当日", "昨日", "当月", "当年");
        // The end time is read from the screen's own endtimes[0], so the comparison holds whatever
        // end the screen chose.
        assertEquals(units("GDFH", DateUtil.getFirstHourByDay(0), screen.endtimes[0], "curve", "normal"),
                screen.generateListRequest().toJsonString());

        WebView chart = (WebView) screen.findViewById(R.id.factory_capacity_chart);
        assertEquals("file:///android_asset/echart/Other_JZZB.html", shadowOf(chart).getLastLoadedUrl());
        // Finishing the asset page is what makes the screen fetch its data and then load the
        // drawCharts call.
        pageFinished(chart);
        settleUntilDrawn(chart);

        JSONObject drawn = drawn(chart);
        assertEquals(list("1号机组", "2号机组", "全厂"), drawn.getJSONArray("legend"));
        // Unit 2 has no readings today: its line is all gaps and its column all "-".
        assertEquals(Arrays.asList(list(10, 14), list("", ""), list(15, 21)), drawn.getJSONArray("series"));
        assertEquals(list("00:00", "00:01"), drawn.getJSONArray("xAxis"));
        assertEquals("MW", drawn.getString("targetUnit"));
        // Worked from the series: unit 1 has 10 and 14, so its instant value is the last reading
        // (14), its average is 12, its maximum 14 and its minimum 10. The plant has 15 and 21,
        // giving 21, 18, 21 and 15.
        assertEquals(Arrays.asList(list("1号机组", "2号机组", "全厂"),
                list("瞬时\n(MW)", 14, "-", 21), list("平均\n(MW)", 12, "-", 18),
                list("最大\n(MW)", 14, "-", 21), list("最小\n(MW)", 10, "-", 15)),
                table(screen.getWindow().getDecorView(), R.id.factory_capacity_tablehead_container, R.id.factory_capacity_listView));
        // Once the data is drawn, the refresh spinner must be off.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    private static HorizontalScrollView rowScroller(ListView rows, int i) {
        // Each list row has its own horizontal scroller, which follows the header's scroller.
        return (HorizontalScrollView) rows.getChildAt(i).findViewById(R.id.index_fdl_item_hsroller);
    }

    @Test
    public void tableRowsKeepTheHeadersOffsetAcrossRefreshes() {
        FactoryCapacityActivity.goMyActivity(host, 0, "GDFH", "22");
        FactoryCapacityActivity screen = opened(FactoryCapacityActivity.class);
        WebView chart = (WebView) screen.findViewById(R.id.factory_capacity_chart);
        pageFinished(chart);
        settleUntilDrawn(chart);
        settle();
        ListView rows = (ListView) screen.findViewById(R.id.factory_capacity_listView);
        HorizontalScrollView header = (HorizontalScrollView) screen.findViewById(R.id.factory_capacity_hscroller);
        // Scrolling the header to 40 must move the first row's scroller to 40 too.
        HorizontalScrollView before = rowScroller(rows, 0);
        header.scrollTo(40, 0);
        assertEquals(40, before.getScrollX());

        // A refresh rebuilds the rows, so the first row's scroller is a new view. It must still
        // start at the header's current offset of 40.
        screen.getNetData();
        settle();
        HorizontalScrollView after = rowScroller(rows, 0);
        assertNotSame(before, after);
        assertEquals(40, after.getScrollX());
        // The replaced row no longer follows.
        header.scrollTo(60, 0);
        assertEquals(60, after.getScrollX());
        assertEquals(40, before.getScrollX());
    }

    @Test
    public void theGenerationLoadTileShowsYesterdayMonthAndYearPerUnit() {
        FactoryFDFHActivity.goMyActivity(host, 0, "FDFH", "22");
        FactoryFDFHActivity screen = opened(FactoryFDFHActivity.class);
        assertHeader(screen, "发电负荷", R.id.activity_factory_tabLayout, "昨日", "当月", "当年");
        // The three tab fragments are found by their pager tags, and each chart page is finished
        // before the requests are compared.
        FactoryFDFHFragment[] tabs = new FactoryFDFHFragment[3];
        WebView[] charts = new WebView[3];
        for (int i = 0; i < 3; i++) {
            tabs[i] = (FactoryFDFHFragment) page(screen, R.id.activity_factory_viewPager, i);
            charts[i] = (WebView) tabs[i].getView().findViewById(R.id.factory_capacity_chart);
            pageFinished(charts[i]);
        }
        // Yesterday's tab asks for a curve from yesterday's first hour to its last hour. The month
        // and year tabs switch to FDFHBD, with day steps up to today and month steps averaged from
        // the first day of the year.
        assertEquals(units("FDFH", DateUtil.getFirstHourByDay(-1), DateUtil.getLastHourByDay(-1), "curve", "normal"),
                tabs[0].generateListRequest().toJsonString());
        assertEquals(units("FDFHBD", DateUtil.getFirstDayByMonth(0), DateUtil.getDay(0), "day", "normal"),
                tabs[1].generateListRequest().toJsonString());
        assertEquals(units("FDFHBD", DateUtil.getFirstDayByYear(0), DateUtil.getDay(0), "month", "avg"),
                tabs[2].generateListRequest().toJsonString());
        settleUntilDrawn(charts);

        // The plant keeps no load readings of its own: its curve is its units' summed at each time.
        JSONObject yesterday = drawn(charts[0]);
        // For example, the plant's readings are 10 + 5 = 15, 12 + 6 = 18 and 14 + 7 = 21.
        assertEquals(Arrays.asList(list(10, 12, 14), list(5, 6, 7), list(15, 18, 21)), yesterday.getJSONArray("series"));
        assertEquals(list("00:00", "01:00", "02:00"), yesterday.getJSONArray("xAxis"));
        // The averages are (10 + 12 + 14) / 3 = 12 for unit 1 and 6 for unit 2, and the plant's 18
        // is their sum.
        assertEquals(Arrays.asList(list("1号机组", "2号机组", "全厂"), list("平均\n(MW)", 12, 6, 18),
                list("最大\n(MW)", 14, 7, 21), list("最小\n(MW)", 10, 5, 15)),
                table(tabs[0].getView(), R.id.factory_capacity_tablehead_container, R.id.factory_capacity_listView));

        // Days and months sit at their places; the whole plant sums its units.
        int days = DateUtil.getDayNumByMonth(0);
        // One entry per day of the month, with a value only at today's place. For example, with 30
        // days and DAY = 5, "11" sits at index 4. The plant's 17 is 11 + 6.
        JSONObject month = drawn(charts[1]);
        assertEquals(Arrays.asList(at(days, DAY, "11"), at(days, DAY, "6"), at(days, DAY, "17")), month.getJSONArray("series"));
        assertEquals(numbers(days), month.getJSONArray("xAxis"));
        JSONObject year = drawn(charts[2]);
        // Twelve places, with the units' values and their sum at this month's place.
        assertEquals(Arrays.asList(at(12, MONTH, "11"), at(12, MONTH, "6"), at(12, MONTH, "17")), year.getJSONArray("series"));
        assertEquals(numbers(12), year.getJSONArray("xAxis"));
        // Entry 1 of the table is the average row, since entry 0 is the header.
        assertEquals(list("平均\n(MW)", 11, 6, 17),
                table(tabs[2].getView(), R.id.factory_capacity_tablehead_container, R.id.factory_capacity_listView).get(1));
    }

    @Test
    public void theTotalLoadChartShowsForecastAndActualPerUnitOnCapacityScales() {
        // The CSFDFH screen has only a day tab and a yesterday tab, and draws each unit in its own
        // chart.
        FactoryFDFHActivity.goMyActivity(host, 0, "CSFDFH", "22");
        FactoryFDFHActivity screen = opened(FactoryFDFHActivity.class);
        assertHeader(screen, "总负荷", R.id.activity_factory_tabLayout, "当日", "昨日");
        Fragment today = page(screen, R.id.activity_factory_viewPager, 0);
        LinearLayout charts = (LinearLayout) today.getView().findViewById(R.id.factory_capacity_container);
        // The charts are found by tag: QC for the plant, and the unit ids for the units.
        WebView plant = (WebView) charts.findViewWithTag("QC");
        WebView unit1 = (WebView) charts.findViewWithTag("XX1");
        WebView unit2 = (WebView) charts.findViewWithTag("XX2");
        assertEquals("file:///android_asset/echart/FDFH_Yuce.html", shadowOf(plant).getLastLoadedUrl());
        // The data is fetched once the last chart page has loaded.
        pageFinished(unit2);
        settleUntilDrawn(plant, unit1, unit2);

        JSONObject whole = drawn(plant);
        assertEquals("全厂", whole.getString("title"));
        // Unit charts carry a "max" (200 for XX1, 400 for XX2), but the plant chart has none.
        assertFalse(whole.containsKey("max"));
        // No forecast of the plant's own: its units' summed at each time.
        assertEquals(Arrays.asList(list(95, 105, 115, 125), list(102)), whole.getJSONArray("series"));
        assertEquals(list("00:00", "00:15", "00:30", "00:45"), whole.getJSONArray("xAxis"));
        JSONObject first = drawn(unit1);
        assertEquals("1号机组", first.getString("title"));
        assertEquals("200", first.getString("max"));
        assertEquals(Arrays.asList(list(50, 55, 60, 65), list(51)), first.getJSONArray("series"));
        JSONObject second = drawn(unit2);
        assertEquals("400", second.getString("max"));
        // Unit 2 has no actual readings, so its second series is an empty array, not one filled
        // with blanks.
        assertEquals(Arrays.asList(list(45, 50, 55, 60), new JSONArray()), second.getJSONArray("series"));
        assertFalse(second.getBoolean("hydroUnit"));
        assertFalse(((SwipeRefreshLayout) today.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    private static WebView chart(View root, Object tag) {
        // findViewWithTag returns null when no view has the tag. The wait for the XX2 chart below
        // relies on this.
        return (WebView) root.findViewWithTag(tag);
    }

    @Test
    public void screensOpenedBeforeThePlantsAreLoadedFetchThemAndShowTheirUnits() {
        List<String> columns = list("1号机组", "2号机组", "全厂");
        // Clearing the base data makes each screen load the plants itself before it can name its
        // unit columns.
        App.baseOrgUnitData = null;
        FactoryCapacityActivity.goMyActivity(host, 0, "GDFH", "22");
        FactoryCapacityActivity capacity = opened(FactoryCapacityActivity.class);
        WebView chart = (WebView) capacity.findViewById(R.id.factory_capacity_chart);
        pageFinished(chart);
        settleUntilDrawn(chart);
        assertEquals(columns, drawn(chart).getJSONArray("legend"));
        assertEquals(columns, texts(capacity.findViewById(R.id.factory_capacity_tablehead_container)));

        App.baseOrgUnitData = null;
        FactoryFDFHActivity.goMyActivity(host, 0, "CSFDFH", "22");
        FactoryFDFHActivity screen = opened(FactoryFDFHActivity.class);
        // Page 1 is the yesterday tab, whose single chart needs only one page finish.
        WebView yesterday = (WebView) page(screen, R.id.activity_factory_viewPager, 1).getView()
                .findViewById(R.id.factory_capacity_chart);
        pageFinished(yesterday);
        settleUntilDrawn(yesterday);
        assertEquals(columns, drawn(yesterday).getJSONArray("legend"));
        // The day page had only the plant's chart; its unit charts come once the data is there.
        View today = page(screen, R.id.activity_factory_viewPager, 0).getView();
        pageFinished(chart(today, "QC"));
        // The unit charts are added to the day page only after the plant data arrives, so the test
        // waits for XX2 to exist before finishing its page.
        settleUntil(() -> chart(today, "XX2") != null);
        pageFinished(chart(today, "XX2"));
        settleUntilDrawn(chart(today, "QC"), chart(today, "XX1"), chart(today, "XX2"));
        assertEquals("2号机组", drawn(chart(today, "XX2")).getString("title"));

        // A plant missing from the base data gets its whole-plant column.
        FactoryCapacityActivity.goMyActivity(host, 0, "GDFH", "99");
        WebView other = (WebView) opened(FactoryCapacityActivity.class).findViewById(R.id.factory_capacity_chart);
        pageFinished(other);
        settleUntilDrawn(other);
        assertEquals(list("全厂"), drawn(other).getJSONArray("legend"));
    }

    @Test
    public void theFiguresCountEveryValueAndShowDashesWhereThereIsNone() {
        // Plant 23's data set is built to exercise the figure rules: a negative reading on one
        // day, and no values in the month.
        FactoryCapacityActivity.goMyActivity(host, 0, "GDFH", "23");
        FactoryCapacityActivity today = opened(FactoryCapacityActivity.class);
        // This month has no daily values at all.
        FactoryCapacityActivity.goMyActivity(host, 2, "GDFH", "23");
        FactoryCapacityActivity month = opened(FactoryCapacityActivity.class);
        // Position 1 of the FDFH screen is its month tab, whose fragment is read from the pager.
        FactoryFDFHActivity.goMyActivity(host, 1, "FDFH", "23");
        View loadMonth = page(opened(FactoryFDFHActivity.class), R.id.activity_factory_viewPager, 1).getView();
        // A plant without units, or missing from the base data, has nothing to draw.
        IndexGLActivity none = open(IndexGLActivity.class, new Intent().putExtra("orgno", "24").putExtra("targetid", "GDFH"));
        IndexGLActivity unknown = open(IndexGLActivity.class, new Intent().putExtra("orgno", "99").putExtra("targetid", "GDFH"));
        WebView[] charts = {(WebView) today.findViewById(R.id.factory_capacity_chart),
                (WebView) month.findViewById(R.id.factory_capacity_chart),
                (WebView) loadMonth.findViewById(R.id.factory_capacity_chart), (WebView) none.findViewById(R.id.index_gl_chart),
                (WebView) unknown.findViewById(R.id.index_gl_chart)};
        // Every chart is finished first, and then all five are waited on together.
        for (WebView chart : charts) pageFinished(chart);
        settleUntilDrawn(charts);

        // The -1 minimum shows that a negative reading is still counted. The average is shown to
        // two decimals, as 2.33.
        assertEquals(Arrays.asList(list("1号机组", "全厂"), list("瞬时\n(MW)", 3, 3), list("平均\n(MW)", 2.33, 2.33),
                list("最大\n(MW)", 5, 5), list("最小\n(MW)", -1, -1)),
                table(today.getWindow().getDecorView(), R.id.factory_capacity_tablehead_container, R.id.factory_capacity_listView));
        // With no values at all, every figure is "-" instead of 0.
        List<List<String>> dashes = Arrays.asList(list("1号机组", "全厂"), list("平均\n(MW)", "-", "-"),
                list("最大\n(MW)", "-", "-"), list("最小\n(MW)", "-", "-"));
        assertEquals(dashes, table(month.getWindow().getDecorView(), R.id.factory_capacity_tablehead_container, R.id.factory_capacity_listView));
        assertEquals(dashes, table(loadMonth, R.id.factory_capacity_tablehead_container, R.id.factory_capacity_listView));
        // Plant 24, which has no units, and plant 99, which is missing from the base data, each
        // draw an empty series.
        assertEquals(new JSONArray(), drawn(charts[3]).getJSONArray("series"));
        assertEquals(new JSONArray(), drawn(charts[4]).getJSONArray("series"));
    }

    // The screens whose chart page fetches its own data: what Java hands the page.

    private static String day(Calendar c) {
        // Formats the date in the default time zone, the same way the screens use for their start
        // and end days.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String monthLast() {
        Calendar c = Calendar.getInstance();
        // getActualMaximum gives the last day of the current month, for example 29 in a leap-year
        // February.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return day(c);
    }

    private static String yearLast() {
        Calendar c = Calendar.getInstance();
        // The last day of the year is day 365, or 366 in a leap year.
        c.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
        return day(c);
    }

    private String url() {
        // The address the chart page is told to post its targets to, with the signed-in user u100
        // and org 22.
        return server.origin() + "/Liems/mobile/getTargetsData?userid=u100&orgno=22";
    }

    private static WebView pageWebView(FragmentActivity screen, int position) {
        // These screens share one pager id, and each page holds a bar chart WebView.
        return (WebView) page(screen, R.id.activity_power_gerneration_load_viewPager, position).getView()
                .findViewById(R.id.fragment_bar_chart_webView);
    }

    /** Lets the page load and answers the RequestData call that Java then hands it. */
    private static String requestData(FragmentActivity screen, int position, String page) {
        WebView webView = pageWebView(screen, position);
        // The page must first have loaded its asset. Finishing it makes Java load the RequestData
        // call, which is returned.
        assertEquals("file:///android_asset/echart/" + page, shadowOf(webView).getLastLoadedUrl());
        pageFinished(webView);
        return shadowOf(webView).getLastLoadedUrl();
    }

    private String call(String unitname, String... targets) {
        // Builds the expected call, javascript:RequestData('<url>','[<targets>]','<unit>'), with
        // the targets joined by commas.
        return "javascript:RequestData('" + url() + "','[" + String.join(",", targets) + "]','" + unitname + "')";
    }

    private static String whole(String mbTargetId, String targetId, String start, String end, String interval, String type) {
        // An empty unitId means the whole plant.
        return target(mbTargetId, targetId, "", start, end, interval, type);
    }

    @Test
    public void theEnergyTileHandsItsPageTheMonthsDaysAndTheYearsMonths() {
        FactoryGenerationCapacityactivity.goMyActivity(host, 0, "发电量", "22");
        FactoryGenerationCapacityactivity screen = opened(FactoryGenerationCapacityactivity.class);
        assertHeader(screen, "发电量", R.id.activity_power_gerneration_load_customTabLayout, "当月", "当年");
        // The month tab asks in day steps up to the month's last day, not up to today. The year
        // tab asks in month steps up to the year's end, with type "max".
        assertEquals(call("万kWh", whole("geneYesterdayText", "SWZFDL", DateUtil.getFirstDayByMonth(0), monthLast(), "day", "normal")),
                requestData(screen, 0, "FDFH_Quanchang.html"));
        assertEquals(call("万kWh", whole("geneYesterdayText", "SWZYFDL", DateUtil.getFirstDayByYear(0), yearLast(), "month", "max")),
                requestData(screen, 1, "FDFH_Quanchang.html"));
    }

    @Test
    public void theStrawRateTileHandsItsPageTheMonthAndItsComparisons() {
        FactoryCoalConsumptionactivity.goMyActivity(host, 0, "原秆单耗", "22");
        FactoryCoalConsumptionactivity screen = opened(FactoryCoalConsumptionactivity.class);
        assertTrue(texts(screen.findViewById(R.id.headerLayout)).contains("原秆单耗"));
        // Four targets: the month's daily values, then three single-day values for yesterday.
        assertEquals(call("g/kWh",
                whole("MB_DCZB_SS", "BMH", DateUtil.getFirstDayByMonth(0), monthLast(), "day", "normal"),
                whole("MB_DCZB_SS", "YJGDBMH", YESTERDAY, YESTERDAY, "day", "normal"),
                whole("MB_DCZB_SS", "SYJGDBMH", YESTERDAY, YESTERDAY, "day", "normal"),
                whole("MB_DCZB_SS", "QNYJGDBMH", YESTERDAY, YESTERDAY, "day", "normal")),
                requestData(screen, 0, "FDFH_Quanchang.html"));
    }

    @Test
    public void theOwnUseRateTileHasMonthAndYearTabs() {
        FactoryPowerGrnerationLoadctivity.goMyActivity(host, 0, "综合厂用电率", "22");
        FactoryPowerGrnerationLoadctivity screen = opened(FactoryPowerGrnerationLoadctivity.class);
        assertHeader(screen, "综合厂用电率", R.id.activity_power_gerneration_load_customTabLayout, "当月", "当年");
        ViewPager pager = (ViewPager) screen.findViewById(R.id.activity_power_gerneration_load_viewPager);
        // The page titles come from the pager's adapter, checked alongside the tab texts.
        assertEquals("当月", pager.getAdapter().getPageTitle(0));
        assertEquals("当年", pager.getAdapter().getPageTitle(1));
        assertEquals(call("MW", whole("geneMonthText", "SWZZHCYDLBD", DateUtil.getFirstDayByMonth(0), monthLast(), "day", "normal"),
                whole("geneMonthText", "SWZYJZHCYDLBD", YESTERDAY, YESTERDAY, "day", "normal")),
                requestData(screen, 0, "FDFH_Quanchang.html"));
        assertEquals(call("MW", whole("geneYearText", "SWZYJZHCYDLBD", DateUtil.getFirstDayByYear(0), yearLast(), "month", "monthrecent"),
                whole("geneMonthText", "SWZNJZHCYDLBD", YESTERDAY, YESTERDAY, "day", "normal")),
                requestData(screen, 1, "FDFH_Quanchang.html"));
    }

    /** Calls the page's listener.loadFinish, as the chart page does on the bridge. */
    private static void loadFinish(WebView webView, String msg) throws Exception {
        // Robolectric keeps the object registered as "listener". setAccessible lets the reflective
        // call through even when that object's class is not public.
        Object listener = shadowOf(webView).getJavascriptInterface("listener");
        Method loadFinish = listener.getClass().getDeclaredMethod("loadFinish", String.class);
        loadFinish.setAccessible(true);
        loadFinish.invoke(listener, msg);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aChartPageFinishingAfterItsScreenIsClosedIsIgnored() throws Exception {
        // The five screens whose pages fetch their own data, each paired with the title its
        // goMyActivity takes.
        Object[][] screens = {{FactoryCoalConsumptionactivity.class, "原秆单耗"}, {FactoryGenerationCapacityactivity.class, "发电量"},
                {FactoryPowerGrnerationLoadctivity.class, "综合厂用电率"}, {RubbishFactoryGenerationCapacityactivity.class, "垃圾发电量"},
                {RubbishFactoryPowerGrnerationLoadctivity.class, "垃圾综合厂用电率"}};
        for (Object[] s : screens) {
            Class<FragmentActivity> cls = (Class<FragmentActivity>) s[0];
            // Every screen has a static goMyActivity with this same signature, so it can be called
            // through reflection.
            cls.getMethod("goMyActivity", Context.class, int.class, String.class, String.class).invoke(null, host, 0, s[1], "22");
            ActivityController<FragmentActivity> screen = Robolectric.buildActivity(cls, shadowOf(host).getNextStartedActivity()).setup();
            WebView webView = pageWebView(screen.get(), 0);
            // The screen is fully destroyed before the page reports back. The test passes as long
            // as loadFinish throws nothing.
            screen.pause().stop().destroy();
            loadFinish(webView, "");
        }
    }

    /** Posts the targets as the chart page does and returns the first result's values. */
    private JSONArray pagePost(String call) throws Exception {
        // Splitting on "','" puts the targets JSON array at index 1, between the url and the unit.
        String params = call.split("','")[1];
        HttpURLConnection connection = (HttpURLConnection) new URL(url()).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // The targets are sent URL-encoded in a form body, under the name "targets".
            out.write(("targets=" + URLEncoder.encode(params, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The "\A" delimiter makes Scanner return the whole body as one token.
            JSONObject answer = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return answer.getJSONArray("targetsResult").getJSONObject(0).getJSONArray("targetValues");
        }
    }

    @Test
    public void theWasteEnergyYearTabAsksForEachMonthsTotal() throws Exception {
        RubbishFactoryGenerationCapacityactivity.goMyActivity(host, 0, "垃圾发电量", "22");
        RubbishFactoryGenerationCapacityactivity screen = opened(RubbishFactoryGenerationCapacityactivity.class);
        assertHeader(screen, "垃圾发电量", R.id.activity_power_gerneration_load_customTabLayout, "当月", "当年");
        assertEquals(call("万kWh", whole("geneYesterdayText", "GBFDL", DateUtil.getFirstDayByMonth(0), monthLast(), "day", "normal")),
                requestData(screen, 0, "FDFH_Quanchang.html"));
        String year = requestData(screen, 1, "FDFH_Quanchang.html");
        assertEquals(call("万kWh", whole("geneYesterdayText", "GBYFDL", DateUtil.getFirstDayByYear(0), yearLast(), "month", "max")), year);

        // The page gets the month-to-date total at this month's place.
        JSONArray months = pagePost(year);
        // One value per month. This month sits at MONTH - 1, because the array counts from 0.
        assertEquals(12, months.size());
        assertEquals("42", months.getJSONObject(MONTH - 1).getString("targetVal"));
    }

    @Test
    public void theWasteOwnUseRateTileHandsItsPagesTheirTargetsAndStopsOnTheirAnswer() throws Exception {
        RubbishFactoryPowerGrnerationLoadctivity.goMyActivity(host, 0, "垃圾综合厂用电率", "22");
        RubbishFactoryPowerGrnerationLoadctivity screen = opened(RubbishFactoryPowerGrnerationLoadctivity.class);
        assertHeader(screen, "垃圾综合厂用电率", R.id.activity_power_gerneration_load_customTabLayout, "当月", "当年");
        ViewPager pager = (ViewPager) screen.findViewById(R.id.activity_power_gerneration_load_viewPager);
        assertEquals("当月", pager.getAdapter().getPageTitle(0));
        assertEquals("当年", pager.getAdapter().getPageTitle(1));
        assertEquals(call("MW", whole("geneMonthText", "LJZHCYDLBD", DateUtil.getFirstDayByMonth(0), monthLast(), "day", "normal"),
                whole("geneMonthText", "LJYJZHCYDLBD", YESTERDAY, YESTERDAY, "day", "normal")),
                requestData(screen, 0, "FDFH_Quanchang.html"));
        assertEquals(call("MW", whole("geneYearText", "LJYJZHCYDLBD", DateUtil.getFirstDayByYear(0), yearLast(), "month", "monthrecent"),
                whole("geneMonthText", "LJNJZHCYDLBD", YESTERDAY, YESTERDAY, "day", "normal")),
                requestData(screen, 1, "FDFH_Quanchang.html"));

        // The page's answer stops the spinner; a message is shown.
        WebView webView = pageWebView(screen, 0);
        // Called on the day tab's page. The WebView's parent is the SwipeRefreshLayout checked
        // next.
        loadFinish(webView, "获取数据失败");
        settle();
        assertFalse(((SwipeRefreshLayout) webView.getParent()).isRefreshing());
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }
}
