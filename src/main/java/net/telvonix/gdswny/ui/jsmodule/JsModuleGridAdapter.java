/*
 * Adapts the InfoBean list shared with JsModuleActivity to the module grid. Each cell shows the
 * entry's description and an icon loaded with Glide from the server base path. Cells are recycled
 * through a ViewHolder kept as the view's tag.
 */
package net.telvonix.gdswny.ui.jsmodule;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;

public class JsModuleGridAdapter extends BaseAdapter {

    /**
     * Caches a cell's child views so recycled cells skip findViewById.
     */
    class ViewHolder {
        // 图片
        private ImageView iconImageView;
        // 标签
        private TextView tagTextView;
        // 提示
        private TextView tips;

        private View diverView;
    }

    private Context context;

    /**
     * The same object the activity fills; getCount reads its size live, so new entries appear
     * after notifyDataSetChanged.
     */
    private ArrayList<InfoBean> list;

    /**
     * A third of the screen width in pixels; for example, 1080 px gives 360.
     */
    private int cellHeight;

    public JsModuleGridAdapter(Context context, ArrayList<InfoBean> list) {
        super();
        this.context = context;
        this.list = list;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.cellHeight = dm.widthPixels / 3;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent is passed, so the inflated root's own layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.js_module_item, null);

            holder.iconImageView = (ImageView) convertView.findViewById(R.id.function_icon);
            holder.tagTextView = (TextView) convertView.findViewById(R.id.function_tag);
            holder.diverView = convertView.findViewById(R.id.item_diver);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InfoBean bean = list.get(position);
        // Swaps the "/Liems/" segment of the base path for imgurl. A base path ending in /Liems/
        // with imgurl /images/formImg/001.png becomes that prefix followed by
        // /images/formImg/001.png.
        String imageUrl = App.ctx.getUrlPath().replace("/Liems/", bean.imgurl);
        holder.tagTextView.setText(bean.rpdsc);

        System.out.println("abc imageUrl "+ imageUrl);
        Glide.with(context).load(imageUrl).into(holder.iconImageView);

        // The divider height is set on every bind, so recycled cells get it too.
        ViewGroup.LayoutParams params = holder.diverView.getLayoutParams();
        params.height = this.cellHeight;
        holder.diverView.setLayoutParams(params);
        return convertView;
    }
}
