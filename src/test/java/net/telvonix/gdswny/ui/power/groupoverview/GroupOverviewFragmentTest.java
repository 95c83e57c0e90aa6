/*
 * Tests the plant overview fragment that FactoryTargetActivity hosts under the tag "overview",
 * against the test server started with "power-overview". open signs in with an org number, builds
 * the activity and waits until the running-unit count is shown. Helpers find child tab fragments
 * by class, read text views, pull to refresh by calling the swipe layout's listener, and capture
 * the screen that a tap starts. The tests cover the header and its load figures, the JavaScript
 * call to the chart page and the page's callbacks, refreshing after a recreation, callbacks
 * arriving after the screen is destroyed, the four sub-tabs, the production tab, and a plant with
 * no fuel type. A standalone JiTuanGroupOverviewFragment is tested as well.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.power.factorytarget.FactoryTargetActivity;
import net.telvonix.gdswny.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plant overview as FactoryTargetActivity hosts it, for the signed-in user's plant. */
public class GroupOverviewFragmentTest extends ServerTest {
    private ActivityController<FactoryTargetActivity> controller;
    private FactoryTargetActivity activity;

    @Before
    public void setUp() throws Exception {
        startServer("power-overview");
        // App.baseOrgUnitData is a static field, so it is cleared before each test to keep a value
        // set in one test from reaching the next.
        App.baseOrgUnitData = null;
    }

    private void open(String orgNo) {
        signIn("u100", "张三", orgNo, "");
        controller = Robolectric.buildActivity(FactoryTargetActivity.class).setup();
        activity = controller.get();
        // The running-unit count is used as the sign that the header has loaded. The extra settle
        // lets the remaining pending work finish before the test reads other views.
        settleUntil(() -> shown(overview().getView(), R.id.fragment_group_overview_running));
        settle();
    }

    private GroupOverviewFragment overview() {
        return (GroupOverviewFragment) activity.getSupportFragmentManager().findFragmentByTag("overview");
    }

