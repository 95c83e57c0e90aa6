/*
 * Drives the screen fragment's bundled web page end to end. The fragment is added to a bare host
 * activity, and the test checks which asset its DWebView loaded. It then plays the page's side of
 * dsBridge by calling the registered _dsbridge interface with a getTargetsData post and a callback
 * name. The answer comes back as evaluated JavaScript, which is unwrapped and checked. Stopping
 * the server afterwards checks the failure path.
 */
package net.telvonix.gdswny.ui.screen;

import android.support.v4.app.FragmentActivity;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.ui.view.dsbridge.DWebView;
import net.telvonix.gdswny.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenFragmentTest extends ServerTest {

    @Test
    public void theBundledPageGetsThePlantsIndicatorsThroughDsApi() throws Exception {
        startServer("screen");
        signIn("U1", "张三", "22", "萧县");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view and WebView exist before
        // findViewById runs on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScreenFragment()).commitNow();

        DWebView page = (DWebView) host.findViewById(R.id.dWebView);
        assertEquals("file:///android_asset/screen/zyzb.html", shadowOf(page).getLastLoadedUrl());
        String html = new Scanner(host.getAssets().open("screen/zyzb.html"), "UTF-8").useDelimiter("\\A").next();
        // The direct bridge.call below copies this form: the method name, the args serialized with
        // JSON.stringify, and the callback name.
        assertTrue(html.contains("_dsbridge.call(method, JSON.stringify(args), name)"));

        // What the page's dsBridge.call("post", {...}, draw) hands the bridge.
        String day = DateUtil.getDay(-1);
        JSONObject target = new JSONObject().put("targetId", "FDL").put("orgNo", "-1").put("unitId", "")
                .put("startTime", day).put("endTime", day).put("interval", "day").put("type", "normal");
        JSONObject args = new JSONObject().put("action", "getTargetsData")
                .put("params", new JSONObject().put("targets", new JSONArray().put(target).toString()));
        DWebView bridge = (DWebView) shadowOf(page).getJavascriptInterface("_dsbridge");
        bridge.call("post", args.toString(), "dscb0");
        // The reply arrives asynchronously, so the test waits until some JavaScript has been
        // evaluated on the page.
        settleUntil(() -> shadowOf(page).getLastEvaluatedJavascript() != null);

        String js = shadowOf(page).getLastEvaluatedJavascript();
        // The answer is passed to the named callback as a single quoted JSON string literal.
        assertTrue(js, js.startsWith("window.dscb0(\"") && js.endsWith("\")"));
        // The argument is a JSON string literal. Wrapping it as [ ... ] and reading element 0 lets
        // JSONArray undo the escaping, so window.dscb0("{\"a\":1}") yields {"a":1}, which is then
        // parsed as the answer object.
        JSONObject answer = new JSONObject(new JSONArray("[" + js.substring(js.indexOf("(") + 1, js.length() - 1) + "]").getString(0));
        JSONArray values = answer.getJSONArray("targetsResult").getJSONObject(0).getJSONArray("targetValues");
        assertEquals("萧县", values.getJSONObject(0).getString("targetKey"));
        assertEquals("3.5", values.getJSONObject(0).getString("targetVal"));
        assertEquals("4", values.getJSONObject(1).getString("targetVal"));

        // A failed request still answers the page, with nothing.
        server.stop();
        bridge.call("post", args.toString(), "dscb1");
        // The last evaluated script still holds the dscb0 reply at first, so the wait checks for
        // the new callback name rather than for non-null.
        settleUntil(() -> shadowOf(page).getLastEvaluatedJavascript().startsWith("window.dscb1"));
        // The page's callback receives an empty string, not an error.
        assertEquals("window.dscb1(\"\")", shadowOf(page).getLastEvaluatedJavascript());
    }
}
