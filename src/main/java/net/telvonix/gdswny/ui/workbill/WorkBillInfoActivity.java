/*
 * Shows one work ticket, either blank for creating a new one or loaded by its number, and lets the
 * user fill it in, save it and move it through its approval workflow. onCreate reads the launch
 * extras, builds the views and then fires three independent requests: reference lists for the
 * pickers, the ticket detail, and the workflow operations open on this ticket. The first two
 * callbacks both lead into updateInfoByReference, which only acts once both results have arrived,
 * in whichever order. Picker screens report back through onActivityResult by request code and
 * write both the shown text and detailBean. Saving goes through saveBillInfo for drafts and new
 * tickets, or through saveTTKWithWorkFlow for the fields a workflow step unlocks, and a successful
 * save runs a listener that either stops the flow or opens the approval screen.
 */
package net.telvonix.gdswny.ui.workbill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leancloud.chatkit.kit.SimpleListener;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.http.entity.response.RefrenceBean;
import net.telvonix.gdswny.http.entity.response.TtkRes;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.request.WorkbillReqUtil;
import net.telvonix.gdswny.ui.approval.ApprovalActivity;
import net.telvonix.gdswny.ui.approval.ApprovalDetailSPFragment;
import net.telvonix.gdswny.ui.approval.FlowSubmitEvent;
import net.telvonix.gdswny.ui.approval.WorkFlowUtil;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.defectmanager.RefrenceSelectActivity;
import net.telvonix.gdswny.ui.view.BottomPopupItemClickListener;
import net.telvonix.gdswny.ui.view.BottomPopupWindow;
import net.telvonix.gdswny.ui.view.CustomProgressDialog;
import net.telvonix.gdswny.ui.view.DateTimeChooseView;
import net.telvonix.gdswny.ui.view.ExpandListView;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.ImageLayout;
import net.telvonix.gdswny.ui.view.SelectPersonActivity;
import net.telvonix.gdswny.ui.workbill.util.DangerPointActivity;
import net.telvonix.gdswny.ui.workbill.util.DangerPointItem;
import net.telvonix.gdswny.ui.workbill.util.MemberSelectActivity;
import net.telvonix.gdswny.ui.workbill.util.SafeOptActivity;
import net.telvonix.gdswny.ui.workbill.util.SafeOptAdapter;
import net.telvonix.gdswny.ui.workbill.util.SafeOptBean;
import net.telvonix.gdswny.ui.workbill.util.SafeOptItem;
import net.telvonix.gdswny.ui.workbill.util.ViewManager;
import net.telvonix.gdswny.util.UserUtil;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.workflow.OperationCmd;
import net.telvonix.gdswny.workflow.OprFiled;
import net.telvonix.gdswny.workflow.WorkflowImpl;
import net.telvonix.gdswny.workflow.WorkflowOprRes;
import net.telvonix.gdswny.workflow.WorkflowParseCallback;
import net.telvonix.gdswny.workflow.WorkflowReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the workflow fragment's callback, onUserHandler, which decides in
 * turnToSafeActivity whether safety measures may be edited.
 */
public class WorkBillInfoActivity extends BaseActivity implements View.OnClickListener, ApprovalDetailSPFragment.OnCompleteCallback {
    private HeaderLayout headerLayout;
    private LinearLayout billHeadLayout;
    private TextView billIdText; // 工作票编号
    private TextView billStatusText; // 工作票状态

    private TextView dutPlaText; // 检修部门
    private TextView dutCrwText; // 工作班组
    private TextView dutPerText; // 工作负责人
    private TextView memberLbText;// 工作成员
    private TextView memberDscText;//工作描述
    private TextView chooseText;//选择人员
    private TextView workPlaceText; // 工作地点
    private TextView workInfoText; // 工作内容
    private TextView workConText;//工作池内容
    private LinearLayout ttk_heat_con_rl;//工作池View
    private EditText TTK_QUIT;//退出原因
    private EditText TTK_DSC;//工作描述
    private TextView planBegText; // 计划开始时间
    private TextView planEndText; // 计划计划结束时间

    private ExpandListView safeListView;
    private SafeOptAdapter safeOptAdapter;
    /**
     * Groups of safety measures shown in safeListView; a list position is also an index into this
     * list. Filled by parseSAFDGR, one group's items are replaced by result code 21, and the whole
     * list is written out by parseSafeOptToJSON.
     */
    private List<SafeOptBean> SAFE_OPT = new ArrayList<SafeOptBean>();// 安全信息
    /**
     * Stays null until parseSAFDGR or result code 20 sets it; the danger screen launch and
     * parseDangerPointToJSON both allow for null.
     */
    private ArrayList<DangerPointItem> DANGER_POINT = null;//危险点信息
    private LinearLayout dangerLayout; // 危险点布局
    private TextView dangerNumText; // 危险点数字

    /**
     * Reused for every member pick (result code 13): it receives the converted selection and is
     * then joined into the member text.
     */
    private ArrayList<String> selectusername=new ArrayList<>();

    private ViewStub diffStub;
    private TextView perSignedText; //签发人
    private TextView signDtmText; //签发时间
    private TextView perRecvText; //接收人
    private TextView recvDtmText; //接收时间
    private TextView monitorText; //值长
    private TextView annoOverDtmText; //交代完毕时间
    private TextView allowWorkDtmText; //允许工作时间
    private TextView perAllowText; //值班负责人指定许可人
    private TextView perDutyText; //许可人指定负责人
    private TextView delayDtmText; //延期时间
    private TextView delayMonitorText; //延期值长
    private TextView delayPerAllowText; //延期许可人
    private TextView delayPerDutyText; //延期负责人
    private TextView overDtmText; //工作结束时间
    private TextView overPerText; //结束许可人

    /**
     * Defaults to empty but initData overwrites it with the launch extra, which is null when the
     * extra was not passed.
     */
    private String pgmId = ""; //程序编号
    private String ttkTyp; //工作票类型
    private String ttkName;//工作票名称
    private String ttkNo; //工作票编号
    private String todoNo = "";//待办流水号
    private String nodeSht = "";//待办节点名称
    /**
     * Replaced by the string the safety measure screen returns and sent unchanged with the next
     * saveBillInfo.
     */
    private String deleteSaf="";//删除的SafeOptItem
    /**
     * Replaced by the string the danger point screen returns and sent unchanged with the next
     * saveBillInfo.
     */
    private String deleteDgr="";//删除的DangerPoint
    private CustomProgressDialog progressDialog;

    /**
     * Chooses between the editable draft layout and the locked workflow layout in initView, and
     * between saveBillInfo and saveTTKWithWorkFlow in showOperPop.
     */
    private boolean isDraft; //草稿箱（true）
    /**
     * Set only by onUserHandler; turnToSafeActivity uses it to decide whether a safety group opens
     * locked.
     */
    private boolean isTake;

    private WorkbillReqUtil reqUtil;// 请求网络的工具类
    private WorkBillRefrence billRefrence; // 工作票下拉框
    private WorkBillDetailBean detailBean; // 工作票详情信息
    /**
     * Workflow commands for this ticket, in the same order as the popup built from them, so a
     * popup position indexes straight into this list.
     */
    private List<OperationCmd> cmds = new ArrayList<>();
    /**
     * Field ids the current workflow step unlocks; saveTTKWithWorkFlow sends exactly these, and
     * checkFieldData checks them before a step runs.
     */
    private List<OprFiled> flds = new ArrayList<>();
    private static final String PGM_ID = "pgmId";
    private static final String TTK_TYP = "ttkTyp";
    private static final String TTK_NAME = "ttkName";
    private static final String TTK_NO = "ttkNo";
    private static final String TODO_NO = "todoNo";
    private static final String NODE_SHT = "nodeSht";
    private static final String IS_DRAFT = "isDraft";


