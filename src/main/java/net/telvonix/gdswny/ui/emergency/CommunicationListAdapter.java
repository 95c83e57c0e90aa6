/*
 * Lists emergency contacts, with each row showing a name, a note and a phone number. A phone icon
 * on each row dials that number through Utils.call. Rows are recycled, and a ViewHolder is kept as
 * the view's tag.
 */
package net.telvonix.gdswny.ui.emergency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;
import net.telvonix.gdswny.util.Utils;

public class CommunicationListAdapter extends IBaseAdapter<EmergencyInfoBean.CommunicationBean> {
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise its holder is read
        // back from the tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_emergency_communication_list_item,parent,false);
            holder.cstnameTxt = (TextView) convertView.findViewById(R.id.cstname);
            holder.noteTxt = (TextView) convertView.findViewById(R.id.note);
            holder.phoneTxt = (TextView) convertView.findViewById(R.id.phone);
            holder.phoneImg = (ImageView) convertView.findViewById(R.id.takephone);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final EmergencyInfoBean.CommunicationBean bean = getItem(position);
        holder.cstnameTxt.setText(bean.getCstname());
        holder.noteTxt.setText(bean.getNote());
        holder.phoneTxt.setText(bean.getPhone());
        // The listener is replaced on every bind, so a recycled row dials the number of the item
        // it shows now, not the item it first held.
        holder.phoneImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parent is final so that the click listener can use its context to place the
                // call.
                Utils.call(parent.getContext(),bean.getPhone());
            }
        });
        return convertView;
    }

    class ViewHolder{
        TextView cstnameTxt;
        TextView noteTxt;
        TextView phoneTxt;
        ImageView phoneImg;
    }
}
