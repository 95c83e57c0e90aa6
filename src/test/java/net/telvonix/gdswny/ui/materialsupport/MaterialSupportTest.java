/*
 * Runs the material-support list and detail screens against a backend started with the "ops" data
 * set, signed in as U1. The first test taps a list row and checks that the detail screen, built
 * from the exact intent the list started, loads the record named by its "supportno" extra and
 * shows that record's fields. The second test checks that paging continues correctly after a
 * failed load-more.
 */
package net.telvonix.gdswny.ui.materialsupport;

import android.content.Intent;
import android.widget.ListView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MaterialSupportTest extends ServerTest {


    /** The module grid's "goods_support" opens the list; a row opens the material with its own name and type. */
    @Test
    public void aMaterialIsShownWithItsOwnNameAndType() throws Exception {
        startServer("ops");
        signIn("U1", "张三", "22", "萧县");
        MaterialSupportListActivity list = Robolectric.buildActivity(MaterialSupportListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MaterialSupportListActivity.class)).setup().get();
        settle();
        ListView listView = (ListView) list.findViewById(R.id.material_support_list);
        // The adapter counts one position that is not a material, so a count of 3 means the two
        // seeded materials.
        assertEquals(2, listView.getAdapter().getCount() - 1);
        // Position 1 is the first material row. The detail screen is then built from the intent
        // this click started, so what it shows depends only on the extras the list put there.
        listView.performItemClick(null, 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("S1", intent.getStringExtra("supportno"));
        MaterialSupportInfoActivity info = Robolectric.buildActivity(MaterialSupportInfoActivity.class, intent).setup().get();
        settle();

        assertEquals("正压式空气呼吸器", text(info, R.id.text_name));
        assertEquals("防护用品", text(info, R.id.text_type));
        assertEquals("5套", text(info, R.id.text_shouldnum));
        assertEquals("消防器材室", text(info, R.id.text_place));
    }

    @Test
    public void aLoadMoreThatFailedAsksForTheSamePageAgain() throws Exception {
        startServer("ops");
        signIn("U1", "张三", "22", "萧县");
        // The 20 copies plus the two seeded materials give the 22 rows expected once the failed
        // page has been asked for again.
        addCopies("materials", "supportno", 20);
        MaterialSupportListActivity list = open(MaterialSupportListActivity.class, new Intent());
        settle();
        assertEquals(22, loadMoreAfterAFailure((ListView) list.findViewById(R.id.material_support_list)));
    }
}
