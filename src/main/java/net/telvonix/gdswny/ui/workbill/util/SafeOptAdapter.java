/*
 * Lists a bill's safety-measure categories: each row shows its number and category title above its
 * measures, one per line, with carried-out ones marked. setSAFE_OPT swaps the whole list and
 * redraws; setTtkTyp sets the bill kind that isClickable looks up.
 */
package net.telvonix.gdswny.ui.workbill.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.workbill.SafeOptData;

/**
 * The safety-measure categories of a bill, one row each with its measures.
 */
public class SafeOptAdapter extends BaseAdapter {
    private final Context context;
    private String ttkTyp;
    private List<SafeOptBean> SAFE_OPT = new ArrayList<>();

    public SafeOptAdapter(Context context) {
        this.context = context;
    }

    public void setTtkTyp(String ttkTyp) {
        this.ttkTyp = ttkTyp;
    }

    public void setSAFE_OPT(List<SafeOptBean> SAFE_OPT) {
        // Null becomes an empty list, so getCount and getView never see null.
        this.SAFE_OPT = SAFE_OPT == null ? new ArrayList<SafeOptBean>() : SAFE_OPT;
        notifyDataSetChanged();
    }

    /** Whether the bill's writer fills this row (the others are later handlers' supplements). */
    public boolean isClickable(int position) {
        // Checks whether the position's decimal digits occur in the string stored for the kind;
        // for example "02" makes positions 0 and 2 true and 1 false, and an absent kind gives "",
        // so no row is clickable.
        return SafeOptData.jsonSafeOpt.optString(ttkTyp, "").contains(String.valueOf(position));
    }

    @Override
    public int getCount() {
        return SAFE_OPT.size();
    }

    @Override
    public Object getItem(int position) {
        return SAFE_OPT.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_safe_opt, parent, false);
        }
        // Rows are numbered from 1: position 0 shows "1、" before its title.
        SafeOptBean bean = SAFE_OPT.get(position);
        ((TextView) convertView.findViewById(R.id.safe_opt_title)).setText((position + 1) + "、" + bean.TTK_SHT);
        // Measures are joined by newlines and carried-out ones get a suffix; no measures or a null
        // list shows "无".
        StringBuilder lines = new StringBuilder();
        if (bean.safeOptItems != null) {
            for (SafeOptItem item : bean.safeOptItems) {
                if (lines.length() > 0) lines.append('\n');
                lines.append(item.getSaf_dsc()).append("01".equals(item.getSaf_flg()) ? "（已执行）" : "");
            }
        }
        ((TextView) convertView.findViewById(R.id.safe_opt_lines)).setText(lines.length() == 0 ? "无" : lines);
        return convertView;
    }
}
