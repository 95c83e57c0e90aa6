/*
 * Issues three requests one after another without chaining them: the type's reference lists, the
 * bill itself and its workflow operations. The form is filled only when both the bill and the
 * references are in, whatever order they arrive in. The department, crew and person pickers are
 * chained: each needs the one before it, and a new choice clears those after it. Choosing an
 * operation from the header popup first saves, either the whole draft form or only the node's
 * fields. The approval screen opens only after the answer's success is "true", or at once when the
 * node has no fields to save. Subclasses supply the layout and the reaction to a tap on a safety
 * row.
 */
package net.telvonix.gdswny.ui.trainbill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.http.entity.response.TtkRes;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.request.WorkbillReqUtil;
import net.telvonix.gdswny.ui.approval.ApprovalActivity;
import net.telvonix.gdswny.ui.approval.ApprovalDetailSPFragment;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.defectmanager.RefrenceSelectActivity;
import net.telvonix.gdswny.ui.trainbill.bean.TrainBillInfoBean;
import net.telvonix.gdswny.ui.view.BottomPopupItemClickListener;
import net.telvonix.gdswny.ui.view.BottomPopupWindow;
import net.telvonix.gdswny.ui.view.DateTimeChooseView;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.workbill.WBDutNoRefrence;
import net.telvonix.gdswny.ui.workbill.WorkBillDetailBean;
import net.telvonix.gdswny.ui.workbill.WorkBillRefrence;
import net.telvonix.gdswny.ui.workbill.util.SafeOptAdapter;
import net.telvonix.gdswny.ui.workbill.util.SafeOptBean;
import net.telvonix.gdswny.ui.workbill.util.SafeOptItem;
import net.telvonix.gdswny.ui.workbill.util.ViewManager;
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
 * A hot-work bill (table WOFIREMST): its form (getFIRDetail) with its type's references (initFIR)
 * and the workflow operations open to the user. A draft's form is saved whole (saveOrUpdateFIR)
 * before its operation; later only the current node's fields are open, and saved
 * (saveFIRWithWorkFlow) before the operation. The subclass gives the layout and opens the safety
 * categories (request 21).
 */