    private View tab(Class<?> cls) {
        for (Fragment f : overview().getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        // Fails the test when no child fragment of the requested class is attached, rather than
        // returning null.
        throw new AssertionError(cls);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(View root, int id) {
        // A view counts as shown once its text is non-empty, so the waits that use this end when
        // the first answer is drawn.
        return text(root, id).length() > 0;
    }

    /** Pulls the screen's list down, as a user does to refresh it. */
    private static void refresh(View root) throws Exception {
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener. Calling
        // onRefresh on it directly runs the same code a pull gesture would, with no touch events.
        // setRefreshing alone would not call the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(root.findViewById(R.id.fragment_group_overview_swipeRefreshLayout))).onRefresh();
    }

    /** Taps the view and answers the screen it opened. */
    private Intent tap(View root, int id) {
        root.findViewById(id).performClick();
        // getNextStartedActivity hands out each started intent only once, so every tap is checked
        // against the intent that tap produced. It is null if nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Intent intent, String screen, String key, String value) {
        assertEquals("net.telvonix.gdswny.ui.power.factorytarget." + screen, intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
        // Screens that take "key_" extras read the plant under "key_orgno", and the others under
        // "orgno". The expected "22" means this helper only fits tests that open plant 22.
        assertEquals("22", intent.getStringExtra(key.startsWith("key_") ? "key_orgno" : "orgno"));
    }

    private static boolean yesterdayInThisMonth() {
        // True unless today is the 1st, when yesterday belongs to the previous month and its
        // defect drops out of the month's totals.
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1;
    }

    @Test
    public void headerShowsThePlantsLoadsUnitsAndCapacityAndPullToRefreshReloads() throws Exception {
        open("22");
        View root = overview().getView();

        assertEquals("光大城乡再生能源（萧县）概览", text(root, R.id.fragment_group_overview_title));
        assertEquals("发电负荷曲线", text(root, R.id.fragment_group_overview_power_line_label));
        assertEquals("24", text(root, R.id.fragment_group_overview_groupPowerGenerationLoadText));
        assertEquals("21.5", text(root, R.id.fragment_group_overview_groupPowerSupplyLoadText));
        assertEquals("1", text(root, R.id.fragment_group_overview_running));
        assertEquals("1", text(root, R.id.fragment_group_overview_stop));
        assertEquals("55", text(root, R.id.fragment_group_overview_caption));
        // 24 MW over the 30 MW of the one running unit.
        assertEquals("80%", text(root, R.id.fragment_group_overview_currentLoadText));

        // Changes the first stored reading for GDFH to 30 and then refreshes. Seeing "30" proves
        // the refresh fetched new data rather than redrawing the old value.
        server.store.filter("readings", r -> "GDFH".equals(r.getString("targetId"))).get(0).put("value", 30);
        refresh(root);
        settleUntil(() -> "30".equals(text(root, R.id.fragment_group_overview_groupPowerSupplyLoadText)));
        assertEquals("30", text(root, R.id.fragment_group_overview_groupPowerSupplyLoadText));

        assertOpens(tap(root, R.id.fragment_group_overview_groupPowerGenerationLoad_Lnr), "FactoryFDFHActivity", "targetid", "FDFH");
        // The two load blocks open different screens, told apart by the targetid they pass.
        assertOpens(tap(root, R.id.fragment_group_overview_groupPowerSupplyLoad_Lnr), "FactoryCapacityActivity", "targetid", "GDFH");
    }

    @Test
    public void chartPageIsHandedEachUnitsTodayAndYesterdayTargetsAndCallsBack() throws Exception {
        open("22");
        WebView web = overview().getView().findViewById(R.id.fragment_group_overview_groupLoadWebView);
        ShadowWebView page = shadowOf(web);
        assertEquals("file:///android_asset/echart/GDHomePage_FDFH_jizu.html", page.getLastLoadedUrl());

        // The fragment sends its data call only after the page reports finished, and the shadow
        // view never reports it, so the callback is fired by hand.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        settleUntil(() -> page.getLastLoadedUrl().startsWith("javascript:"));
        String call = page.getLastLoadedUrl();
        // The call must carry the server origin and the signed-in user and plant in the query.
        String head = "javascript:requestData('" + server.origin() + "/Liems/mobile/getTargetsData?userid=u100&orgno=22','";
        assertTrue(call, call.startsWith(head));
        assertTrue(call, call.endsWith("',[\"当日1号机组\",\"当日2号机组\"],[\"昨日1号机组\",\"昨日2号机组\"])"));
        // The units come from getPlantUnitInfo, its "公用系统" left out.
        JSONArray targets = JSON.parseArray(call.substring(head.length(), call.indexOf("',[")));
        assertEquals(4, targets.size());
        JSONObject today = targets.getJSONObject(0), yesterday = targets.getJSONObject(3);
        assertEquals("当日1号机组", today.getString("mbTargetId"));
        assertEquals("FDFH", today.getString("targetId"));
        assertEquals("XX1", today.getString("unitId"));
        assertEquals("hour", today.getString("interval"));
        assertEquals(DateUtil.getDay(0) + " 00:00:00", today.getString("startTime"));
        assertEquals("昨日2号机组", yesterday.getString("mbTargetId"));
        assertEquals("XX2", yesterday.getString("unitId"));
        assertEquals(DateUtil.getDay(-1) + " 00:00:00", yesterday.getString("startTime"));

        // The object the fragment registered under "listener" is reached by reflection, because
        // this test does not refer to its class.
        Object listener = page.getJavascriptInterface("listener");
        SwipeRefreshLayout swipe = overview().getView().findViewById(R.id.fragment_group_overview_swipeRefreshLayout);
        // The spinner is turned on first so that assertFalse proves loadFinish turned it off.
        swipe.setRefreshing(true);
        listener.getClass().getMethod("loadFinish", String.class).invoke(listener, "");
        settle();
        assertFalse(swipe.isRefreshing());
        // A chart tap opens the load screen with the targetid CSFDFH, which differs from the FDFH
        // passed by the header block.
        listener.getClass().getMethod("onEchartClick").invoke(listener);
        assertOpens(shadowOf(activity).getNextStartedActivity(), "FactoryFDFHActivity", "targetid", "CSFDFH");
    }

    @Test
    public void pullToRefreshAfterTheScreenIsRecreatedReloadsTheShownTabs() throws Exception {
        open("22");
        // recreate replaces the activity, so the field is reloaded. The refresh then has to reach
        // the new instance's tab fragments for the new value to appear.
        controller.recreate();
        activity = controller.get();
        settle();
        // Sets the first stored SWZFDL reading to 2000, so the yesterday-power text changes only
        // if the refresh reloaded the power tab.
        server.store.filter("readings", r -> "SWZFDL".equals(r.getString("targetId"))).get(0).put("value", 2000);
        refresh(overview().getView());
        View power = tab(GroupPowerFragment.class);
        settleUntil(() -> "2000".equals(text(power, R.id.fragment_group_power_yesterdayPowerText)));
        assertEquals("2000", text(power, R.id.fragment_group_power_yesterdayPowerText));
    }

    /**
     * Makes no assertions and passes if nothing throws once the activity is destroyed.
     */
    @Test
    public void lateAnswersAndChartCallbacksAreIgnoredOnceTheScreenIsGone() throws Exception {
        open("22");
        WebView web = overview().getView().findViewById(R.id.fragment_group_overview_groupLoadWebView);
        Object listener = shadowOf(web).getJavascriptInterface("listener");
        // A failing getDefectInfo answer is queued by the refresh and delivered only in the settle
        // after destroy, so it reaches a screen that is gone.
        server.action("getDefectInfo", r -> "{\"result\":\"fail\"}");
        refresh(overview().getView());
        controller.destroy();
        settle();
        // The page's callbacks are called on the fragment of a destroyed screen. None of them may
        // throw.
        listener.getClass().getMethod("loadFinish", String.class).invoke(listener, "");
        listener.getClass().getMethod("currentValue", float.class).invoke(listener, 1f);
        listener.getClass().getMethod("onEchartClick").invoke(listener);
    }

    @Test
    public void theGroupsOverviewSurvivesARecreationAndChartCallbacksOnceItIsGone() throws Exception {
        signIn("u100", "张三", "73", "集团本部");
        // The group fragment is hosted in a plain FragmentActivity under the tag "group", with the
        // user signed in to org "73". commitNow attaches it synchronously.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new JiTuanGroupOverviewFragment(), "group").commitNow();
        settle();
        host.recreate();
        settle();
        // After recreate, the fragment is looked up again by tag, because the instance added
        // before belongs to the destroyed activity.
        Fragment group = host.get().getSupportFragmentManager().findFragmentByTag("group");
        refresh(group.getView());
        settle();

        Object listener = shadowOf((WebView) group.getView().findViewById(R.id.fragment_group_overview_groupLoadWebView)).getJavascriptInterface("listener");
        // The listener taken from the recreated view is called after its host is destroyed. Unlike
        // the plant test, onEchartClick is not called here.
        host.destroy();
        listener.getClass().getMethod("loadFinish", String.class).invoke(listener, "");
        listener.getClass().getMethod("currentValue", float.class).invoke(listener, 1f);
    }

    @Test
    public void subTabsShowYesterdaysValuesAndOpenTheirDrillDowns() {
        open("22");
        View power = tab(GroupPowerFragment.class);
        // Waits on the last of the three values so that all of them have been drawn.
        settleUntil(() -> shown(power, R.id.fragment_group_power_yearCompleteText));
        assertEquals("1234.57", text(power, R.id.fragment_group_power_yesterdayPowerText));
        assertEquals("1100", text(power, R.id.fragment_group_power_yesterdayNetText));
        assertEquals("8.46", text(power, R.id.fragment_group_power_yearCompleteText));
        assertOpens(tap(power, R.id.fragment_group_power_yesterdayPowerLyt), "FactoryGenerationCapacityactivity", "key_titlename", "发电量");
        assertOpens(tap(power, R.id.fragment_group_power_yesterdayNetLyt), "FactoryGenerationCapacityactivity", "key_titlename", "上网电量");
        assertOpens(tap(power, R.id.fragment_group_power_yearCompleteLyt), "FactoryPowerGrnerationLoadctivity", "key_titlename", "综合厂用电率");

        View rubbish = tab(GroupRubbishPowerFragment.class);
        settleUntil(() -> shown(rubbish, R.id.fragment_group_power_yearCompleteText));
        assertEquals("500", text(rubbish, R.id.fragment_group_power_yesterdayPowerText));
        assertEquals("450", text(rubbish, R.id.fragment_group_power_yesterdayNetText));
        assertEquals("10.5", text(rubbish, R.id.fragment_group_power_yearCompleteText));
        assertOpens(tap(rubbish, R.id.fragment_group_power_yesterdayPowerLyt), "RubbishFactoryGenerationCapacityactivity", "key_titlename", "垃圾发电量");
        assertOpens(tap(rubbish, R.id.fragment_group_power_yesterdayNetLyt), "RubbishFactoryGenerationCapacityactivity", "key_titlename", "垃圾上网电量");
        assertOpens(tap(rubbish, R.id.fragment_group_power_yearCompleteLyt), "RubbishFactoryPowerGrnerationLoadctivity", "key_titlename", "垃圾综合厂用电率");

        View fuel = tab(GroupConsumeFragment.class);
        settleUntil(() -> shown(fuel, R.id.fragment_group_consume_yesterdayRetainCoalText));
        assertEquals("1.23", text(fuel, R.id.fragment_group_consume_yesterdayCoalText));
        assertEquals("800", text(fuel, R.id.fragment_group_consume_yesterdaySupplyCoalText));
        assertEquals("3500.25", text(fuel, R.id.fragment_group_consume_yesterdayRetainCoalText));
        // The gas section stays hidden for plant 22.
        assertEquals(View.GONE, fuel.findViewById(R.id.group_consume_gaslnr).getVisibility());
        assertOpens(tap(fuel, R.id.fragment_group_consume_yesterdayCoalLyt), "FactoryCoalConsumptionactivity", "key_titlename", "原秆单耗");
        assertOpens(tap(fuel, R.id.fragment_group_consume_yesterdaySupplyCoalLyt), "FactoryGenerationCapacityactivity", "key_titlename", "燃料入厂量");
        assertOpens(tap(fuel, R.id.fragment_group_consume_yesterdayRetainCoalLyt), "FactoryCoalConsumptionactivity", "key_titlename", "燃料库存量");

        // The waste tab reuses the consume layout's view ids, with its own values and drill-down
        // titles.
        View waste = tab(GroupRubbishConsumeFragment.class);
        settleUntil(() -> shown(waste, R.id.fragment_group_consume_yesterdayRetainCoalText));
        assertEquals("420.50", text(waste, R.id.fragment_group_consume_yesterdayCoalText));
        assertEquals("600", text(waste, R.id.fragment_group_consume_yesterdaySupplyCoalText));
        assertEquals("1200.00", text(waste, R.id.fragment_group_consume_yesterdayRetainCoalText));
        assertOpens(tap(waste, R.id.fragment_group_consume_yesterdayCoalLyt), "FactoryCoalConsumptionactivity", "key_titlename", "吨垃圾发电量");
        assertOpens(tap(waste, R.id.fragment_group_consume_yesterdaySupplyCoalLyt), "FactoryGenerationCapacityactivity", "key_titlename", "垃圾入厂量");
        assertOpens(tap(waste, R.id.fragment_group_consume_yesterdayRetainCoalLyt), "FactoryCoalConsumptionactivity", "key_titlename", "垃圾库存量");
    }

    @Test
    public void productionTabShowsTheMonthsDefectsAndSafeDaysAndOpensTheDefectIndex() {
        open("22");
        View product = tab(GroupProductFragment.class);
        // The count and rate are drawn from one answer and the safe days from another, so the wait
        // needs both.
        settleUntil(() -> shown(product, R.id.group_product_detectrate) && shown(product, R.id.group_product_detectsafedays));
        // Two defects today, one of them cleared, and one yesterday (this month unless today is the 1st).
        assertEquals(yesterdayInThisMonth() ? "3" : "2", text(product, R.id.group_product_detectnum));
        // One cleared out of 3 defects gives 33.33, or out of 2 gives 50.
        assertEquals(yesterdayInThisMonth() ? "33.33" : "50", text(product, R.id.group_product_detectrate));
        assertEquals("365", text(product, R.id.group_product_detectsafedays));

        Intent intent = tap(product, R.id.group_product_detectrate_lnr);
        assertEquals(DetectIndexActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("22", intent.getStringExtra("orgno"));
    }

    @Test
    public void aPlantOfNoFuelTypeKeepsTheDefaultLabelAndShowsNoFuelSection() {
        // Plant "12" has no fuel type. The chart label keeps its default text, the coal and water
        // sections stay hidden, and the load reads "0%".
        open("12");
        assertEquals("新海概览", text(overview().getView(), R.id.fragment_group_overview_title));
        assertEquals("负荷曲线", text(overview().getView(), R.id.fragment_group_overview_power_line_label));
        View fuel = tab(GroupConsumeFragment.class);
        assertEquals(View.GONE, fuel.findViewById(R.id.group_consume_coallnr).getVisibility());
        assertEquals(View.GONE, fuel.findViewById(R.id.group_consume_waterlnr).getVisibility());
        assertEquals("0%", text(overview().getView(), R.id.fragment_group_overview_currentLoadText));
    }
}
