/*
 * Binds emergency plan rows to emergency_list_item, showing the name, status, signer and date
 * fields unchanged. Each row's TextViews are found once and kept in a ViewHolder on the view's
 * tag, so recycled rows skip the lookups.
 */
package net.telvonix.gdswny.ui.emergency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;

public class EmergencyListAdapter extends IBaseAdapter<EmergencyListBean.RowsBean> {
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row: it is inflated against the parent without being
        // attached, because the list attaches it.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_list_item,
                    parent,false);
            holder.nameTxt = (TextView)convertView.findViewById(R.id.projectname);
            holder.statusTxt = (TextView)convertView.findViewById(R.id.status);
            holder.signerTxt  = (TextView)convertView.findViewById(R.id.signer);
            holder.signdateTxt  = (TextView)convertView.findViewById(R.id.signdate);
            convertView.setTag(holder);
        }else {
            // A recycled row already carries its holder from the branch above, so only the texts
            // are rebound.
            holder = (ViewHolder) convertView.getTag();
        }

        EmergencyListBean.RowsBean bean = getItem(position);
        holder.nameTxt.setText(bean.getName());
        holder.statusTxt.setText(bean.getStatus());
        holder.signerTxt.setText(bean.getSigner());
        holder.signdateTxt.setText(bean.getDate());

        return convertView;
    }

    /**
     * Stored as the row view's tag so that later binds can reuse the four lookups.
     */
    class ViewHolder{
        TextView nameTxt;//应急预案
        TextView statusTxt;//状态
        TextView signerTxt;//签发人
        TextView signdateTxt;//签发日期
    }
}
