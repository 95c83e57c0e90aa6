/*
 * Exercises the train bill screens against a test server started with the trainbill fixture. It
 * covers the list opened through gotoTrainBillList, the bill editor for a draft and for a handler
 * at a workflow node, the approval hand-off, and the search screens. Helpers open each screen from
 * the intent the previous one started and then settle, so every step runs on the fixture's data.
 * Results of sub-screens are fed back by hand with receiveResult. Assertions read both the UI and
 * server.store, the server-side record that the requests change.
 */
package net.telvonix.gdswny.ui.trainbill;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.ui.approval.ApprovalActivity;
import net.telvonix.gdswny.ui.view.SelectPersonActivity;
import net.telvonix.gdswny.ui.workbill.util.SafeOptActivity;
import net.telvonix.gdswny.workflow.OperationCmd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.WorkflowActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrainBillTest extends ServerTest {

    /**
     * Every test starts from the same fixture with U1 signed in; a test may sign in again to act
     * as another user.
     */
    @Before
    public void setUp() throws Exception {
        startServer("trainbill");
        signIn("U1", "张三", "22", "萧县");
    }



    /**
     * Counts only the wrapped adapter's rows, so the list's header and footer views are left out.
     */
    private static int rows(ListView listView) {
        return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Reads the item container of the most recently shown popup window, so it must be called after
     * a click that opens one; child 0 is its first choice.
     */
    private static ViewGroup popupItems() {
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bottom_popup_items);
    }

    /** The list as the module url "dh_billst" opens it. */
    private TrainBillListActivity openList() {
        // The bare activity only serves to start the list; the intent it started is then taken and
        // opened.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TrainBillListActivity.gotoTrainBillList(home, home.getString(R.string.first_dhp_sht), "DH1", "B1WOM51030");
        TrainBillListActivity list = open(TrainBillListActivity.class, shadowOf(home).getNextStartedActivity());
        settle();
        return list;
    }

    private static ListView listView(Activity activity) {
        return (ListView) activity.findViewById(R.id.month_work_place_listview);
    }

    /** Opens the bill of the list row (1-based, under the list's header). */
    private TrainBillStActivity openBill(Activity list, int row) {
        // Passing the row as both position and id runs the list's item-click handler as a tap
        // would; position 0 is the header.
        listView(list).performItemClick(null, row, row);
        TrainBillStActivity bill = open(TrainBillStActivity.class, shadowOf(list).getNextStartedActivity());
        settle();
        return bill;
    }

    @Test
    public void theListOfATypeOpensFromItsModuleUrl() {
        TrainBillListActivity list = openList();
        assertEquals("一级动火票", text(list, R.id.header_title));
        // The user's draft and the bill in its flow; not the second-class bill.
        assertEquals(2, rows(listView(list)));
        // Row 2 is the draft; the assertions below check the extras the list hands the bill
        // screen.
        listView(list).performItemClick(null, 2, 2);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TrainBillStActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("FIR1", intent.getStringExtra("firNo"));
        assertEquals("H01", intent.getStringExtra("tkpId"));
        // The default of false means the assertion passes only if isDraft is sent as true.
        assertTrue(intent.getBooleanExtra("isDraft", false));
    }

    @Test
    public void aDraftIsEditedSavedAndSubmittedIntoTheWorkflow() {
        TrainBillListActivity list = openList();
        TrainBillStActivity bill = openBill(list, 2);
        assertEquals("检修部", text(bill, R.id.PLA_NO));
        assertEquals("焊工班", text(bill, R.id.OTCRW_NO));
        assertEquals("张三", text(bill, R.id.TTKPER_ID));
        assertEquals("操作", text(bill, R.id.right_sure_text));

        // A draft's safety categories are open to edit.
        ((ListView) bill.findViewById(R.id.safe_opt_listview)).performItemClick(null, 0, 0);
        Intent safeIntent = shadowOf(bill).getNextStartedActivity();
        // The default of true means the assertion passes only if locked is sent as false.
        assertFalse(safeIntent.getBooleanExtra("locked", true));
        SafeOptActivity safe = open(SafeOptActivity.class, safeIntent);
        // line_add appends an empty line row, which is child 0 of the container.
        safe.findViewById(R.id.line_add).performClick();
        View line = ((ViewGroup) safe.findViewById(R.id.line_container)).getChildAt(0);
        ((EditText) line.findViewById(R.id.line_text)).setText("清理动火点周围易燃物");
        safe.findViewById(R.id.right_sure_text).performClick();
        // Robolectric does not route one activity's result to another, so the result
        // SafeOptActivity set is handed to the bill with the original request intent.
        shadowOf(bill).receiveResult(safeIntent, shadowOf(safe).getResultCode(), shadowOf(safe).getResultIntent());

        // An empty field is refused before anything is sent.
        ((EditText) bill.findViewById(R.id.FIR_ADR)).setText("");
        bill.findViewById(R.id.right_sure_text).performClick();
        // The header's right text opens the action popup, and its first choice runs the check that
        // stops on the empty location.
        popupItems().getChildAt(0).performClick();
        assertEquals("请输入动火地点", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the approval step never began.
        assertNull(shadowOf(bill).getNextStartedActivity());

        ((EditText) bill.findViewById(R.id.FIR_ADR)).setText("1号炉零米");
        ((EditText) bill.findViewById(R.id.FIR_CON)).setText("焊接给水旁路管道");
        bill.findViewById(R.id.right_sure_text).performClick();
        popupItems().getChildAt(0).performClick();
        // settle lets the save request reach the server before the store is read.
        settle();
        JSONObject saved = server.store.find("fireBills", "FIR_NO", "FIR1");
        assertEquals("焊接给水旁路管道", saved.getString("FIR_CON"));
        JSONArray safety = saved.getJSONArray("SAF_LIN");
        // Two lines: the one written in SafeOptActivity comes first, followed by SAF1, which the
        // stored bill already held.
        assertEquals(2, safety.size());
        assertEquals("清理动火点周围易燃物", safety.getJSONObject(0).getString("SAF_SHT"));
        assertEquals("10201", safety.getJSONObject(0).getString("TTKTYP_NO"));
        assertEquals("SAF1", safety.getJSONObject(1).getString("SAF_NO"));

        // Saving a draft goes on to the approval screen, passing the record key, its table and the
        // list activity's class name as module.
        Intent approvalIntent = shadowOf(bill).getNextStartedActivity();
        assertEquals("FIR1", approvalIntent.getStringExtra("pkValue"));
        assertEquals("WOFIREMST", approvalIntent.getStringExtra("tblNam"));
        assertEquals(TrainBillListActivity.class.getName(), approvalIntent.getStringExtra("module"));
        ApprovalActivity approval = open(ApprovalActivity.class, approvalIntent);
        // approval_user opens SelectPersonActivity, and the chosen person is fed back with
        // receiveResult, as with the safety screen.
        approval.findViewById(R.id.approval_user).performClick();
        Intent personIntent = shadowOf(approval).getNextStartedActivity();
        SelectPersonActivity person = open(SelectPersonActivity.class, personIntent);
        settle();
        ((ListView) person.findViewById(R.id.select_list)).performItemClick(null, 1, 1);
        shadowOf(approval).receiveResult(personIntent, shadowOf(person).getResultCode(), shadowOf(person).getResultIntent());
        approval.findViewById(R.id.right_sure_text).performClick();
        // The approval screen finishes once the workflow request is answered; the extra settle
        // runs the remaining work before the list is checked.
        settleUntil(approval::isFinishing);
        settle();

        assertEquals("签发", WorkflowActions.nodeName(server.store, "WOFIREMST", "B1WOM51030", "FIR1"));
        ListView listView = listView(list);
        // Adapter index 1 is list row 2, the draft; the still-open list shows its new state, so
        // the list was reloaded after the approval.
        assertEquals("签发", ((TrainBillListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter())
                .getItem(1).FIR_STANAM);
    }

    @Test
    public void aHandlerOpensTheBillAtItsNodeAndSavesTheNodesFields() {
        // Signing in as U2 replaces U1, and the list then holds only one bill.
        signIn("U2", "李四", "22", "萧县");
        TrainBillListActivity list = openList();
        assertEquals(1, rows(listView(list)));
        TrainBillStActivity bill = openBill(list, 1);
        assertEquals("签发", text(bill, R.id.FIR_STANAM));
        assertEquals("切割旧油管", text(bill, R.id.FIR_CON));
        // At this node the content is read-only, the signing time can be edited and the permit
        // start time cannot.
        assertFalse(bill.findViewById(R.id.FIR_CON).isEnabled());
        assertTrue(bill.findViewById(R.id.SIGN_DTM).isEnabled());
        assertFalse(bill.findViewById(R.id.PERMBEG_DTM).isEnabled());
        ((ListView) bill.findViewById(R.id.safe_opt_listview)).performItemClick(null, 1, 1);
        // Here the default of false means the safety screen must be sent locked as true.
        assertTrue(shadowOf(bill).getNextStartedActivity().getBooleanExtra("locked", false));

        bill.findViewById(R.id.right_sure_text).performClick();
        popupItems().getChildAt(0).performClick();
        // Saving is refused while the signing time required at this node is empty.
        assertEquals("请选择签发时间", ShadowToast.getTextOfLatestToast());

        bill.findViewById(R.id.SIGN_DTM).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is stored as month 05; the time dialog opens
        // right after the date is confirmed.
        date.updateDate(2024, 4, 10);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 30);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
        bill.findViewById(R.id.right_sure_text).performClick();
        popupItems().getChildAt(0).performClick();
        settle();
        // The stored value joins the date and the time, with seconds set to 00.
        assertEquals("2024-05-10 07:30:00", server.store.find("fireBills", "FIR_NO", "FIR2").getString("SIGN_DTM"));
        Intent approvalIntent = shadowOf(bill).getNextStartedActivity();
        // For a bill at a node, the approval intent carries the node's OperationCmd and the to-do
        // number.
        assertEquals("签发", ((OperationCmd) approvalIntent.getSerializableExtra("OperationCmd")).operName);
        assertEquals("TD1", approvalIntent.getStringExtra("toDoListNo"));
    }

    /** Searches by the popups' choices of type and state (-1: none). */
    private TrainBillSearchResultListActivity search(int type, int state) {
        TrainBillSearchActivity search = open(TrainBillSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrainBillSearchActivity.class));
        settle();
        search.findViewById(R.id.ttktyp).performClick();
        // The type popup offers exactly two choices, so type is 0 or 1; state indexes the status
        // popup the same way.
        assertEquals(2, popupItems().getChildCount());
        popupItems().getChildAt(type).performClick();
        search.findViewById(R.id.status).performClick();
        popupItems().getChildAt(state).performClick();
        // The search button starts the result list, which is opened from that intent.
        search.findViewById(R.id.pound_search).performClick();
        TrainBillSearchResultListActivity result = open(TrainBillSearchResultListActivity.class,
                shadowOf(search).getNextStartedActivity());
        settle();
        return result;
    }

    @Test
    public void theSearchFindsABillByItsTypeAndState() {
        // Type 0 with state 1 matches only FIR2; its row opens the bill with its program id and
        // state code.
        TrainBillSearchResultListActivity result = search(0, 1);
        assertEquals(1, rows(listView(result)));
        listView(result).performItemClick(null, 1, 1);
        Intent bill = shadowOf(result).getNextStartedActivity();
        assertEquals("FIR2", bill.getStringExtra("firNo"));
        assertEquals("B1WOM51030", bill.getStringExtra("pgmId"));
        assertEquals("02", bill.getStringExtra("firSta"));
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() {
        // Twenty copies of the fixture's bills make the result list long enough to load more; the
        // test expects 23 rows once the page asked for again has loaded.
        addCopies("fireBills", "FIR_NO", 20);
        // An empty intent opens the result list with no criteria.
        TrainBillSearchResultListActivity result = open(TrainBillSearchResultListActivity.class, new Intent());
        settle();
        assertEquals(23, loadMoreAfterAFailure(listView(result)));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyList() {
        // Type 1 with state 0 matches nothing, so the wrapped adapter has no rows.
        assertEquals(0, rows(listView(search(1, 0))));
    }
}
