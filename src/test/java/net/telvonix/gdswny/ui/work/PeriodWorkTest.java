/*
 * Tests the periodic work screens on the work fixture with U1 signed in. It covers the month
 * statistics per system and their bar chart, the work list with its query screen and refresh, and
 * the execution of a record through WorkDetailActivity and DealWorkActivity. Screens load
 * asynchronously, so most steps wait with settleUntil on a visible change, such as list contents,
 * a title or a button text, before asserting. Screens are chained by opening the intent the
 * previous one started, and server.store is read or changed to check or set the server's side.
 */
package net.telvonix.gdswny.ui.work;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeriodWorkTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        startServer("work");
        signIn("U1", "张三", "22", "萧县");
    }


    /** The work content shown in each row of a periodic-work list. */
    private static String contents(PeriodWorkListActivity list) {
        // Builds each row's view through the wrapped adapter and reads its content text, each
        // followed by ';', so an empty list gives the empty string the waits test for.
        ListView view = (ListView) list.findViewById(R.id.period_work_list);
        ListAdapter adapter = ((android.widget.HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.append(((TextView) adapter.getView(i, null, view).findViewById(R.id.pditmnam_text)).getText()).append(';');
        }
        return shown.toString();
    }

    /**
     * Opens the analysis screen and waits for its system list, then switches to the month tab and
     * waits until the title shows a range joined by 至.
     */
    private WorkAnalysisActivity monthStatistics() {
        WorkAnalysisActivity analysis = open(WorkAnalysisActivity.class, new Intent());
        ListView systems = (ListView) analysis.findViewById(R.id.work_analysis_listview);
        settleUntil(() -> systems.getAdapter().getCount() > 0);
        analysis.findViewById(R.id.work_analysis_tab_month).performClick();
        settleUntil(() -> text(analysis, R.id.work_analysis_title).contains("至"));
        return analysis;
    }

    @Test
    public void theMonthsStatisticsPerSystem() {
        WorkAnalysisActivity analysis = monthStatistics();
        assertTrue(text(analysis, R.id.work_analysis_title).contains("至"));
        ListAdapter systems = ((ListView) analysis.findViewById(R.id.work_analysis_listview)).getAdapter();
        assertEquals(2, systems.getCount());
        PeriodWorkItem turbine = (PeriodWorkItem) systems.getItem(0);
        assertEquals("汽机", turbine.sklnam);
        // A total of 2 with execdo 1 gives done 50%: one executed out of two.
        assertEquals(2, turbine.total);
        assertEquals(1, turbine.execdo);
        assertEquals("50%", turbine.done);
        assertEquals("100%", turbine.ontime);
        // The second system has nothing executed.
        assertEquals(0, ((PeriodWorkItem) systems.getItem(1)).execdo);
    }

    @Test
    public void aTappedBarOpensTheListOfThatSystemAndStatus() {
        WorkAnalysisActivity analysis = monthStatistics();
        BarChart chart = (BarChart) analysis.findViewById(R.id.work_analysis_column_chart);
        // Two systems share the width; the second bar of the first group is "已执行".
        float x = chart.getWidth() / 2f * 0.7f;
        float y = chart.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap that the chart takes as a
        // bar selection and the screen turns into a list launch.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Intent intent = shadowOf(analysis).getNextStartedActivity();
        // The extras name the bar's status, the tab's period and the system's number.
        assertEquals("2", intent.getStringExtra("status"));
        assertEquals("month", intent.getStringExtra("period"));
        assertEquals("K1", intent.getStringExtra("sklno"));

        PeriodWorkListActivity list = open(PeriodWorkListActivity.class, intent);
        settleUntil(() -> !contents(list).isEmpty());
        assertEquals("油泵联动试验;", contents(list));
        // When opened from a bar, the list hides its query button.
        assertEquals(View.GONE, list.findViewById(R.id.header_right_image).getVisibility());
    }

    @Test
    public void theQueryOpensTheFilteredList() {
        // With issearch set to 1, the list shows every work and its query button.
        PeriodWorkListActivity all = open(PeriodWorkListActivity.class, new Intent().putExtra("issearch", "1"));
        settleUntil(() -> !contents(all).isEmpty());
        assertEquals("油泵联动试验;给水泵切换试验;吹灰器检查;旧试验;", contents(all));

        all.findViewById(R.id.header_right_image).performClick();
        WorkQueryActivity query = open(WorkQueryActivity.class, shadowOf(all).getNextStartedActivity());
        ((Spinner) query.findViewById(R.id.work_query_status)).setSelection(1);
        ((EditText) query.findViewById(R.id.work_query_pditmnam)).setText("试验");
        query.findViewById(R.id.work_query_search).performClick();
        PeriodWorkListActivity found = open(PeriodWorkListActivity.class, shadowOf(query).getNextStartedActivity());
        settleUntil(() -> !contents(found).isEmpty());
        assertEquals("给水泵切换试验;旧试验;", contents(found));
    }

    @Test
    public void aRefreshAfterTheWorksAreGoneEmptiesTheList() {
        PeriodWorkListActivity all = open(PeriodWorkListActivity.class, new Intent().putExtra("issearch", "1"));
        settleUntil(() -> !contents(all).isEmpty());
        // Emptying the store's list makes the next load return nothing.
        server.store.list("dqworks").clear();
        // onRefresh is called directly rather than through a pull gesture; afterwards no rows
        // remain, so an empty answer replaces the old rows.
        all.onRefresh();
        settle();
        assertEquals("", contents(all));
    }

    @Test
    public void aRecordIsExecutedWithItsResultRecorded() {
        // A controller is kept so that the detail screen can be paused and resumed after the deal
        // screen closes.
        ActivityController<WorkDetailActivity> controller = Robolectric.buildActivity(WorkDetailActivity.class,
                new Intent().putExtra("pdexeno", "W1")).setup();
        WorkDetailActivity detail = controller.get();
        settleUntil(() -> "执行".equals(text(detail, R.id.right_sure_text)));
        detail.findViewById(R.id.right_sure_text).performClick();
        // peek leaves the intent in place for getNextStartedActivity on the next line.
        settleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        DealWorkActivity deal = open(DealWorkActivity.class, shadowOf(detail).getNextStartedActivity());
        ((EditText) deal.findViewById(R.id.textDeal)).setText("切换正常");
        deal.findViewById(R.id.deal).performClick();
        settleUntil(deal::isFinishing);
        assertTrue(deal.isFinishing());

        // Pausing and resuming makes the detail screen show the record again, now with its status,
        // result text and executor.
        controller.pause().resume();
        settleUntil(() -> "已执行".equals(text(detail, R.id.work_status)));
        assertEquals("已执行", text(detail, R.id.work_status));
        assertEquals("切换正常", text(detail, R.id.execnot_text));
        assertEquals("张三", text(detail, R.id.opusrnam_text));
    }

    @Test
    public void workBeforeItsPlannedDayIsNotOpenedForExecution() {
        // W4's execute button gives a toast and starts no activity.
        WorkDetailActivity detail = open(WorkDetailActivity.class, new Intent().putExtra("pdexeno", "W4"));
        settleUntil(() -> "执行".equals(text(detail, R.id.right_sure_text)));
        detail.findViewById(R.id.right_sure_text).performClick();
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("未到计划执行日期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDealWithNoResultTextIsRefused() {
        DealWorkActivity deal = open(DealWorkActivity.class, new Intent().putExtra("pdexeno", "W3"));
        // Without result text the deal is refused: a toast appears, the stored record stays 未执行
        // and the screen stays open.
        deal.findViewById(R.id.deal).performClick();
        settle();
        assertEquals("请填写执行情况！", ShadowToast.getTextOfLatestToast());
        assertEquals("未执行", server.store.find("dqworks", "pdexeno", "W3").getString("oprresflg"));
        assertTrue(!deal.isFinishing());
    }
}
