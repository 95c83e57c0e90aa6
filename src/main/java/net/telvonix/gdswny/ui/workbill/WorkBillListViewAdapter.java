/*
 * Binds each WorkBillSurveyBean to a defect_list_item row, reusing inflated rows through a
 * ViewHolder kept in each view's tag. The adapter keeps the caller's list reference instead of a
 * copy, so its row count follows whatever WorkBillListFragment adds or clears before calling
 * notifyDataSetChanged.
 */
package net.telvonix.gdswny.ui.workbill;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.gdswny.R;

public class WorkBillListViewAdapter extends BaseAdapter {
    private ArrayList<WorkBillSurveyBean> list;
    private Context context;

    public WorkBillListViewAdapter(Context context, ArrayList<WorkBillSurveyBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list is treated as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up through this method; the fragment reads its own list by position
        // on click.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches a row's child views, so findViewById runs only when a new row is inflated.
     */
    class ViewHolder {
        TextView elc_nam;//id  名称
        TextView lim_sta;//状态
        View sta_icon;//状态标识
        TextView lim_sht;//名称
        TextView lim_typ;//人员名字
        View lim_typ_icon;//人员标识
        TextView lim_dtm;//时间
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.defect_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.elc_nam = (TextView) convertView.findViewById(R.id.elc_nam);
            viewHolder.lim_sta = (TextView) convertView.findViewById(R.id.lim_sta);
            viewHolder.sta_icon = convertView.findViewById(R.id.sta_icon);
            viewHolder.lim_sht = (TextView) convertView.findViewById(R.id.lim_sht);
            viewHolder.lim_typ = (TextView) convertView.findViewById(R.id.lim_typ);
            viewHolder.lim_dtm = (TextView) convertView.findViewById(R.id.lim_dtm);
            viewHolder.lim_typ_icon = convertView.findViewById(R.id.lim_typ_icon);
            // The person icon is the same for every row, so it is set once at inflation and not on
            // each rebind.
            viewHolder.lim_typ_icon.setBackgroundResource(R.drawable.user_icon);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row reuses the holder that was stored in its tag when it was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WorkBillSurveyBean surveyBean = list.get(position);
        viewHolder.elc_nam.setText(surveyBean.getTKP_SHT());
        viewHolder.lim_sta.setText(surveyBean.getTTK_STA());
        viewHolder.lim_sht.setText(surveyBean.getTTK_ADR());
        viewHolder.lim_typ.setText(surveyBean.getTTKPER_NAM());
        // Shows only the first 17 characters of PLAEND_DTM. substring throws if the value is
        // shorter than 17 characters, so the value needs at least that length.
        viewHolder.lim_dtm.setText(surveyBean.getPLAEND_DTM().substring(0,17));
        return convertView;
    }
}
