package net.telvonix.gdswny.ui.trainbill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;
import net.telvonix.gdswny.ui.trainbill.bean.TrainBillListBean;

/**
 * Rows of the hot-work bill lists: type, state, content, leader and planned end.
 */
public class TrainBillListAdapter extends IBaseAdapter<TrainBillListBean> {

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.defect_list_item, parent, false);
            convertView.findViewById(R.id.lim_typ_icon).setBackgroundResource(R.drawable.user_icon);
        }
        TrainBillListBean bean = getItem(position);
        ((TextView) convertView.findViewById(R.id.elc_nam)).setText(bean.TKP_SHT);
        ((TextView) convertView.findViewById(R.id.lim_sta)).setText(bean.FIR_STANAM);
        ((TextView) convertView.findViewById(R.id.lim_sht)).setText(bean.FIR_CON);
        ((TextView) convertView.findViewById(R.id.lim_typ)).setText(bean.TTKPER_NAM);
        ((TextView) convertView.findViewById(R.id.lim_dtm)).setText(bean.PLAEND_DTM);
        return convertView;
    }
}