public abstract class TrainBillInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Table name sent with the workflow request, the approval fragment and the approval screen, so
     * that all three refer to the same bill.
     */
    private static final String TBL = "WOFIREMST";
    /** The fields of a draft's form, in screen order; an empty one is refused with its view's hint. */
    private static final String[] FORM = {"PLA_NO", "OTCRW_NO", "TTKPER_ID", "FIR_ADR", "FIR_CON", "PLABEG_DTM", "PLAEND_DTM"};

    /**
     * Set by the initFIRBill answer. updateView, onClick and the request 21 result all read it,
     * and onClick ignores taps while it is null.
     */
    WorkBillRefrence refrence;
    /**
     * Bill status taken from the intent and passed unchanged to saveFirWithFlow.
     */
    String firSta;
    ViewGroup rootView;
    /**
     * Built over the root layout and TrainBillInfoBean. It is used to block and unblock views and
     * to read a field as a two-element array, with the value first and the empty hint second.
     */
    ViewManager viewManager;

    private String tkpId, firNo, pgmId, todoNo;
    /**
     * Read from the intent with a default of false, so a missing extra treats the bill as past
     * draft and blocks the form.
     */
    private boolean isDraft;
    /**
     * Holds the picker choices (PLA_NO, OTCRW_NO, TTKPER_ID) that saveBill sends; typed fields and
     * dates are read back from the views instead.
     */
    private TrainBillInfoBean detailBean;
    private HeaderLayout headerLayout;
    private SafeOptAdapter safeOptAdapter;
    /**
     * Final and reused: the popup names are built from it in order, so a popup position indexes
     * the same command.
     */
    private final List<OperationCmd> cmds = new ArrayList<>();
    /**
     * The fields the current node lets the user save; when it is null or empty, saveWithFlow skips
     * the save.
     */
    private List<OprFiled> flds = new ArrayList<>();
    private final WorkbillReqUtil reqUtil = new WorkbillReqUtil();

    /** Opens the bill on the hot-work flow page (TrainBillStActivity). */
    public static void gotoTrainBillInfo(Context context, String tkpId, String firNo, String pgmId, String todoNo,
                                         boolean isDraft, String firSta) {
        // Targets TrainBillStActivity, because this class is abstract and cannot be started
        // itself.
        Intent intent = new Intent(context, TrainBillStActivity.class);
        intent.putExtra("tkpId", tkpId);
        intent.putExtra("firNo", firNo);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("todoNo", todoNo);
        intent.putExtra("isDraft", isDraft);
        intent.putExtra("firSta", firSta);
        context.startActivity(intent);
    }

    /**
     * The layout must contain every id that initView and updateView look up, among them
     * root_layout, headerLayout, safe_opt_listview, fir_flow_rows and wflist_container.
     */
    abstract int getLayoutId();

    /**
     * Called with the position of the tapped row in the safety list.
     */
    abstract void turnToSafeActivity(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        tkpId = getIntent().getStringExtra("tkpId");
        firNo = getIntent().getStringExtra("firNo");
        pgmId = getIntent().getStringExtra("pgmId");
        todoNo = getIntent().getStringExtra("todoNo");
        isDraft = getIntent().getBooleanExtra("isDraft", false);
        firSta = getIntent().getStringExtra("firSta");
        // initView creates the views and the adapter that the callbacks of load fill.
        initView();
        load();
    }

    void initView() {
        rootView = (ViewGroup) findViewById(R.id.root_layout);
        viewManager = new ViewManager(rootView, TrainBillInfoBean.class);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("动火票详情");
        // Routes taps on the header's right text to onClick, where the operation popup is built.
        headerLayout.setRightTextListener(this);
        // Only the pickers and the date fields react to taps; FIR_ADR and FIR_CON are not listed,
        // so tapping them opens nothing.
        for (int id : new int[]{R.id.PLA_NO, R.id.OTCRW_NO, R.id.TTKPER_ID, R.id.PLABEG_DTM, R.id.PLAEND_DTM,
                R.id.SIGN_DTM, R.id.PERMBEG_DTM}) {
            findViewById(id).setOnClickListener(this);
        }
        ListView safeListView = (ListView) findViewById(R.id.safe_opt_listview);
        safeOptAdapter = new SafeOptAdapter(this);
        safeListView.setAdapter(safeOptAdapter);
        safeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                turnToSafeActivity(position);
            }
        });
        // A draft's whole form is open; past it, only the node's fields (updateCmdView).
        if (isDraft) {
            findViewById(R.id.fir_flow_rows).setVisibility(View.GONE);
        } else {
            viewManager.blockAllChildView(rootView);
        }
        // Uses replace rather than add, so the container holds a single approval list.
        getSupportFragmentManager().beginTransaction().replace(R.id.wflist_container,
                ApprovalDetailSPFragment.newInstance(TBL, pgmId, firNo, false)).commit();
    }

    private void load() {
        // Each of the first two requests stores its result and calls updateView, which returns
        // until the other result is also in.
        reqUtil.initFIRBill(tkpId, new ParseCallback<WorkBillRefrence>() {
            @Override
            public void complete(Exception e, WorkBillRefrence result) {
                if (e != null) {
                    // After a failure the form stays empty and onClick keeps ignoring taps,
                    // because the field stays null.
                    Utils.showCustomToast(TrainBillInfoActivity.this, e.getMessage());
                } else {
                    refrence = result;
                    updateView();
                }
            }
        });
        reqUtil.getTrainBillInfo(firNo, new ParseCallback<TrainBillInfoBean>() {
            @Override
            public void complete(Exception e, TrainBillInfoBean result) {
                if (e != null) {
                    Utils.showCustomToast(TrainBillInfoActivity.this, e.getMessage());
                } else {
                    detailBean = result;
                    updateView();
                }
            }
        });
        WorkflowReq req = new WorkflowReq();
        req.pgmId = pgmId;
        req.tblNam = TBL;
        req.pkValue = firNo;
        req.toDoListNo = todoNo;
        // A failed or empty answer is dropped silently, which leaves the header without its
        // operation text.
        new WorkflowImpl().getWorkflowOperations(req, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes res) {
                if (e == null && res != null) updateCmdView(res);
            }
        });
    }

    /** Fills the form once both the bill and the references are in. */
    private void updateView() {
        if (detailBean == null || refrence == null) return;
        // The department is looked up once and used for both its own name and its crew's name.
        WBDutNoRefrence pla = refrence.getWbPla(detailBean.PLA_NO);
        setText(R.id.FIR_ID, detailBean.FIR_ID);
        setText(R.id.FIR_STANAM, detailBean.FIR_STANAM);
        setText(R.id.PLA_NO, pla.getName());
        setText(R.id.OTCRW_NO, pla.getWbCrw(detailBean.OTCRW_NO).getName());
        setText(R.id.TTKPER_ID, detailBean.TTKPER_NAM);
        setText(R.id.FIR_ADR, detailBean.FIR_ADR);
        setText(R.id.FIR_CON, detailBean.FIR_CON);
        setText(R.id.PLABEG_DTM, detailBean.PLABEG_DTM);
        setText(R.id.PLAEND_DTM, detailBean.PLAEND_DTM);
        setText(R.id.SIGN_DTM, detailBean.SIGN_DTM);
        setText(R.id.PERMBEG_DTM, detailBean.PERMBEG_DTM);
        // Each category of the type gets the bill's lines of it.
        for (SafeOptBean category : refrence.getSAFE_OPT()) {
            // Each category's items are rebuilt from scratch, and lines whose TTKTYP_NO matches no
            // category are dropped. For example, lines of types A, A and B with categories A and C
            // give A two items and C none.
            category.safeOptItems = new ArrayList<>();
            for (int i = 0; detailBean.SAF_LIN != null && i < detailBean.SAF_LIN.size(); i++) {
                WorkBillDetailBean.SafLin line = detailBean.SAF_LIN.get(i);
                if (!category.TTKTYP_NO.equals(line.TTKTYP_NO)) continue;
                SafeOptItem item = new SafeOptItem();
                item.setSaf_no(line.SAF_NO);
                item.setSaf_typ(line.TTKTYP_NO);
                item.setSaf_flg(line.SAFAPP_FLG);
                item.setSaf_dsc(line.SAF_SHT);
                item.setSaf_edit("01");
                category.safeOptItems.add(item);
            }
        }
        // The result of request 21 later changes the categories' items and then calls
        // notifyDataSetChanged instead of setting the list again.
        safeOptAdapter.setSAFE_OPT(refrence.getSAFE_OPT());
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void updateCmdView(WorkflowOprRes res) {
        // The list is cleared and refilled rather than reassigned, keeping the final list that the
        // popup closure reads.
        cmds.clear();
        cmds.addAll(res.arys);
        flds = res.flds;
        // Only the fields named by the answer become editable; the rest stay as initView left
        // them.
        viewManager.unBlockView(res.getOprFlds());
        headerLayout.setRightText("操作");
        // With no operations the right text is hidden, so no popup can open.
        headerLayout.isShowRightText(!cmds.isEmpty());
    }

    @Override
    public void onClick(View v) {
        // Nothing is picked before the bill and its references are in.
        if (detailBean == null || refrence == null) return;
        // One intent serves all three pickers; each request code equals its selectTyp, and
        // onActivityResult switches on that code.
        Intent intent = new Intent(this, RefrenceSelectActivity.class);
        switch (v.getId()) {
            case R.id.PLA_NO:
                intent.putExtra("selectTyp", 3);
                intent.putExtra("selTitle", "选择检修部门");
                intent.putExtra("referenceList", (Serializable) refrence.getPlaInfos());
                startActivityForResult(intent, 3);
                break;
            case R.id.OTCRW_NO:
                // Crews are listed per department, so none can be offered until PLA_NO is set.
                if (TextUtils.isEmpty(detailBean.PLA_NO)) {
                    Toast.makeText(this, "请先选择检修部门", Toast.LENGTH_SHORT).show();
                    break;
                }
                intent.putExtra("selectTyp", 4);
                intent.putExtra("selTitle", "选择检修班组");
                intent.putExtra("referenceList", (Serializable) refrence.getCrwInfosByPla(detailBean.PLA_NO));
                startActivityForResult(intent, 4);
                break;
            case R.id.TTKPER_ID:
                if (TextUtils.isEmpty(detailBean.OTCRW_NO)) {
                    Toast.makeText(this, "请先选择检修班组", Toast.LENGTH_SHORT).show();
                    break;
                }
                intent.putExtra("selectTyp", 11);
                intent.putExtra("selTitle", "选择动火负责人");
                intent.putExtra("referenceList", (Serializable) refrence.getTtkPeople(detailBean.PLA_NO, detailBean.OTCRW_NO));
                startActivityForResult(intent, 11);
                break;
            case R.id.PLABEG_DTM:
            case R.id.PLAEND_DTM:
            case R.id.SIGN_DTM:
            case R.id.PERMBEG_DTM:
                // The chosen date is written straight into the view, and both saves read it back
                // from there, not from detailBean.
                DateTimeChooseView.getInstance().pickDate(this, (TextView) v);
                break;
            case R.id.right_sure_text:
                List<String> names = new ArrayList<>();
                // Names are added in cmds order, so the position picked in the popup selects the
                // matching command.
                for (OperationCmd cmd : cmds) names.add(cmd.operName);
                new BottomPopupWindow().showPopupWindow(this, headerLayout, names, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // isDraft is fixed from the intent, so the save path never changes while
                        // the screen is open.
                        if (isDraft) {
                            saveBill(cmds.get(position));
                        } else {
                            saveWithFlow(cmds.get(position));
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) return;
        String value = data.getStringExtra("value");
        String name = data.getStringExtra("name");
        switch (requestCode) {
            // A new department clears the crew and the leader, a new crew the leader.
            case 3:
                detailBean.PLA_NO = value;
                setText(R.id.PLA_NO, name);
                detailBean.OTCRW_NO = "";
                setText(R.id.OTCRW_NO, "");
                detailBean.TTKPER_ID = "";
                setText(R.id.TTKPER_ID, "");
                break;
            case 4:
                detailBean.OTCRW_NO = value;
                setText(R.id.OTCRW_NO, name);
                detailBean.TTKPER_ID = "";
                setText(R.id.TTKPER_ID, "");
                break;
            case 11:
                detailBean.TTKPER_ID = value;
                setText(R.id.TTKPER_ID, name);
                break;
            case 21:
                // Replaces the whole item list of the category that matches; an unknown TTKTYP_NO
                // changes nothing.
                ArrayList<SafeOptItem> options = data.getParcelableArrayListExtra("options");
                String category = data.getStringExtra("TTKTYP_NO");
                for (SafeOptBean bean : refrence.getSAFE_OPT()) {
                    if (bean.TTKTYP_NO.equals(category)) bean.safeOptItems = options;
                }
                safeOptAdapter.notifyDataSetChanged();
                break;
        }
    }

    /** Saves the draft's whole form, then carries out the operation. */
    private void saveBill(final OperationCmd cmd) {
        // Fields are checked in FORM order and the check stops at the first empty one, so only one
        // hint shows and nothing is sent.
        for (String field : FORM) {
            String hint = viewManager.getValueAndEmptyHint(field)[1];
            if (!TextUtils.isEmpty(hint)) {
                Utils.showCustomToast(this, hint);
                return;
            }
        }
        JSONObject totalJson = new JSONObject();
        try {
            totalJson.put("FIR_NO", firNo);
            // The three picked values come from detailBean, as set by onActivityResult, not from
            // the views that show their names.
            totalJson.put("PLA_NO", detailBean.PLA_NO);
            totalJson.put("OTCRW_NO", detailBean.OTCRW_NO);
            totalJson.put("TTKPER_ID", detailBean.TTKPER_ID);
            // Typed text and dates are read from the views, which picks up edits that are never
            // copied into detailBean.
            for (String field : new String[]{"FIR_ADR", "FIR_CON", "PLABEG_DTM", "PLAEND_DTM"}) {
                totalJson.put(field, viewManager.getValueAndEmptyHint(field)[0]);
            }
            JSONArray lines = new JSONArray();
            // Every category's current items are sent, including those edited through request 21;
            // a category with null items adds nothing.
            for (SafeOptBean category : refrence.getSAFE_OPT()) {
                for (int i = 0; category.safeOptItems != null && i < category.safeOptItems.size(); i++) {
                    SafeOptItem item = category.safeOptItems.get(i);
                    lines.put(new JSONObject().put("SAF_NO", item.getSaf_no()).put("TTKTYP_NO", category.TTKTYP_NO)
                            .put("SAF_SHT", item.getSaf_dsc()));
                }
            }
            totalJson.put("SAF_LIN", lines);
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, and neither occurs with these
            // constant keys and string values.
            throw new IllegalStateException(e);
        }
        // The dialog stays open until onSaved closes it, whatever the outcome.
        showProgressDialog("");
        reqUtil.saveOrUpdateFir(totalJson.toString(), "01", false, new ParseCallback<TtkRes>() {
            @Override
            public void complete(Exception e, TtkRes res) {
                onSaved(e, res, cmd);
            }
        });
    }

    /** Saves the node's fields (each must be filled), then carries out the operation. */
    private void saveWithFlow(final OperationCmd cmd) {
        // A node with no fields to save goes straight to the operation screen without a request.
        if (flds == null || flds.isEmpty()) {
            jump(cmd);
            return;
        }
        JSONArray saveDate = new JSONArray();
        try {
            for (OprFiled fld : flds) {
                String[] valHint = viewManager.getValueAndEmptyHint(fld.fldid);
                // The first empty field stops the save with its hint, and the partly built array
                // is discarded.
                if (!TextUtils.isEmpty(valHint[1])) {
                    Utils.showCustomToast(this, valHint[1]);
                    return;
                }
                saveDate.put(new JSONObject().put("name", fld.fldid).put("value", valHint[0]));
            }
            showProgressDialog("");
            // Sends {"saveDate":[{"name":...,"value":...}]} together with firSta and firNo; for
            // example, a single SIGN_DTM field gives a one-element array.
            reqUtil.saveFirWithFlow(firSta, firNo, new JSONObject().put("saveDate", saveDate).toString(), new ParseCallback<TtkRes>() {
                @Override
                public void complete(Exception e, TtkRes res) {
                    onSaved(e, res, cmd);
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The shared ending of both saves: it closes the dialog, then shows a fixed failure text on a
     * request error, the server's message when success is anything but the string "true", and
     * otherwise opens the operation.
     */
    private void onSaved(Exception e, TtkRes res, OperationCmd cmd) {
        closeProgressDialog();
        if (e != null) {
            Utils.showCustomToast(this, R.string.request_failed);
        } else if ("true".equals(res.success)) {
            jump(cmd);
        } else {
            Utils.showCustomToast(this, res.getMsg());
        }
    }

    private void jump(OperationCmd cmd) {
        Intent intent = new Intent(this, ApprovalActivity.class);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("tblNam", TBL);
        intent.putExtra("pkValue", firNo);
        intent.putExtra("OperationCmd", cmd);
        intent.putExtra("approveNode", "");
        intent.putExtra("module", TrainBillListActivity.class.getName());
        intent.putExtra("toDoListNo", todoNo);
        startActivity(intent);
    }
}
