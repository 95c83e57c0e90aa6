/*
 * Binds each pound bill row from the search results to layout_pound_search_item. It reuses
 * recycled views through a ViewHolder stored as the view's tag, so findViewById runs only when a
 * row view is first inflated. The rows come from the IBaseAdapter base, which
 * PoundSearchListActivity fills with setObjects and addObjects.
 */
package net.telvonix.gdswny.ui.pound;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;

/**
 * 磅单搜索列表
 */
public class PoundSearchListAdapter extends IBaseAdapter<PoundSearchListBean.RowsBean> {
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled view is available, so a new one is inflated and its
        // text views are cached.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_pound_search_item, parent, false);
            viewHolder.idTxt = (TextView) convertView.findViewById(R.id.id);
            viewHolder.statusTxt = (TextView) convertView.findViewById(R.id.status);
            viewHolder.orgnameTxt = (TextView) convertView.findViewById(R.id.orgname);
            viewHolder.carnumberTxt = (TextView) convertView.findViewById(R.id.carnumber);
            viewHolder.fueltypeTxt = (TextView) convertView.findViewById(R.id.fueltype);
            viewHolder.weightTxt = (TextView) convertView.findViewById(R.id.weight);
            viewHolder.intimeTxt = (TextView) convertView.findViewById(R.id.intime);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PoundSearchListBean.RowsBean item = getItem(position);
        viewHolder.idTxt.setText(item.getPoundid());
        viewHolder.statusTxt.setText(item.getStatus());
        viewHolder.orgnameTxt.setText(item.getOrgname());
        viewHolder.carnumberTxt.setText(item.getCarnumber());
        viewHolder.fueltypeTxt.setText(item.getFueltype());
        // Shows gross, tare and net weight joined by slashes with the unit appended once; for
        // example, 30, 12, 18 and "t" give "30/12/18t". Java string concatenation prints a null
        // field as "null".
        viewHolder.weightTxt.setText(item.getRoughweight() + "/" + item.getTare() + "/" + item.getNetweight() + item.getUnit());
        viewHolder.intimeTxt.setText(item.getIntime());
        return convertView;
    }

    /**
     * Holds one row's text views so rebinding skips the lookups.
     */
    class ViewHolder {
        TextView idTxt;
        TextView statusTxt;
        TextView orgnameTxt;
        TextView carnumberTxt;
        TextView fueltypeTxt;
        TextView weightTxt;
        TextView intimeTxt;
    }
}
