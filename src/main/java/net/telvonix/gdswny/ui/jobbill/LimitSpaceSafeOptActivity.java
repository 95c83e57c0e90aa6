/*
 * Edits the safety-measure fields of a limited-space ticket on a separate screen. onCreate runs
 * initIntent, initView and initData in that order, so the caller's maps are in place before the
 * views they fill are bound and populated. Tapping the header's right text runs checkValue. Only
 * if it passes does saveDateFromViews write every field back into valmap and return it with
 * RESULT_OK. The read map is not sent back.
 */
package net.telvonix.gdswny.ui.jobbill;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * DESC：有限空间安全措施
 */
public class LimitSpaceSafeOptActivity extends BaseActivity {
    /**
     * 24 measure fields; each view's tag is its key into valmap and readmap.
     */
    private int[] textViewIds = {
           R.id.tab0_text12,R.id.tab0_text13,R.id.tab0_text14,
            R.id.tab0_text15,R.id.tab0_text16,R.id.tab0_text17,R.id.tab0_text18,R.id.tab0_text19,R.id.tab0_text20,R.id.tab0_text21,R.id.tab0_text22,R.id.tab0_text23,
            R.id.tab0_text24,R.id.tab0_text25,R.id.tab0_text26,R.id.tab0_text27,R.id.tab0_text28,R.id.tab0_text29,R.id.tab0_text30,R.id.tab0_text31,R.id.tab0_text32,
            R.id.tab0_text33,R.id.tab0_text34,R.id.tab0_text35
    };
    private TextView[] textViews = new TextView[textViewIds.length];
    /**
     * The empty map is replaced by the caller's map in initIntent.
     */
    HashMap<String, String> valmap = new HashMap<>();
    HashMap<String, String> readmap = new HashMap<>();
    boolean isDraft;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_space_safe_opt);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
       if(getIntent() != null) {
           Bundle bundle = getIntent().getExtras();
           valmap = (HashMap<String, String>) bundle.getSerializable("VALMAP");
           readmap = (HashMap<String, String>) bundle.getSerializable("READMAP");
           isDraft = bundle.getBoolean("isDraft",false);
       }
    }
    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("安全措施");
        headerLayout.setRightText("确定");
        headerLayout.showLeftBackButton();
        headerLayout.setRightTextListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                        // Nothing is saved or returned until every visible, enabled required field
                        // has text.
                        if(checkValue()) {
                            saveDateFromViews();
                        }
            }
        });

        for (int i = 0; i < textViewIds.length; i++) {
            textViews[i] = (TextView) findViewById(textViewIds[i]);
        }

    }

    private void initData() {
        for (int i = 0; i < textViewIds.length; i++) {
            textViews[i].setText(valmap.get(textViews[i].getTag().toString()));
            // Same edit rule as the form: editable only when readmap holds "1" for the tag.
            textViews[i].setEnabled("1".equals(readmap.get(textViews[i].getTag().toString())));
        }
        // Required-field hints are set only for non-draft tickets; drafts keep whatever hints the
        // layout gives.
        if (!isDraft) {
            changeTextHint();
        }
    }

    /**
     * The hint marks a field as required when readmap holds "1". checkValue looks for "必填" inside
     * the hint, so this text and that check must stay in step.
     */
    public void changeTextHint() {
        for (int i = 0; i < textViewIds.length; i++) {
            View view = textViews[i];
            if (null != view) {
                String tag = ((TextView) view).getTag().toString();
                if("1".equals(readmap.get(tag))){
                    ((TextView) view).setHint("请输入（必填）");
                }else{
                    ((TextView) view).setHint("");
                }
            }
        }
    }
    /**
     * Stops at the first failing field: it shows a toast, gives that field's parent the error
     * background and returns false. Fields checked earlier get their background cleared; later
     * fields are not visited. A field fails only when its hint contains "必填", its trimmed text is
     * empty and readmap holds "1". For example, "   " under the hint "请输入（必填）" fails.
     */
    boolean checkValue(){
        for (int i = 0; i < textViewIds.length; i++) {
            View view = textViews[i];
            if(null != view) {
                if(view instanceof TextView) {
                    // Disabled or hidden fields are skipped and never flagged.
                    if(view.isEnabled()&&view.isShown()) {
                        CharSequence hint = ((TextView) view).getHint();
                        String text = ((TextView) view).getText().toString();
                        String tag = ((TextView) view).getTag().toString();
                        if (!TextUtils.isEmpty(hint) && hint.toString().contains("必填") && text.trim().length() == 0&&"1".equals(readmap.get(tag))) {
                            toast("请将必填项填写完整！");
                            ((ViewGroup)view.getParent()).setBackgroundResource(R.drawable.error_bg);
                            return false;
                        }else{
                            ((ViewGroup)view.getParent()).setBackgroundResource(0);
                        }
                    }
                }

            }
        }
        return true;
    }

    private void saveDateFromViews() {
        for (int i = 0; i < textViewIds.length; i++) {
            // Overwrites all 24 tags, read-only ones included, with their current text. Other
            // ticket keys in valmap pass through unchanged.
            valmap.put(textViews[i].getTag().toString(),textViews[i].getText().toString());
        }
        Intent intent = new Intent();
        Bundle bundle =new Bundle();
        bundle.putSerializable("VALMAP",valmap);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

}
