/*
 * Renders each arrival record of a special fund as a list item with a numbered heading, amount,
 * date and note. Views are reused through a holder kept in each view's tag.
 */
package net.telvonix.gdswny.ui.screen;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;

/**
 * 专项资金到账情况列表适配器
 */
public class SpecialFundDetailAdapter extends IBaseAdapter<SpecialFundDetailBean.RowsBean> {

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated and its text views are looked up only for new views. Recycled
        // views reuse the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.special_fund_detail_item, parent, false);
            holder.titleTxt = (TextView) convertView.findViewById(R.id.form_title_text);
            holder.arrivedmoneyTxt = (TextView) convertView.findViewById(R.id.arrivedmoney);
            holder.arrivedateTxt = (TextView) convertView.findViewById(R.id.arrivedate);
            holder.noteTxt = (TextView) convertView.findViewById(R.id.note);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SpecialFundDetailBean.RowsBean bean = getItem(position);
        // The heading number is one-based and comes from the adapter position, not from the data.
        // Adapter row 0 is shown as "(1)", inside full-width brackets.
        holder.titleTxt.setText("到账情况（" + (position+1) + "）");
        // The remaining fields are plain text that is overwritten on each bind, so a recycled view
        // needs no other reset.
        holder.arrivedmoneyTxt.setText(bean.getArrivedmoney());
        holder.arrivedateTxt.setText(bean.getArrivedate());
        holder.noteTxt.setText(bean.getNote());



        return convertView;
    }

    class ViewHolder {

        TextView titleTxt, arrivedmoneyTxt, arrivedateTxt, noteTxt;

    }
}
