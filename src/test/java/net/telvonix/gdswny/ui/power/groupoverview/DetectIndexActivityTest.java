/*
 * Tests DetectIndexActivity for plant "22" against the test server started with "power-overview".
 * setUp signs in, starts the activity with the "orgno" extra, fires the chart page's load callback
 * by hand and waits until the list has rows. The tests share two helpers. row lays the list out
 * before reading one row's cells, and tapTab waits for either a new data list or a toast. The
 * tests check the list cells, the JavaScript call handed to the chart, the search that a row tap
 * opens, the cell positions and the failure path.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.ui.defectmanager.DefectResultActivity;
import net.telvonix.gdswny.ui.defectmanager.DefectSearchParam;
import net.telvonix.gdswny.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The defect indices of a plant, opened from the production tab with the extra "orgno". */
public class DetectIndexActivityTest extends ServerTest {
    private DetectIndexActivity activity;
    private ShadowWebView chart;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        startServer("power-overview");
        signIn("u100", "张三", "22", "萧县");
        activity = Robolectric.buildActivity(DetectIndexActivity.class,
                new Intent().putExtra("orgno", "22")).setup().get();
        WebView web = activity.findViewById(R.id.detectindex_chart);
        chart = shadowOf(web);
        list = activity.findViewById(R.id.detectindex_listview);
        // The shadow web view never finishes a page by itself, so the client's page-finished
        // callback is fired by hand with the last loaded URL.
        chart.getWebViewClient().onPageFinished(web, chart.getLastLoadedUrl());
        settleUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    /** Taps a period tab and waits for its answer. */
    private void tapTab(int index) {
        // Keeps the adapter's current data object so the wait can end when a different object
        // arrives, compared by reference. A failed answer leaves the data unchanged, so a toast
        // also ends the wait.
        Object shown = ((DetectIndexAdapter) list.getAdapter()).getDatas();
        ((LinearLayout) activity.findViewById(R.id.detectindex_customTabLayout)).getChildAt(index).performClick();
        settleUntil(() -> ((DetectIndexAdapter) list.getAdapter()).getDatas() != shown || ShadowToast.getTextOfLatestToast() != null);
    }

    /** The cells of one list row: name, count, share, cleared, open, clearing rate. */
    private String row(int position) {
        // The list lays out its children only when it is measured and laid out, and
        // findViewByPosition finds nothing before that. With the width at 1080, each of the six
        // equal cells is 180 wide.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        LinearLayout item = (LinearLayout) list.getLayoutManager().findViewByPosition(position);
        StringBuilder cells = new StringBuilder();
        // Joins the cell texts with one space and no leading space, so a row reads like "合计 2 100
        // 1 1 50".
        for (int i = 0; i < item.getChildCount(); i++) cells.append(i == 0 ? "" : " ").append(((TextView) item.getChildAt(i)).getText());
        return cells.toString();
    }

    @Test
    public void showsTheDayMonthAndYearIndicesInChartAndListAndOpensTheDefectsOfARow() {
        assertEquals("光大城乡再生能源（萧县）", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());
        // Each defect type has one defect out of two, so its share is 50. The first type is
        // cleared, so its rate is 1/1 = 100. The total has 2 defects, 1 cleared, giving a rate of
        // 1/2 = 50.
        assertEquals("一类缺陷 1 50 1 0 100", row(0));
        assertEquals("二类缺陷 1 50 0 1 0", row(1));
        assertEquals("合计 2 100 1 1 50", row(4));
        // The chart gets every row but the total.
        assertEquals("javascript:drawCharts({\"donenum\":[\"1\",\"0\",\"0\",\"0\"],\"undonenum\":[\"0\",\"1\",\"0\",\"0\"],"
                + "\"donerate\":[\"100\",\"0\",\"0\",\"0\"],\"xAxis\":[\"一类缺陷\",\"二类缺陷\",\"三类缺陷\",\"其他缺陷\"]})", chart.getLastLoadedUrl());

        tapTab(1);
        // On the first day of a month, yesterday's defect falls outside the month, so the third
        // type shows all zeros. Otherwise it is 1 of 3 defects, a share of 33.33, and still open.
        boolean withYesterday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 1;
        assertEquals(withYesterday ? "三类缺陷 1 33.33 0 1 0" : "三类缺陷 0 0 0 0 0", row(2));

        // Lays the list out again after the tab switch, so position 1 has a view to click.
        row(1);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.detectindex_item_name).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DefectResultActivity.class.getName(), intent.getComponent().getClassName());
        DefectSearchParam param = (DefectSearchParam) intent.getSerializableExtra("param");
        assertEquals("22", param.orgNo);
        assertEquals("02", param.limTyp);
        assertEquals("01", param.limSta);
        // Tab 1 was tapped before the row, so the search window runs from the month's first day to
        // today.
        assertEquals(DateUtil.getFirstDayByMonth(0), param.funDtmBeg);
        assertEquals(DateUtil.getDay(0), param.funDtmEnd);
    }

    @Test
    public void eachRowFillsTheListWithItsSixCellsUnderTheHeaders() {
        row(0);
        LinearLayout item = (LinearLayout) list.getLayoutManager().findViewByPosition(0);
        assertEquals(1080, item.getWidth());
        for (int i = 0; i < 6; i++) assertEquals(180 * i, item.getChildAt(i).getLeft());
    }

    @Test
    public void aFailedAnswerKeepsTheRowsAndSaysSo() {
        // Replaces the server's answer for getDefectIndex with a failure before tab 2 is tapped.
        // The totals and the chart URL from the first load must then stay in place.
        server.action("getDefectIndex", r -> "{\"result\":\"fail\"}");
        tapTab(2);
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
        assertEquals("合计 2 100 1 1 50", row(4));
        assertTrue(chart.getLastLoadedUrl().startsWith("javascript:drawCharts("));
    }
}
