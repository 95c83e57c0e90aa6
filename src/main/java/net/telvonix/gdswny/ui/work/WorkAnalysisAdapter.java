/*
 * Binds PeriodWorkItem rows to work_analysis_item views showing name, total, executed count, done
 * and on-time text, and makes the total and executed cells open PeriodWorkListActivity for that
 * row. The owning activity pushes rows through setItems and the period through setPeriod, and both
 * are read at bind or click time.
 */
package net.telvonix.gdswny.ui.work;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.gdswny.R;

public class WorkAnalysisAdapter extends BaseAdapter {

	/**
	 * Null until setItems is first called, in which case getCount reports 0.
	 */
	private List<PeriodWorkItem> items;
	/**
	 * Read when a cell is clicked, so a later setPeriod also changes clicks on rows already on
	 * screen.
	 */
	private String period;

	public WorkAnalysisAdapter(String peroid) {
		this.period = peroid;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setItems(List<PeriodWorkItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	class ViewHolder {
		TextView sklTextView, totalTextView, execdoTextView, doneTextView, ontimeTextView;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null before any rows are set; WorkAnalysisActivity checks for this before
		// starting a list screen.
		return items == null ? null : items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int i, View view, final ViewGroup viewGroup) {
		ViewHolder holder = null;
		// A new view gets its holder stored as a tag; a recycled view reuses that holder instead
		// of looking the children up again.
		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
			view = inflater.inflate(R.layout.work_analysis_item, null);
			holder.sklTextView = (TextView) view.findViewById(R.id.work_analysis_name);
			holder.totalTextView = (TextView) view.findViewById(R.id.work_analysis_total);
			holder.execdoTextView = (TextView) view.findViewById(R.id.work_analysis_execdo);
			holder.doneTextView = (TextView) view.findViewById(R.id.work_analysis_done);
			holder.ontimeTextView = (TextView) view.findViewById(R.id.work_analysis_ontime);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The row is captured per bind and both listeners are set again on every bind, so a
		// recycled view opens its current row, not an earlier one.
		final PeriodWorkItem item = items.get(i);
		holder.sklTextView.setText(item.sklnam);
		holder.totalTextView.setText("" + item.total);
		holder.execdoTextView.setText("" + item.execdo);
		holder.doneTextView.setText(item.done);
		holder.ontimeTextView.setText(item.ontime);

		holder.totalTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(viewGroup.getContext(), PeriodWorkListActivity.class);
				// Status "1" lists the work that should run (total) and "2" the work already run
				// (execdo), matching the chart series codes.
				intent.putExtra("status", "1");
				intent.putExtra("period", period);
				intent.putExtra("sklno", item.sklno);
				viewGroup.getContext().startActivity(intent);
			}
		});
		holder.execdoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(viewGroup.getContext(), PeriodWorkListActivity.class);
				intent.putExtra("status", "2");
				intent.putExtra("period", period);
				intent.putExtra("sklno", item.sklno);
				viewGroup.getContext().startActivity(intent);
			}
		});
		return view;
	}

}
