/*
 * Opens the report grid of JsModuleActivity against the "screen" fixture, waits for its two
 * reports and clicks the second. That click starts ModuleActivity, whose WebView loads the
 * report's page on the test server with the signed-in user's id and org number as query
 * parameters.
 */
package net.telvonix.gdswny.ui.jsmodule;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class JsModuleActivityTest extends ServerTest {

    @Test
    public void theReportGridOpensAReportOnItsServerPage() throws Exception {
        startServer("screen");
        signIn("U1", "张三", "22", "萧县");
        JsModuleActivity grid = Robolectric.buildActivity(JsModuleActivity.class, new Intent()).setup().get();
        GridView reports = (GridView) grid.findViewById(R.id.js_grid);
        // The grid fills after a server reply; waiting for exactly 2 rows means no assertion reads
        // a half-filled adapter.
        settleUntil(() -> reports.getAdapter().getCount() == 2);
        TextView title = (TextView) reports.getAdapter().getView(1, null, reports).findViewById(R.id.function_tag);
        assertEquals("负荷分析", title.getText().toString());

        reports.performItemClick(null, 1, 0);
        Intent opened = shadowOf(grid).getNextStartedActivity();
        ModuleActivity report = Robolectric.buildActivity(ModuleActivity.class, opened).setup().get();
        // The expected URL is built from server.origin(), and userid=U1 and orgno=22 are the
        // values given to signIn above.
        assertEquals(server.origin() + "/Liems/reportFiles/fhfx.jsp?userid=U1&orgno=22",
                shadowOf((android.webkit.WebView) report.findViewById(R.id.webView1)).getLastLoadedUrl());
    }
}
