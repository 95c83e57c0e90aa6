/*
 * Fills one row view per DefectListBean held by IBaseAdapter, inflating defect_list_item only when
 * no recycled view is offered.
 */
package net.telvonix.gdswny.ui.defectmanager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;

/**
 * Rows of a defect list: equipment, state, description, type and the time it was found.
 */
public class DefectListAdapter extends IBaseAdapter<DefectListBean> {

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. Every field is set again below, so no text from an
        // earlier row survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.defect_list_item, parent, false);
        }
        // The list asks only for positions below getCount, so bean is present here even though
        // getItem answers null outside the list.
        DefectListBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.elc_nam)).setText(bean.ELC_NAME);
        ((TextView) convertView.findViewById(R.id.lim_sta)).setText(bean.LIM_STANAM);
        ((TextView) convertView.findViewById(R.id.lim_sht)).setText(bean.LIM_SHT);
        ((TextView) convertView.findViewById(R.id.lim_typ)).setText(bean.LIMTYPNAM);
        ((TextView) convertView.findViewById(R.id.lim_dtm)).setText(bean.FUM_DTM);
        return convertView;
    }
}
