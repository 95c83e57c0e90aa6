/*
 * Fills the three-line row shared by the emergency plan's person, measure and record lists,
 * reusing a recycled row view when the list offers one.
 */
package net.telvonix.gdswny.ui.emergency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.gdswny.R;

/**
 * The row of the person, measure and record tabs: a title, a note and an extra line.
 */
class EmergencyTabItem {

    /**
     * Inflates only when no recycled view is passed; attachToRoot false leaves the ListView to
     * attach the row itself.
     */
    static View bind(View convertView, ViewGroup parent, String title, String note, String extra) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_tab_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_title)).setText(title);
        ((TextView) convertView.findViewById(R.id.item_note)).setText(note);
        TextView extraTxt = (TextView) convertView.findViewById(R.id.item_extra);
        extraTxt.setText(extra);
        // Visibility is set on every bind, so a recycled row never keeps a hidden or shown line
        // from its last use; an empty extra stays visible but blank.
        extraTxt.setVisibility(extra == null ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
