/*
 * Edits the twenty-four safety-measure fields of a form on a separate screen. It receives a value
 * map, a read map and a draft flag from the launching activity. It fills each field from the value
 * map, keyed by the view's tag, and enables the field only where the read map holds "1". Unless
 * the form is a draft, editable fields get a required hint. Tapping the header's right text
 * validates the fields. If validation passes, every field is written back into the value map,
 * which is returned with RESULT_OK.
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

public class LiftSafeOptActivity extends BaseActivity {

    //控件数组
    private int[] textViewIds = {
            R.id.tab0_text18,
            R.id.tab0_text19,
            R.id.tab0_text20,
            R.id.tab0_text21,
            R.id.tab0_text22,
            R.id.tab0_text23,
            R.id.tab0_text24,
            R.id.tab0_text25,
            R.id.tab0_text26,
            R.id.tab0_text27,
            R.id.tab0_text28,
            R.id.tab0_text29,
            R.id.tab0_text30,
            R.id.tab0_text31,
            R.id.tab0_text32,
            R.id.tab0_text33,
            R.id.tab0_text34,
            R.id.tab0_text35,
            R.id.tab0_text36,
            R.id.tab0_text37,
            R.id.tab0_text38,
            R.id.tab0_text39,
            R.id.tab0_text40,
            R.id.tab0_text41
    };
    /**
     * Filled in the same index order as textViewIds, so textViews[i] is the view for
     * textViewIds[i].
     */
    private TextView textViews[] = new TextView[textViewIds.length];//构造仅包含textView的view

    //valmapreadmap存放具体值
    HashMap<String, String> valmap = new HashMap<>();
    /**
     * These empty defaults are replaced in initIntent by the maps the launching activity put in
     * the intent.
     */
    HashMap<String, String> readmap = new HashMap<>();

    //是否为草稿
    boolean isDraft = false;


    //oncreate接管初始化动作
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lift_safe_opt);
        // initIntent must run before initData, which reads valmap and readmap. initView must also
        // run before initData, because it fills the textViews array that initData writes to.
        initIntent();
        initView();
        initData();
    }

    //从intent读取valmap、readmap和isDraft
    private void initIntent() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // The casts rely on the caller putting HashMaps under these keys, as
            // LiftJobBillActivity.turnToSafeActivity does.
            valmap = (HashMap<String, String>) bundle.getSerializable("VALMAP");
            readmap = (HashMap<String, String>) bundle.getSerializable("READMAP");
            isDraft = bundle.getBoolean("isDraft", false);
        }
    }

    //初始化标题栏和控件
    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("安全措施");
        headerLayout.setRightText("确定");
        headerLayout.showLeftBackButton();
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击动作，首先判断是否所有项均以填写完毕
                if (checkValue()) {
                    //储存数据并返回
                    saveDateFromViews();
                }
            }
        });
        //初始化textview组
        for (int i = 0; i < textViewIds.length; i++) {
            textViews[i] = (TextView) findViewById(textViewIds[i]);
        }
    }

    private void initData() {
        //循环更改view元素值，readmap为"1"时可编辑
        for (int i = 0; i < textViewIds.length; i++) {
            textViews[i].setText(valmap.get(textViews[i].getTag().toString()));
            textViews[i].setEnabled("1".equals(readmap.get(textViews[i].getTag().toString())));
        }
        // For drafts the hints from the layout are left as they are. That matters because
        // checkValue only treats a field as required when its hint contains 必填.
        if (!isDraft) {
            changeTextHint();
        }
    }

    //可编辑项提示为必填，其余清空提示
    public void changeTextHint() {
        for (int i = 0; i < textViewIds.length; i++) {
            View view = textViews[i];
            if (view != null) {
                String elementId = ((TextView) view).getTag().toString();
                if ("1".equals(readmap.get(elementId))) {
                    ((TextView) view).setHint("请输入（必填）");
                } else {
                    ((TextView) view).setHint("");
                }
            }
        }
    }

    //点击动作中首先使用的方法，首先判断数据是否有遗漏
    boolean checkValue() {
        for (int i = 0; i < textViewIds.length; i++) {
            View view = textViews[i];
            // Only fields that are enabled and currently shown are validated.
            if (view != null && view instanceof TextView && view.isEnabled() && view.isShown()) {
                CharSequence hint = ((TextView) view).getHint();
                String content = ((TextView) view).getText().toString();
                String elementId = ((TextView) view).getTag().toString();
                // A field fails only when all four conditions hold: its hint contains 必填, its
                // trimmed text is empty, and readmap marks it "1". Text of only spaces therefore
                // counts as empty.
                if (!TextUtils.isEmpty(hint) && hint.toString().contains("必填") && content.trim().length() == 0 && "1".equals(readmap.get(elementId))) {
                    toast("请将必填项填写完整！");
                    ((ViewGroup) view.getParent()).setBackgroundResource(R.drawable.error_bg);
                    return false;
                } else {
                    ((ViewGroup) view.getParent()).setBackgroundResource(0);
                }
            }
        }
        return true;
    }

    // 点击完成后指定方法，储存数据并返回
    private void saveDateFromViews() {
        for (int i = 0; i < textViewIds.length; i++) {
            // Every field, including read-only ones, is written into valmap under its tag. Only
            // VALMAP goes back to the caller; the read map and draft flag are not returned.
            valmap.put(textViews[i].getTag().toString(), textViews[i].getText().toString());
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("VALMAP", valmap);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
