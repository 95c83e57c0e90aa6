/*
 * Renders maintenance rows for the list screen. setBeans swaps in the caller's list and refreshes
 * the view. getView reuses recycled row views through a ViewHolder kept in the view's tag and
 * fills six text fields from the row. When the list is null or empty, it returns a gray
 * placeholder view instead.
 */
package net.telvonix.gdswny.ui.maintainceexecute;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.util.PixelUtils;

/**
 * 预防性维护执行列表适配器
 */
public class MaintainExecuteListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty; setBeans replaces it, possibly with null.
     */
    private List<MaintainExecuteResult.MaintainExecuteRows> beans = new ArrayList<>();

    public MaintainExecuteListAdapter(Context context) {
        mContext = context;
    }

    public void setBeans(List<MaintainExecuteResult.MaintainExecuteRows> beans) {
        // Keeps the caller's list reference, so later changes the caller makes appear on the next
        // refresh.
        this.beans = beans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return (beans == null || beans.size() <= 0) ? 0 : beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans == null ? null : beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (beans == null || beans.size() == 0)
            return getEmptyView();

        ViewHolder viewHolder;
        // Inflates and looks up the six views only when there is no recycled view; otherwise it
        // reuses the holder stored in the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_maintainexecute, parent,
                    false);
            viewHolder.tvExecuteTime = (TextView) convertView.findViewById(R.id.tv_executetime_item_maintainexecute);
            viewHolder.tvNo = (TextView) convertView.findViewById(R.id.tv_no_item_maintainexecute);
            viewHolder.tvUnit = (TextView) convertView.findViewById(R.id.tv_unit_item_maintainexecute);
            viewHolder.tvMajor = (TextView) convertView.findViewById(R.id.tv_major_item_maintainexecute);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status_item_maintainexecute);
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content_item_maintainexecute);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // Time, unit and major get fixed Chinese labels; the number, status and content are shown
        // bare.
        viewHolder.tvExecuteTime.setText("计划执行时间：" + beans.get(position).getPladta());
        viewHolder.tvNo.setText(beans.get(position).getPpaId());
        viewHolder.tvUnit.setText("机组：" + beans.get(position).getUnitNam());
        viewHolder.tvMajor.setText("专业：" + beans.get(position).getSklNam());
        viewHolder.tvStatus.setText(beans.get(position).getStatusNam());
        viewHolder.tvContent.setText(beans.get(position).getPpaNam());
        return convertView;
    }

    public class ViewHolder {
        TextView tvExecuteTime;
        TextView tvNo;
        TextView tvUnit;
        TextView tvMajor;
        TextView tvStatus;
        TextView tvContent;
    }

    /**
     * Builds a 100dp-tall, full-width TextView with centered gray "暂无数据" text.
     */
    private View getEmptyView() {
        TextView tv = new TextView(mContext);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, PixelUtils.dp2px(100));
        tv.setLayoutParams(lp);
        tv.setText("暂无数据");
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
