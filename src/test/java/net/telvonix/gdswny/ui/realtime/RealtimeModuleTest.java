/*
 * Checks two web-backed realtime screens against the "screen" fixture. TimeMonitorModuleActivity
 * takes its WebView url from AppConfig.sisOrigin when that is set and from the test server
 * otherwise. FuelDayModuleActivity loads a daily report url that carries the chosen date.
 * AppConfig.sisOrigin is static, so the @After method clears it to keep one test's setting out of
 * the next.
 */
package net.telvonix.gdswny.ui.realtime;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.config.AppConfig;
import net.telvonix.gdswny.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RealtimeModuleTest extends ServerTest {

    @Before
    public void setUp() throws Exception {
        startServer("screen");
        signIn("U1", "张三", "22", "萧县");
    }

    @After
    public void resetSis() {
        AppConfig.sisOrigin = null;
    }

    private static String page(TimeMonitorModuleActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void sisPagesComeFromTheSisSettingOrElseTheCompanyServer() {
        // As Modules starts it for the urls onerunning and tworunning.
        Intent onerunning = new Intent().putExtra("pgmId", "B1BFG11073").putExtra("title", "环保及负荷参数");
        // With sisOrigin null, the page comes from the company server's origin; the svg path
        // differs with the pgmId and title passed in.
        assertEquals(server.origin() + "/Liems/xslt/app/sis/mobile/mobilePage.html?svg=主要运行参数/实时烟气排放、发电机及上网有功数据监控.svg",
                page(Robolectric.buildActivity(TimeMonitorModuleActivity.class, onerunning).setup().get()));

        // Setting the origin changes only the scheme, host and port of the url; the path and svg
        // stay the same.
        AppConfig.sisOrigin = "http://127.0.0.1:7001";
        Intent tworunning = new Intent().putExtra("pgmId", "B1BFG11122").putExtra("title", "锅炉汽机状态");
        assertEquals("http://127.0.0.1:7001/Liems/xslt/app/sis/mobile/mobilePage.html?svg=主要运行参数/锅炉汽机运行状态.svg",
                page(Robolectric.buildActivity(TimeMonitorModuleActivity.class, tworunning).setup().get()));
    }

    @Test
    public void fuelDayReportMovesByDayAndRefusesADateAfterToday() {
        FuelDayModuleActivity fuel = Robolectric.buildActivity(FuelDayModuleActivity.class, new Intent()).setup().get();
        WebView report = (WebView) fuel.findViewById(R.id.webView1);
        // The report takes the date wrapped in single quotes, so every expected url adds them.
        String base = server.origin() + "/Liems/reportFiles/templateRRLL.jsp?programNo=B1SWP00900&org_no=22&date=";
        assertEquals(base + "'" + DateUtil.getDay(0) + "'", shadowOf(report).getLastLoadedUrl());
        View next = fuel.findViewById(R.id.view_production_module_header_daily_nextLyt);
        // On today, the next-day control is disabled; one step back enables it.
        assertFalse(next.isEnabled());

        fuel.findViewById(R.id.view_production_module_header_daily_prevLyt).performClick();
        assertEquals(base + "'" + DateUtil.getDay(-1) + "'", shadowOf(report).getLastLoadedUrl());
        assertTrue(next.isEnabled());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        pick(fuel, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DATE));
        // A date after today is refused with a toast, and the report keeps yesterday's url.
        assertEquals("日期不能大于今天", ShadowToast.getTextOfLatestToast());
        assertEquals(base + "'" + DateUtil.getDay(-1) + "'", shadowOf(report).getLastLoadedUrl());

        // Calendar months are zero-based, so JANUARY with day 5 loads 2024-01-05; any past date is
        // accepted.
        pick(fuel, 2024, Calendar.JANUARY, 5);
        assertEquals(base + "'2024-01-05'", shadowOf(report).getLastLoadedUrl());
    }

    private void pick(FuelDayModuleActivity fuel, int year, int month, int day) {
        // Opens the picker through the date label, sets the date, presses the positive button, and
        // settles so the reload is visible.
        fuel.findViewById(R.id.view_production_module_header_daily_showLyt).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}
