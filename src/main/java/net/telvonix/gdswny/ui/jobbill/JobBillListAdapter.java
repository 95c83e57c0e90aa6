/*
 * Builds each row of the job bill list. A row layout is inflated only when no recycled view is
 * passed in, and its four text views are cached in a ViewHolder stored as the view's tag. Every
 * row shows the status. The description, person and time come from different tab0 fields depending
 * on which form type pgmId matches. When pgmId matches none of the four types, only the status
 * text is set.
 */
package net.telvonix.gdswny.ui.jobbill;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;
import net.telvonix.gdswny.ui.jobbill.bean.JobBillListBean;
import net.telvonix.gdswny.ui.jobbill.bean.PgmidType;

public class JobBillListAdapter extends IBaseAdapter<JobBillListBean>
{
    /**
     * Form type compared against the PgmidType constants in getItemView. The owning fragment
     * assigns it after creating the adapter.
     */
    public String pgmId;

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and the
        // children are looked up once. Otherwise the holder cached in the tag is reused.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_bill_list_item, parent, false);
            holder.jobDscTxt = (TextView) convertView.findViewById(R.id.job_dsc_text);
            holder.jobStaTxt = (TextView) convertView.findViewById(R.id.job_sta_txt);
            holder.jobPerTxt = (TextView) convertView.findViewById(R.id.job_nam_txt);
            holder.planEndDtmTxt = (TextView) convertView.findViewById(R.id.planend_dtm_txt);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        JobBillListBean bean = getItem(position);
        holder.jobStaTxt.setText(bean.bfStatus);
        // 0034 - 《作业监护证模版表》简要，1.工作内容 ；2.工作时间
        if (PgmidType.HEIGHT_JOB.equals(pgmId)) {
            holder.jobDscTxt.setText(bean.tab0_text11);
            // The time is shown as a range by joining the start and end fields with " 至 ".
            holder.planEndDtmTxt.setText(bean.tab0_text12 + " 至 " + bean.tab0_text13);
            holder.jobPerTxt.setText(bean.tab0_text7);
        }
         // 0035 - 《大型电动机空转检修工作票》简要，1.工作内容 ；2.检修时间
        else if (PgmidType.LIFT_JOB.equals(pgmId)){
            holder.jobDscTxt.setText(bean.tab0_text8);
            // This type shows a single time field rather than a start and end range.
            holder.planEndDtmTxt.setText(bean.tab0_text5);
            holder.jobPerTxt.setText(bean.tab0_text4);
        }
        // 0036 - 《5米以上动火作业证（用于A级动火作业）》简要，1.工作内容 ；2.工作时间
        else if(PgmidType.LIMITSPACE_JOB.equals(pgmId)){
            holder.jobDscTxt.setText(bean.tab0_text9);
            holder.planEndDtmTxt.setText(bean.tab0_text10 + " 至 " + bean.tab0_text11);
            holder.jobPerTxt.setText(bean.tab0_text5);
        }
        // 0114 - 《5米以上动火作业证（用于立崖区）》简要，1.工作内容 ；2.工作时间
        else if(PgmidType.EMERGENCY_JOB.equals(pgmId)){
            holder.jobDscTxt.setText(bean.tab0_text8);
            holder.planEndDtmTxt.setText(bean.tab0_text9);
            holder.jobPerTxt.setText(bean.tab0_text3);
        }
        return convertView;
    }

    /**
     * Holds the row's views so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder
    {
        TextView jobStaTxt;
        TextView jobDscTxt;
        TextView jobPerTxt;
        TextView planEndDtmTxt;
    }
}
