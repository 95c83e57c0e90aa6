/*
 * Tests maintenance execute items against the "ops" fixture: an item found by search and executed,
 * refusals of an overdue item and of an empty description, a cancel, and paging after a failed
 * load-more. operate is the shared path: it opens a row's detail, chooses execute or cancel in the
 * popup, fills the dialog's state and remark and presses its button. onEvent counts
 * FlowSubmitEvent posts in submitted, so an execution shows up as one flow start, while refusals
 * and cancels leave it at 0; item reads results back from the server's store.
 */
package net.telvonix.gdswny.ui.maintainceexecute;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.ui.approval.FlowSubmitEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MaintainExecuteTest extends ServerTest {
    /**
     * Counts FlowSubmitEvent posts while this test is registered; JUnit builds a new instance for
     * each test, so each starts at 0.
     */
    private int submitted;

    public void onEvent(FlowSubmitEvent event) {
        submitted++;
    }

    @Before
    public void setUp() throws Exception {
        startServer("ops");
        signIn("U1", "张三", "22", "萧县");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }



    private JSONObject item(String pkValue) {
        // Rows are found by pkValue, such as "M1", so the tests check what the server stored and
        // not only what the screen shows.
        return server.store.find("maintainItems", "pkValue", pkValue);
    }

    /** Opens row `position` of the list and picks operation `operation` (0 execute, 1 cancel) with the texts. */
    private MaintainExecuteDetailActivity operate(MaintainExecuteListActivity list, int position, int operation, String state) {
        ((ListView) list.findViewById(R.id.xlistview_maintainexecute_list)).performItemClick(null, position, position);
        // The detail is opened from the intent the list started for the clicked row.
        MaintainExecuteDetailActivity detail = open(MaintainExecuteDetailActivity.class, shadowOf(list).getNextStartedActivity());
        detail.findViewById(R.id.right_sure_text).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(R.id.bottom_popup_items)).getChildAt(operation).performClick();
        // The chosen operation opens a dialog, and the latest dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_state_pop)).setText(state);
        ((EditText) dialog.findViewById(R.id.et_remark_pop)).setText("正常");
        dialog.findViewById(R.id.btn_execute_pop).performClick();
        // The execute or cancel waits on the server before the caller checks the toast and the
        // store.
        settle();
        return detail;
    }

    private MaintainExecuteListActivity moduleList() {
        MaintainExecuteListActivity list = open(MaintainExecuteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaintainExecuteListActivity.class));
        settle();
        return list;
    }

    @Test
    public void anItemFoundBySearchIsExecutedAndItsFlowOffered() {
        MaintainExecuteListActivity list = moduleList();
        // The adapter counts one row more than there are items, and position 0 is not an item, so
        // 3 - 1 = 2 items, opened at positions 1 and 2.
        assertEquals(2, ((ListView) list.findViewById(R.id.xlistview_maintainexecute_list)).getAdapter().getCount() - 1);
        list.findViewById(R.id.header_right_image).performClick();
        AlarmSearchActivity search = open(AlarmSearchActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) search.findViewById(R.id.search_major)).setText("汽机");
        ((Spinner) search.findViewById(R.id.search_status)).setSelection(1);
        // The search screen starts a new list carrying its criteria, and the test opens it from
        // the intent it started.
        search.findViewById(R.id.search_btn).performClick();
        MaintainExecuteListActivity found = open(MaintainExecuteListActivity.class, shadowOf(search).getNextStartedActivity());
        settle();

        ListView listView = (ListView) found.findViewById(R.id.xlistview_maintainexecute_list);
        assertEquals(1, listView.getAdapter().getCount() - 1);
        // A list opened from a search hides its search button.
        assertEquals(View.GONE, found.findViewById(R.id.header_right_image).getVisibility());
        // Position 1 is the only item found, M1, which operation 0 executes.
        MaintainExecuteDetailActivity detail = operate(found, 1, 0, "油位正常");

        assertEquals("执行成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.right_sure_text).getVisibility());
        // After the execution the action button hides and the entered state shows in its own
        // section of the detail.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_detail_executeorcancel).getVisibility());
        assertEquals("油位正常", text(detail, R.id.tv_state_executeorcancel));
        assertEquals("已执行", item("M1").getString("statusNam"));
        assertEquals("张三", item("M1").getString("executeUsrNam"));
        // One flow event was posted, and a popup now offers the next flow step.
        assertEquals(1, submitted);
        View flow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("提交验收", ((TextView) ((ViewGroup) flow.findViewById(R.id.bottom_popup_items)).getChildAt(0)).getText().toString());
    }

    @Test
    public void anOverdueItemOrOneWithoutDescriptionIsRefused() {
        // Row 2 is overdue and refused by its time. Row 1 is then given a description of a single
        // space, and it is refused as if empty, so blank text counts as missing.
        operate(moduleList(), 2, 0, "已测");
        assertEquals("执行时间已超期，不允许执行！", ShadowToast.getTextOfLatestToast());
        operate(moduleList(), 1, 0, " ");
        assertEquals("请输入说明", ShadowToast.getTextOfLatestToast());

        // Neither refusal changed the stored status of M1 or M2.
        assertEquals("待执行", item("M1").getString("statusNam"));
        assertEquals("待执行", item("M2").getString("statusNam"));
        assertEquals(0, submitted);
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() {
        addCopies("maintainItems", "pkValue", 15);
        // The expected 17 is the 2 items of the list plus the 15 copies, so a page that was
        // repeated or skipped after the failure would change the count.
        assertEquals(17, loadMoreAfterAFailure((ListView) moduleList().findViewById(R.id.xlistview_maintainexecute_list)));
    }

    @Test
    public void aCancelledItemStartsNoFlow() {
        MaintainExecuteDetailActivity detail = operate(moduleList(), 1, 1, "设备停运");

        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已取消", item("M1").getString("statusNam"));
        assertEquals("设备停运", item("M1").getString("oprNot"));
        // A cancelled item gets no executecheckNo in the store.
        assertTrue(item("M1").getString("executecheckNo") == null);
        // Cancelling posts no flow event, unlike executing.
        assertEquals(0, submitted);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_detail_executeorcancel).getVisibility());
    }
}
