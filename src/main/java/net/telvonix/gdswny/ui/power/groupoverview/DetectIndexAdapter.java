/*
 * Binds each defect-index row to a list item, showing counts and rates with trailing zero decimals
 * trimmed and the name underlined as a link. The list starts empty and is swapped whole by
 * setDatas. Taps on the name reach the ItemClickListener with the row's position, which
 * DetectIndexActivity turns into a defect kind.
 */
package net.telvonix.gdswny.ui.power.groupoverview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.util.ItemClickListener;

public class DetectIndexAdapter extends RecyclerView.Adapter{
    Context context;
    ItemClickListener itemClickListener;
    /**
     * Starts as an empty list so getItemCount returns 0 before any data arrives.
     */
    ArrayList<DetectIndexResult.RowsBean> datas=new ArrayList<>();

    public ArrayList<DetectIndexResult.RowsBean> getDatas() {
        return datas;
    }

    /**
     * Replaces the reference rather than copying it, then redraws every row.
     */
    public void setDatas(ArrayList<DetectIndexResult.RowsBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public DetectIndexAdapter(Context context,ItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener=itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without attaching, so RecyclerView adds the item view itself.
        return new DetectIndexHolder(LayoutInflater.from(context).inflate(R.layout.adapter_detectindex, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DetectIndexHolder viewHolder= (DetectIndexHolder) holder;
        DetectIndexResult.RowsBean bean=datas.get(position);
        viewHolder.detectindexitemdonerate.setText(handlerData(bean.donerate));
        viewHolder.detectindexitemundonenum.setText(handlerData(bean.undonenum));
        viewHolder.detectindexitemdonenum.setText(handlerData(bean.donenum));
        viewHolder.detectindexitemrate.setText(handlerData(bean.rate));
        viewHolder.detectindexitemnum.setText(handlerData(bean.num));
        // Clearing and then appending leaves the underlined span as the view's whole text.
        viewHolder.detectindexitemname.setText("");
        String str = bean.name;
        SpannableString content = new SpannableString(str);
        content.setSpan(new UnderlineSpan(), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.detectindexitemname.append(content);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Trims a trailing .0 or .00 so whole numbers show without decimals: 12.0 becomes 12 and 12.00
     * becomes 12, while 12.50 and 12.5 are left as they are.
     */
    private String handlerData(String data){
        if(data.endsWith(".0")){
            data=data.replace(".0","");
        }else if(data.endsWith(".00")){
            data=data.replace(".00","");
        }
        return data;
    }

    class DetectIndexHolder extends RecyclerView.ViewHolder {
        private TextView detectindexitemdonerate,detectindexitemundonenum,detectindexitemdonenum,detectindexitemrate,detectindexitemnum,detectindexitemname;
        public DetectIndexHolder(View itemView) {
            super(itemView);
            detectindexitemdonerate= (TextView) itemView.findViewById(R.id.detectindex_item_donerate);
            detectindexitemundonenum= (TextView) itemView.findViewById(R.id.detectindex_item_undonenum);
            detectindexitemdonenum= (TextView) itemView.findViewById(R.id.detectindex_item_donenum);
            detectindexitemrate= (TextView) itemView.findViewById(R.id.detectindex_item_rate);
            detectindexitemnum= (TextView) itemView.findViewById(R.id.detectindex_item_num);
            detectindexitemname= (TextView) itemView.findViewById(R.id.detectindex_item_name);
            detectindexitemname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the row as currently laid out, which the activity
                    // maps to a defect kind code.
                    itemClickListener.onClick(getLayoutPosition());
                }
            });
        }
    }

}
