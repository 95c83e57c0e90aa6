/*
 * Shows one preventive maintenance row received from the list screen and lets the user execute or
 * cancel it. The header's "操作" text opens a bottom popup with two options. The chosen index is
 * stored in operationPos, and a dialog opens with a date and two input fields. The dialog's
 * execute button checks the planned date and the inputs, then executeYFXWH sends flag "1" or "0"
 * with the dialog values. On success the operation entry is hidden and the execute/cancel section
 * is filled from those values; an execution also posts FlowSubmitEvent and starts a workflow. The
 * dialog fields are assigned only in showExecuteWindow, so that method must run before onClick or
 * executeYFXWH read them.
 */
package net.telvonix.gdswny.ui.maintainceexecute;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.approval.FlowSubmitEvent;
import net.telvonix.gdswny.ui.approval.WorkFlowUtil;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.BottomPopupItemClickListener;
import net.telvonix.gdswny.ui.view.BottomPopupWindow;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.ActionUtil.ActionRequestUtil;
import net.telvonix.gdswny.util.ActionUtil.ParseCallback;
import net.telvonix.gdswny.util.Utils;

public class MaintainExecuteDetailActivity extends BaseActivity implements View.OnClickListener {
    private HeaderLayout mHeaderLayout;
    /**
     * Row passed in through the "bean" extra; every displayed field and the pkValue sent with each
     * request come from it.
     */
    private MaintainExecuteResult.MaintainExecuteRows mBean;
    private TextView tvMaintainNo, tvStatus, tvPatrolEquipment, tvUnit, tvStandardWork, tvProfession, tvTactics, tvExecuteTime,
            tvWorkContent, tvPersonEOC, tvTimeEOC, tvStateEOC, tvRemarkEOC;
    private LinearLayout llEOC;
    private AlertDialog.Builder worksheetDialogBuilder, excuteDialogBuilder;
    /**
     * Rebuilt each time the popup opens; an index into it is both the stored operationPos and the
     * dialog title.
     */
    private List<String> mOperationData = new ArrayList<>();
    private BottomPopupWindow bottomPop;
    private AlertDialog executeDialog;
    /**
     * Reassigned each time the dialog opens; the request and its success callback both read these
     * after the dialog has been dismissed.
     */
    private TextView tvTitlePop, tvExecutePersonPop, tvTimePop;
    private EditText etState, etRemark;
    private int operationPos;//操作方式（执行或者取消）
    /**
     * Shared by the overdue check and getBeforeYesterday, so both dates are parsed with one
     * day-level pattern.
     */
    private SimpleDateFormat ymdDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_execute_detail);
        // The intent row must be read first, because initView reads mBean.
        getIntentData();
        // The header must exist before initView, which toggles the header's right text.
        initHeaderView();
        initView();
    }

    private void getIntentData() {
        // Yields null when the intent carries no "bean" extra.
        mBean = (MaintainExecuteResult.MaintainExecuteRows) getIntent().getSerializableExtra("bean");
    }

    private void initHeaderView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.setRightText("操作");
        mHeaderLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOperationWindow();
            }
        });
        mHeaderLayout.showTitle("维护执行详情");
    }

    private void initView() {
        tvMaintainNo = (TextView) findViewById(R.id.tv_maintainno_detail);
        tvStatus = (TextView) findViewById(R.id.tv_status_detail);
        tvPatrolEquipment = (TextView) findViewById(R.id.tv_patrolequipment_detail);
        tvUnit = (TextView) findViewById(R.id.tv_unit_detail);
        tvStandardWork = (TextView) findViewById(R.id.tv_standardwork_detail);
        tvProfession = (TextView) findViewById(R.id.tv_profession_detail);
        tvTactics = (TextView) findViewById(R.id.tv_tactics_detail);
        tvExecuteTime = (TextView) findViewById(R.id.tv_executetime_detail);
        tvWorkContent = (TextView) findViewById(R.id.tv_workcontent_detail);

        llEOC = (LinearLayout) findViewById(R.id.ll_detail_executeorcancel);
        tvPersonEOC = (TextView) findViewById(R.id.tv_person_executeorcancel);
        tvTimeEOC = (TextView) findViewById(R.id.tv_time_executeorcancel);
        tvStateEOC = (TextView) findViewById(R.id.tv_state_executeorcancel);
        tvRemarkEOC = (TextView) findViewById(R.id.tv_remark_executeorcancel);

        if (mBean != null) {
            tvMaintainNo.setText(mBean.getPpaId());
            tvStatus.setText(mBean.getStatusNam());
            tvPatrolEquipment.setText(mBean.getElcNam());
            tvUnit.setText(mBean.getUnitNam());
            tvStandardWork.setText(mBean.getAimNam());
            tvProfession.setText(mBean.getSklNam());
            tvTactics.setText(mBean.getPmTyp());
            tvExecuteTime.setText(mBean.getPladta());
            tvWorkContent.setText(mBean.getPpaNam());
        }

        // The operation entry is hidden when the worksheet value is the string "true" or when an
        // operation date is already set. For example, a row with oprDat filled in has already been
        // executed or cancelled, so it offers no further action.
        if (mBean.getWorksheet().equals("true") || !TextUtils.isEmpty(mBean.getOprDat()))
            mHeaderLayout.isShowRightText(false);
        else
            mHeaderLayout.setRightText("操作");

        // The execute/cancel section appears only for rows that already carry an operation date.
        if (!TextUtils.isEmpty(mBean.getOprDat())) {
            llEOC.setVisibility(View.VISIBLE);
            tvPersonEOC.setText(mBean.getExecuteUsrNam());
            tvTimeEOC.setText(mBean.getOprDat());
            tvStateEOC.setText(mBean.getOprNot());
            tvRemarkEOC.setText(mBean.getPmexeNot());
        } else
            llEOC.setVisibility(View.GONE);
    }

    private void showOperationWindow() {
        // A new popup object is built on every tap.
        bottomPop = new BottomPopupWindow();
        mOperationData.clear();
        mOperationData.add("预防性维护执行");
        mOperationData.add("预防性维修取消");
        bottomPop.showPopupWindow(this, mHeaderLayout, mOperationData, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Stored before the dialog opens because executeYFXWH maps this index to the flag
                // after the dialog is gone.
                operationPos = pos;
                showExecuteWindow(pos);
            }
        });
    }

    private void showWorksheetWindow() {
        if (worksheetDialogBuilder == null)
            worksheetDialogBuilder = new AlertDialog.Builder(this);
        // The builder is reused across calls; each call sets the title and buttons again,
        // overwriting the earlier ones.
        worksheetDialogBuilder.setTitle("是否生成工单项目");
        worksheetDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button sends the work-sheet request; the negative one only lets the
                // dialog close.
                createYFXWHWorkSheet();
            }
        });
        worksheetDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        worksheetDialogBuilder.show();
    }

    private void showExecuteWindow(int pos) {
        if (worksheetDialogBuilder == null)
            excuteDialogBuilder = new AlertDialog.Builder(this);
        // A fresh view is inflated on each open, so the state and remark fields start empty.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_operationorcancel, null);
        tvTitlePop = (TextView) view.findViewById(R.id.tv_title_pop);
        tvExecutePersonPop = (TextView) view.findViewById(R.id.tv_executeperson_pop);
        tvTimePop = (TextView) view.findViewById(R.id.tv_executetime_pop);
        etState = (EditText) view.findViewById(R.id.et_state_pop);
        etRemark = (EditText) view.findViewById(R.id.et_remark_pop);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_pop);
        Button btnExecute = (Button) view.findViewById(R.id.btn_execute_pop);
        excuteDialogBuilder.setView(view);

        // Width and height are changed after show(), stretching the dialog to the full screen
        // width.
        executeDialog = excuteDialogBuilder.create();
        executeDialog.show();
        //改变布局的宽高
        WindowManager.LayoutParams params = executeDialog.getWindow()
                .getAttributes();
        executeDialog.getWindow().setGravity(Gravity.CENTER);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        executeDialog.getWindow().setAttributes(params);

        // The title repeats the option text the user picked, for example "预防性维修取消" for pos 1.
        tvTitlePop.setText(mOperationData.get(pos));//执行或取消标题
        // The person field is filled from the app-wide context's user value.
        tvExecutePersonPop.setText(App.ctx.getUserId_2());
        // Today's date in yyyy-MM-dd; this text is later sent as the operation date.
        tvTimePop.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

        btnCancel.setOnClickListener(this);
        btnExecute.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles only the two dialog buttons registered in showExecuteWindow.
        switch (v.getId()) {
            case R.id.btn_cancel_pop:
                executeDialog.dismiss();
                break;
            case R.id.btn_execute_pop://处理执行或者取消的事件
                try {
                    // Refuses rows whose planned date is earlier than today minus three days. For
                    // example, on the 10th the cutoff is the 7th, so a plan on the 7th passes and
                    // one on the 6th is refused. If either date fails to parse, the catch below
                    // shows a failure message and nothing is sent.
                    Date day1 = ymdDateFormat.parse(tvExecuteTime.getText().toString());
                    // The cutoff string is parsed back with the same format, so both dates compare
                    // at day precision.
                    Date day2 = ymdDateFormat.parse(getBeforeYesterday());

                    // Checks run in order: date, then state, then remark. Each refusal only shows
                    // a toast and leaves the dialog open for correction.
                    if (day1.before(day2)) {
                        Utils.toast("执行时间已超期，不允许执行！");
                    } else if (TextUtils.isEmpty(etState.getText().toString().trim()))
                        Utils.toast("请输入说明");
                    else if (TextUtils.isEmpty(etRemark.getText().toString().trim()))
                        Utils.toast("请输入备注");
                    else {
                        // The dialog is dismissed before the request, but its views stay readable
                        // for the request and the callback.
                        executeDialog.dismiss();
                        executeYFXWH();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast(R.string.request_failed);
                }
                break;
            default:
                break;
        }
    }

    //生成预防性维护工单
    private void createYFXWHWorkSheet() {
        showProgressDialog("正在生成工单项目...");
        if (mBean != null) {
            // Only the row's pkValue is sent.
            ActionRequestUtil.createYFXWHWorkSheet(mBean.getPkValue(),
                    new ParseCallback<CreateWorksheetResult>() {
                        @Override
                        public void complete(Exception e, CreateWorksheetResult bean) {
                            closeProgressDialog();
                            // A null result is treated as a network failure, and the code then
                            // expects e to be non-null.
                            if (bean != null) {
                                Log.e("", "----bean: " + bean);
                                // On "success" the operation entry is hidden, so this screen
                                // offers no second action.
                                if (bean.getResult().equals("success")) {
                                    mHeaderLayout.isShowRightText(false);
                                    Utils.toast("生成成功");
                                } else
                                    Utils.toast(bean.getMessage());
                            } else {
                                e.printStackTrace();
                                Utils.toast("网络请求失败");
                            }
                        }
                    });
        }
    }

    //预防性维护执行或取消
    private void executeYFXWH() {
        showProgressDialog("执行中...");
        // Index 0 maps to flag "1" (execute), index 1 maps to "0" (cancel), and any other index
        // returns without a request.
        String flag = "";
        if (operationPos == 0)//执行
            flag = "1";
        else if (operationPos == 1)//取消
            flag = "0";
        else
            return;
        if (mBean != null) {
            // A final copy is needed for the anonymous callback to branch on the flag.
            final String finalFlag = flag;
            // Arguments are pkValue, flag, the dialog's date, and the trimmed state and remark.
            ActionRequestUtil.executeYFXWH(mBean.getPkValue(), flag,
                    tvTimePop.getText().toString(), etState.getText().toString().trim(),
                    etRemark.getText().toString().trim(),
                    new ParseCallback<CreateWorksheetResult>() {
                        @Override
                        public void complete(Exception e, CreateWorksheetResult bean) {
                            closeProgressDialog();
                            if (bean != null) {
                                if (bean.getResult().equals("success")) {
                                    mHeaderLayout.isShowRightText(false);

                                    // The returned executecheckNo is logged and then passed to
                                    // WorkFlowUtil as the record to start the flow on.
                                    Log.e("", "----getExecutecheckNo: " + bean.getExecutecheckNo());

                                    if (finalFlag.equals("0"))
                                        Utils.toast("取消成功");
                                    else if (finalFlag.equals("1")) {
                                        Utils.toast("执行成功");
                                        // Notifies EventBus subscribers that a flow was submitted.
                                        EventBus.getDefault().post(new FlowSubmitEvent());
                                        // The list activity's class name is passed to WorkFlowUtil
                                        // together with fixed codes and the returned number.
                                        String clazz = MaintainExecuteListActivity.class.getName();
                                        WorkFlowUtil util = new WorkFlowUtil(mActivity, mHeaderLayout, "B1PMG00062", "EMPMEXEALTMST", bean.getExecutecheckNo(), clazz, "启动流程");
                                        util.showCommandAndJump();
                                    }

                                    // The section is filled locally from the dialog values,
                                    // without reloading the row; the state and remark shown here
                                    // are untrimmed, while the request sent trimmed text.
                                    llEOC.setVisibility(View.VISIBLE);
                                    tvPersonEOC.setText(tvExecutePersonPop.getText().toString());
                                    tvTimeEOC.setText(tvTimePop.getText().toString());
                                    tvStateEOC.setText(etState.getText().toString());
                                    tvRemarkEOC.setText(etRemark.getText().toString());
                                } else
                                    Utils.toast(bean.getMessage());
                            } else {
                                e.printStackTrace();
                                Utils.toast("网络请求失败");
                            }
                        }
                    });
        }
    }

    /**
     * Returns today minus three days as yyyy-MM-dd. Calendar.add carries across month and year
     * boundaries, so on the 2nd of a month the result falls in the previous month.
     */
    public String getBeforeYesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -3);
        return ymdDateFormat.format(calendar.getTime());
    }

}
