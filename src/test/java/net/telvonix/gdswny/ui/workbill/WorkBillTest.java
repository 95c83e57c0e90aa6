/*
 * Robolectric tests that drive the work-bill screens against a local test server and check both
 * what the screens show and what the server stores. Each test starts from the "workbill" fixture
 * with a signed-in user. It opens each next activity from the intent the previous screen started,
 * and answers every picker by opening it, clicking a row and handing its result back to the
 * caller. The list activity stays open while a bill is edited, so row counts read from it after a
 * save or submit show whether it reloaded. The server's store is read directly to prove what a
 * save, a tick or a workflow step wrote.
 */
package net.telvonix.gdswny.ui.workbill;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.ui.approval.ApprovalActivity;
import net.telvonix.gdswny.ui.defectmanager.RefrenceSelectActivity;
import net.telvonix.gdswny.ui.view.ImageLayout;
import net.telvonix.gdswny.ui.view.SelectPersonActivity;
import net.telvonix.gdswny.ui.workbill.module.WorkBillModuleActivity;
import net.telvonix.gdswny.ui.workbill.util.DangerPointActivity;
import net.telvonix.gdswny.ui.workbill.util.MemberSelectActivity;
import net.telvonix.gdswny.ui.workbill.util.SafeOptActivity;
import net.telvonix.gdswny.workflow.OperationCmd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.WorkflowActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkBillTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from the "workbill" fixture, so the bill numbers, people and row
        // counts asserted below come from it. The sign-in makes U1 the current user, and only the
        // handler test signs in again as someone else.
        startServer("workbill");
        signIn("U1", "张三", "22", "萧县");
    }



    /** The list as the module grid opens it (url "dqbill_first"). */
    private WorkBillListActivity openList() {
        // The list reads its bill type, program id and title from these three extras; the title
        // appears in the header, as the first test checks, and the kinds-grid test shows the grid
        // building the same extras.
        WorkBillListActivity list = open(WorkBillListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WorkBillListActivity.class).putExtra("ttkTyp", "DQ1").putExtra("PGMID", "B1WOM51010")
                .putExtra("billTyp", "电气第一种工作票"));
        // The list is settled before it is returned, because callers count its rows straight away.
        settle();
        return list;
    }

    /** The list of tab 0 (waiting on me) or 1 (all). */
    private static ListView tab(WorkBillListActivity list, int index) {
        // Tabs are found by their order in the fragment manager, so index 0 and 1 hold only while
        // the list adds its two tabs in that order; a tab whose view is not yet created would give
        // null here.
        return (ListView) list.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.defect_listview);
    }

    private static int rows(ListView listView) {
        // This counts the wrapped adapter, so header and footer views are left out. In these lists
        // item position 1 is the first data row, which is why the clicks below use 1.
        return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Robolectric neither opens the picker nor returns its result by itself. The intent the click
     * queued is used to open the picker, and receiveResult passes the picker's result code and
     * intent back to the host's onActivityResult, as a real return would.
     */
    private void pickReference(Activity host, int viewId, int position) {
        host.findViewById(viewId).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        RefrenceSelectActivity picker = open(RefrenceSelectActivity.class, intent);
        ((ListView) picker.findViewById(R.id.select_list)).performItemClick(null, position, position);
        shadowOf(host).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void pickPerson(Activity host, int viewId, int position) {
        host.findViewById(viewId).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        SelectPersonActivity picker = open(SelectPersonActivity.class, intent);
        // Unlike pickReference, this settles the person picker before a row is clicked.
        settle();
        ((ListView) picker.findViewById(R.id.select_list)).performItemClick(null, position, position);
        shadowOf(host).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static void pickTime(Activity host, int viewId, int year, int month, int day, int hour, int minute) {
        host.findViewById(viewId).performClick();
        // Clicking the field opens a date dialog, and confirming it opens a time dialog, so the
        // second getLatestDialog call returns that one. The month is zero-based as in
        // DatePickerDialog, so 2024, 4, 20 is saved as 2024-05-20.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    private static ViewGroup popupItems() {
        // This reads the latest popup the app has shown, so it must come after the click that
        // opens it. Both the bill's operation menu and the search pickers are read through it.
        return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bottom_popup_items);
    }

    /** Opens a sub-screen of host started for a result and hands its result back. */
    private <T extends Activity> void lines(Activity host, Class<T> cls, String... texts) {
        // This assumes the sub-screen starts with no lines: one is added, so child 0 is that line.
        // texts needs at least one string, or texts[0] throws; a second string fills line_text2.
        Intent intent = shadowOf(host).getNextStartedActivity();
        T lines = open(cls, intent);
        lines.findViewById(R.id.line_add).performClick();
        View line = ((ViewGroup) lines.findViewById(R.id.line_container)).getChildAt(0);
        ((EditText) line.findViewById(R.id.line_text)).setText(texts[0]);
        if (texts.length > 1) ((EditText) line.findViewById(R.id.line_text2)).setText(texts[1]);
        lines.findViewById(R.id.right_sure_text).performClick();
        shadowOf(host).receiveResult(intent, shadowOf(lines).getResultCode(), shadowOf(lines).getResultIntent());
    }

    @Test
    public void aNewBillIsWrittenWithItsPickersSavedAsADraftAndListed() throws Exception {
        WorkBillListActivity list = openList();
        assertEquals("电气第一种工作票", text(list, R.id.header_title));
        // The fixture has one bill waiting on U1 and two in all. The counts of 2 and 3 at the end
        // show that the saved draft joined both tabs.
        assertEquals(1, rows(tab(list, 0)));
        assertEquals(2, rows(tab(list, 1)));

        list.findViewById(R.id.header_right_image).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // A bill started from the list's add button opens as a draft.
        assertTrue(intent.getBooleanExtra("isDraft", false));
        WorkBillInfoActivity bill = open(WorkBillInfoActivity.class, intent);
        settle();
        assertEquals("新建工作票", text(bill, R.id.header_title));
        ListView safeList = (ListView) bill.findViewById(R.id.safe_opt_listview);
        // Five safety-measure categories are listed, and after the save each becomes one SAF_LIN
        // entry, whether it was filled or not.
        assertEquals(5, safeList.getCount());
        // Members typed before a leader is chosen are taken as they are.
        ((EditText) bill.findViewById(R.id.TTKPER_DSC)).setText("赵六");
        // With one name typed and no leader picked, the label already counts 2, so the count is
        // not just the number of names typed.
        assertEquals("工作成员(2人)", text(bill, R.id.label_bill_menber));

        // Each picker shows a name but keeps the id for saving: row 0 shows 检修部 and is saved as
        // P1, 电气班 is saved as C1, and the leader is saved as U1.
        pickReference(bill, R.id.PLA_NO, 0);
        pickReference(bill, R.id.OTCRW_NO, 0);
        pickReference(bill, R.id.TTKPER_ID, 0);
        assertEquals("检修部", text(bill, R.id.PLA_NO));
        assertEquals("电气班", text(bill, R.id.OTCRW_NO));
        assertEquals("张三", text(bill, R.id.TTKPER_ID));

        bill.findViewById(R.id.chose_per).performClick();
        Intent membersIntent = shadowOf(bill).getNextStartedActivity();
        MemberSelectActivity members = open(MemberSelectActivity.class, membersIntent);
        ListView names = (ListView) members.findViewById(R.id.select_list);
        // The member picker lists three names and two are picked. PER_NUM is later saved as "2".
        assertEquals(3, names.getCount());
        names.performItemClick(null, 0, 0);
        names.performItemClick(null, 1, 1);
        members.findViewById(R.id.right_sure_text).performClick();
        shadowOf(bill).receiveResult(membersIntent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        assertEquals("李四", text(bill, R.id.TTKPER_DSC));

        // The first empty required field is refused before anything is sent.
        bill.findViewById(R.id.right_sure_text).performClick();
        assertEquals("工作地点不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) bill.findViewById(R.id.ADR_DSC)).setText("1号主变");
        ((EditText) bill.findViewById(R.id.TTK_ADR)).setText("更换1号主变冷却器");
        pickTime(bill, R.id.PLABEG_DTM, 2024, 4, 20, 8, 0);
        pickTime(bill, R.id.PLAEND_DTM, 2024, 4, 20, 17, 30);
        // The writer fills the configured categories; the supplements are the handlers'.
        safeList.performItemClick(null, 4, 4);
        // Clicking position 4 queues no activity, so the supplement category cannot be opened by
        // the writer.
        assertNull(shadowOf(bill).getNextStartedActivity());
        safeList.performItemClick(null, 0, 0);
        // Row 0 opens the safety-measure screen. Its one line becomes SAF_LIN entry 0 and carries
        // that category's TTKTYP_NO, S11.
        lines(bill, SafeOptActivity.class, "断开1号主变高压侧开关");
        bill.findViewById(R.id.ll_bill_dangerous).performClick();
        // A danger line takes two texts. The second is saved as DANGER_DSC, and the count label
        // then reads (1项).
        lines(bill, DangerPointActivity.class, "触电", "验电后接地");
        assertEquals("(1项)", text(bill, R.id.danger_point_num));
        ImageLayout images = (ImageLayout) bill.findViewById(R.id.imageLayout);
        ((ViewGroup) images.getChildAt(0)).getChildAt(0).performClick();
        Intent photoIntent = shadowOf(bill).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(bill).receiveResult(photoIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The second press passes the required-field checks and sends the bill, picks and photo to
        // the server.
        bill.findViewById(R.id.right_sure_text).performClick();
        settle();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.store.find("workBills", "TTK_ADR", "更换1号主变冷却器");
        assertEquals("P1", saved.getString("PLA_NO"));
        assertEquals("C1", saved.getString("OTCRW_NO"));
        assertEquals("U1", saved.getString("TTKPER_ID"));
        assertEquals("李四", saved.getString("TTKPER_DSC"));
        assertEquals("2", saved.getString("PER_NUM"));
        // The end time was picked as month 4, which is saved as May.
        assertEquals("2024-05-20 17:30:00", saved.getString("PLAEND_DTM"));
        JSONArray safety = saved.getJSONArray("SAF_LIN");
        assertEquals(5, safety.size());
        assertEquals("断开1号主变高压侧开关", safety.getJSONObject(0).getString("SAF_SHT"));
        assertEquals("S11", safety.getJSONObject(0).getString("TTKTYP_NO"));
        // Categories left unfilled are saved as 无, and the supplement entry is saved as 无补充.
        assertEquals("无", safety.getJSONObject(1).getString("SAF_SHT"));
        assertEquals("无补充", safety.getJSONObject(4).getString("SAF_SHT"));
        assertEquals("验电后接地", saved.getJSONArray("DGR_LIN").getJSONObject(0).getString("DANGER_DSC"));
        // The photo is stored as an attachment whose pkvalue is the new bill's number.
        assertEquals(saved.getString("TTK_NO"), server.store.list("attachs").getJSONObject(0).getString("pkvalue"));
        // The flow's first step is offered, and the open list shows the new draft.
        assertEquals("提交", ((TextView) popupItems().getChildAt(0)).getText().toString());
        assertEquals(2, rows(tab(list, 0)));
        assertEquals(3, rows(tab(list, 1)));
    }

    @Test
    public void aDraftIsEditedAndSubmittedIntoTheWorkflow() {
        WorkBillListActivity list = openList();
        // Position 1 is the first data row of tab 0, and for U1 that row is the draft TTK2.
        tab(list, 0).performItemClick(null, 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("TTK2", intent.getStringExtra("ttkNo"));
        WorkBillInfoActivity bill = open(WorkBillInfoActivity.class, intent);
        settle();
        assertEquals("检修部", text(bill, R.id.PLA_NO));
        assertEquals("张三", text(bill, R.id.TTKPER_ID));
        // The button on an existing draft reads 操作 and opens a menu of operations instead of
        // saving straight away.
        assertEquals("操作", text(bill, R.id.right_sure_text));

        ((EditText) bill.findViewById(R.id.TTK_ADR)).setText("更换2号机灭磁开关");
        bill.findViewById(R.id.right_sure_text).performClick();
        // The first menu item saves the edit before the flow moves on, so the store already holds
        // the new address.
        popupItems().getChildAt(0).performClick();
        settle();
        assertEquals("更换2号机灭磁开关", server.store.find("workBills", "TTK_NO", "TTK2").getString("TTK_ADR"));

        // Submitting starts the approval screen with the bill number and the list's class name.
        Intent approvalIntent = shadowOf(bill).getNextStartedActivity();
        assertEquals("TTK2", approvalIntent.getStringExtra("pkValue"));
        assertEquals(WorkBillListActivity.class.getName(), approvalIntent.getStringExtra("module"));
        ApprovalActivity approval = open(ApprovalActivity.class, approvalIntent);
        // Row 1 of the person picker is chosen, and confirming finishes the approval screen. The
        // test waits for that before reading the workflow state.
        pickPerson(approval, R.id.approval_user, 1);
        approval.findViewById(R.id.right_sure_text).performClick();
        settleUntil(approval::isFinishing);
        settle();

        // The bill now sits at the 签发 node, so it leaves tab 0, while tab 1 still shows both
        // bills.
        assertEquals("签发", WorkflowActions.nodeName(server.store, "RMTTKMST", "B1WOM51010", "TTK2"));
        assertEquals(0, rows(tab(list, 0)));
        assertEquals(2, rows(tab(list, 1)));
    }

    @Test
    public void aHandlerProcessesTheBillAtItsNodeWithOnlyTheNodesFieldsOpen() {
        // The test signs in as U2 on top of setUp's sign-in, so the list shows what waits on this
        // handler.
        signIn("U2", "李四", "22", "萧县");
        WorkBillListActivity list = openList();
        tab(list, 0).performItemClick(null, 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // A bill at a workflow node opens with isDraft set to false.
        assertFalse(intent.getBooleanExtra("isDraft", true));
        WorkBillInfoActivity bill = open(WorkBillInfoActivity.class, intent);
        settle();
        assertEquals("王五", text(bill, R.id.SCRATCH_USR_ID));
        assertEquals("许可", text(bill, R.id.TTK_STA));
        // Fields from earlier steps are disabled. The permission fields of the current node accept
        // input.
        assertFalse(bill.findViewById(R.id.TTK_ADR).isEnabled());
        assertFalse(bill.findViewById(R.id.SCRATCH_USR_ID).isEnabled());
        assertTrue(bill.findViewById(R.id.AGREE_USR_ID).isEnabled());
        assertTrue(bill.findViewById(R.id.PERMBEG_DTM).isEnabled());

        // The handler ticks the measures carried out but may not change them.
        ((ListView) bill.findViewById(R.id.safe_opt_listview)).performItemClick(null, 0, 0);
        Intent safeIntent = shadowOf(bill).getNextStartedActivity();
        // The safety screen receives the bill number so that it can save its ticks by itself.
        assertEquals("TTK1", safeIntent.getStringExtra("TTK_NO"));
        SafeOptActivity safe = open(SafeOptActivity.class, safeIntent);
        View line = ((ViewGroup) safe.findViewById(R.id.line_container)).getChildAt(0);
        // The measure text is read-only for the handler, and the done box is the part that
        // changes.
        assertFalse(line.findViewById(R.id.line_text).isEnabled());
        ((CheckBox) line.findViewById(R.id.line_done)).setChecked(true);
        safe.findViewById(R.id.right_sure_text).performClick();
        settleUntil(safe::isFinishing);
        // Confirming writes SAFAPP_FLG 01 for the ticked line straight into the stored bill,
        // before the bill itself is saved.
        assertEquals("01", server.store.find("workBills", "TTK_NO", "TTK1").getJSONArray("SAF_LIN").getJSONObject(0).getString("SAFAPP_FLG"));

        pickPerson(bill, R.id.AGREE_USR_ID, 1);
        bill.findViewById(R.id.right_sure_text).performClick();
        popupItems().getChildAt(0).performClick();
        // Without a permission start time the operation is refused with a toast, and no approval
        // screen is started.
        assertEquals("请选择允许工作时间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bill).getNextStartedActivity());

        // The date is picked as month 4 with the zero-based month, so it is stored as 2024-05-10
        // 07:50:00.
        pickTime(bill, R.id.PERMBEG_DTM, 2024, 4, 10, 7, 50);
        bill.findViewById(R.id.right_sure_text).performClick();
        popupItems().getChildAt(0).performClick();
        settle();
        JSONObject saved = server.store.find("workBills", "TTK_NO", "TTK1");
        assertEquals("U2", saved.getString("AGREE_USR_ID"));
        assertEquals("2024-05-10 07:50:00", saved.getString("PERMBEG_DTM"));
        Intent approvalIntent = shadowOf(bill).getNextStartedActivity();
        // The approval intent carries the node's operation, 许可, and the to-do item TD1 that it
        // completes.
        assertEquals("许可", ((OperationCmd) approvalIntent.getSerializableExtra("OperationCmd")).operName);
        assertEquals("TD1", approvalIntent.getStringExtra("toDoListNo"));
    }

    @Test
    public void theSearchFindsABillByItsTypeAndState() {
        WorkBillSearchActivity search = open(WorkBillSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkBillSearchActivity.class));
        settle();
        search.findViewById(R.id.ttktyp).performClick();
        // The type picker offers two kinds, and item 0 is picked.
        assertEquals(2, popupItems().getChildCount());
        popupItems().getChildAt(0).performClick();
        search.findViewById(R.id.status).performClick();
        // Status item 2 shows 许可 and is sent to the result list as code 04.
        popupItems().getChildAt(2).performClick();
        assertEquals("许可", text(search, R.id.status));
        search.findViewById(R.id.pound_search).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("04", intent.getStringExtra("TTK_STA"));

        WorkBillSearchResultListActivity result = open(WorkBillSearchResultListActivity.class, intent);
        settle();
        ListView listView = (ListView) result.findViewById(R.id.month_work_place_listview);
        // One fixture bill matches the picked type and state, and the list's header is not
        // counted.
        assertEquals(1, rows(listView));
        listView.performItemClick(null, 1, 1);
        Intent bill = shadowOf(result).getNextStartedActivity();
        // The opened bill takes its number, program id and type from the found record.
        assertEquals("TTK1", bill.getStringExtra("ttkNo"));
        assertEquals("B1WOM51010", bill.getStringExtra("pgmId"));
        assertEquals("DQ1", bill.getStringExtra("ttkTyp"));
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() {
        addCopies("workBills", "TTK_NO", 20);
        assertEquals(20, loadMoreAfterAFailure(tab(openList(), 1)));
        WorkBillSearchResultListActivity result = open(WorkBillSearchResultListActivity.class, new Intent());
        settle();
        assertEquals(22, loadMoreAfterAFailure((ListView) result.findViewById(R.id.month_work_place_listview)));
    }

    @Test
    public void theKindsGridOpensTheListOfTheKindPicked() {
        WorkBillModuleActivity module = open(WorkBillModuleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WorkBillModuleActivity.class));
        ((GridView) module.findViewById(R.id.module_grid)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(module).getNextStartedActivity();
        assertEquals(WorkBillListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("DQ2", intent.getStringExtra("ttkTyp"));
        assertEquals("B1WOM51011", intent.getStringExtra("PGMID"));
        assertEquals("电气第二种工作票", intent.getStringExtra("billTyp"));
    }
}
