/*
 * Emergency-repair variant of the job bill screen. It supplies its own layout, binds twenty text
 * fields and fills them from the inherited mapVals and mapReads maps, using each field's view tag
 * as its key. For an existing bill (jobNo not empty), updateView also counts the filled
 * safety-measure keys out of six and the run-measure keys out of three, and shows them as
 * fractions. Two sub-screens edit those measures: EmergencySafeOptActivity, opened through the
 * inherited turnToSafeActivity hook, and EmergencyRunSafeOptActivity, opened from the run_deal_Lyt
 * row. Both receive the two maps and the draft flag and are started with request code 21.
 */
package net.telvonix.gdswny.ui.jobbill;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.util.Utils;

public class EmergencyJobBillActivity extends JobBillInfoActivity {
	/**
	 * Counters of filled safety keys (tab0_text16 to tab0_text21) and run keys (textarea_24 to
	 * textarea_26). They start at zero and are only increased in updateView.
	 */
	private int number=0;
	private int runnumber=0;
	private TextView safe_opt_item_count;
	private TextView run_opt_item_count;

	/**
	 * Order matters: index 2 is tab0_text3, which initView fills with a default name for a new
	 * bill.
	 */
	private int[] textViewIds = { R.id.tab0_text2,R.id.tab0_text1,
			R.id.tab0_text3, R.id.tab0_text4,R.id.tab0_text5,R.id.tab0_text6,R.id.tab0_text7,
			R.id.tab0_text8,R.id.tab0_text9,R.id.tab0_text22,R.id.tab0_text23,R.id.tab0_text30,
			R.id.tab0_text31,R.id.tab0_text32,R.id.tab0_text33,R.id.tab0_text34,R.id.textarea_35,
			R.id.tab0_text36,R.id.tab0_text37,R.id.textarea_38};//文本

	private TextView[] textViews = new TextView[textViewIds.length];

	@Override
	int getLayoutId() {
		return R.layout.activity_jobbill_emergency;
	}

	@Override
	void initView() {
		super.initView();

		// 初始化文本的 view
		for (int i = 0; i < textViewIds.length; i++) {
			textViews[i] = (TextView) findViewById(textViewIds[i]);
		}

		safe_opt_item_count = (TextView) findViewById(R.id.safe_opt_item_count);
		run_opt_item_count = (TextView) findViewById(R.id.run_opt_item_count);

		// An empty jobNo means a new bill, so the safety count starts at 0/6 and the filler field
		// defaults to the name from Utils.getUserName.
		if (TextUtils.isEmpty(jobNo)) {
			safe_opt_item_count.setText("0/6");
			textViews[2].setText(Utils.getUserName());//默认填写人
		}
		// All twenty text views are passed with a start index of 0 and an empty checkbox array,
		// since this form has no checkboxes.
		updateCheck(textViewIds.length, textViews, 0, new CheckBox[0]);
		
		LinearLayout runDealLyt = (LinearLayout) findViewById(R.id.run_deal_Lyt);
		runDealLyt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the inherited maps as they stand when the row is clicked.
				turnToRunActivity(mapVals,mapReads);
			}
		});
	}
	
	@Override
	protected void updateView() {
		super.updateView();
		if (!TextUtils.isEmpty(jobNo)) {

			for (int i = 0; i < textViewIds.length; i++) {
				// Each view needs a tag set in the layout. The tag string is the key for both the
				// value and the editable flag, and a field is enabled only when its flag is "1".
				textViews[i].setText(mapVals.get(textViews[i].getTag().toString()));
				textViews[i].setEnabled("1".equals(mapReads.get(textViews[i].getTag().toString())));
			}

			Set<String> keys = mapVals.keySet();
			Iterator<String> iter = keys.iterator();   
			while(iter.hasNext()){
				String key = iter.next();
				// 统计已填写的安全措施项数
				if("tab0_text16".equals(key)&&!TextUtils.isEmpty(mapVals.get("tab0_text16"))){
					number++;
				}
				else if("tab0_text17".equals(key)&&!TextUtils.isEmpty(mapVals.get("tab0_text17"))){
					number++;
				}else if("tab0_text18".equals(key)&&!TextUtils.isEmpty(mapVals.get("tab0_text18"))){
					number++;
				}else if("tab0_text19".equals(key)&&!TextUtils.isEmpty(mapVals.get("tab0_text19"))){
					number++;
				}else if("tab0_text20".equals(key)&&!TextUtils.isEmpty(mapVals.get("tab0_text20"))){
					number++;
				}else if("tab0_text21".equals(key)&&!TextUtils.isEmpty(mapVals.get("tab0_text21"))){
					number++;
				}if("textarea_24".equals(key)&&!TextUtils.isEmpty(mapVals.get("textarea_24"))){
					runnumber++;
				}else if("textarea_25".equals(key)&&!TextUtils.isEmpty(mapVals.get("textarea_25"))){
					runnumber++;
				}else if("textarea_26".equals(key)&&!TextUtils.isEmpty(mapVals.get("textarea_26"))){
					runnumber++;
				}
			}
			safe_opt_item_count.setText(number+"/6");
			run_opt_item_count.setText(runnumber+"/3");
		}
	}

	@Override
	void turnToSafeActivity(HashMap<String, String> valMap,
							HashMap<String, String> readMap, boolean isDraft) {
		Intent intent = new Intent(this, EmergencySafeOptActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("VALMAP", valMap);
		extras.putSerializable("READMAP", readMap);
		extras.putBoolean("isDraft", isDraft);
		intent.putExtras(extras);
		// Request code 21 is shared with turnToRunActivity, so results from both screens arrive
		// with the same code.
		startActivityForResult(intent, 21);
	}


	private void turnToRunActivity(HashMap<String, String> valMap,
							HashMap<String, String> readMap) {
		Intent intent = new Intent(this, EmergencyRunSafeOptActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable("VALMAP", valMap);
		extras.putSerializable("READMAP", readMap);
		// isDraft here is the inherited field, not a parameter.
		extras.putBoolean("isDraft", isDraft);
		intent.putExtras(extras);
		startActivityForResult(intent, 21);
	}
}
