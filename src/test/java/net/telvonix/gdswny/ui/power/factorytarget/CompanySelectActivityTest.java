/*
 * Covers the plant chooser against the "power-overview" data set. Choosing a plant and confirming
 * changes the current org number and opens that plant's overview. Confirming with nothing chosen
 * only shows a toast, and going back after a choice restores the signed-in user's org number and
 * finishes the screen.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Module "Factory parameter": choose a plant, then its overview. */
public class CompanySelectActivityTest extends ServerTest {
    /**
     * Built fresh in setUp for each test, together with the list it shows.
     */
    private CompanySelectActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        startServer("power-overview");
        signIn("u100", "张三", "22", "萧县");
        // The static base org data is cleared so no earlier test's value remains. That way the
        // list has to be filled from the server.
        App.baseOrgUnitData = null;
        activity = Robolectric.buildActivity(CompanySelectActivity.class).setup().get();
        list = activity.findViewById(R.id.multi_select_listview);
        // The count includes the pull header, so a count above 1 means plant rows have arrived.
        settleUntil(() -> list.getCount() > 1);
    }

    @Test
    public void choosingAPlantSetsTheOrgAndShowsThatPlantsOverview() {
        // Row 0 is the list's pull header.
        assertEquals(3, list.getCount());
        assertEquals("光大城乡再生能源（凤阳）有限公司", ((CompanyValueBean) list.getItemAtPosition(2)).getName());
        // Position 2 is the second plant. A real row view is passed so the click behaves like a
        // tap on that row.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        activity.findViewById(R.id.right_sure_text).performClick();

        // Confirming replaces the signed-in org number, 22, with the chosen plant's number, 56.
        assertEquals("56", Utils.getOrgNo());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FactoryTargetActivity.class.getName(), intent.getComponent().getClassName());
        // The overview is built from the started intent, and its title names the chosen plant.
        FactoryTargetActivity overview = Robolectric.buildActivity(FactoryTargetActivity.class, intent).setup().get();
        assertEquals("电厂参数", ((TextView) overview.findViewById(R.id.header_title)).getText().toString());
        assertEquals("光大城乡再生能源（凤阳）概览",
                ((TextView) overview.findViewById(R.id.fragment_group_overview_title)).getText().toString());
    }

    @Test
    public void confirmingWithoutAChoiceAsksForOneAndBackPutsTheOrgBack() {
        // Confirming before any row is chosen only shows a toast.
        activity.findViewById(R.id.right_sure_text).performClick();
        assertEquals("请先选择公司！", ShadowToast.getTextOfLatestToast());

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        activity.findViewById(R.id.right_sure_text).performClick();
        // Back after a confirmed choice puts the signed-in org number back and finishes the
        // screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("22", Utils.getOrgNo());
        assertTrue(activity.isFinishing());
    }
}
