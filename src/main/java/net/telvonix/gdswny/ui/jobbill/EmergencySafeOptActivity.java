/*
 * Edits the six safety measures of an emergency job bill: textarea_10 to textarea_15, each paired
 * with one of tab0_text16 to tab0_text21, twelve views in all. The caller's VALMAP and READMAP
 * arrive in the Intent, each view's tag is its key in both maps, and a view is editable only when
 * its READMAP value is "1". Outside draft mode the editable views get a required hint. On 确定,
 * checkValue validates those fields, and only then does saveDateFromViews copy every view's text
 * into VALMAP and return it with RESULT_OK.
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

/**事故抢修安全措施
 *
 */
public class EmergencySafeOptActivity extends BaseActivity {
    /**
     * Each text area is followed by its paired field. The tab0_text16 to tab0_text21 tags are the
     * keys that EmergencyJobBillActivity counts for its x/6 label.
     */
    private int[] textViewIds = { R.id.textarea_10,R.id.tab0_text16,
            R.id.textarea_11,R.id.tab0_text17,R.id.textarea_12,R.id.tab0_text18,R.id.textarea_13,
            R.id.tab0_text19,R.id.textarea_14,R.id.tab0_text20,R.id.textarea_15,R.id.tab0_text21};//文本

    private TextView[] textViews = new TextView[this.textViewIds.length];

    /**
     * initIntent replaces these empty maps with the Intent's maps, so they remain only if there is
     * no Intent.
     */
    HashMap<String, String> valmap = new HashMap<>();
    HashMap<String, String> readmap = new HashMap<>();
    boolean isDraft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_safe_opt);
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        if (null != getIntent()) {
            Bundle extras = getIntent().getExtras();
            // The received valmap is kept as is and later has the edited values written into it
            // before being sent back.
            this.valmap = (HashMap<String, String>) extras.getSerializable("VALMAP");
            this.readmap = (HashMap<String, String>) extras.getSerializable("READMAP");
            this.isDraft = extras.getBoolean("isDraft", false);
        }
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout)findViewById(R.id.headerLayout);
        headerLayout.showTitle("安全措施");
        headerLayout.setRightText("确定");
        headerLayout.showLeftBackButton();
        headerLayout.setRightTextListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Validation gates saving; a failed check leaves the screen open with a toast and
                // a highlighted field.
                if (checkValue()) {
                    saveDateFromViews();
                }
            }
        });
        for (int i = 0; i < this.textViewIds.length; i++) {
            this.textViews[i] = ((TextView)findViewById(this.textViewIds[i]));
        }
    }

    /**
     * 根据传过来的值初始化界面信息
     */
    private void initData()
    {
        for (int i = 0; i < this.textViewIds.length; i++) {
            // A missing valmap key gives null text, shown as empty, and a missing readmap key
            // leaves the view disabled.
            this.textViews[i].setText(this.valmap.get(this.textViews[i].getTag().toString()));
            this.textViews[i].setEnabled("1".equals(this.readmap.get(this.textViews[i].getTag().toString())));
        }
        // Draft mode skips setting required hints, so checkValue's hint test then depends on the
        // hint defined in the layout.
        if (!this.isDraft) {
            changeTextHint();
        }
    }

    public void changeTextHint() {
        for (int i = 0; i < this.textViewIds.length; i++) {
            View view = this.textViews[i];
            if (view != null) {
                String key = ((TextView)view).getTag().toString();
                // A field is marked required only when its read flag is "1"; any other field has
                // its hint cleared.
                if ("1".equals(this.readmap.get(key)))
                    ((TextView)view).setHint("请输入（必填）");
                else
                    ((TextView)view).setHint("");
            }
        }
    }

    boolean checkValue() {
        for (int i = 0; i < this.textViewIds.length; i++) {
            View v = this.textViews[i];
            // Disabled views and views not currently shown are skipped, so they never block
            // saving.
            if (((v != null) && ((v instanceof TextView)) && (v.isEnabled())) && (v.isShown())) {
                CharSequence cs = ((TextView)v).getHint();
                String text = ((TextView)v).getText().toString();
                String key = ((TextView)v).getTag().toString();
                // A field fails when its hint contains 必填, its trimmed text is empty and its read
                // flag is "1". Checking stops at the first failure: its parent gets error_bg,
                // fields before it have already had their parent background cleared, and fields
                // after it keep theirs.
                if ((!TextUtils.isEmpty(cs)) && (cs.toString().contains("必填")) && (text.trim().length() == 0) && ("1".equals(this.readmap.get(key)))) {
                    toast("请将必填项填写完整！");
                    ((ViewGroup)v.getParent()).setBackgroundResource(R.drawable.error_bg);
                    return false;
                }
                ((ViewGroup)v.getParent()).setBackgroundResource(0);
            }
        }
        return true;
    }

    /**
     *  将界面输入信息保存并传回上一个界面
     */
    private void saveDateFromViews()
    {
        for (int i = 0; i < this.textViewIds.length; i++) {
            // All twelve views are copied, including disabled ones, so read-only values are
            // written back as shown.
            this.valmap.put(this.textViews[i].getTag().toString(), this.textViews[i].getText().toString());
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VALMAP", this.valmap);
        intent.putExtras(bundle);
        // Only VALMAP goes back; READMAP is not returned.
        setResult(RESULT_OK, intent);
        finish();
    }
}
