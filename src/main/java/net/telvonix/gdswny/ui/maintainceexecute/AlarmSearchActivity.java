/*
 * Collects search filters for preventive-maintenance items and passes them as extras to a fresh
 * MaintainExecuteListActivity. The three text fields are trimmed, the status is looked up from the
 * spinner position in a value array, and both date fields are filled by a date picker when tapped.
 * Starting the search also closes this screen.
 */
package net.telvonix.gdswny.ui.maintainceexecute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.DateChooseView;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * Search of the preventive-maintenance items: department, group, major, status and a planned-date
 * range. The search opens a new MaintainExecuteListActivity with these filters and isFromSearch.
 */
public class AlarmSearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read only when the search button is tapped, so each search uses what is typed at that
     * moment.
     */
    private EditText departmentEdit, groupEdit, majorEdit;
    private Spinner statusSpinner;
    private TextView startTimeTxt, endTimeTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_search);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("预防性维护查询");
        departmentEdit = (EditText) findViewById(R.id.search_department);
        groupEdit = (EditText) findViewById(R.id.search_group);
        majorEdit = (EditText) findViewById(R.id.search_major);
        statusSpinner = (Spinner) findViewById(R.id.search_status);
        startTimeTxt = (TextView) findViewById(R.id.search_starttime);
        endTimeTxt = (TextView) findViewById(R.id.search_endtime);
        // The date fields are tapped rather than typed, so only picked text reaches the search.
        startTimeTxt.setOnClickListener(this);
        endTimeTxt.setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_starttime:
            case R.id.search_endtime:
                // Both fields share one picker, which writes into whichever TextView was tapped.
                DateChooseView.pickDate(this, (TextView) v);
                break;
            case R.id.search_btn:
                Intent intent = new Intent(this, MaintainExecuteListActivity.class);
                intent.putExtra("department", departmentEdit.getText().toString().trim());
                intent.putExtra("group", groupEdit.getText().toString().trim());
                intent.putExtra("major", majorEdit.getText().toString().trim());
                // The spinner position indexes maintain_status_values, so that array must line up
                // entry for entry with the spinner's items, e.g. the third item sends the third
                // value.
                intent.putExtra("status", getResources().getStringArray(R.array.maintain_status_values)[statusSpinner.getSelectedItemPosition()]);
                // Dates go as their shown text, untrimmed; a field never picked sends whatever
                // text it starts with.
                intent.putExtra("startTime", startTimeTxt.getText().toString());
                intent.putExtra("endTime", endTimeTxt.getText().toString());
                // Marks the list as opened from a search, letting it tell these filters apart from
                // a plain start.
                intent.putExtra("isFromSearch", true);
                startActivity(intent);
                // Closing here means back from the results skips the search form.
                finish();
                break;
            default:
                break;
        }
    }
}
