/*
 * Asks WorkflowImpl for the operations open on one record, identified by program id, table and
 * key, and lets the user pick one. Without a header, the operations pop up at once in a bottom
 * popup anchored on anchor. With a header, its right-hand text opens the same popup and is shown
 * only when operations exist. jump then either runs the operation through operateWorkflow or
 * starts ApprovalActivity with the record, the operation and currNode. A direct run posts
 * FlowSubmitEvent and finishes the activity when it succeeds.
 */
package net.telvonix.gdswny.ui.approval;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.view.BottomPopupItemClickListener;
import net.telvonix.gdswny.ui.view.BottomPopupWindow;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.workflow.OperationCmd;
import net.telvonix.gdswny.workflow.WorkflowImpl;
import net.telvonix.gdswny.workflow.WorkflowOprRes;
import net.telvonix.gdswny.workflow.WorkflowParseCallback;
import net.telvonix.gdswny.workflow.WorkflowReq;

/**
 * Offers the workflow operations open at a record's current node (for a record just saved, the
 * start of its flow): at once in a popup, or from the header's "操作" when a header is given. A
 * picked operation ends the flow here ("12", "95") or is carried out in ApprovalActivity.
 */
public class WorkFlowUtil {
    private final Activity act;
    private final View anchor;
    /**
     * These are the record's keys, plus the module class name and the node that are passed to
     * ApprovalActivity as "module" and "approveNode".
     */
    private final String pgmId, tblNam, pkValue, moduleClassName, currNode;
    private final HeaderLayout header;

    /**
     * The short form passes no header, so showCommandAndJump pops the operations up straight away;
     * nodeSht becomes currNode.
     */
    public WorkFlowUtil(Activity act, View anchor, String pgmId, String tblNam, String pkValue,
                        String moduleClassName, String nodeSht) {
        this(act, anchor, pgmId, tblNam, pkValue, moduleClassName, nodeSht, null);
    }

    public WorkFlowUtil(Activity act, View anchor, String pgmId, String tblNam, String pkValue,
                        String moduleClassName, String currNode, HeaderLayout header) {
        this.act = act;
        this.anchor = anchor;
        this.pgmId = pgmId;
        this.tblNam = tblNam;
        this.pkValue = pkValue;
        this.moduleClassName = moduleClassName;
        this.currNode = currNode;
        this.header = header;
    }

    private WorkflowReq request() {
        WorkflowReq req = new WorkflowReq();
        req.pgmId = pgmId;
        req.tblNam = tblNam;
        req.pkValue = pkValue;
        req.toDoListNo = "";
        return req;
    }

    public void showCommandAndJump() {
        new WorkflowImpl().getWorkflowOperations(request(), new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes res) {
                // On an error its message is shown and res is not read.
                if (e != null) {
                    Utils.showCustomToast(act, e.getMessage());
                    return;
                }
                final List<OperationCmd> cmds = res.arys;
                // With a header, the operations stay behind the header's 操作 text. That text is
                // hidden when the list is empty, so an empty popup is never opened from it.
                if (header != null) {
                    header.setRightText("操作");
                    header.isShowRightText(!cmds.isEmpty());
                    header.setRightTextListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPop(cmds);
                        }
                    });
                } else if (cmds.isEmpty()) {
                    // Without a header, an empty list only produces this notice.
                    Utils.showCustomToast(act, "没有可执行的流程操作");
                } else {
                    showPop(cmds);
                }
            }
        });
    }

    private void showPop(final List<OperationCmd> cmds) {
        List<String> names = new ArrayList<>();
        // Popup rows follow the order of cmds, so the clicked position indexes straight back into
        // cmds.
        for (OperationCmd cmd : cmds) names.add(cmd.operName);
        new BottomPopupWindow().showPopupWindow(act, anchor, names, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                jump(cmds.get(position));
            }
        });
    }

    private void jump(final OperationCmd cmd) {
        // Operation types "12" and "95" are sent to the server from here; every other type is
        // carried out in ApprovalActivity.
        if ("12".equals(cmd.operTyp) || "95".equals(cmd.operTyp)) {
            WorkflowReq req = request();
            req.operTyp = cmd.operTyp;
            req.operName = cmd.operName;
            new WorkflowImpl().operateWorkflow(req, new WorkflowParseCallback<String>() {
                @Override
                public void onComplete(Exception e, String result) {
                    if (e != null) {
                        Utils.showCustomToast(act, R.string.request_failed);
                    } else if (result.contains("true")) {
                        Utils.showCustomToast(act, cmd.operName + "成功");
                        EventBus.getDefault().post(new FlowSubmitEvent());
                        act.finish();
                    } else {
                        Utils.showCustomToast(act, cmd.operName + "失败");
                    }
                }
            });
            // Operations run directly never reach ApprovalActivity.
            return;
        }
        Intent intent = new Intent(act, ApprovalActivity.class);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("tblNam", tblNam);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("OperationCmd", cmd);
        intent.putExtra("approveNode", currNode);
        intent.putExtra("module", moduleClassName);
        // As with the requests built here, the to-do number handed on is empty.
        intent.putExtra("toDoListNo", "");
        act.startActivity(intent);
    }
}
