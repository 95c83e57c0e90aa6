/*
 * Covers the job bill screens against the "jobbill" fixture for four kinds of bill, each described
 * by a Kind. The tests create and save a bill from its list, find and reopen it, submit it into
 * its flow, end a flow once the handler has filled his node's fields, and page after a failed
 * load-more. Robolectric starts no activity by itself, so each step reads the next started intent
 * from the previous screen and launches it with build or open, and results go back with
 * receiveResult. openList keeps the opened list in the list field for later tab checks and its
 * controller in lists so that tearDown can destroy it; createBill is the shared path that leaves a
 * saved bill with its list open.
 */
package net.telvonix.gdswny.ui.jobbill;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.ui.approval.PageFragmentAdapter;
import net.telvonix.gdswny.ui.jobbill.bean.JobBillListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.WorkflowActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JobBillTest extends ServerTest {
    /** One kind of bill: its program, the fields the list shows, a safety measure and its count. */
    private static class Kind {
        final String pgmId;
        final int person, content, time, measure;
        final String total;

        Kind(String pgmId, int person, int content, int time, int measure, String total) {
            this.pgmId = pgmId;
            this.person = person;
            this.content = content;
            this.time = time;
            this.measure = measure;
            this.total = total;
        }
    }

    /**
     * HEIGHT is first in KINDS and is also used alone by the flow tests, whose stored rows belong
     * to its program "B1BFG10034".
     */
    private static final Kind HEIGHT = new Kind("B1BFG10034", R.id.tab0_text7, R.id.tab0_text11, R.id.tab0_text12, R.id.tab0_text14, "/13");
    private static final Kind[] KINDS = {HEIGHT,
            new Kind("B1BFG10035", R.id.tab0_text4, R.id.tab0_text8, R.id.tab0_text5, R.id.tab0_text18, "/12"),
            new Kind("B1BFG10036", R.id.tab0_text5, R.id.tab0_text9, R.id.tab0_text10, R.id.tab0_text12, "/12"),
            new Kind("B1BFG10114", R.id.tab0_text3, R.id.tab0_text8, R.id.tab0_text9, R.id.tab0_text16, "/6")};

    /**
     * Controllers are kept rather than activities, because only a controller can drive pause, stop
     * and destroy.
     */
    private final List<ActivityController<?>> lists = new ArrayList<>();
    /**
     * The list opened last; createBill leaves it set, and the tests read its tabs.
     */
    private JobBillListActivity list;

    @Before
    public void setUp() throws Exception {
        startServer("jobbill");
        signIn("U2", "李四", "22", "萧县");
    }

    @After
    public void tearDown() {
        // The list fragments listen for FlowSubmitEvent until their screen goes.
        for (ActivityController<?> list : lists) list.pause().stop().destroy();
        // Sticky events would otherwise stay on the default bus and reach the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> build(Intent intent) throws Exception {
        // The class comes from the intent's component, so any intent a screen started can be
        // launched as its own activity type; setup then runs the activity up to resumed.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Unlike openList, this drops the controller, so tearDown never destroys these activities.
        ActivityController<T> controller = build(intent);
        return controller.get();
    }


    private static void set(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** The list as the module grid's screen opens it (JobBillListActivity.gotoJobBillList). */
    private JobBillListActivity openList(String pgmId) throws Exception {
        // gotoJobBillList needs an activity to start from; a bare Activity is enough, and the
        // intent it started is read back from its shadow.
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        JobBillListActivity.gotoJobBillList(grid, pgmId);
        ActivityController<JobBillListActivity> controller = build(shadowOf(grid).getNextStartedActivity());
        // Kept for tearDown, since the list's fragments stay registered for events until their
        // screen is destroyed.
        lists.add(controller);
        settle();
        // The method both sets the field and returns the list, so a call can be chained as in
        // tab(openList(...), 0).
        return list = controller.get();
    }

    /** The rows of tab 0 ("01", waiting for me) or tab 1 ("00", all). */
    private static ListView tab(JobBillListActivity list, int index) {
        // The two tab fragments are reached through the pager's adapter, and each tab's list is
        // found by the shared id common_xlistview.
        PageFragmentAdapter pages = (PageFragmentAdapter) ((android.support.v4.view.ViewPager) list.findViewById(R.id.job_bill_pager)).getAdapter();
        return (ListView) pages.getItem(index).getView().findViewById(R.id.common_xlistview);
    }

    private static JobBillListAdapter rows(ListView listView) {
        // The bean adapter sits under a header, so its positions are one less than the ListView's;
        // the clicks use position 1 to open bean row 0.
        return (JobBillListAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
    }

    private static List<String> popupItems() {
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.bottom_popup_items);
        List<String> names = new ArrayList<>();
        // The texts keep the popup's order, so a list's toString such as "[同意, 退回, 强制结束]" also
        // checks the order of the items.
        for (int i = 0; i < items.getChildCount(); i++) names.add(((TextView) items.getChildAt(i)).getText().toString());
        return names;
    }

    private static void pick(String item) {
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.bottom_popup_items);
        // The item is found by its text; a name not in the popup gives index -1, and the null
        // child then fails the test with an exception.
        items.getChildAt(popupItems().indexOf(item)).performClick();
    }

    /** Opens a safety-measure screen from the bill (request code 21). */
    private static ShadowActivity.IntentForResult openMeasures(Activity bill, int dealLayout) {
        bill.findViewById(dealLayout).performClick();
        // The started intent and its request code come back together, and the same intent is later
        // handed to receiveResult so that the bill recognises the result.
        ShadowActivity.IntentForResult started = shadowOf(bill).getNextStartedActivityForResult();
        assertEquals(21, started.requestCode);
        return started;
    }

    /** Confirms the safety-measure screen and hands its VALMAP back to the bill. */
    private static void confirm(Activity bill, ShadowActivity.IntentForResult started, Activity safe) {
        // The safety screen checks its required fields on confirm and sets RESULT_OK only when
        // they are filled; the handler test shows it staying open otherwise.
        safe.findViewById(R.id.right_sure_text).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(safe).getResultCode());
        // The bill gets the safety screen's result intent as if that screen had returned.
        shadowOf(bill).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(safe).getResultIntent());
    }

    private static void fillMeasure(Activity bill, int dealLayout, int field, String value) throws Exception {
        ShadowActivity.IntentForResult started = openMeasures(bill, dealLayout);
        Activity safe = open(started.intent);
        assertEquals("安全措施", text(safe, R.id.header_title));
        set(safe, field, value);
        confirm(bill, started, safe);
    }

    /** Picks 2024-05-20 08:00 in the date and time pickers a date field opens. */
    private static void pickTime(Activity bill, int field) {
        bill.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so 4 is May and the date is 2024-05-20.
        date.updateDate(2024, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive click left queued, so the time dialog
        // is showing before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once the time is accepted the field holds both parts, read later as "2024-05-20
        // 08:00:00".
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new bill of the kind, filled from its list's "+" and saved; its list stays open in list. */
    private JobBillInfoActivity createBill(Kind kind) throws Exception {
        openList(kind.pgmId);
        // The header's "+" starts the bill screen for a new bill of this list's program.
        list.findViewById(R.id.header_right_image).performClick();
        JobBillInfoActivity bill = open(shadowOf(list).getNextStartedActivity());
        settle();
        assertEquals("新建作业票", text(bill, R.id.header_title));
        // A new bill shows no bottom section, unlike the handler's view of a bill that is already
        // in its flow.
        assertEquals(View.GONE, bill.findViewById(R.id.job_bill_bottom).getVisibility());
        assertEquals("李四", text(bill, kind.person));
        // No measure is filled yet, so the counter reads "0/13" for HEIGHT.
        assertEquals("0" + kind.total, text(bill, R.id.safe_opt_item_count));

        // The content is required by the layout: the save is refused and nothing reaches the server.
        pickTime(bill, kind.time);
        assertEquals("2024-05-20 08:00:00", text(bill, kind.time));
        // The stored count before the save shows that the refused save adds nothing and the later
        // save adds exactly one bill.
        int before = server.store.list("jobBills").size();
        bill.findViewById(R.id.right_sure_text).performClick();
        assertEquals("请将必填项填写完整！", ShadowToast.getTextOfLatestToast());
        // The missing field is marked on its parent's background, and the drawable's shadow gives
        // the resource it was made from.
        Drawable error = ((View) bill.findViewById(kind.content).getParent()).getBackground();
        assertEquals(R.drawable.error_bg, shadowOf(error).getCreatedFromResId());

        set(bill, kind.content, "作业" + kind.pgmId);
        fillMeasure(bill, R.id.deal_Lyt, kind.measure, "已落实");
        // Emergency bills also get a run measure filled and lift bills a checkbox ticked, and the
        // reopen test checks that both survive the save.
        if (bill instanceof EmergencyJobBillActivity) fillMeasure(bill, R.id.run_deal_Lyt, R.id.textarea_24, "停运设备");
        if (bill instanceof LiftJobBillActivity) ((CheckBox) bill.findViewById(R.id.tab0checkbox_13)).setChecked(true);
        bill.findViewById(R.id.right_sure_text).performClick();
        settle();

        // Exactly one bill was added, even though the save was pressed twice.
        assertEquals(before + 1, server.store.list("jobBills").size());
        // The progress dialog of the save is closed, and the first save offers to start the flow.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.getOwnerActivity() == bill && dialog.isShowing());
        assertEquals("[提交]", popupItems().toString());
        return bill;
    }

    @Test
    public void aBillOfEachKindIsCreatedFoundInAllBillsAndOpenedWithItsValues() throws Exception {
        // Each kind opens its own list, which replaces the list field; earlier lists stay open
        // until tearDown.
        for (Kind kind : KINDS) {
            createBill(kind);
            // Tab 1 holds all bills, and the new bill is expected at bean row 0.
            ListView all = tab(list, 1);
            JobBillListBean row = rows(all).getItem(0);
            assertEquals("编辑中", row.bfStatus);
            View item = rows(all).getView(0, null, all);
            assertEquals("作业" + kind.pgmId, ((TextView) item.findViewById(R.id.job_dsc_text)).getText().toString());
            assertEquals("李四", ((TextView) item.findViewById(R.id.job_nam_txt)).getText().toString());
            // Only the start of the shown end time is compared, leaving any text after the seconds
            // free.
            assertTrue(((TextView) item.findViewById(R.id.planend_dtm_txt)).getText().toString().startsWith("2024-05-20 08:00:00"));

            // ListView position 1 is bean row 0, because the header takes position 0.
            all.performItemClick(null, 1, 1);
            Activity bill = open(shadowOf(list).getNextStartedActivity());
            settle();
            assertEquals("作业票详情", text(bill, R.id.header_title));
            assertEquals("作业" + kind.pgmId, text(bill, kind.content));
            // While the bill is still being edited its content field stays enabled, unlike the
            // handler's view, where the creator's fields are read-only.
            assertTrue(bill.findViewById(kind.content).isEnabled());
            // One measure was filled before saving, so HEIGHT reads "1/13".
            assertEquals("1" + kind.total, text(bill, R.id.safe_opt_item_count));
            if (bill instanceof EmergencyJobBillActivity) assertEquals("1/3", text(bill, R.id.run_opt_item_count));
            if (bill instanceof LiftJobBillActivity) assertTrue(((CheckBox) bill.findViewById(R.id.tab0checkbox_13)).isChecked());
        }
    }

    @Test
    public void submittingANewBillStartsItsFlowAndTakesItOffTheToDoTab() throws Exception {
        Activity bill = createBill(HEIGHT);
        // The to-do tab now holds two rows, the stored BF1 and the new bill at row 0, whose key is
        // kept for the node check after the submit.
        assertEquals(2, rows(tab(list, 0)).getCount());
        String pk = rows(tab(list, 0)).getItem(0).bffrminNo;

        // The popup createBill left open offers only the submit, which starts the approval screen.
        pick("提交");
        Intent approvalIntent = shadowOf(bill).getNextStartedActivity();
        assertEquals(JobBillListActivity.class.getName(), approvalIntent.getStringExtra("module"));
        // A new bill's flow starts at the "启动流程" node, and the approval returns to the list class
        // named in "module".
        assertEquals("启动流程", approvalIntent.getStringExtra("approveNode"));
        Activity approval = open(approvalIntent);
        approval.findViewById(R.id.approval_user).performClick();
        Intent pickIntent = shadowOf(approval).getNextStartedActivity();
        Activity picker = open(pickIntent);
        settle();
        ((ListView) picker.findViewById(R.id.select_list)).performItemClick(null, 2, 2);
        // The picked handler is handed to the approval by hand, as in the other flow tests.
        shadowOf(approval).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        approval.findViewById(R.id.right_sure_text).performClick();
        settle();

        // The submit waits on the server, and the approval finishing marks that it has completed.
        assertTrue(approval.isFinishing());
        // The node is read from the store by table, program and key, here the new bill's key.
        assertEquals("审核", WorkflowActions.nodeName(server.store, "B1BFG10034MST", "B1BFG10034", pk));
        // The bill left the to-do tab, so only BF1 remains, while tab 1 shows the new bill at the
        // "审核" node.
        assertEquals(1, rows(tab(list, 0)).getCount());
        assertEquals("BF1", rows(tab(list, 0)).getItem(0).bffrminNo);
        assertEquals("审核", rows(tab(list, 1)).getItem(0).bfStatus);
    }

    @Test
    public void theHandlerFillsTheFieldsOfHisNodeBeforeEndingTheFlow() throws Exception {
        openList(HEIGHT.pgmId);
        ListView toDo = tab(list, 0);
        // The stored bill BF1 waits for the signed-in U2, so it is the only row of the to-do tab.
        assertEquals(1, rows(toDo).getCount());
        toDo.performItemClick(null, 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("TD7", intent.getStringExtra("todoNo"));
        // The default of true makes this fail both when the extra is missing and when it is true.
        assertFalse(intent.getBooleanExtra("isDraft", true));
        Activity bill = open(intent);
        settle();

        // Filled by the creator and read-only now; the audit fields are open and required.
        assertEquals("#1锅炉吹灰器检修", text(bill, R.id.tab0_text11));
        // The creator's content field is read-only now, while the audit field of this node is
        // enabled and marked as required by its hint.
        assertFalse(bill.findViewById(R.id.tab0_text11).isEnabled());
        assertTrue(bill.findViewById(R.id.tab0_text40).isEnabled());
        assertEquals("请输入（必填）", ((TextView) bill.findViewById(R.id.tab0_text40)).getHint().toString());
        // The stored bill already has 2 of its 13 measures done.
        assertEquals("2/13", text(bill, R.id.safe_opt_item_count));
        assertEquals(1, ((ViewGroup) bill.findViewById(R.id.approval_history_list)).getChildCount());

        bill.findViewById(R.id.right_sure_text).performClick();
        assertEquals("[同意, 退回, 强制结束]", popupItems().toString());
        // A field of this node on the safety screen is still empty.
        pick("强制结束");
        // The bill checks the safety screen's fields before its own, so this message comes first
        // even though the bill's audit fields are empty too.
        assertEquals("请将执行情况中必填项填写完整！", ShadowToast.getTextOfLatestToast());

        ShadowActivity.IntentForResult started = openMeasures(bill, R.id.deal_Lyt);
        Activity safe = open(started.intent);
        // The creator's measure field tab0_text14 is disabled; tab0_text15 belongs to this node
        // and still has to be filled.
        assertFalse(safe.findViewById(R.id.tab0_text14).isEnabled());
        safe.findViewById(R.id.right_sure_text).performClick();
        // A refused confirm keeps the safety screen open and sets no result.
        assertFalse(safe.isFinishing());
        assertEquals("请将必填项填写完整！", ShadowToast.getTextOfLatestToast());
        set(safe, R.id.tab0_text15, "李四");
        confirm(bill, started, safe);

        // The popup is opened again for each attempt, and the operation is picked from the new
        // one.
        bill.findViewById(R.id.right_sure_text).performClick();
        pick("强制结束");
        // With the safety fields filled, the refusal moves on to the bill's own required fields.
        assertEquals("请将必填项填写完整！", ShadowToast.getTextOfLatestToast());
        set(bill, R.id.tab0_text40, "李四");
        set(bill, R.id.tab0_text41, "2024-05-10 18:00:00");
        bill.findViewById(R.id.right_sure_text).performClick();
        pick("强制结束");
        // The forced end waits on the server before the toast and the finish can be checked.
        settle();

        assertEquals("强制结束成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bill.isFinishing());
        assertEquals("已完成", WorkflowActions.nodeName(server.store, "B1BFG10034MST", "B1BFG10034", "BF1"));
        // The stored values hold both the safety screen's tab0_text15 and the bill's tab0_text40,
        // so the measure result travelled back with the bill.
        JSONObject values = server.store.find("jobBills", "bffrminNo", "BF1").getJSONObject("values");
        assertEquals("李四", values.getString("tab0_text15"));
        assertEquals("李四", values.getString("tab0_text40"));
        // The list now shows the to-do tab empty, since BF1's flow has ended.
        assertEquals(0, rows(tab(list, 0)).getCount());
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() throws Exception {
        // U1 is signed in instead, and 15 copies of the stored bills are added to fill more than
        // one page.
        signIn("U1", "张三", "22", "萧县");
        addCopies("jobBills", "bffrminNo", 15);
        // The expected 16 is the 15 copies plus one existing row, so a page that was repeated or
        // skipped after the failure would change the count.
        assertEquals(16, loadMoreAfterAFailure(tab(openList(HEIGHT.pgmId), 0)));
    }
}
