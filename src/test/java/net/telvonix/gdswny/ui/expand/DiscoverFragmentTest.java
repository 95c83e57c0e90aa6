/*
 * Drives the discover tab of MainActivity against a test server started with the "modules" fixture
 * and checks the module grid it fills. The cell, name and badge helpers build a cell straight from
 * the grid's adapter, so texts and badge visibility can be read without laying the grid out. The
 * test then clicks a plain cell, which starts an activity, and a cell with sub-modules, which
 * opens a dialog holding a second grid under the same view id.
 */
package net.telvonix.gdswny.ui.expand;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.ui.MainActivity;
import net.telvonix.gdswny.ui.power.factorytarget.CompanySelectActivity;
import net.telvonix.gdswny.ui.workbill.WorkBillListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DiscoverFragmentTest extends ServerTest {

    /**
     * Passing null as convertView makes the adapter build a fresh cell on each call, so the
     * helpers never read a view that another lookup reused.
     */
    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private static String name(GridView grid, int position) {
        return ((TextView) cell(grid, position).findViewById(R.id.module_name)).getText().toString();
    }

    private static TextView badge(GridView grid, int position) {
        return (TextView) cell(grid, position).findViewById(R.id.module_badge);
    }

    @Test
    public void theGridShowsTheUsersMenuAndAMenuItsSubModulesWithWhatWaitsForTheUser() throws Exception {
        startServer("modules");
        signIn("U1", "张三", "73", "集团本部");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.findViewById(R.id.btn_discover).performClick();
        GridView grid = (GridView) host.findViewById(R.id.discover_grid);
        // The grid fills only after a server reply, so the test waits for the first rows before it
        // counts them.
        settleUntil(() -> grid.getAdapter().getCount() > 0);

        // The org's menu, without the module this program doesn't know; names as the server gives them.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("电厂参数", name(grid, 0));
        assertEquals("工作票", name(grid, 1));
        assertEquals("值长日志", name(grid, 2));
        assertEquals(View.GONE, badge(grid, 0).getVisibility());
        assertEquals("2", badge(grid, 1).getText().toString());

        // Position 0 has no sub-modules, so the click starts CompanySelectActivity directly and no
        // menu opens.
        grid.performItemClick(null, 0, 0);
        assertEquals(CompanySelectActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Position 1 carries sub-modules, so the click shows a dialog instead of starting an
        // activity, and the dialog's grid is found by the same discover_grid id.
        grid.performItemClick(null, 1, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        GridView subModules = (GridView) menu.findViewById(R.id.discover_grid);
        assertEquals(2, subModules.getAdapter().getCount());
        assertEquals("电气一种票", name(subModules, 0));
        assertEquals("2", badge(subModules, 0).getText().toString());
        assertEquals(View.GONE, badge(subModules, 1).getVisibility());
        // The second sub-module shows no badge, yet its click still opens the bill list, passing
        // its bill type in the "ttkTyp" extra.
        subModules.performItemClick(null, 1, 0);
        Intent bills = shadowOf(host).getNextStartedActivity();
        assertEquals(WorkBillListActivity.class.getName(), bills.getComponent().getClassName());
        assertEquals("DQ2", bills.getStringExtra("ttkTyp"));
    }
}
