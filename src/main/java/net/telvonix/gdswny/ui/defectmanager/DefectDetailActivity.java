/*
 * Shows one defect record named by the "lim_NO" intent extra, lets the user change its fields
 * through picker screens, and runs workflow commands on it. onCreate reads the extras, binds the
 * views, then starts three separate asynchronous requests: the reference lists, the defect detail
 * and the workflow operations. The first two share the isLoadFinish flag, so whichever returns
 * second fills the views through initData. Picker results come back through onActivityResult,
 * which writes codes into the shared bean and names into the views. The header button lists cmds
 * in a bottom popup, and the chosen entry either saves, uploads after-repair photos, stops the
 * workflow or opens ApprovalActivity.
 */
package net.telvonix.gdswny.ui.defectmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.http.entity.request.DefectSaveRequest;
import net.telvonix.gdswny.http.entity.response.DefectDetailBean;
import net.telvonix.gdswny.http.entity.response.RefrenceCollection;
import net.telvonix.gdswny.http.entity.response.ThumbnailBean;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.request.DefectReqUtil;
import net.telvonix.gdswny.netfile.NetFileUtil;
import net.telvonix.gdswny.ui.approval.ApprovalActivity;
import net.telvonix.gdswny.ui.approval.ApprovalDetailSPFragment;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.print.CustomTextWatcher;
import net.telvonix.gdswny.ui.view.BottomPopupItemClickListener;
import net.telvonix.gdswny.ui.view.BottomPopupWindow;
import net.telvonix.gdswny.ui.view.CustomProgressDialog;
import net.telvonix.gdswny.ui.view.DateTimeChooseView;
import net.telvonix.gdswny.ui.view.ExpandGridView;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.SelectPersonActivity;
import net.telvonix.gdswny.util.PhotoPickActivity;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.workflow.OperationCmd;
import net.telvonix.gdswny.workflow.WorkflowImpl;
import net.telvonix.gdswny.workflow.WorkflowOprRes;
import net.telvonix.gdswny.workflow.WorkflowParseCallback;
import net.telvonix.gdswny.workflow.WorkflowReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself handles clicks on the picker fields and the after-photo button. The header's
 * right text uses the inner OnCommandClickListener instead.
 */
