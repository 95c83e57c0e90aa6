/*
 * Shows the passed names as a multi-choice list; on confirm it returns the checked ones, in list
 * order, as a new list.
 */
package net.telvonix.gdswny.ui.workbill.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * Picks any of the given "names" (titled "title") and returns the picked ones as "names".
 */
public class MemberSelectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        final ArrayList<String> names = getIntent().getStringArrayListExtra("names");
        final ListView listView = (ListView) findViewById(R.id.select_list);
        listView.setEmptyView(findViewById(R.id.select_empty));
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A missing "names" extra shows an empty list with the empty view; the list then has zero
        // rows, so confirm never reads names.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
                names == null ? new ArrayList<String>() : names));
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("title"));
        headerLayout.setRightText("确定");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> picked = new ArrayList<>();
                // The ListView keeps the checked positions itself; a position never touched reads
                // false from SparseBooleanArray.get.
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < listView.getCount(); i++) {
                    // Positions map straight to names because the adapter shows names in order;
                    // with rows 0 and 2 checked of [a, b, c] the result is [a, c].
                    if (checked.get(i)) picked.add(names.get(i));
                }
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("names", picked));
                finish();
            }
        });
    }
}
