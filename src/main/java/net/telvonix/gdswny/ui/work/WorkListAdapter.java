/*
 * Binds WorkListItem rows to work_list_item views, showing the system name, status, work content,
 * scsftdsc and dopladat; rows come only from setItems, which also redraws the list.
 */
package net.telvonix.gdswny.ui.work;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.gdswny.R;

public class WorkListAdapter extends BaseAdapter {

	/**
	 * Null until setItems is called, in which case getCount reports 0.
	 */
	private List<WorkListItem> items;


	public void setItems(List<WorkListItem> items){
		this.items=items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items==null ? 0 : items.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns null for every position, so rows cannot be read back through the adapter.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null ;
		// New views get their holder stored as a tag; recycled views reuse it instead of looking
		// the children up again.
		if (view == null) {
			holder = new ViewHolder() ;
			LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
			view = inflater.inflate(R.layout.work_list_item, null);
			holder.sklTextView = (TextView) view.findViewById(R.id.sklnam_text);
			holder.statusTextView = (TextView) view.findViewById(R.id.status_text);
			holder.pditmTextView = (TextView) view.findViewById(R.id.pditmnam_text);
			holder.personTextView = (TextView) view.findViewById(R.id.oper_person);
			holder.dtmTextView = (TextView) view.findViewById(R.id.oper_time);
			view.setTag(holder) ;
		}else{
			holder = (ViewHolder) view.getTag() ;
		}

		WorkListItem item=items.get(i);
		holder.sklTextView.setText(item.sklnam);
		holder.statusTextView.setText(item.oprresflg);
		holder.pditmTextView.setText(item.pditmnam);
		// The person cell shows scsftdsc and the time cell shows dopladat; opusrnam and opusrdtm
		// are not shown in the list.
		holder.personTextView.setText(item.scsftdsc);
		holder.dtmTextView.setText(item.dopladat);
		return view;
	}

	class ViewHolder {
		TextView sklTextView, statusTextView, pditmTextView, personTextView, dtmTextView;
	}

}