public class DefectDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * PGMID and TABLE_NAME go into every workflow request, the embedded approval fragment and the
     * ApprovalActivity extras. TABLE_NAME also names the table that photo uploads are attached to.
     */
    private static final String PGMID = "B1RMG20010";
    //业务表名
    private static final String TABLE_NAME = "RMLIMMST";
    private HeaderLayout headerLayout;
    private View rootView;
    /**
     * Record key from the intent. It fetches the detail and is sent as pkValue to the workflow,
     * while saving sends bean.LIM_NO.
     */
    private String lim_NO;
    private TextView lim_code;
    private TextView lim_sta;
    private TextView elc_nam;
    private TextView rmfurna_nam;
    private TextView skl_nam;
    private TextView flt_nam;
    private TextView sym_nam;
    private TextView lim_typ;
    private EditText lim_sht;
    private TextView dutpla_nam;
    private TextView dut_crw_nam;
    private TextView crw_usr_nam;
    private TextView clend_dtm;
    private TextView check_dtm;
    private TextView fun_dept;
    private TextView fun_crw;
    private TextView fun_per;
    private TextView fun_dtm;
    private String todoNo;
    /**
     * Stays null until getDefectDetail returns a result. onClick and saveLimInfo check it first,
     * and picker results are only reached through onClick, so their writes into it happen after it
     * is set.
     */
    private DefectDetailBean bean = null;
    private RefrenceCollection refrenceCollection;
    private ExpandGridView photo_grid;
    private ExpandGridView after_photo_grid; //整改后附件
    /**
     * Upper bound on after-repair photos. The picker is offered the remainder, so with 3 photos in
     * the grid it may choose 5.
     */
    private int allowMaxPhotos = 8;
    /**
     * Meeting point of the detail and reference-list callbacks. The first to succeed sets it to
     * true and the second calls initData. If either request fails or returns null, initData never
     * runs and the text views stay empty.
     */
    private boolean isLoadFinish = false;
    private CustomProgressDialog progressDialog;
    private DefectPhotoGridAdapter photo_adapter;
    private View attach_divide;
    private View attach_relative;
    private DefectPhotoGridAdapter after_photo_adapter;
    private ImageView takeAfterPhoto;
    private DefectReqUtil requestUtil = new DefectReqUtil();
    /**
     * Entries shown in the command popup. Popup position i maps to cmds.get(i) because
     * OnCommandClickListener builds the names from this list in the same order.
     */
    private List<OperationCmd> cmds = new ArrayList<>();
    private OnCommandClickListener onCommandClickListener;
    private String nodeSht;
    /**
     * Copy of the field names the current workflow node allows the user to edit.
     */
    ArrayList<String> fields = new ArrayList<>();
    private String className;
    /**
     * True when FIN_DTM is among the editable fields. It shows the after-photo button and makes
     * the 同意验收 command upload new photos before opening ApprovalActivity.
     */
    private boolean isUploadAtttach2 = false;
    private View after_attach_relative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept so that unBlockText can search it by tag.
        rootView = getLayoutInflater().inflate(R.layout.activity_defect_detail, null);
        setContentView(rootView);
        // Extras must be read before initView, because the fragment created there needs lim_NO.
        // The requests start only after the views exist, because their callbacks fill adapters and
        // views. The three responses may arrive in any order.
        getIntentData();
        initView();
        getDataFromService();
        getDefectDetail();
        getCommandList();
    }

    private void getIntentData() {
        lim_NO = getIntent().getStringExtra("lim_NO");
        className = getIntent().getStringExtra("className");
        todoNo = getIntent().getStringExtra("todoNo");
        nodeSht = getIntent().getStringExtra("nodeSht");
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("缺陷单详情");
        headerLayout.showLeftBackButton();
        onCommandClickListener = new OnCommandClickListener();
        headerLayout.setRightTextListener(onCommandClickListener);
        progressDialog = new CustomProgressDialog(this);

        lim_code = (TextView) findViewById(R.id.lim_code);
        lim_sta = (TextView) findViewById(R.id.lim_sta);
        elc_nam = (TextView) findViewById(R.id.elc_nam);
        rmfurna_nam = (TextView) findViewById(R.id.rmfurna_nam);
        skl_nam = (TextView) findViewById(R.id.skl_nam);
        flt_nam = (TextView) findViewById(R.id.flt_nam);
        sym_nam = (TextView) findViewById(R.id.sym_nam);
        lim_typ = (TextView) findViewById(R.id.lim_typ);
        lim_sht = (EditText) findViewById(R.id.lim_sht);
        dutpla_nam = (TextView) findViewById(R.id.dutpla_nam);
        dut_crw_nam = (TextView) findViewById(R.id.dut_crw_nam);
        crw_usr_nam = (TextView) findViewById(R.id.crw_usr_nam);
        clend_dtm = (TextView) findViewById(R.id.clend_dtm);
        check_dtm = (TextView) findViewById(R.id.check_dtm);
        fun_dept = (TextView) findViewById(R.id.fun_dept);
        fun_crw = (TextView) findViewById(R.id.fun_crw);
        fun_per = (TextView) findViewById(R.id.fun_per);
        fun_dtm = (TextView) findViewById(R.id.fun_dtm);
        attach_relative = findViewById(R.id.attach_relative);
        attach_divide = findViewById(R.id.attach_divide);
        photo_grid = (ExpandGridView) findViewById(R.id.photo_grid);
        // The before-repair grid gets no add-photo view. The after-repair grid is given
        // takeAfterPhoto.
        photo_adapter = new DefectPhotoGridAdapter(null);
        photo_grid.setAdapter(photo_adapter);

        after_attach_relative = findViewById(R.id.after_attach_relative);
        takeAfterPhoto = (ImageView) findViewById(R.id.after_take_photo);
        after_photo_grid = (ExpandGridView) findViewById(R.id.after_photo_grid);
        after_photo_adapter = new DefectPhotoGridAdapter(takeAfterPhoto);
        after_photo_grid.setAdapter(after_photo_adapter);
        takeAfterPhoto.setOnClickListener(this);
        // lim_code, lim_sta and check_dtm get no listener, so they have no picker.
        elc_nam.setOnClickListener(this);
        rmfurna_nam.setOnClickListener(this);
        skl_nam.setOnClickListener(this);
        flt_nam.setOnClickListener(this);
        sym_nam.setOnClickListener(this);
        lim_typ.setOnClickListener(this);
        dutpla_nam.setOnClickListener(this);
        dut_crw_nam.setOnClickListener(this);
        crw_usr_nam.setOnClickListener(this);
        clend_dtm.setOnClickListener(this);
        fun_dept.setOnClickListener(this);
        fun_crw.setOnClickListener(this);
        fun_per.setOnClickListener(this);
        fun_dtm.setOnClickListener(this);

        // Embeds the approval detail fragment for this table, program and record into
        // wflist_container.
        ApprovalDetailSPFragment detailSPFragment = ApprovalDetailSPFragment.newInstance(TABLE_NAME, PGMID, lim_NO, false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.wflist_container, detailSPFragment);
        transaction.commit();
    }

    private void getDefectDetail() {
        // Only this request shows the progress dialog. The reference and command requests run
        // without it.
        progressDialog.show();
        requestUtil.getDefectDetail(lim_NO, new ParseCallback<DefectDetailBean>() {
            @Override
            public void complete(Exception e, DefectDetailBean defectDetailBean) {
                progressDialog.dismiss();
                if (e != null) {
                    Utils.showCustomToast(DefectDetailActivity.this, e.getMessage());
                } else {
                    if (defectDetailBean != null) {
                        bean = defectDetailBean;
                        // The photo grids are filled before the meeting-point check, so photos
                        // appear even if the reference lists never arrive.
                        photo_adapter.setPathList(bean.fjMsg);
                        after_photo_adapter.setPathList(bean.afjMsg);
                        initPhotoRelative();
                        if (isLoadFinish)
                            initData();
                        else
                            isLoadFinish = true;
                    }
                }
            }
        });
    }

    //图片列表是否显示
    private void initPhotoRelative() {
        // A section is hidden when its list is null or empty. updateCmdView makes the after-repair
        // section visible again when upload is allowed.
        if (bean.fjMsg == null || bean.fjMsg.size() == 0) {
            attach_divide.setVisibility(View.GONE);
            attach_relative.setVisibility(View.GONE);
        }
        if (bean.afjMsg == null || bean.afjMsg.size() == 0) {
            after_attach_relative.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (bean != null) {
            // The views get display names, while the matching codes stay in bean for saveLimInfo.
            lim_code.setText(bean.LIM_ID);
            lim_sta.setText(bean.LIM_STANAM);
            elc_nam.setText(bean.ELC_NAME);
            rmfurna_nam.setText(bean.JZNAM);
            skl_nam.setText(bean.SKL_NAM);
            flt_nam.setText(bean.FLT_NAM);
            sym_nam.setText(bean.SYM_NAM);
            lim_typ.setText(bean.LIMTYPNAM);
            lim_sht.setText(bean.LIM_SHT);
            dutpla_nam.setText(bean.DUTPLA_NAME);
            dut_crw_nam.setText(bean.DUT_CRWNAME);
            clend_dtm.setText(bean.CLEND_DTM);
            check_dtm.setText(bean.LOG_DTM);
            fun_dept.setText(bean.PLA_NAME);
            fun_crw.setText(bean.FUN_CRWNAME);
            fun_per.setText(bean.FUN_PERNAME);
            fun_dtm.setText(bean.FUM_DTM);

            // The watchers are added after the fields are filled, so the initial setText calls do
            // not trigger autoSetLimSht. initData runs at most once, so each field gets one
            // watcher.
            flt_nam.addTextChangedListener(new CustomTextWatcher(flt_nam, new CustomTextWatcher.OnTextChanged() {
                @Override
                public void onTextChanged(View view) {
                    autoSetLimSht();
                }
            }));
            sym_nam.addTextChangedListener(new CustomTextWatcher(sym_nam, new CustomTextWatcher.OnTextChanged() {
                @Override
                public void onTextChanged(View view) {
                    autoSetLimSht();
                }
            }));
        }
    }

    /**
     * Appends a fault and symptom phrase to the description once both fields have text, skipping
     * it if the same phrase is already present. For example, an empty description with fault A and
     * symptom B becomes 故障：A，症状：B. A description of x becomes x；故障：A，症状：B. Picking symptom C later
     * appends a second phrase and leaves the first one in place.
     */
    private void autoSetLimSht() {
        if (!TextUtils.isEmpty(flt_nam.getText().toString()) && !TextUtils.isEmpty(sym_nam.getText().toString())) {
            StringBuilder sb = new StringBuilder(lim_sht.getText().toString());
            String autoText = "故障：" + flt_nam.getText().toString() + "，" + "症状：" + sym_nam.getText().toString();
            if (sb.length() == 0)
                sb.append(autoText);
            else {
                if (!sb.toString().contains(autoText))
                    sb.append("；" + autoText);
            }
            lim_sht.setText(sb.toString());
        }
    }

    /**
     * Loads the pick lists used by onClick, without a progress dialog. A failure shows the
     * exception message.
     */
    private void getDataFromService() {
        requestUtil.getDefectInitValues(new ParseCallback<RefrenceCollection>() {
            @Override
            public void complete(Exception e, RefrenceCollection collection) {
                if (e != null) {
                    Utils.showCustomToast(DefectDetailActivity.this, e.getMessage());
                } else {
                    if (collection != null) {
                        refrenceCollection = collection;
                        if (isLoadFinish)
                            initData();
                        else
                            isLoadFinish = true;
                    }
                }
            }
        });
    }

    /**
     * 获取命令列表
     */
    private void getCommandList() {
        // Errors and null results are ignored, so the header is left unchanged and no commands are
        // offered.
        WorkflowImpl workflow = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = PGMID;
        workflowReq.tblNam = TABLE_NAME;
        workflowReq.pkValue = lim_NO;
        workflowReq.toDoListNo = todoNo;
        workflow.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                if (e == null) {
                    if (workflowOprRes != null) {
                        updateCmdView(workflowOprRes);
                    }
                }
            }
        });
    }

    /**
     * 刷新命令列表
     */
    private void updateCmdView(WorkflowOprRes oprRes) {
        // Enables each view whose tag equals an editable field name. Layout tags must match the
        // server's field names for a field to become editable.
        cmds.clear();
        unBlockText(oprRes.getOprFlds());
        //判断是否上传整改后附件
        fields.clear();
        fields.addAll(oprRes.getOprFlds());
        isUploadAtttach2 = fields.contains("FIN_DTM");
        takeAfterPhoto.setVisibility(isUploadAtttach2 ? View.VISIBLE : View.GONE);
        if (isUploadAtttach2)
            after_attach_relative.setVisibility(View.VISIBLE);
        List<OperationCmd> operationCmds = oprRes.arys;
        // The save entry (operTyp "-1") is put first only when the server returned at least one
        // command. For example, server commands [A, B] give [保存, A, B], so popup position 0 saves.
        // With no commands the list stays empty and the header text is hidden.
        if (operationCmds != null && operationCmds.size() > 0) {
            OperationCmd cmd = new OperationCmd();
            cmd.operName = "保存";
            cmd.operTyp = "-1";
            cmds.add(cmd);
            cmds.addAll(operationCmds);
        }
        headerLayout.setRightText("操作");
        headerLayout.isShowRightText(cmds.size() > 0);
    }

    /**
     * 激活可编辑文本
     */
    private void unBlockText(List<String> textTags) {
        if (textTags != null) {
            for (String tag : textTags) {
                // Views with no matching tag are skipped, so unknown field names do nothing.
                View view = rootView.findViewWithTag(tag);
                if (view != null) {
                    view.setEnabled(true);
                }
            }
        }
    }

    private void showOperPop(List<String> operNames) {
        BottomPopupWindow popupWindow = new BottomPopupWindow();
        popupWindow.showPopupWindow(this, headerLayout, operNames, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos indexes cmds directly, which relies on cmds not changing between building
                // the popup and the click.
                final OperationCmd cmd = cmds.get(pos);
                if ("-1".equals(cmd.operTyp)) //保存
                {
                    saveLimInfo();
                } else if ("00".equals(cmd.operTyp) && "同意验收".equals(cmd.operName) && isUploadAtttach2) {
                    ArrayList<String> imagePaths = new ArrayList<>();
                    // Only entries with no Doc_ID are collected. The entries added in
                    // onActivityResult have only a path set.
                    for (ThumbnailBean bean : after_photo_adapter.getPathList()) {
                        if (bean.getDoc_ID() == null)
                            imagePaths.add(bean.getPath());
                    }
                    uploadImage(imagePaths, cmd);
                } else if ("12".equals(cmd.operTyp)) //强制结束
                {
                    // 强制结束 and 结束流程 call the workflow directly instead of opening
                    // ApprovalActivity.
                    stopWorkflow("强制结束", cmd.operTyp);
                } else if ("95".equals(cmd.operTyp)) //结束流程
                {
                    stopWorkflow("结束流程", cmd.operTyp);
                } else {
                    // Same extras and request code as saveSuccess, so ApprovalActivity receives
                    // the command and the context of this record.
                    Intent intent = new Intent(DefectDetailActivity.this, ApprovalActivity.class);
                    intent.putExtra("pgmId", PGMID);
                    intent.putExtra("tblNam", TABLE_NAME);
                    intent.putExtra("pkValue", lim_NO);
                    intent.putExtra("OperationCmd", cmd);
                    intent.putExtra("approveNode", nodeSht);
                    intent.putExtra("module", className);
                    intent.putExtra("toDoListNo", todoNo);
                    startActivityForResult(intent, 0);
                }
            }
        });
    }

    /**
     * Sends operTyp for this record and judges success by whether the raw result contains "true".
     * For example, title 强制结束 shows 正在强制结束... and then 强制结束成功 or 强制结束失败. The screen is not
     * reloaded afterwards.
     */
    private void stopWorkflow(final String title, final String operTyp) {
        if (progressDialog == null)
            progressDialog = new CustomProgressDialog(this);
        progressDialog.show("正在" + title + "...");
        WorkflowImpl workflow = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = PGMID;
        workflowReq.tblNam = TABLE_NAME;
        workflowReq.pkValue = lim_NO;
        workflowReq.operTyp = operTyp;
        workflowReq.toDoListNo = todoNo;
        workflow.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String result) {
                progressDialog.dismiss();
                if (e == null) {
                    if (result.contains("true")) {
                        Utils.showCustomToast(DefectDetailActivity.this, title + "成功");
                    } else {
                        Utils.showCustomToast(DefectDetailActivity.this, title + "失败");
                    }
                } else {
                    Utils.showCustomToast(DefectDetailActivity.this, R.string.request_failed);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every picker stays inactive until the reference lists and the defect have loaded. This
        // includes the equipment search and photo picker, which do not use the lists.
        if (refrenceCollection != null && bean != null) {
            // One intent is reused for every reference picker, and the fun_per case points it at
            // another screen with setClass.
            Intent intent = new Intent(this, RefrenceSelectActivity.class);
            switch (v.getId()) {
                case R.id.elc_nam:
                    // The equipment search returns on request code 9, where ELC_NO is stored and
                    // fault and symptom are cleared.
                    Intent intent1 = new Intent(this, ElcSearchActivity.class);
                    startActivityForResult(intent1, 9);
                    break;
                case R.id.rmfurna_nam:
                    // The request code, not selectTyp, decides which bean field receives the
                    // result. Both department pickers use selectTyp 3 but return on 7 (repair) and
                    // 5 (finding).
                    intent.putExtra("selectTyp", 0);
                    intent.putExtra("selTitle", "选择机组");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getRMFURNA_NO());
                    startActivityForResult(intent, 0);
                    break;
                case R.id.skl_nam:
                    intent.putExtra("selectTyp", 1);
                    intent.putExtra("selTitle", "选择专业");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getSKL_NO());
                    startActivityForResult(intent, 1);
                    break;
                case R.id.flt_nam:
                    intent.putExtra("selectTyp", 14);
                    intent.putExtra("selTitle", "选择故障");
                    // The fault and symptom lists are looked up by the chosen equipment code
                    // rather than passed in, so they follow ELC_NO.
                    intent.putExtra("elcNo", bean.ELC_NO);
                    startActivityForResult(intent, 14);
                    break;
                case R.id.sym_nam:
                    intent.putExtra("selectTyp", 15);
                    intent.putExtra("selTitle", "选择症状");
                    intent.putExtra("elcNo", bean.ELC_NO);
                    startActivityForResult(intent, 15);
                    break;
                case R.id.lim_typ:
                    intent.putExtra("selectTyp", 2);
                    intent.putExtra("selTitle", "选择缺陷类型");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getLIM_TYP());
                    startActivityForResult(intent, 2);
                    break;
                case R.id.dutpla_nam:
                    intent.putExtra("selectTyp", 3);
                    intent.putExtra("selTitle", "选择检修部门");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getPlaInfos());
                    startActivityForResult(intent, 7);
                    break;
                case R.id.dut_crw_nam:
                    // The crew list is filtered by department, so a department code is required.
                    // Picking a new department clears the crew.
                    if (TextUtils.isEmpty(bean.DUTPLA_NO)) {
                        Toast.makeText(this, "请先选择检修部门", Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("selectTyp", 4);
                        intent.putExtra("selTitle", "选择检修班组");
                        intent.putExtra("referenceList", (Serializable) refrenceCollection.getCrwInfosByPla(bean.DUTPLA_NO));
                        startActivityForResult(intent, 8);
                    }
                    break;
                case R.id.clend_dtm:
                    // The date picker writes straight into the TextView with no result callback.
                    // saveLimInfo reads the date from the view text.
                    DateTimeChooseView.getInstance().pickDate(DefectDetailActivity.this, clend_dtm);
                    break;
                case R.id.fun_dept:
                    intent.putExtra("selectTyp", 3);
                    intent.putExtra("selTitle", "选择发现部门");
                    intent.putExtra("referenceList", (Serializable) refrenceCollection.getPlaInfos());
                    startActivityForResult(intent, 5);
                    break;
                case R.id.fun_crw:
                    if (TextUtils.isEmpty(bean.PLA_NO)) {
                        Toast.makeText(this, "请先选择发现部门", Toast.LENGTH_SHORT).show();
                    } else {
                        intent.putExtra("selectTyp", 4);
                        intent.putExtra("selTitle", "选择发现班组");
                        intent.putExtra("referenceList", (Serializable) refrenceCollection.getCrwInfosByPla(bean.PLA_NO));
                        startActivityForResult(intent, 6);
                    }
                    break;
                case R.id.fun_per:
                    // Reuses the same intent with a new target. The first selected user returns on
                    // request code 11.
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择发现人");
                    startActivityForResult(intent, 11);
                    break;
                case R.id.fun_dtm:
                    DateTimeChooseView.getInstance().pickDate(DefectDetailActivity.this, fun_dtm);
                    break;
                case R.id.after_take_photo:
                    Intent intent2 = new Intent();
                    intent2.setClass(this, PhotoPickActivity.class);
                    // Passes the number of photos still allowed, for example 8 - 2 = 6.
                    intent2.putExtra("CANCHOOSE", allowMaxPhotos - after_photo_adapter.getCount());
                    startActivityForResult(intent2, 12);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers and results without data change nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:
                    bean.RMFURNA_NO = data.getStringExtra("value");
                    rmfurna_nam.setText(data.getStringExtra("name"));
                    break;
                case 1:
                    bean.SKL_NO = data.getStringExtra("value");//专业
                    skl_nam.setText(data.getStringExtra("name"));
                    break;
                case 2:
                    bean.LIM_TYP = data.getStringExtra("value");//缺陷类型
                    lim_typ.setText(data.getStringExtra("name"));
                    break;
                // The crew code and name are cleared because the crew list depends on the
                // department chosen here.
                case 5:
                    bean.PLA_NO = data.getStringExtra("value");//发现部门
                    fun_dept.setText(data.getStringExtra("name"));
                    fun_crw.setText("");
                    bean.FUN_CRW = "";
                    bean.FUN_CRWNAME = "";
                    break;
                case 6:
                    bean.FUN_CRW = data.getStringExtra("value");//发现班组
                    fun_crw.setText(data.getStringExtra("name"));
                    break;
                // The repair crew is cleared for the same reason as the finding crew in case 5.
                case 7:
                    bean.DUTPLA_NO = data.getStringExtra("value");//检修部门
                    dutpla_nam.setText(data.getStringExtra("name"));
                    dut_crw_nam.setText("");
                    bean.DUT_CRW = "";
                    bean.DUT_CRWNAME = "";
                    break;
                case 8:
                    bean.DUT_CRW = data.getStringExtra("value");//检修班组
                    dut_crw_nam.setText(data.getStringExtra("name"));
                    break;
                // Fault and symptom are cleared because their lists depend on ELC_NO. Clearing the
                // texts fires the watchers, but autoSetLimSht returns at once on empty text.
                case 9://设备
                    bean.ELC_NO = data.getStringExtra("elc_no");
                    elc_nam.setText(data.getStringExtra("elc_nam"));
                    flt_nam.setText("");
                    sym_nam.setText("");
                    bean.FLT_NO = "";
                    bean.SYM_NO = "";
                    break;
                case 11://发现人
                    // Only the first selected id and the first name are kept, even if several
                    // people were chosen.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        ArrayList<String> userids = bundle.getStringArrayList("userids");
                        ArrayList<String> usernames = bundle.getStringArrayList("usernames");
                        if (userids != null && userids.size() > 0)
                            bean.FUN_PER = userids.get(0);
                        if (usernames != null && usernames.size() > 0)
                            fun_per.setText(usernames.get(0));
                    }
                    break;
                case 12://拍整改后照片
                    // Each chosen path becomes a thumbnail with no Doc_ID, which marks it for
                    // upload later. The add button stays visible only while the count is below 8,
                    // so 6 + 2 hides it.
                    List<String> selectedList = data.getStringArrayListExtra("PHOTOES");
                    ArrayList<ThumbnailBean> thumbnailBeans = new ArrayList<>();
                    for (String s : selectedList) {
                        ThumbnailBean bean = new ThumbnailBean();
                        bean.setPath(s);
                        thumbnailBeans.add(bean);
                    }
                    after_photo_adapter.addPathList(thumbnailBeans);
                    takeAfterPhoto.setVisibility(after_photo_adapter.getCount() < allowMaxPhotos ? View.VISIBLE : View.GONE);
                    break;
                case 14://故障
                    // Setting the fault text fires the watcher, which may append a phrase to the
                    // description.
                    bean.FLT_NO = data.getStringExtra("value");
                    flt_nam.setText(data.getStringExtra("name"));
                    break;
                case 15://症状
                    bean.SYM_NO = data.getStringExtra("value");
                    sym_nam.setText(data.getStringExtra("name"));
                    break;
            }
        }
    }

    private void saveLimInfo() {
        // Saving is refused while the defect has not loaded or no repair crew (DUT_CRW) is chosen,
        // and no request is sent.
        if (bean == null)
            Utils.showCustomToast(this, R.string.request_failed);
        else if (TextUtils.isEmpty(bean.DUT_CRW))
            Toast.makeText(this, "请选择检修部门", Toast.LENGTH_SHORT).show();
        else {
            // Codes come from bean, but the description and both dates are read from the views,
            // because the EditText and the date picker change only the views.
            progressDialog.show();
            DefectSaveRequest request = new DefectSaveRequest();
            request.elcNo = bean.ELC_NO;
            request.rmfurnaNo = bean.RMFURNA_NO;
            request.sklNo = bean.SKL_NO;
            request.fltNo = bean.FLT_NO;
            request.symNo = bean.SYM_NO;
            request.limTyp = bean.LIM_TYP;
            request.limSht = lim_sht.getText().toString();
            request.dutPlaNo = bean.DUTPLA_NO;
            request.dutCrw = bean.DUT_CRW;
            request.crwUsrId = bean.CRWUSR_ID;
            request.clendDtm = clend_dtm.getText().toString();
            request.plaNo = bean.PLA_NO;
            request.funCrw = bean.FUN_CRW;
            request.fumDtm = fun_dtm.getText().toString();
            request.saveTyp = "01"; //更新数据
            request.funPer = bean.FUN_PER;
            // The record key comes from the loaded bean, not from the intent extra.
            request.limNo = bean.LIM_NO;
            requestUtil.saveOrUpdateDefect(request, new ParseCallback<String>() {
                @Override
                public void complete(Exception e, String s) {
                    progressDialog.dismiss();
                    // On success only a toast is shown, and the screen does not reload.
                    if (e != null)
                        Utils.showCustomToast(DefectDetailActivity.this, e.getMessage());
                    else
                        Utils.showCustomToast(DefectDetailActivity.this, "操作成功");
                }
            });
        }
    }

    /**
     * Skips the upload and goes straight to ApprovalActivity when there are no new photos or bean
     * has no FJ_NO attachment group.
     */
    private void uploadImage(List<String> paths, final OperationCmd cmd) {
        if (paths.size() == 0 || TextUtils.isEmpty(bean.FJ_NO)) {
            progressDialog.dismiss();
            saveSuccess(cmd);
            return;
        }
        List<File> fileList = new ArrayList<>();
        for (String str : paths) {
            fileList.add(new File(str));
        }
        // The new files are attached under this table and the record's FJ_NO. Navigation waits for
        // the server's answer.
        NetFileUtil.uploadAttach_normal(TABLE_NAME, bean.FJ_NO, fileList, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progressDialog.dismiss();
                try {
                    // Only a "result" of "success" continues to ApprovalActivity. A response that
                    // is not valid JSON is just logged, with no toast and no navigation.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("success".equals(jsonObject.opt("result"))) {
                        saveSuccess(cmd);
                    } else
                        Utils.showCustomToast(DefectDetailActivity.this, "照片上传失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                Utils.showCustomToast(DefectDetailActivity.this, "照片上传失败");
            }
        });

    }

    /**
     * Opens ApprovalActivity with the chosen command after the photo step, using the same extras
     * as the final branch in showOperPop.
     */
    private void saveSuccess(OperationCmd cmd) {
        Intent intent = new Intent(DefectDetailActivity.this, ApprovalActivity.class);
        intent.putExtra("pgmId", PGMID);
        intent.putExtra("tblNam", TABLE_NAME);
        intent.putExtra("pkValue", lim_NO);
        intent.putExtra("OperationCmd", cmd);
        intent.putExtra("approveNode", nodeSht);
        intent.putExtra("module", className);
        intent.putExtra("toDoListNo", todoNo);
        startActivityForResult(intent, 0);
    }

    /**
     * Builds the popup names from cmds on every click, so the popup reflects the latest
     * updateCmdView.
     */
    class OnCommandClickListener implements View.OnClickListener {

        @Override
        public void onClick(View titlebutton) {
            List<String> operNames = new ArrayList<>();
            for (OperationCmd cmd : cmds) {
                operNames.add(cmd.operName);
            }
            showOperPop(operNames);
        }
    }
}
