package net.telvonix.gdswny.ui.base_activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of T. getItem answers null outside the list, so header and footer
 * positions can be passed in as they are.
 */
public abstract class IBaseAdapter<T> extends BaseAdapter {
    private final List<T> objects = new ArrayList<>();

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    public View getEmptyView() {
        return null;
    }

    public List<T> getObjects() {
        return objects;
    }

    public void setObjects(List<T> list) {
        objects.clear();
        if (list != null) objects.addAll(list);
        notifyDataSetChanged();
    }

    public void addObjects(List<T> list) {
        if (list != null) objects.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < objects.size() ? objects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }
}
