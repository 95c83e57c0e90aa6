/*
 * Shows and fills the height-work job bill form on top of the shared job bill screen logic
 * inherited from JobBillInfoActivity. For a new bill (empty jobNo), initView prefills the user
 * name and a zero safety count. For an existing bill, updateView copies values from mapVals into
 * 27 bound text views, enables only those marked "1" in mapReads, and counts how many of 13
 * safety-measure entries are filled. turnToSafeActivity passes the value map, the read map and the
 * draft flag to HeightSafeOptActivity, where those safety-measure fields are edited.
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
 * 高处作业票
 */
public class HeightJobBillActivity extends JobBillInfoActivity {
    /**
     * Label showing filled safety-measure entries as "n/13".
     */
    private TextView safe_opt_item_count;
    /**
     * Running count that updateView adds to for each filled safety-measure key; it is shown as
     * number + "/13".
     */
    private int number = 0;

    /**
     * Order matters because initView writes to textViews by index: index 2 is tab0_text7, not
     * tab0_text6. Each view's tag is the key looked up in mapVals and mapReads.
     */
    private int[] textViewIds = {R.id.tab0_text4, R.id.tab0_text5, R.id.tab0_text7, R.id.tab0_text6,

            R.id.tab0_text8,

            R.id.tab0_text9, R.id.tab0_text10, R.id.tab0_text11, R.id.tab0_text12, R.id.tab0_text13,

            R.id.tab0_text40,
            R.id.tab0_text41, R.id.tab0_text42, R.id.tab0_text43, R.id.tab0_text44, R.id.tab0_text45,
            R.id.tab0_text46, R.id.tab0_text47, R.id.tab0_text48, R.id.tab0_text49, R.id.tab0_text50,
            R.id.tab0_text51, R.id.tab0_text52, R.id.tab0_text53, R.id.tab0_text54, R.id.tab0_text55,

            R.id.textarea_56
    };
    private TextView[] textViews = new TextView[textViewIds.length];

    @Override
    int getLayoutId() {
        return R.layout.activity_jobbill_height;
    }

    @Override
    void initView() {
        super.initView();
        for (int i = 0; i < textViewIds.length; i++) {
            textViews[i] = (TextView) findViewById(textViewIds[i]);
        }
        safe_opt_item_count = (TextView) findViewById(R.id.safe_opt_item_count);
        // An empty jobNo means a new bill, so the counter starts at 0/13 and tab0_text7 (index 2)
        // gets the current user's name.
        if (TextUtils.isEmpty(jobNo)) {
            safe_opt_item_count.setText("0/13");
            textViews[2].setText(Utils.getUserName());
        }
        updateCheck(textViewIds.length, textViews, 0, new CheckBox[]{});
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Only existing bills are reloaded. A view is editable only when mapReads holds exactly
        // "1" for its tag; a missing key or any other value disables it.
        if (!TextUtils.isEmpty(jobNo)) {
            for (int i = 0; i < textViewIds.length; i++) {
                textViews[i].setText(mapVals.get(
                        textViews[i].getTag().toString()));
                textViews[i].setEnabled("1".equals(mapReads.get(textViews[i].getTag().toString())));
            }
            // Counts the 13 keys with even numbers from tab0_text14 through tab0_text38 whose
            // value is non-empty. Map keys are unique, so each key adds at most one. For example,
            // if only tab0_text14 and tab0_text20 have text, the loop adds 2 and the label reads
            // "2/13".
            Set<String> keys = mapVals.keySet();

            Iterator<String> it = keys.iterator();
            while (it.hasNext()) {
                String mk = it.next();

                if ("tab0_text14".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text14"))) {
                    number++;
                    continue;
                } else if ("tab0_text16".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text16"))) {
                    number++;
                    continue;
                } else if ("tab0_text18".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text18"))) {
                    number++;
                    continue;
                } else if ("tab0_text20".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text20"))) {
                    number++;
                    continue;
                } else if ("tab0_text22".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text22"))) {
                    number++;
                    continue;
                } else if ("tab0_text24".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text24"))) {
                    number++;
                    continue;
                } else if ("tab0_text26".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text26"))) {
                    number++;
                    continue;
                } else if ("tab0_text28".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text28"))) {
                    number++;
                    continue;
                } else if ("tab0_text30".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text30"))) {
                    number++;
                    continue;
                } else if ("tab0_text32".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text32"))) {
                    number++;
                    continue;
                } else if ("tab0_text34".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text34"))) {
                    number++;
                    continue;
                } else if ("tab0_text36".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text36"))) {
                    number++;
                    continue;
                } else if ("tab0_text38".equals(mk) && !TextUtils.isEmpty(mapVals.get("tab0_text38"))) {
                    number++;
                    continue;
                }
            }
            // The displayed total is the field value after this pass's additions.
            safe_opt_item_count.setText(number + "/13");
        }
    }

    @Override
    void turnToSafeActivity(HashMap<String, String> valMap, HashMap<String, String> readMap, boolean isDraft) {
        // The keys VALMAP, READMAP and isDraft must match the ones HeightSafeOptActivity reads in
        // initIntent. Request code 21 identifies this launch when its result comes back.
        Intent intent = new Intent(this, HeightSafeOptActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("VALMAP", valMap);
        bundle.putSerializable("READMAP", readMap);
        bundle.putBoolean("isDraft", isDraft);
        intent.putExtras(bundle);
        startActivityForResult(intent, 21);
    }
}
