/*
 * Edits the danger points of a bill as rows in line_container: one row per DangerPointItem, with
 * the item kept as the row's tag. Rows come from the "danger_items" extra or from the add button.
 * Deleting a row that has a server number records that number in deleted. Confirm reads each row's
 * texts back into its tagged item and returns the list with the joined numbers. When locked, the
 * texts are disabled, add and delete are hidden and no confirm button is shown, so the screen only
 * displays.
 */
package net.telvonix.gdswny.ui.workbill.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * The danger points of a bill ("danger_items"), each with its control measure; editable unless
 * "locked". Returns "dangers" and "deleteDgr" (removed DGR_NOs, comma-joined); the bill's save
 * sends them.
 */
public class DangerPointActivity extends BaseActivity {
    private ViewGroup container;
    private boolean locked;
    /**
     * Numbers of removed rows that had one; rows added on this screen carry "" and are not
     * recorded.
     */
    private final ArrayList<String> deleted = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbill_lines);
        locked = getIntent().getBooleanExtra("locked", false);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("危险点及控制措施");
        container = (ViewGroup) findViewById(R.id.line_container);
        ArrayList<DangerPointItem> items = getIntent().getParcelableArrayListExtra("danger_items");
        if (items != null) {
            for (DangerPointItem item : items) addLine(item);
        }
        View add = findViewById(R.id.line_add);
        add.setVisibility(locked ? View.GONE : View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DangerPointItem item = new DangerPointItem();
                item.setDanger_no("");
                addLine(item);
            }
        });
        if (!locked) {
            headerLayout.setRightText("确定");
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
        }
    }

    private void addLine(final DangerPointItem item) {
        final View line = LayoutInflater.from(this).inflate(R.layout.item_bill_line, container, false);
        // The tag lets confirm map the row back to its item, including its number, without keeping
        // a separate list.
        line.setTag(item);
        EditText danger = (EditText) line.findViewById(R.id.line_text);
        danger.setHint("危险点");
        danger.setText(item.getDanger_dsc());
        danger.setEnabled(!locked);
        EditText measure = (EditText) line.findViewById(R.id.line_text2);
        measure.setVisibility(View.VISIBLE);
        measure.setText(item.getDanger_opt());
        measure.setEnabled(!locked);
        View delete = line.findViewById(R.id.line_delete);
        delete.setVisibility(locked ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the rows numbered 3 and 7 adds "3" and "7", which are returned as
                // deleteDgr "3,7".
                if (!TextUtils.isEmpty(item.getDanger_no())) deleted.add(item.getDanger_no());
                container.removeView(line);
            }
        });
        container.addView(line);
    }

    private void confirm() {
        ArrayList<DangerPointItem> dangers = new ArrayList<>();
        // Walks the rows still in the container in on-screen order, so removed rows are gone and
        // the result keeps the display order.
        for (int i = 0; i < container.getChildCount(); i++) {
            View line = container.getChildAt(i);
            DangerPointItem item = (DangerPointItem) line.getTag();
            String danger = ((EditText) line.findViewById(R.id.line_text)).getText().toString().trim();
            // A row with blank danger text is left out of dangers even if its measure has text;
            // the measure itself may be blank.
            if (danger.isEmpty()) continue;
            item.setDanger_dsc(danger);
            item.setDanger_opt(((EditText) line.findViewById(R.id.line_text2)).getText().toString().trim());
            dangers.add(item);
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("dangers", dangers);
        data.putExtra("deleteDgr", TextUtils.join(",", deleted));
        setResult(RESULT_OK, data);
        // Leaving by back instead never sets a result, so the caller receives no data.
        finish();
    }
}
