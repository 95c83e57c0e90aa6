/*
 * Edits the safety-measure fields of a height-work job bill. It receives a value map, a read map
 * and a draft flag from the launching activity. initIntent must run before initView and initData,
 * because initData fills and enables each view from those maps by its tag. When the screen is not
 * a draft, fields editable per readmap get a "必填" hint. The header's confirm button runs
 * checkValue, which depends on that hint. If the check passes, saveDateFromViews writes all texts
 * back into valmap and returns it with RESULT_OK.
 */
package net.telvonix.gdswny.ui.jobbill;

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
 * 高处作业 安全措施
 */
public class HeightSafeOptActivity extends BaseActivity {
    /**
     * These are the 26 fields tab0_text14 to tab0_text39. Each view's tag is its key in valmap and
     * readmap.
     */
    private int[] textViewIds = {
            R.id.tab0_text14, R.id.tab0_text15, R.id.tab0_text16, R.id.tab0_text17, R.id.tab0_text18,
            R.id.tab0_text19, R.id.tab0_text20, R.id.tab0_text21, R.id.tab0_text22, R.id.tab0_text23,
            R.id.tab0_text24, R.id.tab0_text25, R.id.tab0_text26, R.id.tab0_text27, R.id.tab0_text28,
            R.id.tab0_text29, R.id.tab0_text30, R.id.tab0_text31, R.id.tab0_text32, R.id.tab0_text33,
            R.id.tab0_text34, R.id.tab0_text35, R.id.tab0_text36, R.id.tab0_text37, R.id.tab0_text38,
            R.id.tab0_text39
    };
    private TextView[] textViews = new TextView[textViewIds.length];

    HashMap<String, String> valmap = new HashMap<String, String>();
    HashMap<String, String> readmap = new HashMap<String, String>();

    /**
     * Defaults to false when the extra is absent, which means submit mode with required hints.
     */
    boolean isDraft; //是否为草稿，默认为提交。


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height_safe_opt);
        initIntent();
        initView();
        initData();
    }


    @SuppressWarnings("unchecked")
    private void initIntent() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // These maps replace the empty defaults above, so edits go into the map the caller
            // sent.
            valmap = (HashMap<String, String>) bundle.getSerializable("VALMAP");
            readmap = (HashMap<String, String>) bundle.getSerializable("READMAP");
            isDraft = bundle.getBoolean("isDraft", false);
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
                if (checkValue())
                    saveDateFromViews();
            }
        });
        for (int i = 0; i < textViewIds.length; i++) {
            textViews[i] = (TextView) findViewById(textViewIds[i]);
        }

    }

    /**
     * A view is enabled only when readmap holds "1" for its tag.
     */
    private void initData() {
        for (int i = 0; i < textViewIds.length; i++) {
            textViews[i].setText(valmap.get(textViews[i].getTag().toString()));
            textViews[i].setEnabled("1".equals(readmap.get(textViews[i].getTag().toString())));
        }

        // changeTextHint is the only code here that sets the "必填" hint. In draft mode, checkValue
        // therefore has no required marker from this class to enforce.
        if (!isDraft) {
            changeTextHint();
        }


    }

    /**
     * Marks a field as required only when readmap holds "1" for its tag; every other field's hint
     * is cleared.
     */
    public void changeTextHint() {
        for (int i = 0; i < textViewIds.length; i++) {
            View view = textViews[i];
            if (view != null) {
                String tag = ((TextView) view).getTag().toString();
                if ("1".equals(readmap.get(tag))) {
                    ((TextView) view).setHint("请输入（必填）");
                } else {
                    ((TextView) view).setHint("");
                }
            }
        }
    }

    /**
     * Checks fields in array order and stops at the first one that is enabled, shown, has a hint
     * containing "必填", has empty trimmed text and is marked "1" in readmap. That field's parent
     * gets the error background. Fields that passed earlier have their parent background cleared,
     * and later fields are left untouched. For example, with tab0_text14 filled and tab0_text15
     * blank and required, 14 is cleared, 15 is marked, and the method returns false.
     */
    boolean checkValue() {
        for (int i = 0; i < textViewIds.length; i++) {
            View view = textViews[i];
            if (view != null && view instanceof TextView) {
                if (view.isEnabled()) {
                    if (view.isShown()) {
                        CharSequence hint = ((TextView) view).getHint();
                        String text = ((TextView) view).getText().toString();
                        String tag = ((TextView) view).getTag().toString();
                        if (!TextUtils.isEmpty(hint) && hint.toString().contains("必填")) {
                            if (text.trim().length() == 0 && "1".equals(readmap.get(tag))) {
                                toast("请将必填项填写完整！");
                                ((ViewGroup) view.getParent()).setBackgroundResource(R.drawable.error_bg);
                                return false;
                            }
                        }
                        ((ViewGroup) view.getParent()).setBackgroundResource(0);
                    }
                }
            }
        }
        return true;
    }


    /**
     * Copies the text of all 26 views, disabled ones included, into valmap under their tags,
     * overwriting existing entries. Only VALMAP is returned; readmap and isDraft are not sent
     * back.
     */
    private void saveDateFromViews() {
        for (int i = 0; i < textViewIds.length; i++)
            valmap.put(textViews[i].getTag().toString(), textViews[i].getText().toString());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VALMAP", valmap);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

}
