/*
 * Specialises the job bill detail screen for one form layout. It binds a fixed set of text fields
 * and five checkboxes. When creating a new form, it fills the worker field with the current user's
 * name. When an existing form is opened, it fills each control from the inherited value map and
 * enables it only where the read map holds "1". It counts how many of twelve safety-measure fields
 * are non-empty and shows that as a count out of 12. Editing those measures happens in
 * LiftSafeOptActivity, launched with request code 21.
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
 * 厂用电及电梯作业证
 * 派生自JobBillInfoActivity
 * 新建时作业人默认为当前用户
 */
public class LiftJobBillActivity extends JobBillInfoActivity
{

    //计数提醒textView
    private TextView safe_opt_item_count;

    //安全措施项计数数目
    private int number = 0;

    //文本控件id
    private int[] textViewIds = {
            R.id.tab0_text2,
            R.id.tab0_text3,
            R.id.tab0_text5,
            R.id.tab0_text4,
            R.id.tab0_text7,
            R.id.tab0_text8,
            R.id.tab0_text9,
            R.id.tab0_text10,
            R.id.tab0_text6,
            R.id.tab0_text59,
            R.id.tab0_text11,
            R.id.tab0_text12,
            R.id.tab0_text42,
            R.id.tab0_text43,
            R.id.tab0_text44,
            R.id.tab0_text45,
            R.id.tab0_text46,
            R.id.tab0_text47,
            R.id.tab0_text48,
            R.id.tab0_text49,
            R.id.tab0_text50,
            R.id.tab0_text51,
            R.id.tab0_text52,
            R.id.tab0_text53,
            R.id.tab0_text54,
            R.id.tab0_text55,
            R.id.tab0_text56,
            R.id.tab0_text57,
            R.id.textarea_58
    };
    //勾选项控件id
    private int[] textCheckViewIds = {
            R.id.tab0checkbox_13,
            R.id.tab0checkbox_14,
            R.id.tab0checkbox_15,
            R.id.tab0checkbox_16,
            R.id.tab0checkbox_17
    };

    //关于两个数组赋值都是按照序列顺序
    private TextView textViews[] = new TextView[textViewIds.length];
    private CheckBox textCheckViews[] = new CheckBox[textCheckViewIds.length];


    @Override
    int getLayoutId()
    {
        return R.layout.activity_jobbill_lift;
    }

    @Override
    void initView()
    {
        super.initView();
        for (int i = 0; i < textViewIds.length; i++)
        {
            textViews[i] = (TextView) findViewById(textViewIds[i]);
        }
        for (int i = 0; i < textCheckViewIds.length; i++)
        {
           textCheckViews[i] = (CheckBox) findViewById(textCheckViewIds[i]);
        }
        //jobNo为空时视为新建
        safe_opt_item_count = (TextView) findViewById(R.id.safe_opt_item_count);
        // An empty jobNo marks a new form. The count starts at 0/12, and textViews[3], which is
        // bound to tab0_text4, is filled with the current user's name.
        if (TextUtils.isEmpty(jobNo)) {
            safe_opt_item_count.setText("0/12");
            textViews[3].setText(Utils.getUserName());

        }
        // Hands both view arrays and their lengths to the inherited updateCheck.
        updateCheck(textViewIds.length, textViews, textCheckViewIds.length, textCheckViews);
    }




    //根据map值更新view，并统计安全措施项数
    @Override
    protected void updateView()
    {
        super.updateView();
        //如果判断下来jobNo非空（在审批界面不是填写界面）则根据map值对view元素（除了图片signtextview）进行赋值
        //且对里面的安全措施项进行计数。
        if (!TextUtils.isEmpty(jobNo))
        {
            for (int i = 0; i < textViewIds.length; i++)
            {
                // Each view's tag holds its element id, which is the key into mapVals for its text
                // and into mapReads for editability. Only "1" enables a view, so a missing key
                // leaves it disabled.
                textViews[i].setText(mapVals.get(textViews[i].getTag().toString()));
                textViews[i].setEnabled("1".equals(mapReads.get(textViews[i].getTag().toString())));
            }
            for (int k = 0; k < textCheckViewIds.length; k++)
            {
                // A checkbox is checked only when its value is exactly "1".
                textCheckViews[k].setChecked("1".equals(mapVals.get(textCheckViews[k].getTag().toString())));
                textCheckViews[k].setEnabled("1".equals(mapReads.get(textCheckViews[k].getTag().toString())));
            }

            //把所有mapVals的key取出来逐一进行判断
            Set<String> keys = mapVals.keySet();
            Iterator<String> it = keys.iterator();
            while (it.hasNext())
            {
                String key = it.next();
                if ("tab0_text18".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text18")))
                {
                    number++;
                } else if ("tab0_text20".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text20")))
                {
                    number++;
                } else if ("tab0_text22".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text22")))
                {
                    number++;
                } else if ("tab0_text24".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text24")))
                {
                    number++;
                } else if ("tab0_text26".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text26")))
                {
                    number++;
                } else if ("tab0_text28".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text28")))
                {
                    number++;
                } else if ("tab0_text30".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text30")))
                {
                    number++;
                } else if ("tab0_text32".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text32")))
                {
                    number++;
                } else if ("tab0_text34".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text34")))
                {
                    number++;
                } else if ("tab0_text36".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text36")))
                {
                    number++;
                } else if ("tab0_text38".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text38")))
                {
                    number++;
                } else if ("tab0_text40".equals(key) && !TextUtils.isEmpty(mapVals.get("tab0_text40")))
                {
                    number++;
                }
            }
            //当结果map值对安全措施计数完毕，对它进行输出
            safe_opt_item_count.setText(number + "/12");
        }
    }




    /**
     * Passes both maps and the draft flag under the keys that LiftSafeOptActivity.initIntent
     * reads. Request code 21 identifies the result that the safety screen returns.
     */
    @Override
    void turnToSafeActivity(HashMap<String, String> valMap, HashMap<String, String> readMap, boolean isDraft)
    {
        Intent intent = new Intent(this, LiftSafeOptActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("VALMAP", valMap);
        bundle.putSerializable("READMAP", readMap);
        bundle.putBoolean("isDraft", isDraft);
        intent.putExtras(bundle);
        startActivityForResult(intent, 21);
    }

}
