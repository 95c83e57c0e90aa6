/*
 * Fills the limited-space job ticket form on top of JobBillInfoActivity, which supplies jobNo,
 * mapVals, mapReads and the hooks overridden here. initView binds 36 text fields and, for a new
 * ticket, presets the measure counter and the user name. updateView copies stored values and edit
 * rights into those fields, then counts how many of twelve safety-measure fields hold text.
 * turnToSafeActivity hands both maps to LimitSpaceSafeOptActivity, where the measures themselves
 * are edited.
 */
package net.telvonix.gdswny.ui.jobbill;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.util.Utils;

/**
 * DESC：有限空间作业票
 */
public class LimitSpaceJobBillActivity extends JobBillInfoActivity {
    /**
     * Shows filled measures over the total, as "n/12".
     */
    private TextView safe_opt_item_count;
    /**
     * Incremented by updateView once for each measure field that has text; starts at 0.
     */
    private int number = 0;
    /**
     * Each view's tag is its key into mapVals and mapReads. Order matters: index 2 (tab0_text5)
     * receives the user name on new tickets.
     */
    private int[] textViewIds = {
            R.id.tab0_text2,R.id.tab0_text3,R.id.tab0_text5,
            R.id.tab0_text4,R.id.tab0_text6,R.id.tab0_text7,R.id.tab0_text8,R.id.tab0_text9,R.id.tab0_text10,R.id.tab0_text11,
            R.id.tab0_text36,R.id.tab0_text37,R.id.tab0_text38,
            R.id.tab0_text53,R.id.tab0_text54,R.id.tab0_text55,R.id.tab0_text56,R.id.tab0_text57,R.id.tab0_text58,R.id.tab0_text59,R.id.tab0_text60,R.id.tab0_text61,
            R.id.tab0_text39,R.id.tab0_text40,R.id.tab0_text41,R.id.tab0_text42,R.id.tab0_text43,R.id.tab0_text44,R.id.tab0_text45,R.id.tab0_text46,R.id.tab0_text47,R.id.tab0_text48,R.id.tab0_text49,
            R.id.tab0_text50,R.id.tab0_text51,R.id.textarea_52
    };
    /**
     * Parallel to textViewIds and filled by initView.
     */
    private TextView[] textViews = new TextView[textViewIds.length];
    @Override
    int getLayoutId() {
        return R.layout.activity_jobbill_limit_space;
    }

    @Override
    void initView() {
        super.initView();
        for (int i = 0; i < textViewIds.length; i++) {
            textViews[i] = (TextView) findViewById(textViewIds[i]);
        }
        safe_opt_item_count = (TextView) findViewById(R.id.safe_opt_item_count);
        // An empty jobNo means a new ticket, so no measures are filled yet and the counter starts
        // at "0/12".
        if(TextUtils.isEmpty(jobNo)) {
            safe_opt_item_count.setText("0/12");
            textViews[2].setText(Utils.getUserName());
        }
        // Passes all 36 bound text fields and no checkboxes to the parent's updateCheck.
        updateCheck(textViewIds.length, textViews, 0, new CheckBox[0]);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Only an existing ticket has stored values to show.
        if(!TextUtils.isEmpty(jobNo)){
            for (int i = 0; i < textViewIds.length; i++) {
                // The tag doubles as the map key, so a tag missing from mapVals yields null for
                // that field.
                textViews[i].setText(mapVals.get(textViews[i].getTag().toString()));
                // A field is editable only when mapReads holds exactly "1" for its tag; any other
                // value or a missing key disables it.
                textViews[i].setEnabled("1".equals(mapReads.get(textViews[i].getTag().toString())));
            }
            // Counts the twelve even-numbered tags from tab0_text12 to tab0_text34. Keys are
            // unique, so each tag adds at most one. For example, if only tab0_text12 and
            // tab0_text20 have text, number becomes 2 and the counter reads "2/12".
            Set<String> keys = mapVals.keySet();
            for (Iterator<String> key = keys.iterator();key.hasNext();) {
                String tag = key.next();
                if("tab0_text12".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text12"))) {
                    number = number+1;
                    continue;
                }
                if("tab0_text14".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text14"))) {
                    number = number+1;
                    continue;
                }
                if("tab0_text16".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text16"))) {
                    number = number+1;
                    continue;
                }
                if("tab0_text18".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text18"))) {
                    number = number+1;
                    continue;
                }
                if("tab0_text20".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text20"))) {
                    number = number+1;
                    continue;
                }
                if("tab0_text22".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text22"))) {
                    number = number+1;
                    continue;
                }
                if("tab0_text24".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text24"))) {
                    number = number+1;
                    continue;
                }
                if("tab0_text26".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text26"))) {
                    number = number+1;
                    continue;
                }
                if("tab0_text28".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text28"))) {
                    number = number+1;
                    continue;
                }
                if("tab0_text30".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text30"))) {
                    number = number+1;
                    continue;
                }
                if("tab0_text32".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text32"))) {
                    number = number+1;
                    continue;
                }
                if("tab0_text34".equals(tag)&&!TextUtils.isEmpty(mapVals.get("tab0_text34"))) {
                    number = number+1;
                }
            }

            safe_opt_item_count.setText(number+"/12");
        }

    }
    @Override
    void turnToSafeActivity(HashMap<String, String> valMap, HashMap<String, String> readMap, boolean isDraft) {
        // The safety screen reads VALMAP, READMAP and isDraft from these extras. It answers
        // request code 21 with RESULT_OK and an updated VALMAP.
        Intent intent = new Intent(LimitSpaceJobBillActivity.this,LimitSpaceSafeOptActivity.class);
        Bundle bundle =new Bundle();
        bundle.putSerializable("VALMAP",valMap);
        bundle.putSerializable("READMAP",readMap);
        bundle.putBoolean("isDraft",isDraft);
        intent.putExtras(bundle);
        startActivityForResult(intent,21);
    }
}
