/*
 * Reads an OperationCmd and the record's keys from its launching intent. The user enters an
 * opinion and, when cmd.nextUser is set, picks the next handlers through SelectPersonActivity.
 * submit then sends a WorkflowReq through WorkflowImpl. The header's commit text and the handler
 * field share one click listener. The answer string decides the outcome: a failed call, a body
 * containing "true", or a msg read from the JSON.
 */
package net.telvonix.gdswny.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.SelectPersonActivity;
import net.telvonix.gdswny.workflow.OperationCmd;
import net.telvonix.gdswny.workflow.WorkflowImpl;
import net.telvonix.gdswny.workflow.WorkflowParseCallback;
import net.telvonix.gdswny.workflow.WorkflowReq;

/**
 * Carries out one workflow operation on a record with the user's opinion and, when the next node
 * asks for them, the next handlers. On success the lists are told (FlowSubmitEvent) and the user is
 * taken back to the "module" screen if it is still open; no result is returned.
 */
public class ApprovalActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that matches the SelectPersonActivity result in onActivityResult.
     */
    private static final int REQUEST_USER = 1;

    private OperationCmd cmd;
    private EditText opinionText;
    private TextView userText;
    /**
     * Starts empty and stays empty until a pick comes back, which is what submit checks.
     */
    private ArrayList<String> userIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        // The extra is required: cmd.operName, operTyp and nextUser are read later with no null
        // check.
        cmd = (OperationCmd) getIntent().getSerializableExtra("OperationCmd");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(cmd.operName);
        headerLayout.setRightText(getString(R.string.commit));
        headerLayout.setRightTextListener(this);
        String node = getIntent().getStringExtra("approveNode");
        ((TextView) findViewById(R.id.approval_node)).setText(node);
        // The node row is hidden when the approveNode extra is missing or empty.
        findViewById(R.id.approval_node_row).setVisibility(TextUtils.isEmpty(node) ? View.GONE : View.VISIBLE);
        opinionText = (EditText) findViewById(R.id.approval_opinion);
        userText = (TextView) findViewById(R.id.approval_user);
        userText.setOnClickListener(this);
        // The handler row is shown only when the next node asks for handlers, the same condition
        // submit enforces.
        findViewById(R.id.approval_user_row).setVisibility(cmd.nextUser ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.approval_user) {
            Intent intent = new Intent(this, SelectPersonActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("title", "选择下一步处理人");
            startActivityForResult(intent, REQUEST_USER);
        } else {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick keeps the earlier selection. The ids are kept for the request, and the
        // names are only shown, joined with commas.
        if (requestCode == REQUEST_USER && resultCode == RESULT_OK && data != null) {
            userIds = data.getStringArrayListExtra("userids");
            userText.setText(TextUtils.join(",", data.getStringArrayListExtra("usernames")));
        }
    }

    private void submit() {
        // Blocks a submit that needs handlers while none have been picked.
        if (cmd.nextUser && userIds.isEmpty()) {
            toast("请选择下一步处理人");
            return;
        }
        WorkflowReq req = new WorkflowReq();
        req.pgmId = getIntent().getStringExtra("pgmId");
        req.tblNam = getIntent().getStringExtra("tblNam");
        req.pkValue = getIntent().getStringExtra("pkValue");
        req.toDoListNo = getIntent().getStringExtra("toDoListNo");
        req.operTyp = cmd.operTyp;
        req.operName = cmd.operName;
        req.opinion = opinionText.getText().toString().trim();
        // The ids are sent as one string, for example [u1, u2] becomes "u1,u2", and an empty
        // string when nothing was picked.
        req.userIds = TextUtils.join(",", userIds);
        showProgressDialog("正在提交...");
        new WorkflowImpl().operateWorkflow(req, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String result) {
                // Closed before any branch, so the dialog never outlives the request.
                closeProgressDialog();
                if (e != null) {
                    toast(R.string.request_failed);
                } else if (result.contains("true")) {
                    toast(cmd.operName + "成功");
                    EventBus.getDefault().post(new FlowSubmitEvent());
                    backToModule();
                } else {
                    // Any other body is parsed for msg, and a blank msg falls back to operName
                    // followed by 失败.
                    String msg = JSON.parseObject(result).getString("msg");
                    toast(TextUtils.isEmpty(msg) ? cmd.operName + "失败" : msg);
                }
            }
        });
    }

    /** Returns to the open module screen with its own extras kept; never starts a new one. */
    private void backToModule() {
        String module = getIntent().getStringExtra("module");
        // module holds a class name. App's list decides whether that screen is still open, so a
        // closed module screen is never recreated.
        if (module != null && App.ctx.isActivityAlive(module)) {
            Intent intent = new Intent();
            intent.setClassName(this, module);
            // CLEAR_TOP finishes the activities above the existing module screen, and SINGLE_TOP
            // hands the intent to that screen instead of recreating it, so it keeps its original
            // extras.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Runs in both cases, so without a live module screen the user returns to whatever
        // launched this one.
        finish();
    }
}
