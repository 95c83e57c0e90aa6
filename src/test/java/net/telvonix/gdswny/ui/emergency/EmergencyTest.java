/*
 * Robolectric tests of the emergency plan screens against the "ops" server data, signed in as U1
 * unless a test signs in again. Most tests go through openFirstPlan, which checks the list and
 * opens plan E1 on the info screen. The tests then check its five tabs, its start and close button
 * with the reason dialog, its attachments screen, and what happens when the activity is recreated.
 * Each start or close is checked both on the button text and in the plan record that plan() reads
 * from server.store.
 */
package net.telvonix.gdswny.ui.emergency;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class EmergencyTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        startServer("ops");
        signIn("U1", "张三", "22", "萧县");
    }


    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private JSONObject plan(String no) {
        // Returns null when no plan has that number, as the unknown-plan test checks.
        return server.store.find("emergencyPlans", "emergencyno", no);
    }

    /** The module grid's "emergency" opens the list; its first row opens the plan. */
    private EmergencyInfoActivity openFirstPlan() {
        EmergencyListActivity list = open(EmergencyListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmergencyListActivity.class));
        settle();
        ListView listView = (ListView) list.findViewById(R.id.emergency_list);
        // One row of the adapter is not a plan, so the count minus 1 gives the two plans. Child 1
        // is the first plan row.
        assertEquals(2, listView.getAdapter().getCount() - 1);
        assertEquals("全厂停电应急预案", text(listView.getChildAt(1), R.id.projectname));
        assertEquals("未启动", text(listView.getChildAt(1), R.id.status));
        assertEquals("已启动", text(listView.getChildAt(2), R.id.status));
        listView.performItemClick(null, 1, 1);
        EmergencyInfoActivity info = open(EmergencyInfoActivity.class, shadowOf(list).getNextStartedActivity());
        settle();
        return info;
    }

    private static int rows(Activity activity, Class<? extends Fragment> cls) {
        for (Fragment f : ((EmergencyInfoActivity) activity).getSupportFragmentManager().getFragments()) {
            // The first fragment of the given class is used. It returns -1 when no such fragment
            // is attached, which keeps that case apart from an empty tab showing 0.
            if (cls.isInstance(f)) return ((ListView) f.getView().findViewById(R.id.tab_list)).getAdapter().getCount();
        }
        return -1;
    }

    @Test
    public void aPlanIsListedAndOpenedOnEachTab() {
        EmergencyInfoActivity info = openFirstPlan();

        assertEquals("E1", info.getIntent().getStringExtra("emergencyno"));
        TabLayout tabs = (TabLayout) info.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("启停记录", tabs.getTabAt(4).getText().toString());
        assertEquals("全厂停电应急预案", text(info, R.id.text_name));
        assertEquals("专项预案", text(info, R.id.text_type));
        assertEquals(2, rows(info, PersonListFragment.class));
        assertEquals(1, rows(info, CommunicationListFragment.class));
        assertEquals(2, rows(info, MeasureListFragment.class));
        assertEquals(0, rows(info, RecordListFragment.class));
        assertEquals("2", text(info, R.id.approval_rightcontainer_fujian_tip));
        assertEquals(View.VISIBLE, info.findViewById(R.id.oprate).getVisibility());
        assertEquals("启动", text(info, R.id.oprate));
    }

    private static EditText input(View view) {
        if (view instanceof EditText) return (EditText) view;
        // This is a depth-first search that returns the first EditText in the tree, or null when
        // there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = input(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static AlertDialog confirm(String reason) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null reason leaves the dialog's field untouched, while "" clears it. The positive
        // button is then clicked either way.
        if (reason != null) input(dialog.getWindow().getDecorView()).setText(reason);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void aPlanIsStartedWithAReasonAndClosed() {
        EmergencyInfoActivity info = openFirstPlan();
        info.findViewById(R.id.oprate).performClick();
        confirm("");
        settle();

        // No reason: only a message, nothing sent.
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("启动原因不能为空", text(refusal.getWindow().getDecorView(), android.R.id.message));
        // The refusal only shows a message dialog, and the plan's status stays "0".
        assertEquals("0", plan("E1").getString("status"));

        info.findViewById(R.id.oprate).performClick();
        confirm("电网故障全厂失电");
        settle();
        assertEquals("关闭", text(info, R.id.oprate));
        assertEquals("1", plan("E1").getString("status"));
        assertEquals("电网故障全厂失电", plan("E1").getJSONObject("basicinfo").getString("reason"));
        // Starting the plan stores the reason and a number of "1" in basicinfo, and flips the
        // button to 关闭.
        assertEquals("1", plan("E1").getJSONObject("basicinfo").getString("number"));

        info.findViewById(R.id.oprate).performClick();
        // Closing is confirmed without typing a reason.
        confirm(null);
        settle();
        assertEquals("启动", text(info, R.id.oprate));
        assertEquals("0", plan("E1").getString("status"));
        // The record list starts empty (the record tab shows 0 rows), so the start record is at
        // index 0 and the close record at index 1.
        assertEquals("关闭", plan("E1").getJSONArray("record").getJSONObject(1).getString("type"));
        assertEquals("张三", plan("E1").getJSONArray("record").getJSONObject(1).getString("operator"));
    }

    @Test
    public void onlyAControllerSeesTheButton() {
        signIn("U2", "李四", "22", "萧县");
        // U2 is signed in instead of U1, and for this user the button is hidden.
        assertEquals(View.GONE, openFirstPlan().findViewById(R.id.oprate).getVisibility());
    }

    @Test
    public void itsAttachmentsAreListedAndOpened() {
        EmergencyInfoActivity info = openFirstPlan();
        info.findViewById(R.id.approval_rightcontainer_fujian).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals("E1", intent.getStringExtra("pkValue"));
        EmergencyInfoAttachActivity attach = open(EmergencyInfoAttachActivity.class, intent);
        settle();

        ListView listView = (ListView) attach.findViewById(R.id.attach_list);
        assertEquals(2, listView.getAdapter().getCount() - 1);
        assertEquals("预案正文.pdf", text(listView.getChildAt(1), R.id.documentfragment_file_name));
        assertEquals("王五", text(listView.getChildAt(1), R.id.documentfragment_file_owner));
        listView.performItemClick(null, 1, 1);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent view = shadowOf(attach).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Confirming opens the attachment's server URL with ACTION_VIEW, keyed by its docid.
        assertEquals(server.origin() + "/Liems/mobile/getAttach?docid=DOC1", view.getDataString());
    }

    @Test
    public void aRecreatedPlanFillsTheTabsOnScreen() {
        ActivityController<EmergencyInfoActivity> plan = Robolectric.buildActivity(EmergencyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmergencyInfoActivity.class).putExtra("emergencyno", "E1")).setup();
        settle();
        // After the activity is recreated, the restored fragments still get the plan and its rows.
        plan.recreate();
        settle();
        assertEquals("全厂停电应急预案", text(plan.get(), R.id.text_name));
        assertEquals(2, rows(plan.get(), PersonListFragment.class));
    }

    @Test
    public void oddSizesAreListedAndAFailedLoadMoreIsRetriedOnTheSamePage() {
        // The first attachment gets an empty size, which is shown as an empty string.
        server.store.list("attachs").getJSONObject(0).put("filesize", "");
        // 21 more attachments of E1, each of 3000000000 bytes, follow the two already there: 2 +
        // 21 = 23 rows.
        for (int i = 0; i < 21; i++) {
            server.store.list("attachs").add(new JSONObject().fluentPut("docid", "D" + i).fluentPut("pkvalue", "E1")
                    .fluentPut("filename", "附件" + i).fluentPut("fileext", "pdf").fluentPut("filesize", "3000000000"));
        }
        EmergencyInfoAttachActivity attach = open(EmergencyInfoAttachActivity.class, new Intent().putExtra("pkValue", "E1"));
        settle();
        ListView listView = (ListView) attach.findViewById(R.id.attach_list);
        assertEquals("", text(listView.getAdapter().getView(1, null, listView), R.id.documentfragment_file_size));
        // Position 3 is the first added attachment. 3000000000 / 1024³ ≈ 2.79, which is shown as
        // "2.8GB".
        assertEquals("2.8GB", text(listView.getAdapter().getView(3, null, listView), R.id.documentfragment_file_size));

        assertEquals(23, loadMoreAfterAFailure(listView));
        // Position 23 is the last row, which is the last attachment added (附件20).
        assertEquals("附件20", text(listView.getAdapter().getView(23, null, listView), R.id.documentfragment_file_name));
    }

    @Test
    public void anUnknownPlanShowsTheServersMessage() {
        EmergencyInfoActivity info = open(EmergencyInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmergencyInfoActivity.class).putExtra("emergencyno", "X"));
        settle();
        assertEquals("没有该应急预案", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // With no plan found, only the server's message is shown as a toast and the operate button
        // stays hidden.
        assertEquals(View.GONE, info.findViewById(R.id.oprate).getVisibility());
        assertNull(plan("X"));
    }
}
