/*
 * Drives the defect screens end to end under Robolectric against the in-process backend. Each test
 * opens activities with real intents, taps views and hands started intents and their results back
 * by hand. It then checks both the screen text and the rows in the server's store. The helpers
 * rows, pick, operate and openDefect carry the repeated steps. pick must follow the click that
 * started a picker, since it takes the caller's next started activity. settle or settleUntil
 * follows each step that sends a request, so the answer is in before any assertion.
 */
package net.telvonix.gdswny.ui.defectmanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.ui.approval.ApprovalActivity;
import net.telvonix.gdswny.ui.deviceledger.view.DeviceManagerActivity;
import net.telvonix.gdswny.ui.deviceledger.view.HisDefectDetailActivity;
import net.telvonix.gdswny.util.PhotoPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import backend.WorkflowActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DefectManagerTest extends ServerTest {

    /**
     * Runs before each test, so each test gets a fresh server on the "defect" data with U1 signed
     * in; the "22" passed here is what the query test later expects as DefectSearchParam.orgNo.
     */
    @Before
    public void setUp() throws Exception {
        startServer("defect");
        signIn("U1", "张三", "22", "萧县");
    }



    /**
     * Counts data rows only: the wrapped adapter is asked, so header and footer views are left
     * out. The list must have had a header or footer when its adapter was set, because ListView
     * only then wraps it in a HeaderViewListAdapter; otherwise the cast fails.
     */
    private static int rows(Activity activity, int listId) {
        return ((HeaderViewListAdapter) ((ListView) activity.findViewById(listId)).getAdapter()).getWrappedAdapter().getCount();
    }

    /** Opens the picker from started, taps its row and hands the picked result back. */
    @SuppressWarnings("unchecked")
    private void pick(Activity from, int row) throws Exception {
        // The started intent is consumed here, so each pick needs its own preceding click; without
        // one the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The picker class comes from the intent's component, so one helper serves every picker
        // screen; the cast is unchecked, hence the suppression.
        Activity picker = open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        // Lets the picker's pending work finish so that the tapped row exists before the click.
        settle();
        ((ListView) picker.findViewById(R.id.select_list)).performItemClick(null, row, row);
        // Passing the original intent lets Robolectric match the result to the request code the
        // caller used; without this the caller's onActivityResult never runs.
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the header's "操作" and the operation at index. */
    private static void operate(Activity detail, int index) {
        // The header's right text opens the operation popup, read back as the application's latest
        // popup window. In these tests item 0 saves, item 1 leads to the approval screen and item
        // 2 ends the flow by force.
        detail.findViewById(R.id.right_sure_text).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(R.id.bottom_popup_items)).getChildAt(index).performClick();
    }

    private DefectDetailActivity openDefect(String limNo, String todoNo, String nodeSht) {
        DefectDetailActivity detail = open(DefectDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DefectDetailActivity.class)
                .putExtra("lim_NO", limNo).putExtra("className", DefectListActivity.class.getName())
                .putExtra("todoNo", todoNo).putExtra("nodeSht", nodeSht));
        settle();
        return detail;
    }

    /**
     * The list has a header at position 0, so position 2 is its second data row, QX1, which opens
     * at node 编辑 with the unit editable and the responsible place not.
     */
    @Test
    public void aDefectFromTheListGetsAUnitAndAFinderIsSavedAndSubmitted() throws Exception {
        DefectListActivity list = open(DefectListActivity.class, new Intent(RuntimeEnvironment.getApplication(), DefectListActivity.class));
        settle();
        // The one waiting for the user at its repair, then the one the user found.
        assertEquals(2, rows(list, R.id.defect_list));
        ((ListView) list.findViewById(R.id.defect_list)).performItemClick(null, 2, 2);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("QX1", intent.getStringExtra("lim_NO"));
        assertEquals(DefectListActivity.class.getName(), intent.getStringExtra("className"));
        assertEquals("编辑", intent.getStringExtra("nodeSht"));
        DefectDetailActivity detail = open(DefectDetailActivity.class, intent);
        settle();
        assertEquals("1号给水泵", text(detail, R.id.elc_nam));
        assertEquals("未消缺", text(detail, R.id.lim_sta));
        assertEquals("检修一班", text(detail, R.id.dut_crw_nam));
        assertTrue(detail.findViewById(R.id.rmfurna_nam).isEnabled());
        assertFalse(detail.findViewById(R.id.dutpla_nam).isEnabled());

        // Row 1 of the unit picker shows 2号机组 and is saved as RMFURNA_NO "2"; row 1 of the person
        // picker shows 李四 and is saved as FUN_PER "U2".
        detail.findViewById(R.id.rmfurna_nam).performClick();
        pick(detail, 1);
        assertEquals("2号机组", text(detail, R.id.rmfurna_nam));
        detail.findViewById(R.id.fun_per).performClick();
        pick(detail, 1);
        assertEquals("李四", text(detail, R.id.fun_per));
        // Saving stays on the screen; the store is read to see the picked keys and the unchanged
        // description LIM_SHT.
        operate(detail, 0);
        settle();
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = server.store.find("defects", "LIM_NO", "QX1");
        assertEquals("2", saved.getString("RMFURNA_NO"));
        assertEquals("U2", saved.getString("FUN_PER"));
        assertEquals("机封漏水", saved.getString("LIM_SHT"));

        operate(detail, 1);
        Intent approvalIntent = shadowOf(detail).getNextStartedActivity();
        ApprovalActivity approval = open(ApprovalActivity.class, approvalIntent);
        approval.findViewById(R.id.approval_user).performClick();
        pick(approval, 1);
        approval.findViewById(R.id.right_sure_text).performClick();
        // The approval result is read only once that screen is finishing.
        settleUntil(approval::isFinishing);
        // The approval shares the unit picker's request code 0 but hands nothing back.
        shadowOf(detail).receiveResult(approvalIntent, shadowOf(approval).getResultCode(), shadowOf(approval).getResultIntent());
        // The unit text must survive that result, and the flow then stands at node 审核 with U2 as
        // its only handler.
        assertEquals("2号机组", text(detail, R.id.rmfurna_nam));
        assertEquals("审核", WorkflowActions.nodeName(server.store, "RMLIMMST", "B1RMG20010", "QX1"));
        assertEquals(Collections.singletonList("U2"), server.store.find("flows", "pkValue", "QX1").getJSONArray("handlers"));
    }

    /**
     * Row 0 of the fault and symptom pickers each appends to the description. 机封漏水 becomes
     * 机封漏水；故障：泄漏，症状：异响, and the record keeps FLT_NO F1 and SYM_NO S1.
     */
    @Test
    public void theDeviceFaultAndSymptomArePickedFromTheDeviceAndAddedToTheDescription() throws Exception {
        DefectDetailActivity detail = openDefect("QX1", null, "编辑");
        detail.findViewById(R.id.elc_nam).performClick();
        pick(detail, 0);
        assertEquals("1号给水泵", text(detail, R.id.elc_nam));
        detail.findViewById(R.id.flt_nam).performClick();
        pick(detail, 0);
        detail.findViewById(R.id.sym_nam).performClick();
        pick(detail, 0);
        assertEquals("机封漏水；故障：泄漏，症状：异响", text(detail, R.id.lim_sht));
        operate(detail, 0);
        settle();
        JSONObject saved = server.store.find("defects", "LIM_NO", "QX1");
        assertEquals("F1", saved.getString("FLT_NO"));
        assertEquals("S1", saved.getString("SYM_NO"));
        assertEquals("机封漏水；故障：泄漏，症状：异响", saved.getString("LIM_SHT"));
    }

    @Test
    public void acceptingTheRepairUploadsTheNewPhotosUnderFjNoBeforeTheApproval() throws Exception {
        DefectDetailActivity detail = openDefect("QX2", "TD7", "消缺");
        View take = detail.findViewById(R.id.after_take_photo);
        assertEquals(View.VISIBLE, take.getVisibility());
        take.performClick();
        Intent pickIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoPickActivity.class.getName(), pickIntent.getComponent().getClassName());
        assertEquals(8, pickIntent.getIntExtra("CANCHOOSE", 0));
        // A three-byte temp file serves as the picked photo; its path goes back under PHOTOES with
        // RESULT_OK, after which the grid holds one item.
        File photo = File.createTempFile("after", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(detail).receiveResult(pickIntent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("PHOTOES", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        assertEquals(1, ((GridView) detail.findViewById(R.id.after_photo_grid)).getAdapter().getCount());

        operate(detail, 1);
        // Waiting for the next started activity checks the order: by the time the approval screen
        // starts, one attachment with pkvalue FJ2 is stored, and a reopened detail shows it.
        settleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent approval = shadowOf(detail).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals("TD7", approval.getStringExtra("toDoListNo"));
        assertEquals(1, server.store.filter("attachs", a -> "FJ2".equals(a.getString("pkvalue"))).size());
        DefectDetailActivity again = openDefect("QX2", "TD7", "消缺");
        assertEquals(1, ((GridView) again.findViewById(R.id.after_photo_grid)).getAdapter().getCount());
    }

    @Test
    public void acceptingTheRepairClearsTheDefect() {
        DefectDetailActivity detail = openDefect("QX2", "TD7", "消缺");
        assertEquals("未消缺", ((TextView) detail.findViewById(R.id.lim_sta)).getText().toString());
        operate(detail, 1);
        settleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ApprovalActivity approval = open(ApprovalActivity.class, shadowOf(detail).getNextStartedActivity());
        approval.findViewById(R.id.right_sure_text).performClick();
        settleUntil(approval::isFinishing);
        assertEquals("同意验收成功", ShadowToast.getTextOfLatestToast());
        DefectDetailActivity again = openDefect("QX2", "", "已完成");
        assertEquals("已消缺", ((TextView) again.findViewById(R.id.lim_sta)).getText().toString());
        assertEquals("U1", server.store.find("defects", "LIM_NO", "QX2").getString("CHK_PER"));
    }

    /**
     * A plain settle is enough here because no approval screen is involved; the node goes straight
     * to 已完成.
     */
    @Test
    public void aForcedEndClosesTheFlowWithoutTheApprovalScreen() {
        DefectDetailActivity detail = openDefect("QX2", "TD7", "消缺");
        operate(detail, 2);
        settle();
        assertEquals("强制结束成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已完成", WorkflowActions.nodeName(server.store, "RMLIMMST", "B1RMG20010", "QX2"));
    }

    @Test
    public void aDefectWhoseDetailFailedOpensNoPickerAndIsNotSaved() {
        // action puts by name into the server's map, so this replaces the registered
        // getDefectDetail with one that always answers fail.
        server.action("getDefectDetail", r -> "{\"result\":\"fail\"}");
        DefectDetailActivity detail = openDefect("QX1", null, "编辑");
        detail.findViewById(R.id.flt_nam).performClick();
        // With no detail loaded, the fault field starts no picker and saving shows request_failed.
        assertNull(shadowOf(detail).getNextStartedActivity());
        operate(detail, 0);
        assertEquals(detail.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Item 2 of the type popup is 二类缺陷, sent as limTyp "02" with org "22"; the dates are set
     * straight into the text views. That query finds QX1 alone.
     */
    @Test
    public void aQueryByTypeAndDateFindsTheDefectAndOneWithoutMatchShowsNone() {
        DefectQueryActivity query = open(DefectQueryActivity.class, new Intent(RuntimeEnvironment.getApplication(), DefectQueryActivity.class));
        settle();
        query.findViewById(R.id.query_lim_typ).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(R.id.bottom_popup_items)).getChildAt(2).performClick();
        assertEquals("二类缺陷", text(query, R.id.query_lim_typ));
        ((TextView) query.findViewById(R.id.query_dtm_beg)).setText("2024-05-01");
        ((TextView) query.findViewById(R.id.query_dtm_end)).setText("2024-05-31");
        query.findViewById(R.id.query_search).performClick();
        Intent intent = shadowOf(query).getNextStartedActivity();
        DefectSearchParam param = (DefectSearchParam) intent.getSerializableExtra("param");
        assertEquals("22", param.orgNo);
        assertEquals("02", param.limTyp);
        DefectResultActivity result = open(DefectResultActivity.class, intent);
        settle();
        assertEquals(1, rows(result, R.id.defect_list));
        ((ListView) result.findViewById(R.id.defect_list)).performItemClick(null, 1, 1);
        assertEquals("QX1", shadowOf(result).getNextStartedActivity().getStringExtra("lim_NO"));

        // Adding item 2 of the state popup to the same query leaves no rows, and the list's empty
        // view becomes visible.
        query.findViewById(R.id.query_lim_sta).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(R.id.bottom_popup_items)).getChildAt(2).performClick();
        query.findViewById(R.id.query_search).performClick();
        DefectResultActivity none = open(DefectResultActivity.class, shadowOf(query).getNextStartedActivity());
        settle();
        assertEquals(0, rows(none, R.id.defect_list));
        assertEquals(View.VISIBLE, ((ListView) none.findViewById(R.id.defect_list)).getEmptyView().getVisibility());
    }

    /**
     * The ledger's single defect row opens the history screen with limno QX3, whose detail fills
     * the fields and one image.
     */
    @Test
    public void theDeviceLedgerOpensAHistoricalDefect() {
        DeviceManagerActivity ledger = open(DeviceManagerActivity.class, new Intent(RuntimeEnvironment.getApplication(), DeviceManagerActivity.class));
        settle();
        assertEquals(1, rows(ledger, R.id.defect_list));
        ((ListView) ledger.findViewById(R.id.defect_list)).performItemClick(null, 1, 1);
        Intent intent = shadowOf(ledger).getNextStartedActivity();
        assertEquals("QX3", intent.getStringExtra("limno"));
        HisDefectDetailActivity history = open(HisDefectDetailActivity.class, intent);
        settle();
        assertEquals("QX-003", text(history, R.id.header_title));
        assertEquals("1号给水泵", text(history, R.id.elc_nam));
        assertEquals("2号机组", text(history, R.id.unit_nam));
        assertEquals("王五", text(history, R.id.found_user));
        assertEquals("运行一值", text(history, R.id.check_crw));
        assertEquals("张三", text(history, R.id.accept_user));
        assertEquals("2024-04-02 16:00:00", text(history, R.id.accept_dtm));
        assertEquals("运行正常", text(history, R.id.accept_desc));
        assertEquals(1, ((GridView) history.findViewById(R.id.image_grid)).getAdapter().getCount());

        // An unknown limno, QX9, must end in the 请求失败 toast.
        open(HisDefectDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), HisDefectDetailActivity.class)
                .putExtra("limno", "QX9").putExtra("limid", "QX-009"));
        settle();
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }
}
