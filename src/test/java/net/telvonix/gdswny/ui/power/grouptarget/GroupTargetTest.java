/*
 * Drives the group indicator module under Robolectric against a test server loaded with the
 * "power-group" fixture and a user of org 73. It opens GroupTargetActivity and reads the five rows
 * its fragment's adapter builds. It then taps each row to check which detail screen starts and
 * with what extras. Finally it builds those detail screens and checks the chart page and
 * RequestData call handed to each ViewPager tab's WebView. Expected month and year figures depend
 * on whether yesterday still lies in the current period. The activity field set by openModule is
 * where later helpers find the intents a tap started.
 */
package net.telvonix.gdswny.ui.power.grouptarget;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class GroupTargetTest extends ServerTest {
    /**
     * Fixed once when the class loads and shared by every test; the expected row values and
     * request strings below are built from these, never from literal dates.
     */
    private static final String TODAY = DateUtil.getDay(0);
    private static final String YESTERDAY = DateUtil.getDay(-1);
    private static final String MONTH = DateUtil.getFirstDayByMonth(0);
    private static final String YEAR = DateUtil.getFirstDayByYear(0);
    /**
     * Set by openModule. openDetail and eachRowOpensItsDetailScreen read started intents from it,
     * so openModule or openLoadedModule must run first.
     */
    private GroupTargetActivity activity;

    @Before
    public void setUp() throws Exception {
        // The signed-in user and org 73 chosen here are why every expected RequestData url carries
        // userid=u100&orgno=73.
        startServer("power-group");
        signIn("u100", "张三", "73", "集团本部");
    }

    /** Opens the module the way Modules.startActivityWithUrl("Group parameter") does. */
    private GroupTargetFragment openModule() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupTargetActivity.class);
        // setup() takes the activity through create, start and resume, so the fragment and its
        // views exist before the lookup below.
        activity = Robolectric.buildActivity(GroupTargetActivity.class, intent).setup().get();
        return (GroupTargetFragment) activity.getFragmentManager().findFragmentById(R.id.group_target_fragment);
    }

    private GroupTargetFragment openLoadedModule() {
        final GroupTargetFragment fragment = openModule();
        // The rows arrive asynchronously, so this waits until the adapter holds all five
        // indicators; tests that expect an empty or failed load call openModule instead.
        settleUntil(() -> fragment.adapter.getCount() == 5);
        return fragment;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theModuleShowsTheGroupIndicatorsComputedFromReadings() {
        GroupTargetFragment fragment = openLoadedModule();
        ListView list = (ListView) fragment.getView().findViewById(R.id.group_target_listview);
        View[] rows = new View[5];
        // Each row is inflated fresh through getView with no recycled view, so the checks do not
        // depend on what the ListView has laid out.
        for (int i = 0; i < 5; i++) rows[i] = fragment.adapter.getView(i, null, list);
        // Periods to date hold today's reading and, unless today opens the period, yesterday's.
        boolean month = YESTERDAY.compareTo(MONTH) >= 0;
        // On the first day of a month, YESTERDAY sorts before MONTH, so month is false and the
        // month figures cover today's reading alone.
        boolean year = YESTERDAY.compareTo(YEAR) >= 0;

        assertEquals("发电负荷", text(rows[0], R.id.group_target_type));
        assertEquals("实时", text(rows[0], R.id.name_type));
        assertEquals("320.00", text(rows[0], R.id.activity_group_target_number_Text));
        assertEquals("310.00", text(rows[0], R.id.yesterday_fadian));
        // Yesterday's 310.00 and today's reading average to 320.00, so today's reading is 330.00;
        // a period holding only today therefore shows 330.00.
        assertEquals(month ? "320.00" : "330.00", text(rows[0], R.id.avg_month));
        assertEquals(year ? "320.00" : "330.00", text(rows[0], R.id.avg_year));

        assertEquals("上网负荷", text(rows[1], R.id.group_target_type));
        assertEquals("290.00", text(rows[1], R.id.activity_group_target_number_Text));
        assertEquals("270.00", text(rows[1], R.id.yesterday_fadian));
        // Same rule as row 0: yesterday's 270.00 and today's 290.00 average to 280.00.
        assertEquals(month ? "280.00" : "290.00", text(rows[1], R.id.avg_month));

        assertEquals("发电量", text(rows[2], R.id.group_target_type));
        assertEquals("昨日", text(rows[2], R.id.name_type));
        assertEquals("700.00", text(rows[2], R.id.activity_group_target_number_Text));
        assertEquals(View.VISIBLE, rows[2].findViewById(R.id.group_dl_lnr).getVisibility());
        // Energy rows add instead of averaging: yesterday's 700.00 plus today's 100.00 gives
        // 800.00 when the period holds both, and 100.00 when it holds only today.
        assertEquals(month ? "800.00" : "100.00", text(rows[2], R.id.dl_swz_month));
        assertEquals(year ? "800.00" : "100.00", text(rows[2], R.id.dl_swz_year));
        assertEquals(month ? "250.00" : "50.00", text(rows[2], R.id.dl_lj_month));
        assertEquals(year ? "250.00" : "50.00", text(rows[2], R.id.dl_lj_year));

        assertEquals("上网电量", text(rows[3], R.id.group_target_type));
        assertEquals("600.00", text(rows[3], R.id.activity_group_target_number_Text));
        // 600.00 yesterday plus 90.00 today gives 690.00 for the month.
        assertEquals(month ? "690.00" : "90.00", text(rows[3], R.id.dl_swz_month));
        assertEquals(year ? "220.00" : "40.00", text(rows[3], R.id.dl_lj_year));

        assertEquals("综合厂用电率", text(rows[4], R.id.group_target_type));
        assertEquals("8.50", text(rows[4], R.id.activity_group_target_number_Text));
        // The rate row averages like the load rows: 8.50 and 9.50 give 9.00.
        assertEquals(month ? "9.00" : "9.50", text(rows[4], R.id.avg_month));
        assertEquals(year ? "9.00" : "9.50", text(rows[4], R.id.avg_year));
        // Once the rows are in, the pull-to-refresh spinner must be off.
        assertFalse(((SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void anUnreachableServerStopsTheSpinnerAndSaysSo() {
        // With the server stopped before the module opens, the first load fails; openModule is
        // used because no rows will arrive to wait for.
        server.stop();
        GroupTargetFragment fragment = openModule();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipeRefreshLayout);
        // Waiting on the spinner rather than the adapter, since the failure path leaves the
        // adapter at zero rows.
        settleUntil(() -> !spinner.isRefreshing());

        assertFalse(spinner.isRefreshing());
        assertEquals("请求服务失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fragment.adapter.getCount());
    }

    @Test
    public void eachRowOpensItsDetailScreen() {
        GroupTargetFragment fragment = openLoadedModule();
        ListView list = (ListView) fragment.getView().findViewById(R.id.group_target_listview);
        // Two screen classes serve the five rows: rows 0, 1 and 4 open PowerGrnerationLoadctivity
        // and rows 2 and 3 open GenerationCapacityactivity. Each start carries the row's title and
        // tab index 0.
        Class<?>[] screens = {PowerGrnerationLoadctivity.class, PowerGrnerationLoadctivity.class,
                GenerationCapacityactivity.class, GenerationCapacityactivity.class, PowerGrnerationLoadctivity.class};
        String[] titles = {"发电负荷", "上网负荷", "发电量", "上网电量", "综合厂用电率"};
        for (int i = 0; i < 5; i++) {
            // The list's one header comes first.
            list.performItemClick(null, i + 1, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(titles[i], started.getStringExtra("key_titlename"));
            assertEquals(0, started.getIntExtra("key_index", -1));
        }
    }

    /** Opens the detail screen of a list row as a tap on it does. */
    private FragmentActivity openDetail(int row, Class<? extends FragmentActivity> screen) {
        // Each call builds a new GroupTargetActivity, replacing the activity field, and then
        // builds the detail screen from the very intent the tap started, so the screen gets the
        // extras the list passes.
        GroupTargetFragment fragment = openLoadedModule();
        ListView list = (ListView) fragment.getView().findViewById(R.id.group_target_listview);
        list.performItemClick(null, row + 1, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebView webView(FragmentActivity screen, int tab) {
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, which is how
        // the tab's fragment is found here.
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.activity_power_gerneration_load_viewPager + ":" + tab);
        return (WebView) page.getView().findViewById(R.id.fragment_bar_chart_webView);
    }

    /** The page each tab loads, then the RequestData call it is handed once that page has loaded. */
    private static String[] pageAndCall(FragmentActivity screen, int tab) {
        WebView webView = webView(screen, tab);
        ShadowWebView shadow = shadowOf(webView);
        String page = shadow.getLastLoadedUrl();
        // Robolectric does not run the page, so the client's onPageFinished is called directly;
        // its follow-up javascript: load then becomes the last loaded url.
        shadow.getWebViewClient().onPageFinished(webView, page);
        return new String[]{page, shadow.getLastLoadedUrl()};
    }

    private String call(String targets, String footer, String unit) {
        // The expected call has four single-quoted arguments: the data endpoint with the signed-in
        // user and org, the JSON array of targets, the footer label and the unit.
        return "javascript:RequestData('" + server.origin() + "/Liems/mobile/getTargetsData?userid=u100&orgno=73','["
                + targets + "]','" + footer + "','" + unit + "')";
    }

    private static String target(String mbTargetId, String targetId, String start, String end, String interval, String type) {
        // Keys are written in alphabetical order, with orgNo fixed at -1 and an empty unitId,
        // because the request is compared as an exact string.
        return "{\"endTime\":\"" + end + "\",\"interval\":\"" + interval + "\",\"mbTargetId\":\"" + mbTargetId
                + "\",\"orgNo\":\"-1\",\"startTime\":\"" + start + "\",\"targetId\":\"" + targetId
                + "\",\"type\":\"" + type + "\",\"unitId\":\"\"}";
    }

    @Test
    public void theLoadScreenHandsEachTabItsPageAndRequest() throws Exception {
        FragmentActivity load = openDetail(0, PowerGrnerationLoadctivity.class);
        String[] first = pageAndCall(load, 0);
        assertEquals("file:///android_asset/echart/FDFH_JiTuan.html", first[0]);
        // Load tabs ask for averages on FDFHBD: yesterday alone by day, month start to today by
        // month, and year start to today by year.
        assertEquals(call(target("geneYesterdayText", "FDFHBD", YESTERDAY, YESTERDAY, "day", "avg"), "昨日平均", "MW"), first[1]);
        assertEquals(call(target("geneMonthText", "FDFHBD", MONTH, TODAY, "month", "avg"), "当月平均", "MW"),
                pageAndCall(load, 1)[1]);
        assertEquals(call(target("geneYearText", "FDFHBD", YEAR, TODAY, "year", "avg"), "当年平均", "MW"),
                pageAndCall(load, 2)[1]);

        // The page reports back: the spinner stops and a message is shown.
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) ((View) webView(load, 0).getParent());
        // The page's bridge object is registered as listener; its declared loadFinish method is
        // fetched and made accessible so the test can call it as the page would.
        Object listener = shadowOf(webView(load, 0)).getJavascriptInterface("listener");
        Method loadFinish = listener.getClass().getDeclaredMethod("loadFinish", String.class);
        loadFinish.setAccessible(true);
        loadFinish.invoke(listener, "获取数据失败");
        // Settling before the checks lets any work the callback posts reach the spinner and the
        // toast.
        settle();
        assertFalse(spinner.isRefreshing());
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());

        // The rate row reuses the load screen with its own page. Its month and year tabs ask for
        // separate to-date targets for yesterday as normal values, not averages over a range.
        FragmentActivity rate = openDetail(4, PowerGrnerationLoadctivity.class);
        first = pageAndCall(rate, 0);
        assertEquals("file:///android_asset/echart/ZHCYDLBD_JiTuan.html", first[0]);
        assertEquals(call(target("geneYesterdayText", "ZHCYDLBD", YESTERDAY, YESTERDAY, "day", "avg"), "昨日平均", "MW"), first[1]);
        assertEquals(call(target("geneMonthText", "YJZHCYDLBD", YESTERDAY, YESTERDAY, "day", "normal"), "当月平均", "MW"),
                pageAndCall(rate, 1)[1]);
        assertEquals(call(target("geneYearText", "NJZHCYDLBD", YESTERDAY, YESTERDAY, "day", "normal"), "当年平均", "MW"),
                pageAndCall(rate, 2)[1]);
    }

    @Test
    public void theEnergyScreenHandsEachTabItsPageAndRequest() {
        FragmentActivity energy = openDetail(2, GenerationCapacityactivity.class);
        String[] first = pageAndCall(energy, 0);
        assertEquals("file:///android_asset/echart/FDFH_JiTuan.html", first[0]);
        // The energy screen loads the same chart page as the load screen but asks for plain values
        // for yesterday, in 万kWh.
        assertEquals(call(target("geneYesterdayText", "FDL", YESTERDAY, YESTERDAY, "day", "normal"), "昨日", "万kWh"), first[1]);
        assertEquals(call(target("geneMonthText", "QCYFDL", YESTERDAY, YESTERDAY, "day", "normal"), "当月", "万kWh"),
                pageAndCall(energy, 1)[1]);
        // The year tab asks for the plan and the year's total.
        assertEquals(call(target("geneYearText", "JHFDL", YESTERDAY, YESTERDAY, "day", "normal") + ","
                        + target("geneYearQCZZJText", "NFDL", YESTERDAY, YESTERDAY, "day", "normal"), "当年", "万kWh"),
                pageAndCall(energy, 2)[1]);
    }

    @Test
    public void aCumulativeTitleAsksForItsYearTotalUnderTheYearKey() {
        // Built directly with a heat title and index 0 rather than from a list row; its year tab
        // asks for NGRL under geneYearText, in GJ.
        FragmentActivity heat = Robolectric.buildActivity(PowerGrnerationLoadctivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PowerGrnerationLoadctivity.class).putExtra("key_index", 0).putExtra("key_titlename", "供热量")).setup().get();
        assertEquals(call(target("geneYearText", "NGRL", YESTERDAY, YESTERDAY, "day", "avg"), "当年", "GJ"), pageAndCall(heat, 2)[1]);
    }

    @Test
    public void aChartPageMayReportBackOnceItsScreenIsGone() throws Exception {
        // Each of the three screen classes is built, its listener captured, the screen destroyed,
        // and loadFinish called afterwards. The test passes only if no exception escapes, so a
        // late report must cope with a destroyed screen.
        for (Class<? extends FragmentActivity> screen : Arrays.asList(PowerGrnerationLoadctivity.class, GenerationCapacityactivity.class, PowerZHCYDLLoadctivity.class)) {
            ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key_index", 0).putExtra("key_titlename", "发电量")).setup();
            Object listener = shadowOf(webView(controller.get(), 0)).getJavascriptInterface("listener");
            controller.destroy();
            // getMethod finds only public methods, so loadFinish must be public on all three
            // listeners.
            listener.getClass().getMethod("loadFinish", String.class).invoke(listener, "");
        }
    }

    @Test
    public void aHeatRowWithNonNumericValuesShowsThemAsGiven() {
        GroupTargetItem heat = new GroupTargetItem();
        heat.targetid = "GRL";
        heat.mainvalue = "--";
        // The adapter runs without an activity or parent view.
        GroupTargetAdapter adapter = new GroupTargetAdapter(RuntimeEnvironment.getApplication());
        adapter.setDatas(Arrays.asList(heat));
        // A GRL row whose value is "--" shows it unchanged, where numeric rows elsewhere show two
        // decimals.
        assertEquals("--", text(adapter.getView(0, null, null), R.id.activity_group_target_number_Text));
    }
}
