/*
 * Gathers defect search criteria and hands them to DefectResultActivity. Type choices come from
 * getDefectInitValues at start-up. State choices come from two resource arrays, names and codes,
 * matched by index. Each pick stores the code in limTyp or limSta and shows the name in its field,
 * and the two dates are whatever DateChooseView wrote into their fields. Search copies all of
 * these, with the user's organisation number, into a DefectSearchParam sent as the "param" extra.
 */
package net.telvonix.gdswny.ui.defectmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.http.entity.response.RefrenceBean;
import net.telvonix.gdswny.http.entity.response.RefrenceCollection;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.request.DefectReqUtil;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.BottomPopupItemClickListener;
import net.telvonix.gdswny.ui.view.BottomPopupWindow;
import net.telvonix.gdswny.ui.view.DateChooseView;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.Utils;

/**
 * 缺陷查询: defect type, state and the range of the finding date of the user's organisation's
 * defects; the search opens DefectResultActivity with them as a DefectSearchParam.
 */
public class DefectQueryActivity extends BaseActivity implements View.OnClickListener {
    private TextView limTypText;
    private TextView limStaText;
    /**
     * The date fields also hold the values: search reads their text, so a date that was never
     * picked is sent as the field's current text.
     */
    private TextView begText;
    private TextView endText;
    /** The types offered, "全部" (no code) first. */
    private final List<RefrenceBean> types = new ArrayList<>();
    /**
     * Code of the picked type. It is null until a pick, and picking 全部 sets it back to null.
     */
    private String limTyp;
    /**
     * Code of the picked state from defect_state_codes; null until a state is picked.
     */
    private String limSta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_query);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("缺陷查询");
        limTypText = (TextView) findViewById(R.id.query_lim_typ);
        limStaText = (TextView) findViewById(R.id.query_lim_sta);
        begText = (TextView) findViewById(R.id.query_dtm_beg);
        endText = (TextView) findViewById(R.id.query_dtm_end);
        limTypText.setOnClickListener(this);
        limStaText.setOnClickListener(this);
        begText.setOnClickListener(this);
        endText.setOnClickListener(this);
        findViewById(R.id.query_search).setOnClickListener(this);
        // Until this answer arrives, types is empty and the type popup offers no choices.
        new DefectReqUtil().getDefectInitValues(new ParseCallback<RefrenceCollection>() {
            @Override
            public void complete(Exception e, RefrenceCollection collection) {
                if (e != null) {
                    toast(e);
                } else {
                    // The list is filled only when the request succeeds, so a failed load does not
                    // offer even 全部.
                    types.add(new RefrenceBean("全部", null));
                    types.addAll(collection.getLIM_TYP());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.query_lim_typ:
                List<String> names = new ArrayList<>();
                // Popup names follow the order of types, so the clicked position indexes straight
                // back into types.
                for (RefrenceBean type : types) names.add(type.name);
                new BottomPopupWindow().showPopupWindow(this, v, names, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        limTyp = types.get(position).value;
                        limTypText.setText(types.get(position).name);
                    }
                });
                break;
            case R.id.query_lim_sta:
                // Both arrays are read with the same index, so they must list the states in the
                // same order and length.
                final String[] states = getResources().getStringArray(R.array.defect_states);
                final String[] codes = getResources().getStringArray(R.array.defect_state_codes);
                new BottomPopupWindow().showPopupWindow(this, v, states, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        limSta = codes[position];
                        limStaText.setText(states[position]);
                    }
                });
                break;
            case R.id.query_dtm_beg:
            case R.id.query_dtm_end:
                // Both date fields share one picker call, which writes into whichever field was
                // clicked.
                DateChooseView.pickDate(ctx, (TextView) v);
                break;
            case R.id.query_search:
                DefectSearchParam param = new DefectSearchParam();
                param.orgNo = Utils.getOrgNo();
                param.limTyp = limTyp;
                param.limSta = limSta;
                // Example: with no type or state picked, limTyp and limSta go out as null while
                // the dates carry their fields' text as is.
                param.funDtmBeg = begText.getText().toString();
                param.funDtmEnd = endText.getText().toString();
                startActivity(new Intent(this, DefectResultActivity.class).putExtra("param", param));
                break;
        }
    }
}
