/*
 * Robolectric tests that drive the dng sheet screens (list, detail, search and search results) by
 * clicks against a local server, signed in as U1. Each test captures the intent a screen starts
 * with shadowOf, opens the next activity from that intent, and calls settle() after any action
 * that sends a request. Results are checked twice: on the screen, and in server.store, whose
 * "dngs" list starts with three sheets. Sticky EventBus events are cleared after each test so that
 * none carries over to the next.
 */
package net.telvonix.gdswny.ui.dng;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.ui.approval.ApprovalActivity;
import net.telvonix.gdswny.ui.dng.info.DngInfoActivity;
import net.telvonix.gdswny.ui.dng.list.DngListActivity;
import net.telvonix.gdswny.ui.dng.list.DngListBean;
import net.telvonix.gdswny.ui.dng.search.DngSearchActivity;
import net.telvonix.gdswny.ui.dng.search.DngSearchResultListActivity;
import net.telvonix.gdswny.ui.view.ImageLayout;
import net.telvonix.gdswny.ui.view.SelectPersonActivity;
import net.telvonix.gdswny.util.DateFormatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.WorkflowActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DngTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        // The data set named "dng" holds the three sheets and the users that every test below
        // counts on.
        startServer("dng");
        signIn("U1", "张三", "22", "萧县");
    }

    @After
    public void tearDown() {
        // Without this, a sticky event posted in one test would still be delivered to the
        // activities of the next test.
        EventBus.getDefault().removeAllStickyEvents();
    }



    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Each list wraps its adapter in a HeaderViewListAdapter, so the wrapped count leaves out the
     * header and footer rows. This is also why item 1, not item 0, is the first sheet in the tests
     * below.
     */
    private static int rows(ListView listView) {
        return ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The list of the DngListActivity tab (0: waiting on me, 1: all). */
    private static ListView tab(DngListActivity list, int index) {
        // This relies on the fragment manager listing the tab fragments in tab order, and on each
        // fragment's root view being the ListView itself.
        return (ListView) list.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Picks the item of the bottom popup last shown. */
    private static void pickPopupItem(int index) {
        // Only the most recent popup window is read, so the popup must be opened just before this
        // is called.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) popup.findViewById(R.id.bottom_popup_items)).getChildAt(index).performClick();
    }

    private static String popupItem(int index) {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((TextView) ((ViewGroup) popup.findViewById(R.id.bottom_popup_items)).getChildAt(index)).getText().toString();
    }

    /**
     * These are the same extras the list's add button sends (the first test checks the null
     * pkValue), so the detail screen opens in new-sheet mode.
     */
    private static DngInfoActivity openNewSheet() {
        return open(DngInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), DngInfoActivity.class)
                .putExtra("pkValue", (String) null).putExtra("isEdit", false));
    }

    @Test
    public void aNewSheetWithAPhotoIsSavedOffersItsFlowAndShowsInTheList() throws Exception {
        ActivityController<DngListActivity> controller = Robolectric.buildActivity(DngListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DngListActivity.class)).setup();
        DngListActivity list = controller.get();
        // Before any change there is 1 sheet in tab 0 and 3 in tab 1.
        settle();
        assertEquals(1, rows(tab(list, 0)));
        assertEquals(3, rows(tab(list, 1)));

        list.findViewById(R.id.header_right_image).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        assertNull(addIntent.getStringExtra("pkValue"));
        DngInfoActivity info = open(DngInfoActivity.class, addIntent);
        settle();
        assertEquals("新建隐患整改单", text(info, R.id.header_title));
        assertEquals("张三", text(info, R.id.text_CHUSR_ID));
        assertEquals(DateFormatUtil.getNowDateHString(), text(info, R.id.text_FIND_DTM));
        // The first-charge section stays hidden while a sheet is new.
        assertEquals(View.GONE, info.findViewById(R.id.layout_dng_first_charge).getVisibility());
        setText(info, R.id.text_DNG_CST, "3号皮带");
        setText(info, R.id.text_DNG_CONT, "托辊脱落");
        // The first child of the first child of the image layout is clicked to start the picker.
        // The picker result then comes back as a URI to a three-byte temp file, which adds one
        // image path.
        ImageLayout images = (ImageLayout) info.findViewById(R.id.imageLayout);
        ((ViewGroup) images.getChildAt(0)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, images.getImagePaths().size());

        info.findViewById(R.id.right_sure_text).performClick();
        settle();

        // The three existing sheets occupy indexes 0 to 2, so the saved sheet is at index 3. Its
        // photo is stored as the first attachment, linked to it by pkvalue and table name.
        JSONObject sheet = server.store.list("dngs").getJSONObject(3);
        assertEquals("托辊脱落", sheet.getString("DNG_CONT"));
        assertEquals("U1", sheet.getString("CHUSR_ID"));
        JSONObject doc = server.store.list("attachs").getJSONObject(0);
        assertEquals(sheet.getString("PK_VALUE"), doc.getString("pkvalue"));
        assertEquals("SFDNGMST", doc.getString("tblnam"));
        // The flow's start is offered: its one operation opens the approval of the new sheet.
        assertEquals("提交", popupItem(0));
        pickPopupItem(0);
        Intent approval = shadowOf(info).getNextStartedActivity();
        assertEquals(ApprovalActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals(sheet.getString("PK_VALUE"), approval.getStringExtra("pkValue"));
        assertEquals("SFDNGMST", approval.getStringExtra("tblNam"));
        assertEquals(DngListActivity.class.getName(), approval.getStringExtra("module"));

        // Pausing and resuming the controller makes the list reload, so each tab now shows one
        // more row than at the start.
        controller.pause().resume();
        settle();
        assertEquals(2, rows(tab(list, 0)));
        assertEquals(4, rows(tab(list, 1)));
        // Position 1 is the first row after the header. The new sheet is listed first, still in
        // the 编辑 state.
        DngListBean first = (DngListBean) tab(list, 1).getAdapter().getItem(1);
        assertEquals("托辊脱落", first.DNG_CONT);
        assertEquals("编辑", first.WF_STA);
    }

    @Test
    public void anOpenedSheetSavesItsNodesFieldsThenTakesAWorkflowStep() {
        DngListActivity list = open(DngListActivity.class, new Intent(RuntimeEnvironment.getApplication(), DngListActivity.class));
        settle();
        // Position 1 is the first row after the header, which is sheet D2 in the waiting tab.
        tab(list, 0).performItemClick(null, 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("D2", intent.getStringExtra("pkValue"));
        DngInfoActivity info = open(DngInfoActivity.class, intent);
        settle();

        assertEquals("隐患整改单详情", text(info, R.id.header_title));
        assertEquals("部门级", text(info, R.id.text_CHECK_LEV));
        assertEquals("防泄漏", text(info, R.id.text_FYJHL_NO));
        assertEquals("张三", text(info, R.id.text_CHANGE_USR));
        assertEquals("整改", text(info, R.id.text_DNG_STA));
        // The current node decides which sections show and which fields can be edited. Here the
        // cause can be edited while the place and level cannot.
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_dng_first_charge).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.layout_dng_charge).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.layout_dng_duty).getVisibility());
        assertFalse(info.findViewById(R.id.text_DNG_CST).isEnabled());
        assertFalse(info.findViewById(R.id.text_DNG_LEV).isEnabled());
        assertTrue(info.findViewById(R.id.text_DNG_CAUSE).isEnabled());
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.approval_history_list)).getChildCount());
        assertEquals("操作", text(info, R.id.right_sure_text));

        // A field of the node left empty stops the operation before anything is saved.
        setText(info, R.id.text_CHANGE_NUM, "1");
        setText(info, R.id.text_DNG_CAUSE, "密封老化");
        info.findViewById(R.id.right_sure_text).performClick();
        // No new activity is started here, so the empty-field check stops the step before anything
        // is saved or any approval is opened.
        pickPopupItem(0);
        assertEquals("整改情况不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());

        setText(info, R.id.text_ZGQK_DSC, "已更换密封");
        info.findViewById(R.id.right_sure_text).performClick();
        assertEquals("提交验收", popupItem(0));
        pickPopupItem(0);
        settle();
        // D2 is at index 1 of the store, and both edited fields were saved before the approval
        // screen opened.
        JSONObject sheet = server.store.list("dngs").getJSONObject(1);
        assertEquals("已更换密封", sheet.getString("ZGQK_DSC"));
        assertEquals("密封老化", sheet.getString("DNG_CAUSE"));
        Intent approvalIntent = shadowOf(info).getNextStartedActivity();
        assertEquals("TD7", approvalIntent.getStringExtra("toDoListNo"));

        ApprovalActivity approval = open(ApprovalActivity.class, approvalIntent);
        approval.findViewById(R.id.approval_user).performClick();
        Intent pickIntent = shadowOf(approval).getNextStartedActivity();
        SelectPersonActivity picker = open(SelectPersonActivity.class, pickIntent);
        settle();
        ((ListView) picker.findViewById(R.id.select_list)).performItemClick(null, 2, 2);
        shadowOf(approval).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        approval.findViewById(R.id.right_sure_text).performClick();
        settleUntil(approval::isFinishing);

        // Once the approval screen has finished, the workflow of D2 has moved on to the 验收 node.
        assertEquals("验收", WorkflowActions.nodeName(server.store, "SFDNGMST", "MBMEG00015", "D2"));
    }

    @Test
    public void aSearchByLevelAndStateListsTheMatchingSheets() {
        DngSearchActivity search = open(DngSearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), DngSearchActivity.class));
        settle();
        search.findViewById(R.id.check_lev).performClick();
        // Item 0 of the level popup is 公司级, sent as checklev "1". Item 2 of the status popup is
        // 整改, sent as TTK_STA "02".
        pickPopupItem(0);
        search.findViewById(R.id.status).performClick();
        assertEquals("整改", popupItem(2));
        pickPopupItem(2);
        assertEquals("公司级", text(search, R.id.check_lev));
        search.findViewById(R.id.dng_search).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("checklev"));
        assertEquals("02", intent.getStringExtra("TTK_STA"));

        DngSearchResultListActivity results = open(DngSearchResultListActivity.class, intent);
        settle();
        ListView listView = (ListView) results.findViewById(R.id.month_work_place_listview);
        assertEquals(1, rows(listView));
        assertEquals("YH003", ((DngListBean) listView.getAdapter().getItem(1)).DNG_ID);

        // A pull to refresh whose request fails stops its indicator.
        server.stop();
        // Adapter position 0 is the pull-to-refresh header view, whose text shows the refresh
        // state.
        TextView header = (TextView) ((HeaderViewListAdapter) listView.getAdapter()).getView(0, null, listView);
        // A drag from y=10 down to y=800 followed by a release is what triggers the refresh.
        listView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        listView.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 800, 0));
        listView.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 800, 0));
        assertEquals(results.getString(R.string.xlist_refreshing), header.getText().toString());
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(results.getString(R.string.request_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(results.getString(R.string.xlist_pull), header.getText().toString());
        // After the failure the header goes back to its pull text and the row already loaded is
        // kept.
        assertEquals(1, rows(listView));
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() {
        signIn("U2", "李四", "22", "萧县");
        // The three existing sheets plus 20 copies make 23, which is the row count expected once
        // load more has run, on both the search results and tab 1 of the list.
        addCopies("dngs", "PK_VALUE", 20);
        DngSearchResultListActivity results = open(DngSearchResultListActivity.class, new Intent());
        settle();
        assertEquals(23, loadMoreAfterAFailure((ListView) results.findViewById(R.id.month_work_place_listview)));
        DngListActivity list = open(DngListActivity.class, new Intent());
        settle();
        assertEquals(23, loadMoreAfterAFailure(tab(list, 1)));
    }

    @Test
    public void aNewSheetWithoutPlaceOrDescriptionIsRefused() {
        DngInfoActivity info = openNewSheet();
        settle();
        setText(info, R.id.text_DNG_CONT, "托辊脱落");
        info.findViewById(R.id.right_sure_text).performClick();
        assertEquals("问题所在位置不能为空", ShadowToast.getTextOfLatestToast());

        setText(info, R.id.text_DNG_CST, "3号皮带");
        setText(info, R.id.text_DNG_CONT, "");
        info.findViewById(R.id.right_sure_text).performClick();
        assertEquals("问题描述不能为空", ShadowToast.getTextOfLatestToast());
        // The count is taken after settling, so any save request would already have reached the
        // store; the count is still 3.
        settle();
        assertEquals(3, server.store.list("dngs").size());
    }
}
