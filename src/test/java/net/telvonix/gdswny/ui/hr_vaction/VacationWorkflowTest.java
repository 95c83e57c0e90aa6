/*
 * Exercises the vacation request screens against the "workflow" fixture: the list and the detail
 * of a request, an approval step with a picked handler that moves the request on, and an operation
 * the server refuses. The test object registers itself on the default EventBus so that onEvent
 * counts each FlowSubmitEvent in submitted, which each test compares with the number of submits
 * that should have gone through. openSecondVacation is the shared way into a detail screen.
 * Robolectric starts no activity by itself, so the tests read each started intent and open it, and
 * they forward activity results with receiveResult.
 */
package net.telvonix.gdswny.ui.hr_vaction;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.ui.approval.ApprovalActivity;
import net.telvonix.gdswny.ui.approval.FlowSubmitEvent;
import net.telvonix.gdswny.ui.hr_vaction.ui.VacationDetailActivity;
import net.telvonix.gdswny.ui.hr_vaction.ui.VacationListActivity;
import net.telvonix.gdswny.ui.view.SelectPersonActivity;
import net.telvonix.gdswny.workflow.OperationCmd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.WorkflowActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VacationWorkflowTest extends ServerTest {
    /**
     * Counts FlowSubmitEvent posts while this test is registered. JUnit builds a new instance for
     * each test method, so each test starts from 0.
     */
    private int submitted;

    /**
     * EventBus finds this handler by its onEvent name and its FlowSubmitEvent parameter type, so
     * renaming it would silently stop the count.
     */
    public void onEvent(FlowSubmitEvent event) {
        submitted++;
    }

    @Before
    public void setUp() throws Exception {
        startServer("workflow");
        signIn("U2", "李四", "22", "萧县");
        // The default bus outlives the test instance, so registration here must be matched by the
        // unregister in tearDown.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Sticky events stay on the default bus from one test to the next and are cleared so that
        // no test sees another's state.
        EventBus.getDefault().removeAllStickyEvents();
    }



    /** The list as the module grid opens it ("hr_xjsq"), then the detail of its second row. */
    private VacationDetailActivity openSecondVacation() {
        VacationListActivity list = open(VacationListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VacationListActivity.class));
        settle();
        ListView listView = (ListView) list.findViewById(R.id.leave_list);
        // A header row makes the ListView wrap its adapter in a HeaderViewListAdapter, so the
        // request count is read from the wrapped adapter.
        assertEquals(2, ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount());
        // Position 2 is the second request, because the header takes position 0: header 0, first
        // request 1, second request 2.
        listView.performItemClick(null, 2, 2);
        VacationDetailActivity detail = open(VacationDetailActivity.class, shadowOf(list).getNextStartedActivity());
        settle();
        return detail;
    }

    @Test
    public void listAndDetailShowTheRequestWithItsFlow() {
        VacationDetailActivity detail = openSecondVacation();

        // The detail is keyed by the extras the list put on its intent: the request key "V2" and
        // its current flow node.
        assertEquals("V2", detail.getIntent().getStringExtra("pkValue"));
        assertEquals("部门审批", detail.getIntent().getStringExtra("currNode"));
        assertEquals("年休假", text(detail, R.id.hr_vac_detail_type));
        assertEquals("7", text(detail, R.id.hr_left_day));
        assertEquals("部门审批", text(detail, R.id.hr_vac_detail_wf_sta));
        assertEquals(1, ((ListView) detail.findViewById(R.id.leave_detail_list)).getAdapter().getCount());
        ViewGroup history = (ViewGroup) detail.findViewById(R.id.approval_history_list);
        assertEquals(1, history.getChildCount());
        assertEquals("张三：提交", ((TextView) history.getChildAt(0).findViewById(R.id.history_oper)).getText().toString());
        // The action button shows here because the signed-in U2 handles the current node; the next
        // test shows it hidden once the request has moved to another handler.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.right_sure_text).getVisibility());
    }

    @Test
    public void anApprovalStepWithAPickedHandlerMovesTheRequestOn() {
        VacationDetailActivity detail = openSecondVacation();
        detail.findViewById(R.id.right_sure_text).performClick();
        // The operations come up in a popup window rather than a dialog, and its first item starts
        // the approval screen.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(R.id.bottom_popup_items)).getChildAt(0).performClick();

        Intent approvalIntent = shadowOf(detail).getNextStartedActivity();
        // The "module" extra names the list class to return to after a submit, which the back
        // intent checked below confirms.
        assertEquals(VacationListActivity.class.getName(), approvalIntent.getStringExtra("module"));
        ApprovalActivity approval = open(ApprovalActivity.class, approvalIntent);
        assertEquals("部门审批", text(approval, R.id.approval_node));
        approval.findViewById(R.id.approval_user).performClick();
        Intent pickIntent = shadowOf(approval).getNextStartedActivity();
        SelectPersonActivity picker = open(SelectPersonActivity.class, pickIntent);
        settle();
        ListView people = (ListView) picker.findViewById(R.id.select_list);
        assertEquals(3, people.getCount());
        people.performItemClick(null, 2, 2);
        // The picker only sets its result. The test hands that result to the approval itself,
        // using the same pick intent, as if the picker had returned.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(approval).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("王五", text(approval, R.id.approval_user));

        ((EditText) approval.findViewById(R.id.approval_opinion)).setText("同意休假");
        approval.findViewById(R.id.right_sure_text).performClick();
        // The submit waits on a server reply, and the approval finishing marks that it has
        // completed.
        settleUntil(approval::isFinishing);

        assertEquals(1, submitted);
        Intent back = shadowOf(approval).getNextStartedActivity();
        assertEquals(VacationListActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back the list already on the stack instead of stacking a
        // new one above the detail and approval screens.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Reopening the detail with its first intent reloads the request from the server, so the
        // new node and the added history row come from stored data.
        VacationDetailActivity again = open(VacationDetailActivity.class, detail.getIntent());
        settle();
        assertEquals("人资审批", text(again, R.id.hr_vac_detail_wf_sta));
        ViewGroup history = (ViewGroup) again.findViewById(R.id.approval_history_list);
        assertEquals(2, history.getChildCount());
        assertEquals("李四：同意", ((TextView) history.getChildAt(1).findViewById(R.id.history_oper)).getText().toString());
        assertEquals("同意休假", ((TextView) history.getChildAt(1).findViewById(R.id.history_opinion)).getText().toString());
        // Wang Wu handles it now, not Li Si.
        assertEquals(View.GONE, again.findViewById(R.id.right_sure_text).getVisibility());
    }

    @Test
    public void anOperationTheServerRefusesLeavesTheRequestWhereItWas() {
        // U3 is not the handler of the request's current node, so the server refuses the step.
        signIn("U3", "王五", "22", "萧县");
        OperationCmd cmd = new OperationCmd();
        cmd.operName = "退回";
        cmd.operTyp = "02";
        // The intent carries by hand the extras that the detail screen would pass, so the approval
        // can be opened without the list and detail screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApprovalActivity.class)
                .putExtra("pgmId", "B1HRG00002").putExtra("tblNam", "HRVACMST").putExtra("pkValue", "V2")
                .putExtra("OperationCmd", cmd).putExtra("approveNode", "部门审批")
                .putExtra("module", VacationListActivity.class.getName()).putExtra("toDoListNo", "");
        ApprovalActivity approval = open(ApprovalActivity.class, intent);
        approval.findViewById(R.id.right_sure_text).performClick();
        // A refused operation does not finish the activity, so the test waits for the toast
        // instead.
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("您不是当前节点的处理人", ShadowToast.getTextOfLatestToast());
        assertFalse(approval.isFinishing());
        assertEquals(0, submitted);
        // The node is read straight from the server's store to show that the refusal left the flow
        // where it was.
        assertEquals("部门审批", WorkflowActions.nodeName(server.store, "HRVACMST", "B1HRG00002", "V2"));
    }
}
