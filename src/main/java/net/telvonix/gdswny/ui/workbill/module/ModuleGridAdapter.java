/*
 * Supplies one grid cell per row of ModuleListData.modules. Each cell shows the row's string
 * resource as its text, with the row's drawable drawn above it. Each cell's divider view gets a
 * height of one third of the screen width. getItem and getItemId return placeholders, so clicks
 * are resolved by position alone.
 */
package net.telvonix.gdswny.ui.workbill.module;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.telvonix.gdswny.R;

public class ModuleGridAdapter extends BaseAdapter {
    private Context context;
    private int screenWidth = 0;

    public ModuleGridAdapter(Context context) {
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Computed once at construction; on a 1080-pixel-wide display this gives 360.
        screenWidth = dm.widthPixels / 3;
    }

    @Override
    public int getCount() {
        // The cell count follows the array length, so adding a row to modules adds a cell.
        return ModuleListData.modules.length;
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
        ViewHolder holder;
        // A new view is inflated only when none is recycled; child lookups are cached in the tag
        // and reused for later rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.function_item_layout,null);

            holder.tagTextView = (TextView) convertView
                    .findViewById(R.id.function_tag);
            holder.diverView = convertView.findViewById(R.id.item_diver);
            holder.tips = (TextView) convertView.findViewById(R.id.dynamic_tip_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tip badge is hidden on every bind, which also resets a recycled view that had shown
        // it.
        holder.tips.setVisibility(View.GONE);
        holder.tagTextView.setText(ModuleListData.modules[position][0]);
        // Column 1 of each modules row holds the drawable resource id; column 0 holds the string
        // id used above.
        Drawable top = context.getResources().getDrawable(
                ModuleListData.modules[position][1]);
        holder.tagTextView.setCompoundDrawablesWithIntrinsicBounds(null, top,
                null, null);
        holder.tagTextView.setCompoundDrawablePadding(10);

        ViewGroup.LayoutParams lp = holder.diverView.getLayoutParams();
        // Sets the divider height to the one-third-width value stored at construction.
        lp.height = screenWidth;
        holder.diverView.setLayoutParams(lp);

        return convertView;
    }

    class ViewHolder {
        private TextView tagTextView;
        private TextView tips;
        private View diverView;
    }

}
