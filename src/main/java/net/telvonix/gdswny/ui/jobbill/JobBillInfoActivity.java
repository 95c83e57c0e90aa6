/*
 * Shared base for the job-ticket detail screens: a static launcher picks the concrete screen from
 * the program id, and onCreate reads the intent extras, sets up the header, then starts two
 * independent async loads, the form detail and the workflow operation list. The form detail fills
 * mapVals and mapReads keyed by field tag, where a mapReads value of "1" marks a required field.
 * Subclasses register their text views and check boxes through updateCheck, and saving writes
 * those views back into mapVals and posts the whole map as JSON. The header's right button either
 * saves a new ticket or, for an existing one, validates, saves and then runs the chosen workflow
 * command.
 */
package net.telvonix.gdswny.ui.jobbill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.kit.SimpleListener;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.approval.ApprovalActivity;
import net.telvonix.gdswny.ui.approval.ApprovalDetailSPFragment;
import net.telvonix.gdswny.ui.approval.FlowSubmitEvent;
import net.telvonix.gdswny.ui.approval.WorkFlowUtil;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.jobbill.bean.PgmidType;
import net.telvonix.gdswny.ui.view.BottomPopupItemClickListener;
import net.telvonix.gdswny.ui.view.BottomPopupWindow;
import net.telvonix.gdswny.ui.view.CustomProgressDialog;
import net.telvonix.gdswny.ui.view.DateTimeChooseView;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.SplitUtil;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.workflow.OperationCmd;
import net.telvonix.gdswny.workflow.WorkflowImpl;
import net.telvonix.gdswny.workflow.WorkflowOprRes;
import net.telvonix.gdswny.workflow.WorkflowParseCallback;
import net.telvonix.gdswny.workflow.WorkflowReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:事故应急抢修/高处作业票,吊装安全作业票,密闭空间作业票 详情
 */

public abstract class JobBillInfoActivity extends BaseActivity {
    /**
     * Check boxes registered by updateCheck; only the first checkedsize entries are read when
     * saving.
     */
    private CheckBox[] textCheckViews;
    HeaderLayout headerLayout;
    CustomProgressDialog progressDialog;
    /**
     * Display value per field tag, taken from the detail response and overwritten from the
     * registered views on each save; this is the map sent as formData.
     */
    HashMap<String, String> mapVals = new HashMap<>();
    /**
     * Per-tag flag from the detail response; "1" means the field is required, which drives the
     * hints and both required-field checks.
     */
    HashMap<String, String> mapReads = new HashMap<>();
    /**
     * Workflow commands for the current ticket; popup positions index straight into this list, so
     * it must keep the order used to build the popup names.
     */
    List<OperationCmd> cmds = new ArrayList<>();
    ArrayList<String> fields = new ArrayList<>();
    private TextView[] textViews;
    String todoNo;
    String jobNo;
    String pgmId;
    boolean isDraft;
    String returnClazz;
    /**
     * Tags of the registered text views, gathered by totalTags; checkFieldData skips these because
     * checkValue covers them. The list is only appended to, so tags stay in it across repeated
     * saves.
     */
    ArrayList<String> tags = new ArrayList<>();

    public static void gotoJobBillInfo(Context context, String jobNo, String pgmId, String todoNo, boolean isDraft) {
        gotoJobBillInfo(context, jobNo, pgmId, todoNo, isDraft, JobBillListActivity.class.getName());
    }

    /**
     * Chooses the concrete screen from pgmId and passes every value as an extra. An empty jobNo
     * means a new ticket; returnClazz is later forwarded to ApprovalActivity as the module to
     * return to.
     */
    public static void gotoJobBillInfo(Context context, String jobNo, String pgmId, String todoNo, boolean isDraft, String returnClazz) {
        Intent intent = new Intent();
        if (PgmidType.HEIGHT_JOB.equals(pgmId)) {
            intent.setClass(context, HeightJobBillActivity.class);
        } else if (PgmidType.LIFT_JOB.equals(pgmId)) {
            intent.setClass(context, LiftJobBillActivity.class);
        } else if (PgmidType.LIMITSPACE_JOB.equals(pgmId)) {
            intent.setClass(context, LimitSpaceJobBillActivity.class);
        } else if (PgmidType.EMERGENCY_JOB.equals(pgmId)) {
            intent.setClass(context, EmergencyJobBillActivity.class);
        }
        intent.putExtra("jobNo", jobNo);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("todoNo", todoNo);//待办流水号
        intent.putExtra("isDraft", isDraft);
        intent.putExtra("returnClazz", returnClazz);//返回界面
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // initData must run before initView, since the title, the hidden areas and the right
        // button's behaviour all depend on whether jobNo is empty. The two requests start
        // afterwards and can complete in either order.
        initData();
        initView();
        getJobBillInfo();
        getFlowCommands();
    }

    abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void initData() {
        jobNo = getIntent().getStringExtra("jobNo");
        pgmId = getIntent().getStringExtra("pgmId");
        todoNo = getIntent().getStringExtra("todoNo");
        isDraft = getIntent().getBooleanExtra("isDraft", false);
        returnClazz = getIntent().getStringExtra("returnClazz");
    }

    void initView() {
        progressDialog = new CustomProgressDialog(this);//进度条，自定义
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle(TextUtils.isEmpty(jobNo) ? "新建作业票" : "作业票详情");
        headerLayout.showLeftBackButton();
        if (TextUtils.isEmpty(jobNo)) {
            headerLayout.setRightText(getString(R.string.commit));
            //新建，隐藏单据头及底部区域
            findViewById(R.id.bill_header_layout).setVisibility(View.GONE);
            findViewById(R.id.train_bill_diff).setVisibility(View.GONE);
            findViewById(R.id.job_bill_bottom).setVisibility(View.GONE);
        }
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // jobNo is read at click time, so once a new ticket is saved and receives its pk
                // the same button switches to the command popup.
                if (TextUtils.isEmpty(jobNo)) {
                    //新建页面，直接保存
                    addJob(null);
                } else {
                    //新建后的页面进行选择审批操作类型
                    List<String> operNames = new ArrayList<>();
                    for (OperationCmd cmd : cmds) {
                        operNames.add(cmd.operName);
                    }
                    showOperPop(operNames);
                }
            }
        });
        //按钮填写作业票安全措施
        LinearLayout deal_Lyt = (LinearLayout) findViewById(R.id.deal_Lyt);
        deal_Lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subclass receives the live maps rather than copies, so any edit it makes to
                // them changes what the next save sends.
                turnToSafeActivity(mapVals, mapReads, isDraft);
            }
        });
    }

    //作业票具体页面压入界面，实现不同作业票的判断
    abstract void turnToSafeActivity(HashMap<String, String> vals, HashMap<String, String> reads, boolean draft);

    //日期选择
    public void onDtmClick(View view) {
        // Public with a single View parameter so it can serve as a layout onClick handler;
        // anything that is not a TextView is ignored.
        if (view instanceof TextView) {
            DateTimeChooseView.getInstance().pickDate(this, (TextView) view);
        }
    }

    //获取作业票信息
    void getJobBillInfo() {
        // This also runs for new tickets, with an empty bffrminNo; whatever keys a successful
        // response carries still seed both maps.
        showProgressDialog();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", Utils.getUserId());
        params.addBodyParameter("orgNo", Utils.getOrgNo());
        params.addBodyParameter("bffrminNo", jobNo);//当前作业票的主键
        params.addBodyParameter("bffrmtpId", pgmId);//当前作业票对应的类型;
        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getBfFormDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("success".equals(jsonObject.optString("result"))) {
                        // Every top-level key, envelope keys included, is split by SplitUtil: the
                        // name part goes to mapVals and the id part to mapReads.
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String tag = it.next();
                            mapVals.put(tag, SplitUtil.getNameBy1(jsonObject.optString(tag)));
                            mapReads.put(tag, SplitUtil.getIdBy1(jsonObject.optString(tag)));
                        }
                        // updateView needs both maps filled; the approval detail fragment is
                        // placed only after a successful load, using the table name pgmId + "MST"
                        // and the ticket key.
                        updateView();
                        ApprovalDetailSPFragment detailspFragment = ApprovalDetailSPFragment.newInstance(pgmId + "MST", pgmId, jobNo, false);
                        FragmentManager manager = getSupportFragmentManager();
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.replace(R.id.wflist_container, detailspFragment);
                        transaction.commit();
                    } else {
                        Utils.toast(jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the dialog is already closed and no message is
                    // shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                Utils.toast(R.string.request_failed);
            }
        });
    }

    protected void updateView() {
        // Non-drafts get required hints refreshed from mapReads; drafts instead hide the
        // comparison and bottom areas. Hints only reach views registered through updateCheck
        // before this response arrives.
        if (!isDraft) {
            changeTextHint();
        } else {
            findViewById(R.id.train_bill_diff).setVisibility(View.GONE);
            findViewById(R.id.job_bill_bottom).setVisibility(View.GONE);
        }
    }

    /**
     * Counts of registered text views and check boxes; both stay 0 until updateCheck runs, which
     * makes the save, hint and check loops do nothing.
     */
    private int checksize;
    private int checkedsize;

    //登记需要读取和校验的文本框及复选框
    public void updateCheck(int size, TextView[] textViews, int checkedSize, CheckBox[] checkViews) {
        // size and checkedSize are used as loop bounds over the arrays, so they must not exceed
        // the array lengths, and every registered view needs a non-null tag because the loops call
        // getTag().toString().
        this.checksize = size;
        this.textViews = textViews;
        this.checkedsize = checkedSize;
        this.textCheckViews = checkViews;
    }

    /**
     * 获取操作命令
     */
    void getFlowCommands() {
        // New tickets have no jobNo, so no command list is fetched and the right button keeps its
        // commit text.
        if (TextUtils.isEmpty(pgmId) || TextUtils.isEmpty(jobNo)) return;
        WorkflowImpl workflow = new WorkflowImpl();
        WorkflowReq req = new WorkflowReq();
        req.pgmId = pgmId;
        req.tblNam = pgmId + "MST";
        req.pkValue = jobNo;
        req.toDoListNo = todoNo;//跟进待办流水号，办理流程
        workflow.getWorkflowOperations(req, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                // On error or a null result the callback does nothing, leaving cmds as it was.
                if (e == null && workflowOprRes != null)
                    updateCmdView(workflowOprRes);
            }
        });
    }

    void updateCmdView(WorkflowOprRes oprRes) {
        // Both lists are replaced, not appended to; the right button becomes the operation entry
        // and is hidden when no command is available.
        cmds.clear();
        fields.clear();
        fields.addAll(oprRes.getOprFlds());
        cmds.addAll(oprRes.arys);
        headerLayout.setRightText("操作");
        headerLayout.isShowRightText(cmds.size() > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 21:
                    // Request code 21 replaces mapVals wholesale with the map returned under
                    // VALMAP, so values edited on that screen are what the next save posts;
                    // mapReads is kept unchanged.
                    mapVals = (HashMap<String, String>) data.getExtras().getSerializable("VALMAP");
                    break;
            }
        }
    }

    //选择审批命令
    private void showOperPop(List<String> operNames) {
        new BottomPopupWindow().showPopupWindow(this, headerLayout, operNames, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                final OperationCmd cmd = cmds.get(position);
                // The chosen command runs only after a successful save: this listener is handed to
                // addJob, which calls it on a success response.
                final SimpleListener jumpListener = new SimpleListener() {
                    @Override
                    public void done(Exception e) {
                        // Types "12" and "95" end the workflow on this screen; every other type
                        // opens ApprovalActivity with request code 0, passing the command, the
                        // table name pgmId + "MST", the ticket key and the to-do number.
                        if ("12".equals(cmd.operTyp))//强制结束流程
                            stopWorkflow("强制结束", cmd.operTyp);
                        else if ("95".equals(cmd.operTyp))//终止流程
                            stopWorkflow("结束流程", cmd.operTyp);
                        else {
                            Intent intent = new Intent(mActivity, ApprovalActivity.class);
                            intent.putExtra("pgmId", pgmId);
                            intent.putExtra("tblNam", pgmId + "MST");
                            intent.putExtra("pkValue", jobNo);
                            intent.putExtra("OperationCmd", cmd);
                            intent.putExtra("approveNode", "");
                            intent.putExtra("module", returnClazz);
                            intent.putExtra("toDoListNo", todoNo);//跟进待办流水号，办理流程
                            startActivityForResult(intent, 0);
                        }
                    }
                };
                // For non-drafts two checks run before saving: checkFieldData covers required
                // fields with no registered view, and addJob's checkValue covers registered ones.
                // Example: tag "x" with flag "1", an empty value and no view fails the first
                // check.
                if (!isDraft) {
                    //收集文本框的tag，校验执行情况中的必填项后再保存
                    totalTags();
                    if (checkFieldData()) {
                        addJob(jumpListener);
                    }
                } else {
                    //草稿直接保存
                    addJob(jumpListener);
                }
            }
        });
    }

    //检测相关字段（validation不够自由，自定义规则）
    private boolean checkFieldData() {
        Set<String> keys = mapReads.keySet();
        for (String tag : keys) {
            // A tag fails when its flag is "1", its stored value is empty or absent, and it is not
            // a registered text view tag; the first failure shows a toast and stops the loop.
            if ("1".equals(mapReads.get(tag)) && TextUtils.isEmpty(mapVals.get(tag)) && !tags.contains(tag)) {
                toast("请将执行情况中必填项填写完整！");
                return false;
            }
        }
        return true;
    }

    //获取已登记文本框上的tags
    private void totalTags() {
        // Adds the tag of each registered text view; nothing is removed, so repeated calls append
        // the same tags again.
        for (int i = 0; i < checksize; i++) {
            TextView view = textViews[i];
            String viewtag = view.getTag().toString();
            tags.add(viewtag);
        }
    }

    //动态改变提示
    public void changeTextHint() {
        for (int i = 0; i < checksize; i++) {
            View view = textViews[i];
            // Null or hidden views are skipped, so a view that is hidden when the detail arrives
            // keeps whatever hint it already had.
            if (view == null || !(view instanceof TextView) || !view.isShown()) continue;
            String tag = ((TextView) view).getTag().toString();
            // The hint containing 必填 is what checkValue later looks for, so hint and flag must
            // agree for a field to be enforced.
            if ("1".equals(mapReads.get(tag))) {
                ((TextView) view).setHint("请输入（必填）");
            } else {
                ((TextView) view).setHint("");
            }
        }
    }

    //流程终止
    private void stopWorkflow(final String oprName, String oprTyp) {
        WorkflowImpl workflow = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = pgmId + "MST";
        workflowReq.pkValue = jobNo;
        workflowReq.operTyp = oprTyp;
        workflowReq.toDoListNo = todoNo;
        // The request names the table as pgmId + "MST" and the ticket by jobNo, like the other
        // workflow calls here.
        workflow.operateWorkflow(workflowReq,
                new WorkflowParseCallback<String>() {
                    @Override
                    public void onComplete(Exception e, String result) {
                        progressDialog.dismiss();
                        if (e == null) {
                            // Success is judged by the result string containing "true"; on success
                            // listeners receive a FlowSubmitEvent and this screen closes.
                            if (result.contains("true")) {
                                Utils.showCustomToast(mActivity, oprName + "成功");
                                EventBus.getDefault().post(new FlowSubmitEvent());
                                finish();
                            } else {
                                Utils.showCustomToast(mActivity, oprName + "失败");
                            }
                        } else {
                            Utils.showCustomToast(mActivity, R.string.request_failed);
                        }
                    }
                });
    }

    //校验必填，遍历checksize（未显示的字段不提示错误）
    boolean checkValue() {
        for (int i = 0; i < checksize; i++) {
            View view = textViews[i];
            if (view == null || !(view instanceof TextView) || !view.isEnabled() || !view.isShown()) continue;
            CharSequence hint = ((TextView) view).getHint();
            String text = ((TextView) view).getText().toString();
            String tag = ((TextView) view).getTag().toString();
            // A field fails only if it is enabled and shown, its hint contains 必填, its text is
            // blank after trimming and its tag's flag is "1". Example: a visible field with hint
            // 请输入（必填）, text "  " and flag "1" fails.
            if (!TextUtils.isEmpty(hint) && hint.toString().contains("必填") && text.trim().length() == 0 && "1".equals(mapReads.get(tag))) {
                toast("请将必填项填写完整！");
                ((ViewGroup) view.getParent()).setBackgroundResource(R.drawable.error_bg);
                // Returns at the first failure after marking its parent with the error background;
                // parents of earlier passing views were cleared, later ones keep their previous
                // background.
                return false;
            } else {
                ((ViewGroup) view.getParent()).setBackgroundResource(0);
            }
        }
        return true;
    }

    //保存
    private void addJob(final SimpleListener jumpListener) {
        // checkValue gates every save, including draft and new-ticket saves.
        if (checkValue()) {
            showProgressDialog("");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("userId", Utils.getUserId());
            params.addBodyParameter("orgNo", Utils.getOrgNo());
            params.addBodyParameter("bffrmtpId", pgmId);//当前作业票对应的类型
            // Building this JSON also writes the current view values into mapVals as a side
            // effect.
            params.addBodyParameter("formData", getTotalJson());

            httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("saveBfForm"), params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    closeProgressDialog();
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        if ("success".equals(object.optString("result"))) {
                            toast("保存成功");
                            // Only the first save of a new ticket takes the server's pk as jobNo,
                            // notifies listeners and offers the start-flow command through
                            // WorkFlowUtil, with the list screen as the return target.
                            if (TextUtils.isEmpty(jobNo)) {
                                jobNo = object.optString("pk");
                                EventBus.getDefault().post(new FlowSubmitEvent());
                                String clazz = JobBillListActivity.class.getName();
                                WorkFlowUtil util = new WorkFlowUtil(mActivity, headerLayout, pgmId, pgmId + "MST", jobNo, clazz, "启动流程");
                                util.showCommandAndJump();
                            }
                            // Runs after the new-ticket handling, so a command chosen in the popup
                            // proceeds only once the save succeeded.
                            if (jumpListener != null) {
                                jumpListener.done(null);
                            }
                        } else {
                            toast(object.optString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        toast(R.string.request_failed);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    closeProgressDialog();
                    toast(R.string.request_failed);
                }
            });
        }
    }

    /**
     * Builds {"pk": jobNo, "columns": [...]} where each column is {"id": tag, "val": value}; for a
     * new ticket pk is the empty jobNo.
     */
    private String getTotalJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("pk", jobNo);
            object.put("columns", getFormArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("abc", "getTotalJson: " + object.toString());
        return object.toString();
    }

    private JSONArray getFormArray() {
        //文本框的值写入mapVals
        for (int i = 0; i < checksize; i++) {
            // Registered text views overwrite any loaded value under the same tag, so the
            // on-screen text wins.
            mapVals.put(textViews[i].getTag().toString(), textViews[i].getText().toString());
        }
        //复选框选中记为"1"
        if (checkedsize != 0) {
            for (int k = 0; k < checkedsize; k++) {
                // Example: a box tagged "x" yields {"id":"x","val":"1"} when checked and "val" as
                // an empty string when not.
                mapVals.put(textCheckViews[k].getTag().toString(), textCheckViews[k].isChecked() ? "1" : "");
            }
        }
        JSONArray array = new JSONArray();
        Set<String> keys = mapVals.keySet();
        // The keys come from a HashMap, so the column order in the array is not fixed.
        for (String tag : keys) {
            JSONObject object = new JSONObject();
            // These keys came from the response envelope in getJobBillInfo, not from the form,
            // so they are not sent back.
            if ("pk".equals(tag) || "message".equals(tag) || "result".equals(tag)) continue;
            try {
                object.put("id", tag);
                object.put("val", mapVals.get(tag));
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    void showProgressDialog() {
        // Creates the dialog if initView has not already done so.
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show();
    }

    @Override
    protected void closeProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    //反射机制
    private Object getFieldByName(Object object, String fieldName) {
        // Looks the name up only among fields declared on the object's own runtime class, since
        // getDeclaredField does not search superclasses, and makes private ones readable; returns
        // null when the field is missing or inaccessible.
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
