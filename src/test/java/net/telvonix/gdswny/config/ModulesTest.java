package net.telvonix.gdswny.config;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.entity.ModuleItem;
import net.telvonix.gdswny.ui.Meeting.MeetingActivity;
import net.telvonix.gdswny.ui.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ModulesTest extends ServerTest {
    private AppCompatActivity grid;

    @Before
    public void setUp() throws Exception {
        startServer("modules");
        grid = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Modules.init(grid);
    }

    private Intent open(String url) {
        Modules.startActivityWithUrl(grid, url);
        return shadowOf(grid).getNextStartedActivity();
    }

    private static String page(Intent intent) {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void aModuleOfEachAreaOpensItsScreen() {
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("dqbill_first", "ui.workbill.WorkBillListActivity");
        screens.put("billsearch", "ui.workbill.WorkBillSearchActivity");
        screens.put("dh_billst", "ui.trainbill.TrainBillListActivity");
        screens.put("trainsearch", "ui.trainbill.TrainBillSearchActivity");
        screens.put("height_job", "ui.jobbill.JobBillListActivity");
        screens.put("defect_manager", "ui.defectmanager.DefectListActivity");
        screens.put("defect_search", "ui.defectmanager.DefectQueryActivity");
        screens.put("defect_analysis", "ui.power.groupoverview.DetectIndexActivity");
        screens.put("deviceledger", "ui.deviceledger.view.DeviceManagerActivity");
        screens.put("dng", "ui.dng.list.DngListActivity");
        screens.put("dngearch", "ui.dng.search.DngSearchActivity");
        screens.put("emergency", "ui.emergency.EmergencyListActivity");
        screens.put("maintainexecute", "ui.maintainceexecute.MaintainExecuteListActivity");
        screens.put("goods_support", "ui.materialsupport.MaterialSupportListActivity");
        screens.put("Group parameter", "ui.power.grouptarget.GroupTargetActivity");
        screens.put("Factory parameter", "ui.power.factorytarget.CompanySelectActivity");
        screens.put("pound_search", "ui.pound.PoundSearchListActivity");
        screens.put("analysis", "ui.pound.analysis.FuelStatisticAnalysisActivity");
        screens.put("work_query", "ui.work.PeriodWorkListActivity");
        screens.put("zbfx", "ui.jsmodule.JsModuleActivity");
        screens.put("onerunning", "ui.realtime.TimeMonitorModuleActivity");
        screens.put("dynamic", "ui.dynamic.DynamicHomeActivity");
        screens.put("approval", "ui.approval.ApprovalHomeActivity");
        screens.put("hr_xjsq", "ui.hr_vaction.ui.VacationListActivity");
        screens.put("leave", "ui.vacation.VacationListActivity");
        screens.put("filemanager", "ui.filemanager_activity.MainFolderActivity");
        screens.put("material_search", "ui.material.material_search.MaterialSearchActivity");
        for (Map.Entry<String, String> screen : screens.entrySet()) {
            assertEquals(screen.getKey(), "net.telvonix.gdswny." + screen.getValue(), open(screen.getKey()).getComponent().getClassName());
        }

        // Every url that Modules knows starts a declared screen, which the system would start (the
        // duty log asks the server first).
        List<String> urls = new ArrayList<>(Arrays.asList("logistics", "print", "dynamics1", "project", "myspace", "bggl"));
        for (ModuleItem item : Modules.getAllModule()) urls.add(item.url);
        urls.remove("dutylog");
        for (String url : urls) {
            assertNotNull(url, grid.getPackageManager().resolveActivity(open(url), 0));
        }

        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, open("meeting")).setup().get();
        assertEquals("会议管理", ((TextView) meeting.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void anUnknownUrlOpensTheWebViewWithThatUrl() {
        Intent intent = open("http://127.0.0.1:9/portal/index.html");
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/portal/index.html", page(intent));
    }

    @Test
    public void thePlantsDutyLogOpensAtOnceAndTheGroupPicksThePlantFirst() {
        signIn("U1", "张三", "22", "萧县");
        Modules.startActivityWithUrl(grid, "dutylog");
        settleUntil(() -> shadowOf(grid).peekNextStartedActivity() != null);
        assertEquals(server.origin() + "/Liems/dutylog/dutyLog.jsp?orgno=22&userid=U1", page(shadowOf(grid).getNextStartedActivity()));

        signIn("U9", "赵六", "73", "集团本部");
        Modules.startActivityWithUrl(grid, "dutylog");
        settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog plants = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, plants.getListView().getAdapter().getCount());
        assertEquals("凤阳电厂", plants.getListView().getAdapter().getItem(1));
        plants.getListView().performItemClick(null, 1, 1);
        assertEquals(server.origin() + "/Liems/dutylog/dutyLog.jsp?orgno=56&userid=U9", page(shadowOf(grid).getNextStartedActivity()));
    }
}
