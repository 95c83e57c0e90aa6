package net.telvonix.gdswny.ui.workbill.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The field views of a form: views whose tag is a field name of the bean class (or registered in
 * getViewArrayMap). Blocking disables them, so the form's other views (lists, rows that open
 * pickers for viewing) stay usable. Views are looked up when needed, so rows inflated later count.
 */
public class ViewManager {
    private final ViewGroup root;
    private final Set<String> fieldNames = new HashSet<>();
    private final Map<String, View> viewArrayMap = new HashMap<>();

    public ViewManager(ViewGroup root, Class<?> beanClass) {
        this.root = root;
        for (Field field : beanClass.getDeclaredFields()) fieldNames.add(field.getName());
    }

    public Map<String, View> getViewArrayMap() {
        return viewArrayMap;
    }

    private View find(String name) {
        View view = viewArrayMap.get(name);
        return view != null ? view : root.findViewWithTag(name);
    }

    /** Disables every field view in v (v included). */
    public void blockAllChildView(View v) {
        Object tag = v.getTag();
        if (tag instanceof String && (fieldNames.contains(tag) || viewArrayMap.containsKey(tag))) {
            v.setEnabled(false);
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) blockAllChildView(group.getChildAt(i));
        }
    }

    /** Enables the field views of these names. */
    public void unBlockView(List<String> names) {
        for (String name : names) {
            View view = find(name);
            if (view != null) view.setEnabled(true);
        }
    }

    /** {the field's text, its hint when the text is empty (the message for a missing value) or ""}. */
    public String[] getValueAndEmptyHint(String name) {
        View view = find(name);
        if (!(view instanceof TextView)) return new String[]{"", ""};
        TextView text = (TextView) view;
        String value = text.getText().toString().trim();
        CharSequence hint = text.getHint();
        return new String[]{value, value.isEmpty() && hint != null ? hint.toString() : ""};
    }
}
