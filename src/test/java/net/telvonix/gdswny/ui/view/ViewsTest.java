/*
 * Unit tests for shared views, run on a plain Robolectric activity with no test server. They cover
 * HeaderLayout's right text and back button, XListView's header, footer and pull to refresh,
 * DateTimeChooseView's chained date and time dialogs, and CustomProgressDialog's dismiss. Each
 * test builds the view directly, drives it with clicks, touch events or dialog buttons, and checks
 * visibility, sizes, text and tags.
 */
package net.telvonix.gdswny.ui.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.view.xlist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void headerRightTextIsHiddenUntilSetAndHandsItsViewToTheListener() {
        HeaderLayout header = new HeaderLayout(activity, null);
        View right = header.findViewById(R.id.right_sure_text);
        View[] clicked = {null};
        header.setRightTextListener(v -> clicked[0] = v);
        // The right text stays GONE until setRightText gives it a text.
        assertEquals(View.GONE, right.getVisibility());

        header.setRightText("提交");
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        // The listener receives the clicked view itself, not the header.
        assertSame(right, clicked[0]);
        header.isShowRightText(false);
        assertEquals(View.GONE, right.getVisibility());

        header.showLeftBackButton();
        header.findViewById(R.id.header_back).performClick();
        // The back button finishes the host activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void xListKeepsOneHeaderAndResetsItsIndicatorWhenTheDataChanges() {
        XListView list = new XListView(activity, null);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b")));
        list.setAdapter(adapter);
        int[] refreshes = {0};
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        list.setPullLoadEnable(true);
        // Enabling pull load adds the footer and disabling removes it again, while the refresh
        // header stays as the only header view.
        assertEquals(1, list.getFooterViewsCount());
        list.setPullLoadEnable(false);
        assertEquals(1, list.getHeaderViewsCount());
        assertEquals(0, list.getFooterViewsCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Child 0 is the refresh header, laid out at zero height while idle.
        assertEquals(0, list.getChildAt(0).getHeight());

        long now = SystemClock.uptimeMillis();
        // A press at y 0, dragged to y 500 and released, pulls the header down far enough for
        // exactly one refresh.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 500},
                {MotionEvent.ACTION_UP, 500}}) {
            list.onTouchEvent(MotionEvent.obtain(now, now, e[0], 10, e[1], 0));
        }
        // Adapter position 0 of the wrapped list is the header view, so this is the indicator
        // itself.
        View indicator = list.getAdapter().getView(0, null, list);
        assertEquals(1, refreshes[0]);
        assertTrue(indicator.getLayoutParams().height > 0);

        adapter.add("c");
        // Adding to the adapter notifies a data change, which collapses the indicator back to
        // height 0.
        assertEquals(0, indicator.getLayoutParams().height);
    }

    @Test
    public void dateTimeChooserWritesTheTextAndTagsTheListenersViewNotTheTarget() {
        TextView target = new TextView(activity);
        target.setTag("PLABEG_DTM");
        target.setText("2024-05-10 08:30:00");
        String[] picked = {null};
        // The listener records the tag of the view it is handed.
        DateTimeChooseView.getInstance().pickDate(activity, target, v -> picked[0] = (String) v.getTag());

        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date dialog opens at the day parsed from the target's current text, 10.
        assertEquals(10, date.getDatePicker().getDayOfMonth());
        // Months count from zero, so 5 gives 06 in the text; confirming the date opens the time
        // dialog.
        date.updateDate(2024, 5, 1);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 15);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);

        assertEquals("2024-06-01 09:15:00", target.getText().toString());
        assertEquals("2024-06-01 09:15:00", picked[0]);
        // The formatted text reaches the listener as the tag of its view, while the target keeps
        // its own tag.
        assertEquals("PLABEG_DTM", target.getTag());
    }

    @Test
    public void dismissingAProgressDialogClosesEveryDialogOfTheSameOwner() {
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        // base and own share one owner activity; elsewhere belongs to a different one.
        CustomProgressDialog base = new CustomProgressDialog(activity);
        CustomProgressDialog own = new CustomProgressDialog(activity);
        CustomProgressDialog elsewhere = new CustomProgressDialog(other);
        base.show("正在提交附件...");
        own.show();
        elsewhere.show();

        // Dismissing own also closes base, which was shown with a message, but leaves the other
        // activity's dialog showing.
        own.dismiss();
        assertFalse(base.isShowing());
        assertFalse(own.isShowing());
        assertTrue(elsewhere.isShowing());
        // A second dismiss, with nothing of this owner left showing, completes without an
        // exception.
        own.dismiss();
    }
}
