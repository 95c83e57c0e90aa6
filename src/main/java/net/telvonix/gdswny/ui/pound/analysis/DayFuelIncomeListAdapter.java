/*
 * Turns DayFuelIncomeBean rows into list rows for 当日入厂燃料, reusing recycled views through a
 * ViewHolder kept in the view's tag. Each row shows the rank name, the truck count with 车
 * appended, the gross, tare and net weights joined by slashes, and bucklemix as sent.
 */
package net.telvonix.gdswny.ui.pound.analysis;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;

/**
 * 当日入厂燃料: one row per fuel rank.
 */
public class DayFuelIncomeListAdapter extends IBaseAdapter<DayFuelIncomeBean.RowsBean> {
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its four TextViews are looked up only once; recycled rows get
        // the cached holder back from the tag, which saves repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_fuel_day_income_item, parent, false);
            holder.fuelranknamTxt = (TextView) convertView.findViewById(R.id.fuelranknam);
            holder.carnumberTxt = (TextView) convertView.findViewById(R.id.carnumber);
            holder.weightTxt = (TextView) convertView.findViewById(R.id.weight);
            holder.bucklemixTxt = (TextView) convertView.findViewById(R.id.bucklemix);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DayFuelIncomeBean.RowsBean item = getItem(position);
        holder.fuelranknamTxt.setText(item.getFuelranknam());
        // String concatenation, so "12" shows as "12车", and a null count would show as "null车".
        holder.carnumberTxt.setText(item.getCarnumber() + "车");
        // Example: gross "35.2", tare "15.1" and net "20.1" show as "35.2/15.1/20.1"; no unit is
        // added, and missing values print as "null".
        holder.weightTxt.setText(item.getRoughweight() + "/" + item.getTare() + "/" + item.getNetweight());
        holder.bucklemixTxt.setText(item.getBucklemix());
        return convertView;
    }

    class ViewHolder {
        TextView fuelranknamTxt;
        TextView carnumberTxt;
        TextView weightTxt;
        TextView bucklemixTxt;
    }
}