    /**
     * Last member text the watcher accepted, used to undo an edit that includes the work leader's
     * name.
     */
    private String memberDsc="";

    /**
     * An empty ttkNo opens the screen in create mode: initData then makes a blank detailBean and
     * the title shows the new ticket heading.
     */
    public static void launchBillInfoActivity(Context context, String pgmId, String ttkNo,String todonNo,
                                              String ttkTyp, String ttkName,String nodeSht,boolean isDraft) {
        Intent intent = new Intent(context, WorkBillInfoActivity.class);
        intent.putExtra(PGM_ID, pgmId);
        intent.putExtra(TTK_NO, ttkNo);
        intent.putExtra(TODO_NO, todonNo);
        intent.putExtra(TTK_TYP, ttkTyp);
        intent.putExtra(TTK_NAME, ttkName);
        intent.putExtra(NODE_SHT,nodeSht);
        intent.putExtra(IS_DRAFT, isDraft);
        context.startActivity(intent);
    }

    /**
     * Set to "07" by updateCmdView when an extension or completion command is offered; while it
     * holds that value saveTTKWithWorkFlow skips its empty-field check.
     */
    private String status="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbill_info);
        // initData must run before initView, which reads ttkTyp, pgmId, ttkNo and isDraft to
        // choose which rows to show.
        initData();
        initView();
        getWorkBillInfo();
    }

    private void initData() {
        reqUtil = new WorkbillReqUtil();
        pgmId = getIntent().getStringExtra(PGM_ID);
        ttkTyp = getIntent().getStringExtra(TTK_TYP);
        ttkName = getIntent().getStringExtra(TTK_NAME);
        ttkNo = getIntent().getStringExtra(TTK_NO);
        todoNo = getIntent().getStringExtra(TODO_NO);
        isDraft = getIntent().getBooleanExtra(IS_DRAFT, false);
        nodeSht=getIntent().getStringExtra(NODE_SHT);
        // For a new ticket a blank bean exists at once so onClick works immediately; for an
        // existing one detailBean stays null until getBillDetail returns, and until then onClick
        // ignores every tap.
        if (TextUtils.isEmpty(ttkNo)) {
            detailBean = new WorkBillDetailBean();
        }
    }


    ViewManager viewManager;
    private ViewGroup rootView;

    private void initView() {
        rootView = (LinearLayout) findViewById(R.id.root_layout);
        // ViewManager is given the bean class so it can look up, block and unblock the views whose
        // ids match the bean's field names.
        viewManager = new ViewManager(rootView,WorkBillDetailBean.class);

        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(TextUtils.isEmpty(ttkNo) ? "新建工作票" : "工作票详情");
        headerLayout.setRightTextListener(this);

        billHeadLayout = (LinearLayout) findViewById(R.id.bill_header_layout);
        billIdText = (TextView) findViewById(R.id.TTK_ID);
        billStatusText = (TextView) findViewById(R.id.TTK_STA);

        dutPlaText = (TextView) findViewById(R.id.PLA_NO);
        dutCrwText = (TextView) findViewById(R.id.OTCRW_NO);
        dutPerText = (TextView) findViewById(R.id.TTKPER_ID);
        memberLbText=(TextView)findViewById(R.id.label_bill_menber);
        memberDscText=(TextView)findViewById(R.id.TTKPER_DSC);
        chooseText=(TextView)findViewById(R.id.chose_per);
        workPlaceText = (TextView) findViewById(R.id.ADR_DSC);
        workInfoText = (TextView) findViewById(R.id.TTK_ADR);
        workConText=(TextView)findViewById(R.id.TTK_CON);//工作池内容
        ttk_heat_con_rl=(LinearLayout)findViewById(R.id.ttk_heat_con_rl);//工作池布局
        TTK_QUIT=(EditText)findViewById(R.id.TTK_QUIT);//退出原因
        TTK_DSC=(EditText)findViewById(R.id.TTK_DSC);//工作描述
        planBegText = (TextView) findViewById(R.id.PLABEG_DTM);
        planEndText = (TextView) findViewById(R.id.PLAEND_DTM);

        safeListView = (ExpandListView) findViewById(R.id.safe_opt_listview);
        safeOptAdapter = new SafeOptAdapter(WorkBillInfoActivity.this);
        safeOptAdapter.setTtkTyp(ttkTyp);
        safeListView.setAdapter(safeOptAdapter);

        dangerLayout = (LinearLayout) findViewById(R.id.ll_bill_dangerous);
        dangerNumText = (TextView) findViewById(R.id.danger_point_num);

        // The TTK_CON rows are only shown for ticket type "DQ2".
        if (!"DQ2".equals(ttkTyp)) {
            findViewById(R.id.ttk_con_line).setVisibility(View.GONE);
            findViewById(R.id.ttk_con_rl).setVisibility(View.GONE);
        }
        // The work pool layout is only shown for this one program id.
        if(!"B1WOM51014".equals(pgmId)){
            ttk_heat_con_rl.setVisibility(View.GONE);
        }else {
            ttk_heat_con_rl.setVisibility(View.VISIBLE);
        }
        // Outside drafts the stub holding the signing, permit, extension and end rows is inflated,
        // and every field is blocked until updateCmdView unblocks the ones the workflow step
        // allows.
        if (!isDraft) {
            diffStub = (ViewStub) findViewById(R.id.diff_stub);
            diffStub.setVisibility(View.VISIBLE);
            if ("DQ2".equals(ttkTyp)) {
                findViewById(R.id.per_duty_ll).setVisibility(View.GONE);
                findViewById(R.id.anno_over_dtm_ll).setVisibility(View.GONE);
                findViewById(R.id.ll_bill_delay_dtm).setVisibility(View.GONE);
            }
            viewManager.blockAllChildView(rootView);

        } else {
            // Drafts get a commit button; the header with id and status is hidden while there is
            // no ticket number yet.
            headerLayout.setRightText(getString(R.string.commit));
            billHeadLayout.setVisibility(TextUtils.isEmpty(ttkNo) ? View.GONE : View.VISIBLE);
        }

        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        imageLayout.init(this);

        // The workflow list fragment is attached even for a new ticket, with the ttkNo that is
        // empty at that point.
        addFlowView();
        initListener();
    }

    private void initListener() {
        dutPlaText.setOnClickListener(this);
        dutCrwText.setOnClickListener(this);
        dutPerText.setOnClickListener(this);
        chooseText.setOnClickListener(this);
        planBegText.setOnClickListener(this);
        planEndText.setOnClickListener(this);
        dangerLayout.setOnClickListener(this);
        // Keeps the work leader out of the member text and refreshes the member count after every
        // edit.
        memberDscText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ((EditText)memberDscText).setSelection(s.toString().length());
                // When the leader's name appears in the text, the previous accepted text is
                // restored; that setText calls this watcher again, which then takes the else
                // branch and stores the same value.
                if (dutPerText.length() > 0 && s.toString().contains(dutPerText.getText().toString())){
                    Utils.toast("工作班成员与工作负责人不能同名！");
                    memberDscText.setText(memberDsc);
                }else {
                    memberDsc=s.toString();
                    memberLbText.setText("工作成员("+calculateMemberCount()+"人)");
                }
            }
        });
        safeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each list row opens the safety measure screen for the group at that position.
                turnToSafeActivity(position);
            }
        });
    }

    /**
     * The three requests are started together and their callbacks may arrive in any order, so each
     * callback only touches the state it owns.
     */
    private void getWorkBillInfo() {
        getInitValues();
        getBillDetail();
        getFlowCommands();
    }

    /**
     * 获取下拉列表的资源
     */
    private void getInitValues() {
        // Only this request shows the progress dialog, so the dialog closes when the reference
        // lists arrive even if detail or commands are still pending.
        showProgressDialog();
        reqUtil.getWorkbillInitValues(ttkTyp, new ParseCallback<WorkBillRefrence>() {
            @Override
            public void complete(Exception e, WorkBillRefrence workBillRefrence) {
                closeProgressDialog();
                if (e == null) {
                    // updateInfoByReference does nothing further here unless detailBean is already
                    // present.
                    billRefrence = workBillRefrence;
                    updateInfoByReference();
                } else {
                    Utils.showCustomToast(WorkBillInfoActivity.this, e.getMessage());
                }
            }
        });
    }

    /**
     * 获取工作票详情
     */
    private void getBillDetail() {
        // Nothing is fetched for a new ticket; its blank bean from initData is used instead.
        if (!TextUtils.isEmpty(ttkNo)) {
            reqUtil.getWorkbillDetail(ttkNo, new ParseCallback<WorkBillDetailBean>() {
                @Override
                public void complete(Exception e, WorkBillDetailBean bean) {
                    if (e == null) {
                        detailBean = bean;
                        updateView();
                    } else {
                        Utils.showCustomToast(WorkBillInfoActivity.this, e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 获取流程相关
     */
    private void getFlowCommands() {
        // Workflow commands exist only for a saved ticket with a program id.
        if (!TextUtils.isEmpty(pgmId) && !TextUtils.isEmpty(ttkNo)) {
            WorkflowImpl workflow = new WorkflowImpl();
            WorkflowReq req = new WorkflowReq();
            req.pgmId = pgmId;
            req.tblNam = "RMTTKMST";
            req.pkValue = ttkNo;
            req.toDoListNo=todoNo;
            workflow.getWorkflowOperations(req, new WorkflowParseCallback<WorkflowOprRes>() {
                @Override
                public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                    // A failed or empty reply is ignored, leaving the header button as initView
                    // set it.
                    if (e == null && workflowOprRes != null)
                        updateCmdView(workflowOprRes);
                }
            });
        }
    }



    /**
     * Fills every shared field from the loaded bean; the member text set here also goes through
     * the watcher, but the label is then overwritten with the server's PER_NUM.
     */
    private void updateView() {
        if (detailBean != null) {
            billIdText.setText(detailBean.getTTK_ID());
            billStatusText.setText(detailBean.getTTK_STANAM());
            updateInfoByReference();
            dutPerText.setText(detailBean.getTTKPER_NAM());
            memberDscText.setText(detailBean.getTTKPER_DSC());
            memberLbText.setText("工作成员("+detailBean.getPER_NUM()+"人)");
            workPlaceText.setText(detailBean.getADR_DSC());
            workInfoText.setText(detailBean.getTTK_ADR());
            workConText.setText(detailBean.getTTK_CON());
            TTK_QUIT.setText(detailBean.getTTK_QUIT());
            TTK_DSC.setText(detailBean.getTTK_DSC());
            planBegText.setText(detailBean.getPLABEG_DTM());
            planEndText.setText(detailBean.getPLAEND_DTM());
            // Attachments of a loaded ticket are read-only; with none, the whole image area is
            // hidden.
            imageLayout.setEditable(false);
            if (detailBean.getAttachs()!=null&&detailBean.getAttachs().size()>0){
                imageLayout.setDocs(detailBean.getAttachs());
            }else{
                imageLayout.setVisibility(View.GONE);
            }
            // The stub is only visible when initView inflated it, so the extra rows are filled
            // only outside drafts.
            if (diffStub != null && diffStub.getVisibility() == View.VISIBLE) {
                updateDiffView();
            }
        }
    }

    /**
     * 根据编号获取对应的参照对象
     */
    private void updateInfoByReference() {
        // Needs both the reference lists and the detail; whichever of the two callbacks comes
        // second performs the lookup, turning the stored department and crew numbers into display
        // names.
        if (detailBean != null && billRefrence != null) {
            WBDutNoRefrence wbPla = billRefrence.getWbPla(detailBean.getPLA_NO());
            WBDutCrewRefrence wbCrw = wbPla.getWbCrw(detailBean.getOTCRW_NO());
            dutPlaText.setText(wbPla.getName());
            dutCrwText.setText(wbCrw.getName());
            parseSAFDGR();
        }
        // A new ticket starts from the reference list's safety groups, replacing the list
        // parseSAFDGR passed to the adapter just before.
        if (billRefrence != null && TextUtils.isEmpty(ttkNo)) { // 如果是新建的状态
            safeOptAdapter.setSAFE_OPT(billRefrence.getSAFE_OPT());
        }
    }

    private void parseSAFDGR() {
        // Each reference group gets the detail's safety lines whose TTKTYP_NO equals the group's.
        // For example, two groups "A" and "B" and lines of types A, B, A give group A two items
        // and group B one; a group with no match gets an empty list.
        if ((detailBean.SAF_LIN != null) && (billRefrence.SAFE_OPT != null)) {
            for (int i = 0; i < billRefrence.SAFE_OPT.size(); i++) { // 寻找某一个工作票中对应的
                ArrayList<SafeOptItem> safeOptItems = new ArrayList<>();
                for (int j = 0; j < detailBean.SAF_LIN.size(); j++) { // 寻找是否包含某项安全措施
                    if (billRefrence.SAFE_OPT.get(i).TTKTYP_NO.equals(detailBean.SAF_LIN.get(j).getTTKTYP_NO())) {
                        SafeOptItem item = new SafeOptItem();
                        item.setSaf_no(detailBean.SAF_LIN.get(j).getSAF_NO());
                        item.setSaf_typ(detailBean.SAF_LIN.get(j).getTTKTYP_NO());
                        item.setSaf_flg(detailBean.SAF_LIN.get(j).getSAFAPP_FLG());
                        item.setSaf_dsc(detailBean.SAF_LIN.get(j).getSAF_SHT());//安全措施
                        // Every item built from saved data is marked editable with "01".
                        item.setSaf_edit("01"); // 01代表能编辑
                        safeOptItems.add(item);
                    }
                }
                System.err.println("safe items size = " + safeOptItems.size());
                billRefrence.SAFE_OPT.get(i).safeOptItems = safeOptItems;
            }
        }
        // The reference groups themselves, now holding their items, become the shown list, so
        // SAFE_OPT and billRefrence.SAFE_OPT share group objects.
        SAFE_OPT.addAll(billRefrence.SAFE_OPT);
        safeOptAdapter.setSAFE_OPT(SAFE_OPT); // 更新整个安全措施

        // 根据detailBean的DGR_LIN更新危险点
        DANGER_POINT = new ArrayList<>();
        if (detailBean.DGR_LIN != null) {
            for (int i = 0; i < detailBean.DGR_LIN.size(); i++) {
                DangerPointItem item = new DangerPointItem();
                item.setDanger_no(detailBean.DGR_LIN.get(i).getDGR_NO());
                item.setDanger_dsc(detailBean.DGR_LIN.get(i).getDANGER_SHT());
                item.setDanger_opt(detailBean.DGR_LIN.get(i).getDANGER_DSC());
                DANGER_POINT.add(item);
            }
        }
        dangerNumText.setText("(" + DANGER_POINT.size() + "项)");//更新危险点
    }


    /**
     * The looked-up views only exist after the stub was inflated in initView, which is why this
     * runs only from updateView when the stub is visible. Each person field shows a name, while
     * onActivityResult stores the matching user id in detailBean.
     */
    private void updateDiffView() {
        perSignedText = (TextView) findViewById(R.id.SCRATCH_USR_ID);
        signDtmText = (TextView) findViewById(R.id.SCRATCH_USR_DTM);
        perRecvText = (TextView) findViewById(R.id.RECDC_ID);
        recvDtmText = (TextView) findViewById(R.id.REC_DAT);
        monitorText = (TextView) findViewById(R.id.AUDIT_DL_ID);
        annoOverDtmText = (TextView) findViewById(R.id.CONFEND_DTM);
        allowWorkDtmText = (TextView) findViewById(R.id.PERMBEG_DTM);
        perAllowText = (TextView) findViewById(R.id.AGREE_USR_ID);
        perDutyText = (TextView) findViewById(R.id.AGREE_TTKPER_ID);
        delayDtmText = (TextView) findViewById(R.id.TTKEXT_DTM);
        delayMonitorText = (TextView) findViewById(R.id.EXTDL_ID);
        delayPerAllowText = (TextView) findViewById(R.id.SCRATCH_IC_USR);
        delayPerDutyText = (TextView) findViewById(R.id.EXT_TTKPER_ID);
        overDtmText = (TextView) findViewById(R.id.ENDEND_DTM);
        overPerText = (TextView) findViewById(R.id.END_AGREE_USR);

        perSignedText.setOnClickListener(this);
        signDtmText.setOnClickListener(this);
        perRecvText.setOnClickListener(this);
        recvDtmText.setOnClickListener(this);
        monitorText.setOnClickListener(this);
        annoOverDtmText.setOnClickListener(this);
        allowWorkDtmText.setOnClickListener(this);
        perAllowText.setOnClickListener(this);
        perDutyText.setOnClickListener(this);
        delayDtmText.setOnClickListener(this);
        delayMonitorText.setOnClickListener(this);
        delayPerAllowText.setOnClickListener(this);
        delayPerDutyText.setOnClickListener(this);
        overDtmText.setOnClickListener(this);
        overPerText.setOnClickListener(this);

        perSignedText.setText(detailBean.getSCRATCH_USR_NAM());
        signDtmText.setText(detailBean.getSCRATCH_USR_DTM());
        perRecvText.setText(detailBean.getRECDC_NAM());
        recvDtmText.setText(detailBean.getREC_DAT());
        monitorText.setText(detailBean.getAUDIT_DL_NAM());
        annoOverDtmText.setText(detailBean.getCONFEND_DTM());
        allowWorkDtmText.setText(detailBean.getPERMBEG_DTM());
        perAllowText.setText(detailBean.getAGREE_USR_NAM());
        perDutyText.setText(detailBean.getAGREE_TTKPER_NAM());
        delayDtmText.setText(detailBean.getTTKEXT_DTM());
        delayMonitorText.setText(detailBean.getEXTDL_NAM());
        delayPerAllowText.setText(detailBean.getSCRATCH_IC_USRNAM());
        delayPerDutyText.setText(detailBean.getEXT_TTKPER_NAM());
        overDtmText.setText(detailBean.getENDEND_DTM());
        overPerText.setText(detailBean.getEND_AGREE_USRNAM());
    }

    /**
     * Replaces the commands and unlockable fields with the server's answer and unblocks only the
     * views that answer names.
     */
    private void updateCmdView(WorkflowOprRes oprRes) {
        cmds.clear();
        flds = oprRes.flds;
        viewManager.unBlockView(oprRes.getOprFlds());
        List<OperationCmd> operationCmds = oprRes.arys;
        cmds.addAll(operationCmds);
        // Any command named as an extension request or as work completion switches status to "07",
        // relaxing the check in saveTTKWithWorkFlow.
        for(OperationCmd operationCmd : cmds){
            String tag=operationCmd.operName;
            if("申请延期".equals(tag) || "工作完成".equals(tag)){
                status="07";
            }
        }
        // From here the right button opens the operation popup, and it is hidden when no command
        // is offered.
        headerLayout.setRightText("操作");
        headerLayout.isShowRightText(cmds.size() > 0);
    }
    private ImageLayout imageLayout;
    /**
     * The fragment shows the workflow history for this ticket and reports back through
     * onUserHandler.
     */
    private void addFlowView() {
        ApprovalDetailSPFragment detailSPFragment = ApprovalDetailSPFragment.newInstance(
                "RMTTKMST", pgmId, ttkNo, false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.wflist_container, detailSPFragment);
        transaction.commit();
    }

    /**
     * One dialog is created lazily and reused for every request on this screen.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        progressDialog.show();
    }

    @Override
    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 安全措施 isClick is ture 点击是否触发点击事件
     */
    private void turnToSafeActivity(int position) {
        // In drafts a row only opens when the adapter marks it clickable, and the child screen
        // gets type "01".
        if (isDraft) {
            if (safeOptAdapter.isClickable(position)) {
                Intent intent = new Intent(WorkBillInfoActivity.this, SafeOptActivity.class);
                // The label and type come from the reference groups; these are the same group
                // objects as SAFE_OPT once parseSAFDGR has run.
                intent.putExtra("TTK_SHT", billRefrence.SAFE_OPT.get(position).TTK_SHT);
                intent.putExtra("TTKTYP_NO", billRefrence.SAFE_OPT.get(position).TTKTYP_NO);
                intent.putParcelableArrayListExtra("opt_items", SAFE_OPT.get(position).safeOptItems);
                intent.putExtra("type", "01");
                startActivityForResult(intent, 21);
            }
        } else {
            // Outside drafts the screen always opens with type "02", and the extras below decide
            // whether it is locked or only not editable.
            Intent intent = new Intent(WorkBillInfoActivity.this, SafeOptActivity.class);
            intent.putExtra("TTK_SHT", SAFE_OPT.get(position).TTK_SHT);
            intent.putExtra("TTKTYP_NO", SAFE_OPT.get(position).TTKTYP_NO);
            intent.putExtra("TKP_NO", billRefrence.TTK_TYPNO);
            intent.putExtra("TTK_NO", ttkNo);
            intent.putParcelableArrayListExtra("opt_items", SAFE_OPT.get(position).safeOptItems);
            intent.putExtra("type", "02");
            if ("RJ2".equals(ttkTyp)) {
                intent.putExtra("isRJ2", true);
            }
            // Per-type string from SafeOptData; a row counts as listed when its decimal position
            // appears as a substring of this string.
            String jsonOpt=SafeOptData.jsonSafeOpt.optString(ttkTyp,"");
            // A ticket whose status is "09" always opens locked.
            if ("09".equals(detailBean.getTTK_STA())) { // 工作终结状态
                intent.putExtra("locked", true);
            } else if (isTake && "RJ2".equals(ttkTyp)) {
                if (!"03".equals(detailBean.getTTK_STA())||jsonOpt.contains(String.valueOf(position))) {
                    intent.putExtra("locked", true);
                }
            } else if (isTake) {
                if (!"03".equals(detailBean.getTTK_STA()) && !"05".equals(detailBean.getTTK_STA())
                        || jsonOpt.contains(String.valueOf(position))) {
                    if ("04".equals(detailBean.getTTK_STA())) {
                        intent.putExtra("notEdit", true);
                    } else {
                        intent.putExtra("locked", true);
                    }
                }
            } else {
                intent.putExtra("locked", true);
            }
            startActivityForResult(intent, 21);
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap is ignored until detailBean exists. The intent starts out aimed at the
        // reference picker, and some cases retarget it with setClass.
        if (detailBean != null) {
            Intent intent = new Intent(this, RefrenceSelectActivity.class);
            switch (v.getId()) {
                // Department, crew and leader must be picked in that order: each later choice is
                // blocked until the earlier one is stored in detailBean, and each result clears
                // the choices that depend on it.
                case R.id.PLA_NO: // 选择检修部门
                    if (billRefrence != null) {
                        intent.putExtra("selectTyp", 3);
                        intent.putExtra("selTitle", "选择检修部门");
                        intent.putExtra("referenceList", (Serializable) billRefrence.getPlaInfos());
                        startActivityForResult(intent, 3);
                    }
                    break;
                case R.id.OTCRW_NO:  // 选择检修班组
                    if (TextUtils.isEmpty(detailBean.getPLA_NO())) {
                        Toast.makeText(this, "请先选择检修部门", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (billRefrence != null) {
                        intent.putExtra("selectTyp", 4);
                        intent.putExtra("selTitle", "选择检修班组");
                        intent.putExtra("referenceList", (Serializable) billRefrence.getCrwInfosByPla(detailBean.getPLA_NO()));
                        startActivityForResult(intent, 4);
                    }
                    break;
                case R.id.TTKPER_ID:
                    if (TextUtils.isEmpty(detailBean.getOTCRW_NO())) {
                        Toast.makeText(this, "请先选择检修班组", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (billRefrence != null) {
                        intent.putExtra("selectTyp", 11);
                        intent.putExtra("selTitle", "选择责任人");
                        intent.putExtra("referenceList", (Serializable) billRefrence.getTtkPeople(detailBean.getPLA_NO(), detailBean.getOTCRW_NO()));
                        startActivityForResult(intent, 11);
                    }
                    break;
                case R.id.chose_per:
                    if (TextUtils.isEmpty(detailBean.getPLA_NO())||TextUtils.isEmpty(detailBean.getPLA_NO())){
                        Toast.makeText(this, "当前登录人没有部门或专业信息", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Members can only be picked after a work leader is shown, since the member
                    // list is checked against the leader.
                    if (TextUtils.isEmpty(dutPerText.getText().toString())){
                        Toast.makeText(this, "请先选择工作负责人", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (billRefrence != null) {
                        // The member picker receives the names of the people listed for the chosen
                        // department and crew; a null list gives an empty picker.
                        List<RefrenceBean> list = billRefrence.getTtkPeople(detailBean.getPLA_NO(), detailBean.getOTCRW_NO());
                        ArrayList<String > names=new ArrayList<>();
                        if (list!=null){
                            for (int i=0;i<list.size();i++){
                               names.add(list.get(i).name);
                            }
                        }
                        intent.setClass(WorkBillInfoActivity.this, MemberSelectActivity.class);
                        intent.putStringArrayListExtra("names",names);
                        intent.putExtra("title", "选择工作成员");
                        startActivityForResult(intent, 13);
                    }
                    break;
                case R.id.ll_bill_dangerous: // 危险点
                    intent.setClass(this, DangerPointActivity.class);
                    // Existing danger points are passed in only when there are some.
                    if (DANGER_POINT != null && DANGER_POINT.size() > 0) {
                        intent.putParcelableArrayListExtra("danger_items", DANGER_POINT);
                    }
                    // "01" for a ticket without a number and "02" for a saved one; the list is
                    // locked outside drafts.
                    intent.putExtra("type", TextUtils.isEmpty(ttkNo) ? "01" : "02");
                    intent.putExtra("locked", !isDraft);
                    startActivityForResult(intent, 20);
                    break;
                case R.id.PLABEG_DTM:
                    DateTimeChooseView.getInstance().pickDate(this, planBegText);
                    break;
                case R.id.PLAEND_DTM:
                    DateTimeChooseView.getInstance().pickDate(this, planEndText);
                    break;
                // Without a ticket number the button saves the draft with no follow-up step;
                // otherwise it lists the workflow commands.
                case R.id.right_sure_text: //保存或提交
                    if (TextUtils.isEmpty(ttkNo)) {
                        saveBillInfo(null);
                    } else {
                        List<String> operNames = new ArrayList<>();
                        for(OperationCmd cmd : cmds){
                            operNames.add(cmd.operName);
                        }
                        showOperPop(operNames);
                    }
                    break;
                case R.id.SCRATCH_USR_ID:
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择签发人");
                    startActivityForResult(intent, 22);
                    break;
                case R.id.SCRATCH_USR_DTM:
                    // Each date picker writes the chosen text into its view and then calls the
                    // listener, which copies the value from the view's tag into detailBean so that
                    // saveTTKWithWorkFlow can read it.
                    DateTimeChooseView.getInstance().pickDate(this, signDtmText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailBean.setSCRATCH_USR_DTM((String) v.getTag());
                        }
                    });
                    break;
                case R.id.RECDC_ID:
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择接收人");
                    startActivityForResult(intent, 23);
                    break;
                case R.id.REC_DAT:
                    DateTimeChooseView.getInstance().pickDate(this, recvDtmText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            System.err.println("time is " + v.getTag());
                            detailBean.setREC_DAT((String) v.getTag());
                        }
                    });
                    break;
                case R.id.AUDIT_DL_ID:
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择值长");
                    startActivityForResult(intent, 30);
                    break;
                case R.id.CONFEND_DTM:
                    DateTimeChooseView.getInstance().pickDate(this, annoOverDtmText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailBean.setCONFEND_DTM((String) v.getTag());
                        }
                    });
                    break;
                case R.id.PERMBEG_DTM:
                    DateTimeChooseView.getInstance().pickDate(this, allowWorkDtmText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailBean.setPERMBEG_DTM((String) v.getTag());
                        }
                    });
                    break;
                case R.id.AGREE_USR_ID:
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择许可人");
                    startActivityForResult(intent, 24);
                    break;
                case R.id.AGREE_TTKPER_ID:
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择负责人");
                    startActivityForResult(intent, 25);
                    break;
                case R.id.TTKEXT_DTM:
                    DateTimeChooseView.getInstance().pickDate(this, delayDtmText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailBean.setTTKEXT_DTM((String) v.getTag());
                        }
                    });
                    break;
                case R.id.EXTDL_ID:
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择值长");
                    startActivityForResult(intent, 26);
                    break;
                case R.id.SCRATCH_IC_USR:
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择许可人");
                    startActivityForResult(intent, 27);
                    break;
                case R.id.EXT_TTKPER_ID:
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择负责人");
                    startActivityForResult(intent, 28);
                    break;
                case R.id.ENDEND_DTM:
                    DateTimeChooseView.getInstance().pickDate(this, overDtmText, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            detailBean.setENDEND_DTM((String) v.getTag());
                        }
                    });
                    break;
                case R.id.END_AGREE_USR:
                    intent.setClass(this, SelectPersonActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择许可人");
                    startActivityForResult(intent, 29);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The image area sees every result first so its own requests are handled whatever the
        // code.
        imageLayout.onActivityResult(requestCode,resultCode,data);
        // A cancelled picker or one that returns no intent changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            String value = data.getStringExtra("value");
            String name = data.getStringExtra("name");
            String userid = "", username = "";
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Person pickers return lists; only the first selected id and name are used.
                ArrayList<String> userids = bundle.getStringArrayList("userids");
                ArrayList<String> usernames = bundle.getStringArrayList("usernames");
                if (userids != null && userids.size() > 0)
                    userid = userids.get(0);
                if (usernames != null && usernames.size() > 0)
                    username = usernames.get(0);
            }
            switch (requestCode) {
                case 3: // 检修部门
                    // A new department invalidates the crew and leader, so both are cleared on
                    // screen and in the bean.
                    detailBean.setPLA_NO(value);
                    dutPlaText.setText(name);
                    dutCrwText.setText(""); // 清空检修班组
                    dutPerText.setText(""); // 清空工作负责人
                    detailBean.setOTCRW_NO("");
                    detailBean.setTTKPER_ID("");
                    break;
                case 4: // 检修班组
                    // A new crew invalidates the leader only.
                    detailBean.setOTCRW_NO(value);
                    dutCrwText.setText(name);
                    dutPerText.setText("");
                    detailBean.setTTKPER_ID("");
                    break;
                case 11:
                    dutPerText.setText(name);
                    detailBean.setTTKPER_ID(value);
                    break;
                case 13:
                    // The chosen names go through UserUtil.filterUser2 into selectusername, then
                    // entries equal to the shown leader name are dropped and the rest are joined
                    // with commas.
                    ArrayList<String>tmpNames=data.getStringArrayListExtra("names");
                    UserUtil.filterUser2(tmpNames,selectusername);//将成员的姓名转换成userid
                    for (int i=0;i<selectusername.size();i++){//不能将负责人选入成员列表中
                        if (selectusername.get(i).equals(dutPerText.getText().toString())){
                            selectusername.remove(selectusername.get(i));
                        }
                    }
                    StringBuilder sb = new StringBuilder();
                    for(String tmp : selectusername) sb.append(tmp).append(",");
                    if (sb.length() > 0)
                        sb = sb.deleteCharAt(sb.length() - 1);
                    // Setting the text runs the member watcher, which stores the value and
                    // recounts the label.
                    memberDscText.setText(sb.toString());
                    break;
                case 20: // 危险点
                    // The danger screen's list replaces the current one completely, and its count
                    // is shown at once.
                    DANGER_POINT = data.getParcelableArrayListExtra("dangers");
                    deleteDgr=data.getStringExtra("deleteDgr");
                    dangerNumText.setText("(" + DANGER_POINT.size() + "项)");
                    break;
                case 21:
                    // The returned items replace those of the first group whose TTKTYP_NO matches;
                    // with no match nothing changes but the adapter still refreshes.
                    ArrayList<SafeOptItem> tmpOpts = data.getParcelableArrayListExtra("options");
                    String TTKTYP_NO = data.getStringExtra("TTKTYP_NO");
                    deleteSaf=data.getStringExtra("deleteSaf");
                    for (int i = 0; i < SAFE_OPT.size(); i++) {
                        if (SAFE_OPT.get(i).TTKTYP_NO.equals(TTKTYP_NO)) {
                            SAFE_OPT.get(i).safeOptItems = tmpOpts;
                            break;
                        }
                    }
                    safeOptAdapter.notifyDataSetChanged();//更新安全措施
                    break;
                case 22: // 签发人
                    // For every person picker the name goes to the screen and the user id to the
                    // bean.
                    perSignedText.setText(username);
                    detailBean.setSCRATCH_USR_ID(userid);
                    break;
                case 23: // 接收人
                    perRecvText.setText(username);
                    detailBean.setRECDC_ID(userid);
                    break;
                case 24: // 允许人
                    perAllowText.setText(username);
                    detailBean.setAGREE_USR_ID(userid);
                    break;
                case 25: // 负责人
                    perDutyText.setText(username);
                    detailBean.setAGREE_TTKPER_ID(userid);
                    break;
                case 26: // 延期值长
                    delayMonitorText.setText(username);
                    detailBean.setEXTDL_ID(userid);
                    break;
                case 27: // 许可人
                    delayPerAllowText.setText(username);
                    detailBean.setSCRATCH_IC_USR(userid);
                    break;
                case 28: // 负责人
                    delayPerDutyText.setText(username);
                    detailBean.setEXT_TTKPER_ID(userid);
                    break;
                case 29: // 结束许可人
                    overPerText.setText(username);
                    detailBean.setEND_AGREE_USR(userid);
                    break;
                case 30: // 值长
                    monitorText.setText(username);
                    detailBean.setAUDIT_DL_ID(userid);
                    break;
            }
        }
    }

    private void showOperPop(List<String> operNames) {
        BottomPopupWindow popupWindow = new BottomPopupWindow();
        popupWindow.showPopupWindow(this, headerLayout, operNames, new BottomPopupItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The popup position indexes straight into cmds because the popup names were built
                // from cmds in the same order.
                final OperationCmd cmd = cmds.get(position);
                // Runs only after the ticket has been saved successfully.
                SimpleListener jumpListener = new SimpleListener() {
                    @Override
                    public void done(Exception e) {
                        // Command types "12" and "95" end the workflow directly; every other
                        // command opens the approval screen for this ticket.
                        if ("12".equals(cmd.operTyp)) { // 强制结束
                            stopWorkflow("强制结束", cmd.operTyp);
                        } else if ("95".equals(cmd.operTyp)){
                            stopWorkflow("结束流程",cmd.operTyp);
                        } else {
                            Intent intent = new Intent(WorkBillInfoActivity.this, ApprovalActivity.class);
                            intent.putExtra("pgmId", pgmId);
                            intent.putExtra("tblNam", "RMTTKMST");
                            intent.putExtra("pkValue", ttkNo);
                            intent.putExtra("OperationCmd", cmd);
                            intent.putExtra("approveNode", "");
                            intent.putExtra("module", WorkBillListActivity.class.getName());
                            intent.putExtra("toDoListNo", todoNo);
                            startActivityForResult(intent, 0);
                        }
                    }
                };
                // Outside drafts the step's required field is checked, then the unlocked fields
                // are saved before the step; drafts are fully saved first.
                if(!isDraft) {
                    if(checkFieldData(cmd.operName)){ // 先更新再跳转
                        saveTTKWithWorkFlow(jumpListener);
                    }
                } else {
                    saveBillInfo(jumpListener);
                }
            }
        });
    }

    /**
     * Returns false and shows the view's hint only for the extension request with an empty
     * TTKEXT_DTM or for work completion with an empty ENDEND_DTM. Any other command, or a field
     * that is not part of the step, passes.
     */
    private boolean checkFieldData(String operName){ // 对应流程中的判断
        for(OprFiled filed : flds){
            String tag=filed.fldid;
            if("申请延期".equals(operName)){
                if(!"TTKEXT_DTM".equals(tag)) continue;
                String [] valHint = viewManager.getValueAndEmptyHint(tag);
                if(TextUtils.isEmpty(valHint[1])) continue;
                Utils.showCustomToast(WorkBillInfoActivity.this, valHint[1]);
            } else {
                if(!"工作完成".equals(operName) || !"ENDEND_DTM".equals(tag)) continue;
                String [] valHint = viewManager.getValueAndEmptyHint(tag);
                if(TextUtils.isEmpty(valHint[1])) continue;
                Utils.showCustomToast(WorkBillInfoActivity.this, valHint[1]);
            }
            // Reached only after a hint was shown for the one field that matters to this command.
            return false;
        }

        return true;
    }

    /**
     * 保存工作票
     */
    private void saveBillInfo(final SimpleListener jumpListener) {
        // Nothing is sent unless every required field is filled and the start time is not after
        // the end time.
        if (!checkPrams()) return;
        // The whole form is sent as one JSON object; a JSONException stops filling it, but the
        // object built so far is still sent.
        JSONObject totalJson = new JSONObject();
        try {
            totalJson.put("TTK_NO",ttkNo); // 主键
            // The ticket type comes from the reference lists, so this needs billRefrence to have
            // arrived.
            totalJson.put("TTK_TYP", billRefrence.TTK_TYPNO); // 工单类型
            totalJson.put("PLA_NO", detailBean.getPLA_NO()); // 检修部门
            totalJson.put("OTCRW_NO", detailBean.getOTCRW_NO()); // 检修班组
            totalJson.put("TTKPER_ID", detailBean.getTTKPER_ID());//工作负责人
            totalJson.put("ADR_DSC", workPlaceText.getText().toString()); // 工作地点
            totalJson.put("TTK_ADR", workInfoText.getText().toString()); //工作内容
            totalJson.put("TTK_CON",workConText.getText().toString());//工作池内容
            totalJson.put("TTK_QUIT",TTK_QUIT.getText().toString());//退出原因
            totalJson.put("TTK_DSC",TTK_DSC.getText().toString());//工作描述
            totalJson.put("PLABEG_DTM", planBegText.getText().toString()); // 开始时间
            totalJson.put("PLAEND_DTM",planEndText.getText().toString());//结束时间
            totalJson.put("SAF_LIN", parseSafeOptToJSON()); // 序列化安全措施
            totalJson.put("DGR_LIN", parseDangerPointToJSON()); //序列化危险点
            totalJson.put("deleteSaf",deleteSaf);//被删除的安全措施
            totalJson.put("deleteDgr",deleteDgr);//被删除的危险点
            totalJson.put("TTKPER_DSC",memberDscText.getText().toString());//工作成员
            // The count is recomputed from the member text, not taken from the label.
            totalJson.put("PER_NUM",calculateMemberCount());//工作成员数量
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        System.err.println("total json is " + totalJson.toString());
        showProgressDialog();
        // Saved with operation code "01" whether the ticket is new or already has a number.
        new WorkbillReqUtil().saveOrUpdateWorkbill("01", totalJson.toString(), new ParseCallback<TtkRes>() {
            @Override
            public void complete(Exception e, TtkRes res) {
                closeProgressDialog();
                if (e == null) {
                    if ("true".equals(res.success)) {
                        Utils.showCustomToast(WorkBillInfoActivity.this, "保存成功");
                        // Only a first save adopts the number the server assigns, tells listeners
                        // through EventBus and starts the image upload with that number.
                        if (TextUtils.isEmpty(ttkNo)) {
                            EventBus.getDefault().post(new FlowSubmitEvent());
                            ttkNo=res.TTK_NO;
                            uploadImage(ttkNo );
                        }
                        // The follow-up workflow step runs straight after the save reply, without
                        // waiting for the upload.
                        if (jumpListener != null) {
                            jumpListener.done(null);
                        }
                    } else {
                        Utils.showCustomToast(WorkBillInfoActivity.this, res.getMsg());
                    }
                } else {
                    Utils.showCustomToast(WorkBillInfoActivity.this, e.getMessage());
                }
            }
        });
    }
    /**
     * With no images the workflow commands are shown right away; otherwise they are shown only
     * after the server reports "success", and any other reply offers a retry.
     */
    private void uploadImage(final String ttkNo ){
        int size=imageLayout.getImagePaths().size();
        if (size==0){
            String clazz = WorkBillListActivity.class.getName();
            WorkFlowUtil util = new WorkFlowUtil(WorkBillInfoActivity.this, headerLayout, pgmId, "RMTTKMST", ttkNo, clazz,nodeSht);
            util.showCommandAndJump();
        }else {
            showProgressDialog("正在提交附件...");
            imageLayout.upLoadImage(App.ctx.getUserId_2(), ttkNo, "RMTTKMST", new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    closeProgressDialog();

                    // A null reply, a reply that is not JSON, or any result value other than
                    // "success" all lead to the retry dialog.
                    if (result!=null){
                        boolean ret = false;
                        try {
                            if ("success".equals(new JSONObject(result).opt("result"))){
                                ret = true;
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                        if (ret){
                            String clazz = WorkBillListActivity.class.getName();
                            WorkFlowUtil util = new WorkFlowUtil(WorkBillInfoActivity.this, headerLayout, pgmId, "RMTTKMST", ttkNo, clazz,nodeSht);
                            util.showCommandAndJump();
                        }else {
                            showImageUploadDialog(ttkNo );
                        }
                    }else {
                        showImageUploadDialog(ttkNo );
                    }
                }
            });
        }
    }
    private void  showImageUploadDialog(final String  ttkNo ){
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传?");
        // Declining leaves the ticket saved without its images and skips the workflow commands.
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadImage(ttkNo );
            }
        });
        builder.create().show();
    }

    /**
     * 根据选项来拼接安全措施的JSONArray   // 根据是否勾选处理
     */
    private JSONArray parseSafeOptToJSON() {
        // Builds one row per safety item, plus a placeholder row for each group without items. For
        // example, groups with 0 and 2 items give rows 0, 1 and 2, the first a placeholder.
        int index = 0;
        String jsonOpt=SafeOptData.jsonSafeOpt.optString(ttkTyp,"");
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < SAFE_OPT.size(); i++) {
            // A null or empty group still produces one row so the server receives every group.
            if (SAFE_OPT.get(i).safeOptItems == null || SAFE_OPT.get(i).safeOptItems.size() == 0) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("SAF_NO", ""); // save json not null
                    jsonObject.put("TKP_NO", billRefrence.TTK_TYPNO);
                    jsonObject.put("TTKTYP_NO", SAFE_OPT.get(i).TTKTYP_NO);
                    // A placeholder's SAF_SHT depends on whether the row position appears in the
                    // per-type SafeOptData string: "无补充" if it does not and "无" if it does.
                    if (!jsonOpt.contains(String.valueOf(i))){ // 当前第几行不在配置文件中
                        jsonObject.put("SAF_SHT", "无补充");
                    }else {
                        jsonObject.put("SAF_SHT", "无"); // 如果安全项数量为0，则默认是不需要
                    }
                    jsonObject.put("TTK_NO", ttkNo);
                    jsonArray.put(index, jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                index++;
            } else { // 数量不为0，遍历所有情况
                for (SafeOptItem item : SAFE_OPT.get(i).safeOptItems) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("SAF_NO", item.getSaf_no());
                        jsonObject.put("TKP_NO", billRefrence.TTK_TYPNO);
                        jsonObject.put("TTKTYP_NO", item.getSaf_typ());
                        jsonObject.put("SAF_SHT", item.getSaf_dsc());
                        jsonObject.put("TTK_NO", ttkNo);
                        jsonArray.put(index, jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    index++;
                }
            }
        }

        return jsonArray;
    }

    /**
     * 拼接危险点的JSONArray
     */
    private JSONArray parseDangerPointToJSON() {
        // Each row carries an empty WJS_NO; a null list gives an empty array.
        int index = 0;
        JSONArray jsonArray = new JSONArray();
        if(DANGER_POINT != null) {
            for (DangerPointItem item : DANGER_POINT) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("DGR_NO", item.getDanger_no());
                    jsonObject.put("WJS_NO", "");
                    jsonObject.put("DANGER_SHT",item.getDanger_dsc());
                    jsonObject.put("DANGER_DSC", item.getDanger_opt());
                    jsonObject.put("TTK_NO",ttkNo);
                    jsonArray.put(index, jsonObject);
                    index++;
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    /**
     * 保存到网络，然后跳转
     */
    private void saveTTKWithWorkFlow(final SimpleListener jumpListener) {
        // When the step unlocks no fields, nothing is saved and the step runs at once.
        if(flds == null || flds.size() == 0) {
            if (jumpListener != null) {
                jumpListener.done(null);
            }
            return;
        }
        JSONObject saveDateJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for(OprFiled filed: flds){
                String tag = filed.fldid;
                JSONObject jsonObject = new JSONObject();
                String [] valHint=viewManager.getValueAndEmptyHint(tag);
                String value=valHint[0];
                // Unless status is "07", the first field with a hint is reported and the whole
                // save is abandoned, so nothing is sent.
                if(!"07".equals(status)){
                    if(!TextUtils.isEmpty(valHint[1])){
                        Utils.showCustomToast(WorkBillInfoActivity.this, valHint[1]);
                        return;
                    }
                }
                // Fields whose names end in NO, ID or USR are person or code fields whose views
                // hold display names, so their value is read by reflection from the detailBean
                // field of the same name, where onActivityResult stored the id. If the field is
                // missing or null, the view's text is kept.
                if (tag.endsWith("NO") || tag.endsWith("ID") || tag.endsWith("USR")){
                    try {
                        Field field = WorkBillDetailBean.class.getDeclaredField(tag);
                        field.setAccessible(true);
                        value = field.get(detailBean).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                jsonObject.put("name", tag);
                jsonObject.put("value",value);
                if (jsonObject.length() != 0){
                    jsonArray.put(jsonObject);
                }
            }
            saveDateJson.put("saveDate", jsonArray);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this,"保存失败",Toast.LENGTH_SHORT).show();
            return;
        }
        showProgressDialog();
        // Sent with the ticket's current status; the follow-up step runs only when the server
        // answers success "true".
        new WorkbillReqUtil().updateTtkWithinFlow(ttkNo, detailBean.getTTK_STA(),
                saveDateJson.toString(), new ParseCallback<TtkRes>() {
                    @Override
                    public void complete(Exception e, TtkRes res) {
                        closeProgressDialog();
                        if (e != null) {
                            Utils.showCustomToast(WorkBillInfoActivity.this, R.string.request_failed);
                        } else {
                            if ("true".equals(res.success)) {
                                if (jumpListener != null) {
                                    jumpListener.done(null);
                                }
                            } else {
                                Utils.showCustomToast(WorkBillInfoActivity.this, res.getMsg());
                            }
                        }
                    }
                });
    }

    /**
     * Used for command types "12" and "95". On success the screen posts a FlowSubmitEvent and
     * closes, and any reply text containing "true" counts as success.
     */
    private void stopWorkflow(final String oprName, String oprTyp) {
        WorkflowImpl workflow = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = pgmId;
        workflowReq.tblNam = "RMTTKMST";
        workflowReq.pkValue = ttkNo;
        workflowReq.operTyp = oprTyp;
        workflowReq.toDoListNo = todoNo;
        workflow.operateWorkflow(workflowReq, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String result) {
                // The dialog exists by now, since getInitValues created it in onCreate.
                progressDialog.dismiss();
                if (e == null) {
                    if (result.contains("true")) {
                        Utils.showCustomToast(WorkBillInfoActivity.this, oprName+"成功");
                        EventBus.getDefault().post(new FlowSubmitEvent());
                        finish();
                    } else {
                        Utils.showCustomToast(WorkBillInfoActivity.this, oprName+"失败");
                    }
                } else {
                    Utils.showCustomToast(WorkBillInfoActivity.this, R.string.request_failed);
                }
            }
        });
    }

    /**
     * 工作票成员数量是根据成员名字中的分隔符推算的，只能尽可能满足
     */
    private int calculateMemberCount() {
        // Counts the non-blank names separated by comma, semicolon or space, in ASCII or
        // full-width form, and adds one. For example, "a,b" matches at 1, counts "a", moves index
        // to 2, counts the remainder "b", then adds one to return 3; "a,,b" also returns 3 because
        // the empty piece is skipped. Empty text returns 0.
        String desc = memberDscText.getText().toString();
        if(TextUtils.isEmpty(desc)) {
            return 0;
        } else {
            int count = 0;
            int index = 0;
            Pattern pattern = Pattern.compile("[,; ，；]");
            Matcher matcher = pattern.matcher(desc);
            while(matcher.find()) {
                // Each delimiter is one character, so end minus one equals the match start and the
                // piece runs up to the delimiter.
                String result = desc.substring(index, matcher.end() - 1);
                // The next piece starts just after this delimiter.
                index = matcher.start() + 1;
                if(result.trim().length() != 0)
                    count ++;
            }

            String result = desc.substring(index);
            if(result.trim().length() != 0)
                count ++;

            // The extra one is added whenever the text is not empty.
            count ++;
            return count;
        }
    }

    @Override
    public void onUserHandler(boolean isHandler) {
        // Called by the workflow fragment, and it can arrive after the detail has loaded; the
        // value only matters when a safety group is opened.
        isTake = isHandler;
    }

    /**
     * 检查必填参数，新建的时候
     */
    private boolean checkPrams() {
        // Checks run in screen order and only the first empty field is reported.
        boolean isValid = false;
        if (TextUtils.isEmpty(dutPlaText.getText().toString())){
            Utils.showCustomToast(WorkBillInfoActivity.this,"检修部门不能为空");
        }else if(TextUtils.isEmpty(dutCrwText.getText().toString())){
            Utils.showCustomToast(WorkBillInfoActivity.this,"班组不能为空");
        }else if(TextUtils.isEmpty(dutPerText.getText().toString())){
            Utils.showCustomToast(WorkBillInfoActivity.this,"工作负责人不能为空");
        }else if(TextUtils.isEmpty(memberDscText.getText().toString())){
            Utils.showCustomToast(WorkBillInfoActivity.this,"工作成员不能为空");
        }else if(TextUtils.isEmpty(workPlaceText.getText().toString())){
            Utils.showCustomToast(WorkBillInfoActivity.this, "工作地点不能为空");
        }else if(TextUtils.isEmpty(workInfoText.getText().toString())) {
            Utils.showCustomToast(WorkBillInfoActivity.this, "工作内容不能为空");
        }else if(TextUtils.isEmpty(planBegText.getText().toString())) {
            Utils.showCustomToast(WorkBillInfoActivity.this,"计划开始时间不能为空");
        }else if(TextUtils.isEmpty(planEndText.getText().toString())) {
            Utils.showCustomToast(WorkBillInfoActivity.this,"计划结束时间不能为空");
        }else if (planBegText.getText().toString().compareTo(planEndText.getText().toString())>0){
            Utils.showCustomToast(WorkBillInfoActivity.this,"开始时间不应晚于结束时间");
        } else {
            isValid = true;
        }
        return isValid;
    }

}
