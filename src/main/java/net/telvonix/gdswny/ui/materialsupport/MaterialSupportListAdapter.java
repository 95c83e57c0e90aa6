/*
 * Builds each row of the emergency-supply list from a MaterialSupportListBean.RowsBean;
 * MaterialSupportListActivity fills this adapter through setObjects and addObjects. getItemView
 * inflates the row layout only when no recycled view is passed in. It caches the row's child views
 * in a ViewHolder stored as the view's tag, then writes the bean at the given position into those
 * cached views.
 */
package net.telvonix.gdswny.ui.materialsupport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;

/**
 * Description: 应急物资列表适配器
 */

public class MaterialSupportListAdapter extends IBaseAdapter<MaterialSupportListBean.RowsBean> {
    @Override
    public View getItemView(int position, View converView, ViewGroup parent) {
        ViewHolder holder;
        // A null converView means there is nothing to recycle. The layout is then inflated and its
        // children looked up once, and later calls reuse them through the tag.
        if (converView == null) {
            holder = new ViewHolder();
            converView = LayoutInflater.from(parent.getContext()).inflate(R.layout.
                    material_support_list_item, parent, false);
            holder.nameTxt = (TextView) converView.findViewById(R.id.name);
            holder.typeTxt = (TextView) converView.findViewById(R.id.type);
            holder.periodTxt = (TextView) converView.findViewById(R.id.period);
            holder.placeTxt = (TextView) converView.findViewById(R.id.place);
            holder.numberTxt = (TextView) converView.findViewById(R.id.number);
            holder.unitTxt = (TextView) converView.findViewById(R.id.unit);
            holder.dutyerTxt = (TextView) converView.findViewById(R.id.dutyer);
            holder.replacerTxt = (TextView) converView.findViewById(R.id.replacer);
            holder.lastdateTxt = (TextView) converView.findViewById(R.id.lastdate);
            holder.nextdateTxt = (TextView) converView.findViewById(R.id.nextdate);
            holder.diverView = converView.findViewById(R.id.diver);
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        // Every text view is overwritten for each position, so a recycled row never keeps text
        // from the bean it showed before.
        MaterialSupportListBean.RowsBean bean = getItem(position);
        holder.nameTxt.setText(bean.getName());
        holder.typeTxt.setText(bean.getType());
        holder.periodTxt.setText(bean.getPeriod());
        holder.placeTxt.setText(bean.getPlace());
        holder.numberTxt.setText(bean.getNumber());
        holder.unitTxt.setText(bean.getUnit());
        holder.dutyerTxt.setText(bean.getDutyer());
        holder.replacerTxt.setText(bean.getReplacer());
        holder.lastdateTxt.setText(bean.getLastdate());
        holder.nextdateTxt.setText(bean.getNextdate());

        return converView;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    /**
     * Holds the looked-up child views of one row, so that findViewById runs only once per inflated
     * layout.
     */
    class ViewHolder {
        TextView nameTxt, typeTxt, periodTxt, placeTxt, numberTxt, unitTxt,
                dutyerTxt, replacerTxt, lastdateTxt, nextdateTxt;
        View diverView;
    }
}
