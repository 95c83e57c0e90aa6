/*
 * Provides the flow page (流转) for hot-work tickets as a subclass of TrainBillInfoActivity,
 * supplying its own layout. Opening a safety-measure entry launches SafeOptActivity with that
 * entry's items, and the entry is editable only while firSta is "01". safeStaMap groups status
 * code lists by ticket type number. addMeasureItem inflates five measurement rows and registers
 * their inputs with viewManager under SCA_* tags.
 */
package net.telvonix.gdswny.ui.trainbill;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.workbill.util.SafeOptActivity;

/**
 * 动火票流转页面
 */

public class TrainBillStActivity extends TrainBillInfoActivity{

    /**
     * 10201 and 10711 share one list instance; lists from Arrays.asList are fixed-size, so entries
     * can be read but not added or removed.
     */
    static Map<String, List<String>> safeStaMap = new HashMap<>();

    static{
            List<String> DH1STA = Arrays.asList("01", "02");
            safeStaMap.put("10201", DH1STA);
            safeStaMap.put("10711", DH1STA);
            List<String> dgstas  = Arrays.asList("20", "03", "14");
            safeStaMap.put("11221", dgstas);
    }

    @Override
    int getLayoutId() {
        return R.layout.activity_trainbill_first;
    }

    @Override
    void initView() {
        super.initView();
        
    }
    @Override
    void turnToSafeActivity(int position){
        // position indexes refrence.getSAFE_OPT(); the same entry supplies the short name and the
        // option items below.
        String ttkTypNo = refrence.getSAFE_OPT().get(position).TTKTYP_NO;
        List<String> list =  safeStaMap.get(ttkTypNo);
        Intent itent = new Intent(this, SafeOptActivity.class);
        itent.putExtra("TTK_SHT", refrence.getSAFE_OPT().get(position).TTK_SHT);
        itent.putExtra("TTKTYP_NO", ttkTypNo);
        itent.putParcelableArrayListExtra("opt_items", refrence.getSAFE_OPT().get(position).safeOptItems);
        itent.putExtra("type", "01");
        // Locked unless firSta equals "01"; a null firSta also gives locked, because
        // "01".equals(null) is false.
        itent.putExtra("locked", !("01".equals(firSta)));
        // Request code 21 identifies this result when it returns to the activity.
        startActivityForResult(itent, 21);
    }

    /**
     * 增加测量(1)~(5)
     */
    private void addMeasureItem() {
        // Example: i = 2 gives num 3, the tags SCA_VAL3, SCA_DTM3 and SCA_USR3, and the title
        // 测量(3).
        for (int i=0 ; i<5 ; i++) {
            int num = i + 1;
            String valtag = "SCA_VAL" + num ;
            String dtmtag = "SCA_DTM" + num ;
            String usrtag = "SCA_USR" + num;
            LinearLayout measureView = (LinearLayout) getLayoutInflater().inflate(R.layout.trainbill_measure_item, null);
            TextView mtitle = (TextView) measureView.findViewById(R.id.measure_title);
            EditText valueEt = (EditText) measureView.findViewById(R.id.trainbill_sca_val);
            TextView dtmTxt = (TextView) measureView.findViewById(R.id.trainbill_sca_dtm);
            EditText usrEt = (EditText) measureView.findViewById(R.id.trainbill_sca_usr);
            mtitle.setText("测量(" + num +")");
            valueEt.setTag(valtag);
            dtmTxt.setTag(dtmtag);
            usrEt.setTag(usrtag);
            ((ViewGroup) rootView.findViewById(R.id.trainbill_measure_layout)).addView(measureView);
            // Registering under the same tags set on the views lets viewManager find each input by
            // its SCA_* key.
            viewManager.getViewArrayMap().put(valtag, valueEt);
            viewManager.getViewArrayMap().put(dtmtag, dtmTxt);
            viewManager.getViewArrayMap().put(usrtag, usrEt);
            viewManager.blockAllChildView(measureView);
        }
    }

}
