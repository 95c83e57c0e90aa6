/*
 * Shows a list of names and, when one is tapped, returns that entry's value and name with
 * RESULT_OK and finishes. Entries come from the serialized "referenceList" extra. When that extra
 * is missing and "elcNo" is given, they are fetched for that device with the "selectTyp" code and
 * appended as they arrive. If neither is given the list stays empty and the empty view shows.
 */
package net.telvonix.gdswny.ui.defectmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.http.entity.response.RefrenceBean;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.request.DefectReqUtil;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * Picks one entry of the given "referenceList" (titled "selTitle"), or of the faults or symptoms
 * of the device "elcNo", and returns its "value" and "name".
 */
public class RefrenceSelectActivity extends BaseActivity {
    /**
     * Kept in the same order as the adapter's names, so a clicked position indexes both; every
     * addition goes to both lists together.
     */
    private final List<RefrenceBean> references = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("selTitle"));
        List<RefrenceBean> given = (List<RefrenceBean>) getIntent().getSerializableExtra("referenceList");
        List<String> names = new ArrayList<>();
        if (given != null) {
            references.addAll(given);
            for (RefrenceBean bean : given) names.add(bean.name);
        }
        ListView listView = (ListView) findViewById(R.id.select_list);
        listView.setEmptyView(findViewById(R.id.select_empty));
        // The adapter wraps names, so names added later through adapter.add land in the same list.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RefrenceBean picked = references.get(position);
                setResult(RESULT_OK, new Intent().putExtra("value", picked.value).putExtra("name", picked.name));
                finish();
            }
        });
        // Faults (14) and symptoms (15) come without a list: they are those of the device "elcNo".
        if (given == null && getIntent().hasExtra("elcNo")) {
            // selectTyp falls back to 0 when the extra is missing.
            new DefectReqUtil().getElcFaults(getIntent().getStringExtra("elcNo"), getIntent().getIntExtra("selectTyp", 0),
                    new ParseCallback<List<RefrenceBean>>() {
                        @Override
                        public void complete(Exception e, List<RefrenceBean> loaded) {
                            if (e != null) {
                                toast(e);
                                return;
                            }
                            references.addAll(loaded);
                            // ArrayAdapter.add refreshes the list by default, so the fetched names
                            // show without an explicit notify.
                            for (RefrenceBean bean : loaded) adapter.add(bean.name);
                        }
                    });
        }
    }
}
