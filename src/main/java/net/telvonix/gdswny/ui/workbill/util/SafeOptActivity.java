/*
 * Edits the measures of one safety category as rows in line_container, each row tagged with its
 * SafeOptItem. Three flags set in onCreate from the intent decide what the rows allow: whether
 * ticks show, whether text, add and delete are enabled, and whether ticks can change. Confirm
 * gathers the rows through options(). For a draft it returns them at once. For a saved bill it
 * first posts them with the removed keys through WorkbillReqUtil and returns only after the server
 * reports success.
 */
package net.telvonix.gdswny.ui.workbill.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.request.WorkbillReqUtil;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The measures of one safety category ("TTKTYP_NO", titled "TTK_SHT"). Type "01" edits a draft's
 * lines, which the bill's save sends. Type "02" is a saved bill: the lines and their done ticks
 * are saved here (updateSafAppFlg); "notEdit" allows the ticks only, "locked" nothing. Returns
 * "options", "TTKTYP_NO" and "deleteSaf" (removed SAF_NOs, comma-joined).
 */
public class SafeOptActivity extends BaseActivity {
    private ViewGroup container;
    private boolean saved; // type "02"
    private boolean textEditable;
    private boolean tickable;
    private final ArrayList<String> deleted = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbill_lines);
        // Worked examples: type "02" with notEdit and not locked gives textEditable false and
        // tickable true, so only ticks change; type "01" unlocked makes text editable and keeps
        // ticks hidden and disabled.
        saved = "02".equals(getIntent().getStringExtra("type"));
        boolean locked = getIntent().getBooleanExtra("locked", false);
        textEditable = !locked && !getIntent().getBooleanExtra("notEdit", false);
        tickable = saved && !locked;
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("TTK_SHT"));
        // Without the confirm button, a locked screen can only be left by back, which returns no
        // data.
        if (!locked) {
            headerLayout.setRightText("确定");
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirm();
                }
            });
        }
        container = (ViewGroup) findViewById(R.id.line_container);
        ArrayList<SafeOptItem> items = getIntent().getParcelableArrayListExtra("opt_items");
        if (items != null) {
            for (SafeOptItem item : items) addLine(item);
        }
        View add = findViewById(R.id.line_add);
        add.setVisibility(textEditable ? View.VISIBLE : View.GONE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafeOptItem item = new SafeOptItem();
                item.setSaf_no("");
                // A new row takes this screen's category, flag "00" (not carried out), a blank key
                // so deleting it records nothing, and edit flag "01".
                item.setSaf_typ(getIntent().getStringExtra("TTKTYP_NO"));
                item.setSaf_flg("00");
                item.setSaf_edit("01");
                addLine(item);
            }
        });
    }

    private void addLine(final SafeOptItem item) {
        final View line = LayoutInflater.from(this).inflate(R.layout.item_bill_line, container, false);
        line.setTag(item);
        EditText text = (EditText) line.findViewById(R.id.line_text);
        text.setText(item.getSaf_dsc());
        text.setEnabled(textEditable);
        CheckBox done = (CheckBox) line.findViewById(R.id.line_done);
        done.setVisibility(saved ? View.VISIBLE : View.GONE);
        done.setChecked("01".equals(item.getSaf_flg()));
        done.setEnabled(tickable);
        View delete = line.findViewById(R.id.line_delete);
        delete.setVisibility(textEditable ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(item.getSaf_no())) deleted.add(item.getSaf_no());
                container.removeView(line);
            }
        });
        container.addView(line);
    }

    /** The lines as shown, blank ones left out. */
    private ArrayList<SafeOptItem> options() {
        ArrayList<SafeOptItem> options = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View line = container.getChildAt(i);
            SafeOptItem item = (SafeOptItem) line.getTag();
            String text = ((EditText) line.findViewById(R.id.line_text)).getText().toString().trim();
            if (text.isEmpty()) continue;
            // The tagged items are updated in place and returned, keeping their keys, category and
            // edit flag.
            item.setSaf_dsc(text);
            // Writes the tick back as "01" or "00"; for type "01" the hidden box still holds the
            // value addLine set from the item, so its flag passes through unchanged.
            item.setSaf_flg(((CheckBox) line.findViewById(R.id.line_done)).isChecked() ? "01" : "00");
            options.add(item);
        }
        return options;
    }

    private void confirm() {
        final ArrayList<SafeOptItem> options = options();
        // A draft's lines are sent by the bill's save, so nothing is posted here.
        if (!saved) {
            finishWith(options);
            return;
        }
        JSONObject totalJson = new JSONObject();
        try {
            totalJson.put("TTK_NO", getIntent().getStringExtra("TTK_NO"));
            totalJson.put("TKP_NO", getIntent().getStringExtra("TKP_NO"));
            totalJson.put("TTKTYP_NO", getIntent().getStringExtra("TTKTYP_NO"));
            JSONArray lines = new JSONArray();
            for (SafeOptItem item : options) {
                // Each line posts its key (blank for a new one), text and done flag; the category
                // is sent once at the top as TTKTYP_NO.
                lines.put(new JSONObject().put("SAF_NO", item.getSaf_no()).put("SAF_SHT", item.getSaf_dsc())
                        .put("SAFAPP_FLG", item.getSaf_flg()));
            }
            totalJson.put("SAF_LIN", lines);
            totalJson.put("deleteSaf", TextUtils.join(",", deleted));
        } catch (JSONException e) {
            // The keys are literals, so the checked exception is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
        // The callback closes the dialog first, on every outcome.
        showProgressDialog("");
        new WorkbillReqUtil().updateSafeFlg(totalJson.toString(), new ParseCallback<Boolean>() {
            @Override
            public void complete(Exception e, Boolean success) {
                closeProgressDialog();
                if (e != null) {
                    // On an error or a false answer the screen stays open with its rows and
                    // deleted intact, so confirm can be tried again.
                    toast(e.getMessage());
                } else if (success) {
                    finishWith(options);
                } else {
                    toast("保存安全措施失败");
                }
            }
        });
    }

    private void finishWith(ArrayList<SafeOptItem> options) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("options", options);
        data.putExtra("TTKTYP_NO", getIntent().getStringExtra("TTKTYP_NO"));
        // Returned in both modes; for type "02" the server has already received the same list in
        // the request.
        data.putExtra("deleteSaf", TextUtils.join(",", deleted));
        setResult(RESULT_OK, data);
        finish();
    }
}
