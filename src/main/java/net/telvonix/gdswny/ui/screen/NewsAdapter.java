/*
 * Binds management-info rows to list items and reuses inflated views through a holder kept in each
 * view's tag. Each row shows a title and a date, a new-item marker when isnew is "1", and either a
 * thumbnail or an arrow depending on whether an image address is present. Because views are
 * recycled, every visibility is set on both paths so that no state carries over from an earlier
 * row.
 */
package net.telvonix.gdswny.ui.screen;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;

public class NewsAdapter extends IBaseAdapter<ManageInfoBean.RowsBean> {
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh view is inflated and its children are looked up once. Recycled views get their
        // holder back from the tag instead of calling findViewById again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_manage_news_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.message_icon = (ImageView) convertView.findViewById(R.id.message_icon);
            viewHolder.newslist_pic = (ImageView) convertView.findViewById(R.id.newslist_pic);
            viewHolder.newslist_title = (TextView) convertView.findViewById(R.id.newslist_title);
            viewHolder.newslist_time = (TextView) convertView.findViewById(R.id.newslist_time);
            viewHolder.newslist_arrow = (TextView) convertView.findViewById(R.id.newslist_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ManageInfoBean.RowsBean bean = getItem(position);
        // Any isnew value other than "1", null included, hides the marker.
        if ("1".equals(bean.getIsnew()))
            viewHolder.message_icon.setVisibility(View.VISIBLE);
        else
            viewHolder.message_icon.setVisibility(View.GONE);

        viewHolder.newslist_title.setText(bean.getTitle());
        viewHolder.newslist_time.setText(bean.getDate());

        // An empty or null image address hides the picture and shows the arrow in its place, so
        // each row shows exactly one of the two.
        if (TextUtils.isEmpty(bean.getNimgaddr())) {
            viewHolder.newslist_pic.setVisibility(View.GONE);
            viewHolder.newslist_arrow.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newslist_pic.setVisibility(View.VISIBLE);
            viewHolder.newslist_arrow.setVisibility(View.GONE);

            String url = bean.getNimgaddr();
            // The default drawable is set first so that a recycled view does not keep showing an
            // earlier row's picture while Universal Image Loader fetches the new one in the
            // background.
            viewHolder.newslist_pic.setImageResource(R.drawable.news_default);
            ImageLoader.getInstance().displayImage(url, viewHolder.newslist_pic);

        }

        return convertView;
    }

    class ViewHolder {

        private ImageView message_icon;
        private ImageView newslist_pic;
        private TextView newslist_title;
        private TextView newslist_time;
        private TextView newslist_arrow;

    }
}
