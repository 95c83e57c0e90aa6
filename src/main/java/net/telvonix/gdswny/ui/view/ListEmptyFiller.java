package net.telvonix.gdswny.ui.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.gdswny.R;

/** Gives a list a text shown in its place while it has no rows. */
public class ListEmptyFiller {

    public static void fill(Activity activity, ListView listView, String text) {
        TextView empty = new TextView(activity);
        empty.setText(text);
        empty.setGravity(Gravity.CENTER);
        empty.setTextColor(activity.getResources().getColor(R.color.black3));
        ViewGroup parent = (ViewGroup) listView.getParent();
        // It takes the list's place and layout; only one of the two shows at a time.
        parent.addView(empty, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        listView.setEmptyView(empty);
    }
}
