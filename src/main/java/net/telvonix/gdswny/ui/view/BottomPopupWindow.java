package net.telvonix.gdswny.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.telvonix.gdswny.R;

import java.util.Arrays;
import java.util.List;

/** A list of choices with a cancel button, shown at the bottom of the screen. */
public class BottomPopupWindow {

    public void showPopupWindow(Activity activity, View anchor, String[] items, BottomPopupItemClickListener listener) {
        showPopupWindow(activity, anchor, Arrays.asList(items), listener);
    }

    /** Shows the items; a tap closes the window and reports the item's index. */
    public void showPopupWindow(Activity activity, View anchor, List<String> items, final BottomPopupItemClickListener listener) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View content = inflater.inflate(R.layout.view_bottom_popup, null);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout list = (LinearLayout) content.findViewById(R.id.bottom_popup_items);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView item = (TextView) inflater.inflate(R.layout.item_bottom_popup, list, false);
            item.setText(items.get(i));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    listener.onItemClick(index);
                }
            });
            list.addView(item);
        }
        content.findViewById(R.id.bottom_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
