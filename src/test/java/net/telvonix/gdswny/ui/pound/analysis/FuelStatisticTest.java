/*
 * Covers the fuel statistic screen, a pager of day, month and deal pages over the "pound" data
 * set. It also covers the screens the day page opens: the bills of a grade and the per-supplier
 * day income list. setUp opens the screen and waits for its day amount, so every test starts after
 * the first figures have arrived. The tests check the figures, the chart call handed to the month
 * page's WebView, rejection of a bad date range, recovery of pull-to-refresh and load-more after
 * failed or unparsable answers, and use of the month page after the activity is recreated.
 */
package net.telvonix.gdswny.ui.pound.analysis;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.config.AppConfig;
import net.telvonix.gdswny.ui.pound.PoundSearchListActivity;
import net.telvonix.gdswny.util.DateFormatUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static net.telvonix.gdswny.ui.pound.PoundSearchTest.addBills;
import static net.telvonix.gdswny.ui.pound.PoundSearchTest.rows;
import static net.telvonix.gdswny.ui.pound.PoundSearchTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FuelStatisticTest extends ServerTest {
    /**
     * Opened in setUp and already showing its day amount when each test starts.
     */
    private FuelStatisticAnalysisActivity activity;

    @Before
    public void setUp() throws Exception {
        startServer("pound");
        signIn("U1", "张三", "22", "萧县");
        activity = open(FuelStatisticAnalysisActivity.class, new Intent());
        // The day amount is read from the decor view because it sits outside the pager's
        // fragments.
        settleUntil(() -> !text(activity.getWindow().getDecorView(), R.id.dayamout).isEmpty());
    }

    /**
     * Takes any root view instead of an activity, so figures inside a fragment's own view can be
     * read directly.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theDaysStatisticsOpenTheBillsOfAGradeAndOfASupplier() {
        // Fragment 0 is the day page, and its figures load separately from the header amount, so
        // the test waits again.
        View day = activity.getSupportFragmentManager().getFragments().get(0).getView();
        settleUntil(() -> !text(day, R.id.totalcar).isEmpty());
        assertEquals("45", text(activity.getWindow().getDecorView(), R.id.dayamout));
        assertEquals("19.5", text(activity.getWindow().getDecorView(), R.id.monthtotaldeal));
        assertEquals("3车", text(day, R.id.totalcar));
        assertEquals("1/2车", text(day, R.id.carboat));
        assertEquals("45/19.5吨", text(day, R.id.weight));
        ListView grades = (ListView) day.findViewById(R.id.good_form_listview);
        // Header views plus 1 is the second grade row. Its intent must carry that grade's number,
        // with today as the start date.
        grades.performItemClick(null, grades.getHeaderViewsCount() + 1, 0);
        Intent grade = shadowOf(activity).getNextStartedActivity();
        assertEquals("R12", grade.getStringExtra("fuelrankno"));
        assertEquals(DateFormatUtil.getNowDateHString(), grade.getStringExtra("startdate"));

        // The arrow opens the per-supplier list for the day. It is built from the intent the
        // activity started.
        day.findViewById(R.id.arrow).performClick();
        DayIncomeListActivity detail = open(DayIncomeListActivity.class, shadowOf(activity).getNextStartedActivity());
        settleUntil(() -> rows(detail, R.id.month_work_place_listview).getCount() > 0);
        ListAdapter sellers = rows(detail, R.id.month_work_place_listview);
        assertEquals(2, sellers.getCount());
        // The first supplier's net weight is 30.
        assertEquals("30", ((DayIncomeListBean.RowsBean) sellers.getItem(0)).getNetweight());
        // The second supplier's bills open in the pound list filtered to that supplier, which has
        // exactly one bill.
        tapRow(detail, R.id.month_work_place_listview, 1);
        PoundSearchListActivity bills = open(PoundSearchListActivity.class, shadowOf(detail).getNextStartedActivity());
        settleUntil(() -> rows(bills, R.id.month_work_place_listview).getCount() > 0);
        assertEquals(1, rows(bills, R.id.month_work_place_listview).getCount());
    }

    @Test
    public void theMonthChartPageIsHandedTheServersTotals() throws Exception {
        // Fragment 1 is the month page, which has child fragments of its own. The first child
        // holds the per-supplier bar chart WebView.
        Fragment month = activity.getSupportFragmentManager().getFragments().get(1);
        Fragment bySupplier = month.getChildFragmentManager().getFragments().get(0);
        WebView web = (WebView) bySupplier.getView().findViewById(R.id.fragment_bar_chart_webView);
        assertEquals("file:///android_asset/echart/month_total_income_bar.html", shadowOf(web).getLastLoadedUrl());
        // Robolectric runs no page script, so onPageFinished is called by hand. The screen answers
        // by loading a javascript:DrawChart(...) URL that carries the rows as JSON.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        settleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:DrawChart("));
        // Removing the prefix and the closing ")" leaves the JSON array passed to DrawChart.
        JSONArray rows = new JSONArray(call.substring("javascript:DrawChart(".length(), call.length() - 1));
        assertEquals(2, rows.length());
        assertEquals("淮北秸秆站", rows.getJSONObject(0).getString("name"));
        assertEquals("100", rows.getJSONObject(0).getString("planamout"));
        assertEquals("30", rows.getJSONObject(0).getString("trueamout"));
        assertEquals("15", rows.getJSONObject(1).getString("trueamout"));

        ((TextView) month.getView().findViewById(R.id.fragment_month_total_showStartTxt)).setText("2099-01-01");
        month.getView().findViewById(R.id.fragment_month_total_searchTxt).performClick();
        settleUntil(() -> "请选择正确的起止日期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择正确的起止日期", ShadowToast.getTextOfLatestToast());
        assertEquals(call, shadowOf(web).getLastLoadedUrl());

        // Fragment 2 is the deal page. Its list has no adapter until the data arrives, hence the
        // wait.
        ListView deals = (ListView) activity.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.month_total_deal_listview);
        settleUntil(() -> deals.getAdapter() != null);
        Map<?, ?> deal = (Map<?, ?>) deals.getAdapter().getItem(0);
        assertEquals("淮北秸秆站", deal.get("name"));
        // Weight and money are joined into one "amount" string in each row's map.
        assertEquals("19.5吨 / 5850元", deal.get("amount"));
    }

    @Test
    public void theDaysListsRecoverFromFailedRequests() {
        // In touch mode, as under a finger, the list's pull header is in view.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        FuelStatisticAnalysisActivity screen = open(FuelStatisticAnalysisActivity.class, new Intent());
        settle();
        ListView grades = (ListView) screen.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.good_form_listview);
        // Adapter position 0 is the pull header. Its view is a TextView whose text follows the
        // refresh state.
        TextView header = (TextView) ((HeaderViewListAdapter) grades.getAdapter()).getView(0, null, grades);
        // With the origin at "/down", dragging from y = 10 to y = 800 and releasing starts a
        // refresh that fails.
        AppConfig.serverOrigin = server.origin() + "/down";
        grades.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        grades.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
        grades.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 800, 0));
        // The header shows the refreshing text right after release, then returns to the pull text
        // once the failed request has been handled.
        assertEquals(screen.getString(R.string.xlist_refreshing), header.getText().toString());
        settle();
        assertEquals(screen.getString(R.string.xlist_pull), header.getText().toString());

        // Load-more of the day's suppliers: a request that fails, an answer that is no JSON, a retry.
        AppConfig.serverOrigin = server.origin();
        // Each added bill has its own supplier, so the day list has 2 + 21 = 23 suppliers: 20 on
        // the first page and 3 on the second.
        addBills(server, 21);
        DayIncomeListActivity detail = open(DayIncomeListActivity.class, new Intent());
        settle();
        assertEquals(20, rows(detail, R.id.month_work_place_listview).getCount());
        // The origins are tried in this order: a path that fails, a path whose answer is not JSON,
        // and the working origin.
        for (String origin : new String[]{server.origin() + "/down", server.origin() + "/Liems/down", server.origin()}) {
            AppConfig.serverOrigin = origin;
            detail.onLoadMore();
            settle();
        }
        // 23 means only the last attempt added rows and that it still asked for page two.
        assertEquals(23, rows(detail, R.id.month_work_place_listview).getCount());
    }

    @Test
    public void theThirdTabIsReachedAndSearchWorksAfterARecreation() {
        // Tapping the third tab's text must move the pager to item 2.
        activity.findViewById(R.id.fragment_monthtotaldealTabText).performClick();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.fragment_viewPager)).getCurrentItem());

        // A separate controller is built here because recreate needs one.
        ActivityController<FuelStatisticAnalysisActivity> screen = Robolectric.buildActivity(FuelStatisticAnalysisActivity.class).setup();
        settle();
        screen.recreate();
        settle();
        // After recreation, the month fragment is found by the "android:switcher:<pager
        // id>:<position>" tag that FragmentPagerAdapter gives it. Searching on it must still reach
        // its chart and draw it.
        Fragment month = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.fragment_viewPager + ":1");
        month.getView().findViewById(R.id.fragment_month_total_searchTxt).performClick();
        settle();
        WebView web = (WebView) month.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.fragment_bar_chart_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:DrawChart("));
    }
}
