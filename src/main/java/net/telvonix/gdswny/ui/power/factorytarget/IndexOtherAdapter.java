/*
 * Builds the rows of a table whose value columns scroll sideways together with a header. getCount
 * takes the row count from the first series' targetValues, and getView reads that series' key and
 * unit for the row label and each series' value at the same index for the cells. The header
 * scroller and every row scroller report to this adapter, and onScrollChanged moves every scroller
 * it holds to the reported offset.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;
import net.telvonix.gdswny.ui.view.ObservableHorizontalScrollView;
import net.telvonix.gdswny.util.PixelUtils;

public class IndexOtherAdapter extends BaseAdapter implements ObservableHorizontalScrollView.OnScrollChanged {
    /**
     * Each element is one column of the table. The list is kept by reference, not copied, and may
     * be null, in which case getCount returns 0.
     */
    private List<PowerRequestResult.TargetsResultBean> datas = new ArrayList<>();
    private Context context;
    int cellwidth;
    /**
     * Slot 0 is always the header scroller, and slot i + 1 belongs to the row at position i.
     */
    private ArrayList<ObservableHorizontalScrollView> hscrollers = new ArrayList<>();

    public IndexOtherAdapter(Context context, int cellwidth, ObservableHorizontalScrollView header_hscroller) {
        this.context = context;
        this.cellwidth = cellwidth;
        header_hscroller.setOnScrollChanged(this);
        hscrollers.add(header_hscroller);
    }

    public void setData(List<PowerRequestResult.TargetsResultBean> list) {
        this.datas = list;
        this.notifyDataSetChanged();
    }

    public List<PowerRequestResult.TargetsResultBean> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        // Example: three series where the first has five values gives five rows. A series with
        // fewer values gets blank cells in those rows, and values past the first series' size are
        // never shown.
        return (datas == null || datas.size() == 0) ? 0 : datas.get(0).targetValues.size();
    }

    @Override
    public Object getItem(int i) {
        // No item objects are exposed; getView reads row content straight from datas.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The recycled view is ignored and a new row is inflated on every call, so every call also
        // creates a new scroller.
        view = LayoutInflater.from(context).inflate(R.layout.adapter_index_fdl, null);
        ObservableHorizontalScrollView hscroller = (ObservableHorizontalScrollView) view.findViewById(R.id.index_fdl_item_hsroller);
        LinearLayout rowcontainer = (LinearLayout) view.findViewById(R.id.index_fdl_row_container);
        TextView textView = (TextView) view.findViewById(R.id.index_fdl_item_label);
        textView.setText(datas.get(0).targetValues.get(i).targetKey);
        // The unit goes on a second line of the label in 12sp text in the black3 colour, because
        // both spans cover the whole bracketed string.
        String title = "(" + datas.get(0).targetUnit + ")";
        SpannableString spanString = new SpannableString(title);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(PixelUtils.sp2px(12));
        spanString.setSpan(span, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black3)), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append("\n");
        textView.append(spanString);
        for (int j = 0; j < datas.size(); j++) {
            TextView cell = (TextView) LayoutInflater.from(context).inflate(R.layout.unitindex_cell, null);
            if (i < datas.get(j).targetValues.size()) {
                cell.setText(datas.get(j).targetValues.get(i).targetVal);
            } else {
                cell.setText("");
            }
            // Every cell uses the width passed to the constructor, so the columns line up with the
            // header's columns.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cellwidth, PixelUtils.dp2px(45));
            rowcontainer.addView(cell, params);
        }
        // Registering each row's scroller means a drag on any row is passed to all the others.
        // Slot i + 1 keeps only the row last made for position i, so replaced rows are let go.
        hscroller.setOnScrollChanged(this);
        while (hscrollers.size() <= i + 1) hscrollers.add(hscroller);
        hscrollers.set(i + 1, hscroller);
        // Once laid out, a new row takes the header's offset.
        hscroller.post(new Runnable() {
            @Override
            public void run() {
                // The header's offset is read when the task runs, not when it is posted.
                hscroller.scrollTo(hscrollers.get(0).getScrollX(), 0);
            }
        });
        return view;
    }

    @Override
    public void onScrollChanged(HorizontalScrollView hscrollview, int x, int y, int oldx, int oldy) {
        // This includes the scroller that fired and the header. scrollTo on a view already at x
        // does not change its offset, so the callbacks do not keep firing one another.
        for (ObservableHorizontalScrollView hscroller : hscrollers) {
            hscroller.scrollTo(x, y);
        }
    }
}
