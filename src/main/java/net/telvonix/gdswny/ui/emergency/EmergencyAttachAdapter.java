/*
 * Lists attachment rows that show a file name, upload time, size, owner and an icon chosen from
 * the file extension. Row views are recycled through a ViewHolder kept in the view's tag. Each
 * bind rewrites every shown field, so no text from a previous item stays on a reused row.
 */
package net.telvonix.gdswny.ui.emergency;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.entity.AttachEntity;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;
import net.telvonix.gdswny.util.FileExtUtil;
import net.telvonix.gdswny.util.FileUtil;

public class EmergencyAttachAdapter extends IBaseAdapter<AttachEntity>{
    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            holder = new ViewHolder();
            // Reuses the document list's row layout, and binds to its view ids.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.documentfragment_item,parent,false);
            holder.file_image = (ImageView) convertView
                    .findViewById(R.id.documentfragment_file_image);
            holder.file_layout = (RelativeLayout) convertView
                    .findViewById(R.id.documentfragment_file_layout);
            holder.file_name = (TextView) convertView
                    .findViewById(R.id.documentfragment_file_name);
            holder.file_modify_time = (TextView) convertView
                    .findViewById(R.id.documentfragment_file_modify_time);
            holder.file_size = (TextView) convertView
                    .findViewById(R.id.documentfragment_file_size);
            holder.file_owner = (TextView) convertView
                    .findViewById(R.id.documentfragment_file_owner);

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, including the size when parsing fails, so recycled rows
        // never keep an earlier item's text.
        AttachEntity bean = getItem(position);
        holder.file_name.setText(bean.filename);
        holder.file_modify_time.setText(bean.uploadtime);
        // filesize is a decimal byte count. Null, empty or non-numeric text shows no size.
        try {
            // Example: when filesize is "2048", parseLong gives 2048 and FileUtil.getSize formats
            // that byte count for display.
            holder.file_size.setText(FileUtil.getSize(Long.parseLong(bean.filesize)));
        } catch (NumberFormatException e) {
            holder.file_size.setText("");
        }
        // FileExtUtil maps the extension to a drawable resource id, which is then resolved through
        // the row's context.
        holder.file_image.setImageDrawable(parent.getContext().getResources()
                .getDrawable(FileExtUtil.getExtIcon(bean.fileext)));
        holder.file_owner.setText(bean.ownername);
        return convertView;
    }
    /**
     * Holds the row's views so that findViewById runs only when a row is first inflated, not on
     * each bind.
     */
    class ViewHolder{
        public ImageView file_image;
        private RelativeLayout file_layout;
        private TextView file_name, file_modify_time, file_size, file_owner;
    }
}
