package net.telvonix.gdswny.ui.power.factorytarget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;

/**
 * The companies of CompanySelectActivity: one row per company, its name and a check mark on the
 * chosen one. The activity changes isChecked on the same objects and then notifies.
 */
public class CompanySelectAdapter extends BaseAdapter {
    private final Context context;
    private List<CompanyValueBean> list = new ArrayList<>();

    public CompanySelectAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CompanyValueBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CompanyValueBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.company_select_item, parent, false));
        row.setText(list.get(position).getName());
        row.setChecked(list.get(position).getIsChecked());
        return row;
    }
}
