/*
 * Turns DayIncomeListBean rows into list rows for 当日入厂明细, recycling views through a ViewHolder
 * stored in each view's tag. Each row shows the supplier name, the truck count followed by 车, and
 * the net weight followed directly by its unit.
 */
package net.telvonix.gdswny.ui.pound.analysis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;

/**
 * 当日入厂明细: one row per supplier.
 */
public class DayIncomeListAdapter extends IBaseAdapter<DayIncomeListBean.RowsBean> {
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up the three TextViews only for a new row; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_income_list_item, parent, false);
            holder.sellerTxt = (TextView) convertView.findViewById(R.id.seller);
            holder.carnumberTxt = (TextView) convertView.findViewById(R.id.carnumber);
            holder.weightTxt = (TextView) convertView.findViewById(R.id.weight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DayIncomeListBean.RowsBean item = getItem(position);
        holder.sellerTxt.setText(item.getSellername());
        // Example: carnumber "8" shows as "8车"; a null value would print as "null车".
        holder.carnumberTxt.setText(item.getCarnumber() + "车");
        // Net weight and unit are joined with no space, so "20.1" and "吨" become "20.1吨".
        holder.weightTxt.setText(item.getNetweight() + item.getUnit());
        return convertView;
    }

    class ViewHolder {
        TextView sellerTxt;
        TextView carnumberTxt;
        TextView weightTxt;
    }
}
