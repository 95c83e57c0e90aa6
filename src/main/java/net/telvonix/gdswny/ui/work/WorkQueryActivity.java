/*
 * Builds the periodic-work query screen. The two date fields open a date picker, and the search
 * button copies the spinner, dates and two text fields into extras of an intent for
 * PeriodWorkListActivity. Each search starts a fresh list screen, and this one stays underneath so
 * the filters can be changed and searched again.
 */
package net.telvonix.gdswny.ui.work;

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
 * 定期工作查询: collects the filters and opens a new PeriodWorkListActivity with them.
 */
public class WorkQueryActivity extends BaseActivity implements View.OnClickListener {
    private Spinner statusSpinner;
    private TextView begdtmText;
    private TextView enddtmText;
    private EditText pditmnamText;
    private EditText planoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_query);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("定期工作查询");
        statusSpinner = (Spinner) findViewById(R.id.work_query_status);
        begdtmText = (TextView) findViewById(R.id.work_query_begdtm);
        enddtmText = (TextView) findViewById(R.id.work_query_enddtm);
        pditmnamText = (EditText) findViewById(R.id.work_query_pditmnam);
        planoText = (EditText) findViewById(R.id.work_query_plano);
        begdtmText.setOnClickListener(this);
        enddtmText.setOnClickListener(this);
        findViewById(R.id.work_query_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.work_query_begdtm:
            case R.id.work_query_enddtm:
                // The tapped field itself is passed, so one call serves both the begin and the end
                // date.
                DateChooseView.pickDate(this, (TextView) v);
                break;
            case R.id.work_query_search:
                Intent intent = new Intent(this, PeriodWorkListActivity.class);
                // Item 0 is "全部": no status filter.
                intent.putExtra("oprresflg", statusSpinner.getSelectedItemPosition() == 0 ? "" : statusSpinner.getSelectedItem().toString());
                // Dates are sent as the field text, untrimmed; the two typed fields below are
                // trimmed, e.g. " A12 " becomes "A12".
                intent.putExtra("begdtm", begdtmText.getText().toString());
                intent.putExtra("enddtm", enddtmText.getText().toString());
                intent.putExtra("pditmnam", pditmnamText.getText().toString().trim());
                intent.putExtra("plano", planoText.getText().toString().trim());
                // There is no finish(), so going back from the results returns to these filters.
                startActivity(intent);
                break;
        }
    }
}
