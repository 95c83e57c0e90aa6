/*
 * Covers the pound-bill screens against the "pound" data set: the list of all bills, the search
 * form, the filtered list and a bill's detail, plus paging. The search form's supplier, fuel type
 * and grade fields are filled through a SelectForeignActivity picker, and pick returns the
 * picker's result to the search screen by hand. setUp starts the server and signs in before each
 * test. The helpers rows, tapRow and addBills are public static so the fuel statistic tests can
 * reuse them.
 */
package net.telvonix.gdswny.ui.pound;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.config.AppConfig;
import net.telvonix.gdswny.ui.approval.SelectForeignActivity;
import net.telvonix.gdswny.util.DateFormatUtil;

import com.alibaba.fastjson.JSONObject;

import backend.BackendServer;
import backend.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PoundSearchTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // Every test here needs the pound data and a signed-in user, so both are set up before
        // each test runs.
        startServer("pound");
        signIn("U1", "张三", "22", "萧县");
    }

    /** The adapter of a list's rows, without its header and footer. */
    public static ListAdapter rows(Activity activity, int listId) {
        ListAdapter adapter = ((ListView) activity.findViewById(listId)).getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once it has header or footer
        // views. Unwrapping makes getCount and getItem index data rows only, so a pull header or
        // load-more footer does not shift the counts the tests assert.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** Taps data row k of a list whose header views come first. */
    public static void tapRow(Activity activity, int listId, int k) {
        ListView list = (ListView) activity.findViewById(listId);
        // performItemClick takes adapter positions, which count header views first. With one
        // header, k = 0 becomes position 1.
        list.performItemClick(null, list.getHeaderViewsCount() + k, 0);
    }


    /** Adds n bills that came in today, each from a supplier of its own. */
    public static void addBills(BackendServer server, int n) {
        // Every copy starts from the seeded bill PN2, so it carries all of PN2's fields. Copying
        // PN2 into a new HashMap first means the fluentPut calls change the copy and leave PN2
        // itself as it was.
        JSONObject bill = server.store.find("poundbills", "poundno", "PN2");
        for (int i = 0; i < n; i++) {
            // A supplier numbered SX0 to SX(n-1) is added next to each bill, so every copied
            // bill's seller refers to a supplier that exists.
            server.store.list("suppliers").add(new JSONObject(Store.map("no", "SX" + i, "name", "供应商X" + i)));
            // Number, id and seller are made unique for each copy. The in-time uses a two-digit
            // minute, so i = 3 gives "D0 07:03".
            server.store.list("poundbills").add(new JSONObject(new HashMap<>(bill)).fluentPut("poundno", "PX" + i)
                    .fluentPut("poundid", "BX" + i).fluentPut("seller", "SX" + i).fluentPut("intime", String.format("D0 07:%02d", i)));
        }
    }

    /** Opens the picker the search screen started, taps row k and hands its answer back. */
    private void pick(PoundBillsSearchActivity search, int k) {
        // Passing this same Intent to receiveResult lets Robolectric find the request code the
        // picker was started with, so the search screen handles the answer as it would a real
        // result.
        Intent request = shadowOf(search).getNextStartedActivity();
        SelectForeignActivity picker = open(SelectForeignActivity.class, request);
        // The picker fills its list after a request, so the tap waits until at least one row is
        // there.
        settleUntil(() -> rows(picker, R.id.select_list).getCount() > 0);
        tapRow(picker, R.id.select_list, k);
        shadowOf(search).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aSearchBySupplierAndDatesListsTheMatchingBillsAndOpensOne() {
        // Type "0" gives the unfiltered list, and the seeded data holds four bills.
        PoundSearchListActivity all = open(PoundSearchListActivity.class, new Intent().putExtra("type", "0"));
        settleUntil(() -> rows(all, R.id.month_work_place_listview).getCount() > 0);
        assertEquals(4, rows(all, R.id.month_work_place_listview).getCount());

        // The header's right image opens the search form, which is built from the intent the list
        // started.
        all.findViewById(R.id.header_right_image).performClick();
        PoundBillsSearchActivity search = open(PoundBillsSearchActivity.class, shadowOf(all).getNextStartedActivity());
        search.findViewById(R.id.seller).performClick();
        pick(search, 0);
        assertEquals("淮北秸秆站", text(search, R.id.seller));
        // Both dates are set to today, the day the matching seeded bills are dated in the list's
        // date format.
        String today = DateFormatUtil.getNowDateHString();
        ((TextView) search.findViewById(R.id.startdate)).setText(today);
        ((TextView) search.findViewById(R.id.enddate)).setText(today);
        search.findViewById(R.id.pound_search).performClick();

        PoundSearchListActivity found = open(PoundSearchListActivity.class, shadowOf(search).getNextStartedActivity());
        settleUntil(() -> rows(found, R.id.month_work_place_listview).getCount() > 0);
        ListAdapter bills = rows(found, R.id.month_work_place_listview);
        // Only the supplier's bills from today remain. They are listed with BD003 before BD001.
        assertEquals(2, bills.getCount());
        assertEquals("BD003", ((PoundSearchListBean.RowsBean) bills.getItem(0)).getPoundid());
        assertEquals("BD001", ((PoundSearchListBean.RowsBean) bills.getItem(1)).getPoundid());

        // Data row 1 is BD001, and its detail screen must show the same supplier that was picked.
        tapRow(found, R.id.month_work_place_listview, 1);
        PoundBillsDetailActivity detail = open(PoundBillsDetailActivity.class, shadowOf(found).getNextStartedActivity());
        settleUntil(() -> !text(detail, R.id.seller).isEmpty());
        assertEquals("淮北秸秆站", text(detail, R.id.seller));
        assertEquals("一级秸秆", text(detail, R.id.fuelranknam));
        assertEquals("32/12/20吨", text(detail, R.id.weight));
        assertEquals("5850元", text(detail, R.id.clearmoney));
    }

    @Test
    public void aGradeWaitsForItsFuelTypeAndIsPickedAmongThatTypesGrades() {
        PoundBillsSearchActivity search = open(PoundBillsSearchActivity.class, new Intent());
        search.findViewById(R.id.fuelrank).performClick();
        // With no fuel type chosen, tapping the grade field starts no activity and only shows a
        // toast.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("请先选择燃料类型", ShadowToast.getTextOfLatestToast());

        search.findViewById(R.id.fueltype).performClick();
        // Row 1 of the fuel type picker is the type named in the next assertion. The grade picker
        // then offers just the one grade of that type.
        pick(search, 1);
        assertEquals("木质", text(search, R.id.fueltype));
        search.findViewById(R.id.fuelrank).performClick();
        SelectForeignActivity picker = open(SelectForeignActivity.class, shadowOf(search).getNextStartedActivity());
        settleUntil(() -> rows(picker, R.id.select_list).getCount() > 0);
        ListAdapter grades = rows(picker, R.id.select_list);
        assertEquals(1, grades.getCount());
        assertEquals("一级木质", grades.getItem(0));
    }

    @Test
    public void aFailedLoadMoreIsRetriedOnTheSamePage() {
        // The 21 added bills plus the four seeded ones make 25, which is more than the 20 rows of
        // the first page.
        addBills(server, 21);
        PoundSearchListActivity all = open(PoundSearchListActivity.class, new Intent().putExtra("type", "0"));
        settle();
        assertEquals(20, rows(all, R.id.month_work_place_listview).getCount());
        // Pointing the origin at "/down" makes the next load-more fail. The origin is restored
        // before the retry, and that retry must ask for page two again, so 20 + 5 = 25 rows
        // result.
        AppConfig.serverOrigin = server.origin() + "/down";
        all.onLoadMore();
        settle();
        AppConfig.serverOrigin = server.origin();
        all.onLoadMore();
        settle();
        assertEquals(25, rows(all, R.id.month_work_place_listview).getCount());
        // Row 24 is the last of 25, and it is the seeded bill BD004.
        assertEquals("BD004", ((PoundSearchListBean.RowsBean) rows(all, R.id.month_work_place_listview).getItem(24)).getPoundid());
    }

    @Test
    public void thePickerReadsEveryPageOfALongList() {
        // Suppliers S3 to S25 plus the two seeded ones make 25. The last one, named with 25, must
        // show up as row 24, so the picker has to keep reading until the list is complete.
        for (int i = 3; i <= 25; i++) {
            server.store.list("suppliers").add(new JSONObject(Store.map("no", "S" + i, "name", "供应商" + i)));
        }
        PoundBillsSearchActivity search = open(PoundBillsSearchActivity.class, new Intent());
        search.findViewById(R.id.seller).performClick();
        SelectForeignActivity picker = open(SelectForeignActivity.class, shadowOf(search).getNextStartedActivity());
        settleUntil(() -> rows(picker, R.id.select_list).getCount() >= 25);

        assertEquals(25, rows(picker, R.id.select_list).getCount());
        assertEquals("供应商25", rows(picker, R.id.select_list).getItem(24));
    }
}
