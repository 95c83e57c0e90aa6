/*
 * Tests for the schedule list of DynamicHomeActivity and for marking a schedule finished in
 * SetDynamicStaActivity, run against the "screen" server data and signed in as U1. The first test
 * goes from the list, to the finish screen opened from a row, back to the list. There it checks
 * that a pause and resume reloads the statuses and that the static DynamicHomeActivity.fresh flag
 * ends up false. The second test opens the finish screen directly and checks that a schedule
 * already finished is refused.
 */
package net.telvonix.gdswny.ui.dynamic;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DynamicHomeActivityTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        startServer("screen");
        signIn("U1", "张三", "22", "萧县");
    }

    private static String status(ListView list, int position) {
        // A fresh row view is built through the adapter's getView, so the status is read even for
        // rows that are not laid out.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.dynamic_status)).getText().toString();
    }

    @Test
    public void anItemMarkedFinishedShowsFinishedWhenTheListComesBack() {
        // As Modules starts it for the url dynamic.
        ActivityController<DynamicHomeActivity> home = Robolectric.buildActivity(DynamicHomeActivity.class, new Intent()).setup();
        ListView list = (ListView) home.get().findViewById(R.id.dynamic_list);
        settleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("设备巡检", ((DynamicHomeActivity.Schedule) list.getAdapter().getItem(0)).title);
        assertEquals("已完成", status(list, 0));
        assertEquals("未完成", status(list, 1));

        // The already finished item 0 starts nothing; only the unfinished item 1 opens the finish
        // screen.
        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(home.get()).getNextStartedActivity());
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("S2", open.getStringExtra("scheduleno"));
        assertEquals("U2", open.getStringExtra("responsorid"));

        SetDynamicStaActivity finish = Robolectric.buildActivity(SetDynamicStaActivity.class, open).setup().get();
        // The checkbox stays hidden here because the signed-in user U1 is not the responsor U2. In
        // the next test, where U1 is the responsor, it is shown.
        assertEquals(View.GONE, finish.findViewById(R.id.setdynamicsta_ck).getVisibility());
        ((EditText) finish.findViewById(R.id.setdynamicsta_content)).setText("  已参会  ");
        finish.findViewById(R.id.right_sure_text).performClick();
        settleUntil(finish::isFinishing);
        assertEquals("日程完成成功", ShadowToast.getTextOfLatestToast());
        JSONObject done = server.store.find("schedules", "scheduleno", "S2").getJSONArray("finishes").getJSONObject(0);
        assertEquals("U1", done.getString("userid"));
        // The content is stored trimmed: "  已参会  " is saved as "已参会".
        assertEquals("已参会", done.getString("content"));

        home.pause().resume();
        // Resuming reloads the list, so item 1 now shows finished. The static flag fresh has been
        // reset by the time this happens.
        settleUntil(() -> "已完成".equals(status(list, 1)));
        assertFalse(DynamicHomeActivity.fresh);
    }

    @Test
    public void theResponsorMayReportAndAnItemIsNotFinishedTwice() {
        Intent intent = new Intent().putExtra("scheduleno", "S1").putExtra("responsorid", "U1");
        SetDynamicStaActivity finish = Robolectric.buildActivity(SetDynamicStaActivity.class, intent).setup().get();
        // Here the signed-in user U1 is the responsor, so the checkbox is shown.
        assertEquals(View.VISIBLE, finish.findViewById(R.id.setdynamicsta_ck).getVisibility());

        finish.findViewById(R.id.right_sure_text).performClick();
        settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该日程已完成", ShadowToast.getTextOfLatestToast());
        assertFalse(finish.isFinishing());
        // S1 already has one finish record. The second submit only shows a toast, keeps the screen
        // open and adds no record.
        assertTrue(server.store.find("schedules", "scheduleno", "S1").getJSONArray("finishes").size() == 1);
    }
}
