/*
 * Shows one record's form and handles both creating it and moving an existing one through its
 * workflow. onCreate reads the key and binds the views, then branches. With no key, the user fills
 * a short form and submits it; with a key, the record is loaded, shown read-only, and the workflow
 * operations for it are fetched. The field names each operation allows are matched by reflection
 * to `text_` views, which become editable. Saving always goes through addDng, then an optional
 * image upload, then a continuation that opens the workflow command popup or the approval screen.
 * dngDetailBean is the shared model: watchers, pickers, dropdowns and activity results all write
 * into it before it is sent.
 */
package net.telvonix.gdswny.ui.dng.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.approval.ApprovalActivity;
import net.telvonix.gdswny.ui.approval.FlowInfoEvent;
import net.telvonix.gdswny.ui.approval.WorkFlowUtil;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.contact.CompanyList;
import net.telvonix.gdswny.ui.dng.list.DngListActivity;
import net.telvonix.gdswny.ui.view.BottomPopupItemClickListener;
import net.telvonix.gdswny.ui.view.BottomPopupWindow;
import net.telvonix.gdswny.ui.view.DateChooseView;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.ImageLayout;
import net.telvonix.gdswny.ui.view.OrgSelectList;
import net.telvonix.gdswny.ui.view.SelectPersonActivity;
import net.telvonix.gdswny.ui.view.SpinerPop.AbstractSpinerAdapter;
import net.telvonix.gdswny.ui.view.SpinerPop.SpinerPopWindow;
import net.telvonix.gdswny.util.ActionUtil.ActionRequestUtil;
import net.telvonix.gdswny.util.ActionUtil.ParseCallback;
import net.telvonix.gdswny.util.DateFormatUtil;
import net.telvonix.gdswny.util.SimpleTextWatcher;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.util.responseBean.FieldOptionBean;
import net.telvonix.gdswny.util.responseBean.NameValueBean;
import net.telvonix.gdswny.workflow.OperationCmd;
import net.telvonix.gdswny.workflow.WorkflowImpl;
import net.telvonix.gdswny.workflow.WorkflowOprRes;
import net.telvonix.gdswny.workflow.WorkflowParseCallback;
import net.telvonix.gdswny.workflow.WorkflowReq;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on picker fields and item selections from the shared spinner popup. onItemClick
 * switches on the id of the view it receives, which matches the text views' ids.
 */
public class DngInfoActivity extends BaseActivity implements View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {

    private HeaderLayout headerLayout;
    private View parentView;

    private TextView text_DNG_ID;
    private TextView text_CHECK_LEV;
    private TextView text_ORG_NO;
    private TextView text_FYJHL_NO;
    private TextView text_CHUSR_ID;
    private TextView text_FIND_DTM;
    private TextView text_DNG_STA;
    private TextView text_DNG_CST;
    private TextView text_DNG_CONT;

    private TextView text_DNG_LEV;
    private TextView text_DNG_TYPE;
    private TextView text_XQZG_DTM;
    private TextView text_PUNISH_NUM;
    private TextView text_CHANGE_CST;
    private TextView text_ACCEPT_CST;
    private TextView text_CHANGE_USR;

    private TextView text_CHANGE_NUM;

    private TextView text_DNG_CAUSE;
    private TextView text_ZGQK_DSC;

    private TextView text_ZGYSUSR_ID;
    private TextView text_YSSJ_DTM;
    private TextView text_YSYJ_DSC;
    private TextView text_YS_DSC;

    private TextView text_ACCEPT_DTM;
    private TextView text_FEEDBACK_DTM;
    private TextView text_FSTUSR_NAM;
    private TextView text_FSTUSR_DTM;

    private ImageLayout imageLayout;
    private ImageLayout imageLayout2;

    private SpinerPopWindow spinerPopWindow;

    /**
     * Views grouped by screen section so whole sections can be restyled together.
     * changeBaseViewToDetail walks the first group, chageChargeOrDutyView walks the last four, and
     * changeFieldView only makes a view editable if it belongs to the first-charge, charge or duty
     * group; the foot group is not among those three.
     */
    private ArrayList<TextView> textBaseInfo = new ArrayList<>();
    private ArrayList<TextView> textFirstChargeInfo = new ArrayList<>();
    private ArrayList<TextView> textChargeInfo = new ArrayList<>();
    private ArrayList<TextView> textDutyInfo = new ArrayList<>();
    private ArrayList<TextView> textFootInfo = new ArrayList<>();

    /**
     * Single model for the screen and the body that addDng sends. setDNGDetail replaces this
     * instance with the server's bean. The watchers and callbacks read the field each time rather
     * than a captured reference, so they keep writing into whichever bean is current.
     */
    private DngDetailBean dngDetailBean = new DngDetailBean();

    /**
     * Option lists filled by setFieldOption. showAsDropDown lists their names in the same order,
     * so a spinner position indexes straight back into the matching list in onItemClick.
     */
    private List<NameValueBean> list_CHECK_LEV = new ArrayList<>();
    private List<NameValueBean> list_FYJHL_NO = new ArrayList<>();
    private List<NameValueBean> list_DNG_STA = new ArrayList<>();
    private List<NameValueBean> list_DNG_LEV = new ArrayList<>();
    private List<NameValueBean> list_DNG_TYPE = new ArrayList<>();


    /**
     * Null means a new record is being created; non-null selects the detail/workflow mode
     * throughout the class.
     */
    private String pkValue;
    /**
     * Organisation number passed to CompanyList. It starts as the user's organisation for new
     * records and follows the REQUEST_ORG_NO result.
     */
    private String currNo = "";


    /**
     * Request codes for startActivityForResult; onActivityResult switches on them after first
     * forwarding the result to an image layout.
     */
    private static final int REQUEST_ORG_NO = 1;
    private static final int REQUEST_CHUSR_ID = 2;
    private static final int REQUEST_CHANGE_CST = 3;
    private static final int REQUEST_ACCEPT_CST = 4;
    private static final int REQUEST_CHANGE_USR = 5;
    private static final int REQUEST_ZGYSUSR_ID = 6;

    /**
     * Passing a null pkValue opens the creation form; any other value opens that record's detail.
     */
    public static void jumpAddDngActivity(Context context, String pkValue, boolean isEdit) {
        Intent intent = new Intent(context, DngInfoActivity.class);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }


    /**
     * The order matters: initIntent sets pkValue, which initData reads, and initView must bind
     * every view before initData shows, hides or fills them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dng_info);
        initIntent();
        initView();
        initData();
    }

    private boolean isEdit;

    // 获得从列表点进来的验证信息
    private void initIntent() {
        pkValue = getIntent().getStringExtra("pkValue");
        isEdit = getIntent().getBooleanExtra("isEdit", false);

        // The extra is overwritten here, so initData never takes its isEdit branch and an existing
        // record always opens in the read-only detail style.
        isEdit = false;
    }

    private void initView() {
        parentView = findViewById(R.id.activity_add_dng);
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        text_DNG_ID = (TextView) findViewById(R.id.text_DNG_ID);
        text_CHECK_LEV = (TextView) findViewById(R.id.text_CHECK_LEV);
        text_ORG_NO = (TextView) findViewById(R.id.text_ORG_NO);
        text_FYJHL_NO = (TextView) findViewById(R.id.text_FYJHL_NO);
        text_CHUSR_ID = (TextView) findViewById(R.id.text_CHUSR_ID);
        text_FIND_DTM = (TextView) findViewById(R.id.text_FIND_DTM);
        text_DNG_STA = (TextView) findViewById(R.id.text_DNG_STA);
        text_DNG_CST = (TextView) findViewById(R.id.text_DNG_CST);
        text_DNG_CONT = (TextView) findViewById(R.id.text_DNG_CONT);

        text_DNG_LEV = (TextView) findViewById(R.id.text_DNG_LEV);
        text_DNG_TYPE = (TextView) findViewById(R.id.text_DNG_TYPE);
        text_XQZG_DTM = (TextView) findViewById(R.id.text_XQZG_DTM);
        text_PUNISH_NUM = (TextView) findViewById(R.id.text_PUNISH_NUM);
        text_CHANGE_CST = (TextView) findViewById(R.id.text_CHANGE_CST);
        text_CHANGE_USR = (TextView) findViewById(R.id.text_CHANGE_USR);
        text_ACCEPT_CST = (TextView) findViewById(R.id.text_ACCEPT_CST);
        text_ZGYSUSR_ID = (TextView) findViewById(R.id.text_ZGYSUSR_ID);

        text_CHANGE_NUM = (TextView) findViewById(R.id.text_CHANGE_NUM);

        text_DNG_CAUSE = (TextView) findViewById(R.id.text_DNG_CAUSE);
        text_ZGQK_DSC = (TextView) findViewById(R.id.text_ZGQK_DSC);

        text_YSSJ_DTM = (TextView) findViewById(R.id.text_YSSJ_DTM);
        text_YSYJ_DSC = (TextView) findViewById(R.id.text_YSYJ_DSC);
        text_YS_DSC = (TextView) findViewById(R.id.text_YS_DSC);

        text_ACCEPT_DTM = (TextView) findViewById(R.id.text_ACCEPT_DTM);
        text_FEEDBACK_DTM = (TextView) findViewById(R.id.text_FEEDBACK_DTM);
        text_FSTUSR_NAM = (TextView) findViewById(R.id.text_FSTUSR_NAM);
        text_FSTUSR_DTM = (TextView) findViewById(R.id.text_FSTUSR_DTM);
        imageLayout = (ImageLayout) findViewById(R.id.imageLayout);
        imageLayout.init(this);
        imageLayout2 = (ImageLayout) findViewById(R.id.imageLayout2);
        imageLayout2.init(this);

        // The order inside each group does not affect behaviour; only membership is checked later.
        textBaseInfo.add(text_DNG_ID);
        textBaseInfo.add(text_CHECK_LEV);
        textBaseInfo.add(text_ORG_NO);
        textBaseInfo.add(text_CHUSR_ID);
        textBaseInfo.add(text_FIND_DTM);
        textBaseInfo.add(text_DNG_STA);
        textBaseInfo.add(text_DNG_CST);
        textBaseInfo.add(text_DNG_CONT);


        textFirstChargeInfo.add(text_FYJHL_NO);
        textFirstChargeInfo.add(text_DNG_LEV);
        textFirstChargeInfo.add(text_DNG_TYPE);
        textFirstChargeInfo.add(text_XQZG_DTM);
        textFirstChargeInfo.add(text_PUNISH_NUM);
        textFirstChargeInfo.add(text_CHANGE_CST);
        textFirstChargeInfo.add(text_CHANGE_USR);
        textFirstChargeInfo.add(text_ACCEPT_CST);
        textFirstChargeInfo.add(text_ZGYSUSR_ID);


        textChargeInfo.add(text_CHANGE_NUM);
        textChargeInfo.add(text_DNG_CAUSE);
        textChargeInfo.add(text_ZGQK_DSC);

        textDutyInfo.add(text_YSSJ_DTM);
        textDutyInfo.add(text_YSYJ_DSC);
        textDutyInfo.add(text_YS_DSC);

        textFootInfo.add(text_ACCEPT_DTM);
        textFootInfo.add(text_FEEDBACK_DTM);


        // Fields chosen from lists, pickers or date dialogs get click listeners. Free-text fields
        // instead get watchers that mirror every change into the bean.
        text_CHECK_LEV.setOnClickListener(this);
        text_ORG_NO.setOnClickListener(this);
        text_FYJHL_NO.setOnClickListener(this);
        text_CHUSR_ID.setOnClickListener(this);
        text_FIND_DTM.setOnClickListener(this);

        // Runs on every change, including the programmatic setText calls in setDNGDetail, so the
        // loaded values are written back into the same bean without harm.
        text_DNG_CST.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.DNG_CST = s.toString();
            }
        });
        text_DNG_CONT.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.DNG_CONT = s.toString();
            }
        });

        text_DNG_LEV.setOnClickListener(this);
        text_DNG_TYPE.setOnClickListener(this);
        text_XQZG_DTM.setOnClickListener(this);
        text_PUNISH_NUM.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.PUNISH_NUM = s.toString();
            }
        });
        text_CHANGE_CST.setOnClickListener(this);
        text_ACCEPT_CST.setOnClickListener(this);
        text_CHANGE_USR.setOnClickListener(this);

        text_CHANGE_NUM.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.CHANGE_NUM = s.toString();
            }
        });
        text_DNG_CAUSE.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.DNG_CAUSE = s.toString();
            }
        });
        text_ZGQK_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.ZGQK_DSC = s.toString();
            }
        });
        text_ZGYSUSR_ID.setOnClickListener(this);
        text_YSSJ_DTM.setOnClickListener(this);
        text_YSYJ_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.YSYJ_DSC = s.toString();
            }
        });  text_YS_DSC.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                dngDetailBean.YS_DSC = s.toString();
            }
        });
        text_ACCEPT_DTM.setOnClickListener(this);
        text_FEEDBACK_DTM.setOnClickListener(this);
        // One popup serves all four dropdown fields; refreshData replaces its contents before each
        // showing.
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.setItemListener(this);
    }

    /**
     * Creation mode needs a submit button and only the base fields. Detail mode instead loads the
     * record, and its header button is set up later by setCommandData.
     */
    private void initData() {
        if (pkValue == null) {
            headerLayout.showTitle("新建隐患整改单");
            headerLayout.isShowRightText(true);
            headerLayout.setRightText("提交");
            // Submitting validates and saves through addDng, uploads any images, then shows the
            // workflow commands for the newly created record.
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addDng(new OnAddDngListener() {
                        @Override
                        public void done(AddDngResp resp) {
                            showPop(resp);
                        }
                    });
                }
            });

            // Each text view's parent is taken to be its whole row, so hiding the parent hides the
            // label too. The ID, check level, organisation and status rows are not shown when
            // creating.
            ViewGroup group_dng_id = (ViewGroup) text_DNG_ID.getParent();
            group_dng_id.setVisibility(View.GONE);
            ViewGroup group_CHECK_LEV = (ViewGroup) text_CHECK_LEV.getParent();
            group_CHECK_LEV.setVisibility(View.GONE);

            ViewGroup group_ORG_NO = (ViewGroup) text_ORG_NO.getParent();
            group_ORG_NO.setVisibility(View.GONE);
            ViewGroup group_DNG_STA = (ViewGroup) text_DNG_STA.getParent();
            group_DNG_STA.setVisibility(View.GONE);

            // The later sections and the detail fragment container only apply to an existing
            // record.
            findViewById(R.id.layout_dng_first_charge).setVisibility(View.GONE);
            findViewById(R.id.layout_dng_charge).setVisibility(View.GONE);
            findViewById(R.id.layout_dng_duty).setVisibility(View.GONE);
            findViewById(R.id.layout_dng_foot).setVisibility(View.GONE);
            findViewById(R.id.activity_detail_fragment).setVisibility(View.GONE);
        } else {
            if (isEdit) {
                headerLayout.showTitle("新建隐患整改单");
            } else {
                headerLayout.showTitle("隐患整改单详情");
                changeBaseViewToDetail(textBaseInfo);
            }

            // The request is asynchronous; the views stay empty until setDNGDetail runs.
            getDNGDetail();
        }


        // Field options are fetched in both modes, in parallel with the detail request, so either
        // response may arrive first.
        getFieldOption();
    }

    /**
     * Turns a field into read-only display. The label is assumed to be child 0 of the same row.
     * Disabling the view stops its click listener from opening pickers, and removing the drawable
     * drops the arrow shown in edit style.
     */
    private void chageTextStyleToDetail(TextView text) {
        ViewGroup parent = (ViewGroup) text.getParent();
        TextView label = (TextView) parent.getChildAt(0);
        label.setTextColor(getResources().getColor(R.color.black2));


        // OR-ing LEFT keeps any vertical gravity already set.
        text.setGravity(text.getGravity() | Gravity.LEFT);
        text.setHint("");

        text.setEnabled(false);
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Reverses chageTextStyleToDetail for a field that an operation allows. Picker-style fields
     * get a "please select (required)" hint and an arrow; typed fields get a "please enter
     * (required)" hint. Any other field keeps its hint and is only re-enabled.
     */
    private void chageTextStyleToEdit(TextView text) {
        ViewGroup parent = (ViewGroup) text.getParent();
        TextView label = (TextView) parent.getChildAt(0);
        label.setTextColor(getResources().getColor(R.color.black1));

        if (text_FYJHL_NO.equals(text) || text_DNG_LEV.equals(text) || text_DNG_TYPE.equals(text) || text_XQZG_DTM.equals(text) || text_CHANGE_CST.equals(text) ||
                text_CHANGE_USR.equals(text) || text_ACCEPT_CST.equals(text) || text_ZGYSUSR_ID.equals(text) || text_YSSJ_DTM.equals(text)
                || text_ACCEPT_DTM.equals(text) || text_FEEDBACK_DTM.equals(text)) {
            text.setHint("请选择(必填)");
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.intent2, 0);
        } else if (text_DNG_CAUSE.equals(text) || text_ZGQK_DSC.equals(text) || text_YSYJ_DSC.equals(text) || text_YS_DSC.equals(text) || text_PUNISH_NUM.equals(text)) {
            text.setHint("请输入(必填)");
        }

        text.setEnabled(true);
    }

    private void changeBaseViewToDetail(ArrayList<TextView> textarr) {
        for (TextView text : textarr) {
            chageTextStyleToDetail(text);
        }
    }

    /**
     * Each of the four sections is shown only when its key bean field is non-empty, except the
     * foot section (index 3), which is always shown. For example, FYJHL_NO="A", CHANGE_NUM="" and
     * YSSJ_DTM="" leave the first-charge section visible and read-only, hide the charge and duty
     * sections, and show the foot. changeFieldView may later re-show a hidden section.
     */
    private void chageChargeOrDutyView() {
        String[] beanDatas = {dngDetailBean.FYJHL_NO, dngDetailBean.CHANGE_NUM, dngDetailBean.YSSJ_DTM, dngDetailBean.ACCEPT_DTM};
        ArrayList<TextView>[] textViewContainers = new ArrayList[]{textFirstChargeInfo, textChargeInfo, textDutyInfo, textFootInfo};
        int[] groupIds = {R.id.layout_dng_first_charge, R.id.layout_dng_charge, R.id.layout_dng_duty, R.id.layout_dng_foot};

        for (int i = 0; i < beanDatas.length; i++) {
            // Because index 3 is always shown, ACCEPT_DTM in beanDatas never changes the outcome.
            boolean show = !TextUtils.isEmpty(beanDatas[i]) || i == 3;

            if (show) {
                for (int j = 0; j < textViewContainers[i].size(); j++) {
                    TextView text = textViewContainers[i].get(j);
                    chageTextStyleToDetail(text);
                }
            }

            findViewById(groupIds[i]).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shows a progress dialog until the callback closes it, whether the request succeeds or fails.
     */
    private void getDNGDetail() {

        showProgressDialog(R.string.loading_data);
        ActionRequestUtil.getDNGDetail(pkValue, DngDetailBean.class, new ParseCallback<DngDetailBean>() {
            @Override
            public void complete(Exception e, DngDetailBean bean) {
                closeProgressDialog();
                if (e == null) {
                    setDNGDetail(bean);
                } else {
                    toast(e);
                }
            }
        });
    }

    /**
     * Only a bean whose result is "success" is accepted; any other result keeps the current bean
     * and just shows a "data error" toast.
     */
    private void setDNGDetail(DngDetailBean bean) {
        if ("success".equals(bean.result)) {
            dngDetailBean = bean;
            // The key is copied into the bean so the sticky event and the workflow popup carry it.
            dngDetailBean.PK_VALUE = pkValue;

            // Picker fields display the *_NAM values, while the bean keeps the code fields that
            // are sent on save.
            text_DNG_ID.setText(dngDetailBean.DNG_ID);
            text_CHECK_LEV.setText(dngDetailBean.CHECK_LEV_NAM);
            text_ORG_NO.setText(dngDetailBean.ORG_NAM);
            text_FYJHL_NO.setText(dngDetailBean.FYJHL_NAM);
            text_CHUSR_ID.setText(dngDetailBean.CHUSR_NAM);
            text_FIND_DTM.setText(dngDetailBean.FIND_DTM);
            text_DNG_STA.setText(dngDetailBean.DNG_STA_NAM);
            text_DNG_CST.setText(dngDetailBean.DNG_CST);
            text_DNG_CONT.setText(dngDetailBean.DNG_CONT);

            text_DNG_LEV.setText(dngDetailBean.DNG_LEV_NAM);
            text_DNG_TYPE.setText(dngDetailBean.DNG_TYPE_NAM);
            text_XQZG_DTM.setText(dngDetailBean.XQZG_DTM);
            text_PUNISH_NUM.setText(dngDetailBean.PUNISH_NUM);
            text_CHANGE_CST.setText(dngDetailBean.CHANGE_CST_NAM);
            text_ACCEPT_CST.setText(dngDetailBean.ACCEPT_CST_NAM);
            text_CHANGE_USR.setText(dngDetailBean.CHANGE_USR_NAM);

            text_CHANGE_NUM.setText(dngDetailBean.CHANGE_NUM);
            text_DNG_CAUSE.setText(dngDetailBean.DNG_CAUSE);
            text_ZGQK_DSC.setText(dngDetailBean.ZGQK_DSC);
            text_ZGYSUSR_ID.setText(dngDetailBean.ZGYSUSR_NAM);
            text_YSSJ_DTM.setText(dngDetailBean.YSSJ_DTM);
            text_YSYJ_DSC.setText(dngDetailBean.YSYJ_DSC);
            text_YS_DSC.setText(dngDetailBean.YS_DSC);

            text_ACCEPT_DTM.setText(dngDetailBean.ACCEPT_DTM);
            text_FEEDBACK_DTM.setText(dngDetailBean.FEEDBACK_DTM);
            text_FSTUSR_NAM.setText(dngDetailBean.FSTUSR_NAM);
            text_FSTUSR_DTM.setText(dngDetailBean.FSTUSR_DTM);

            // Runs after the texts are set because it reads the freshly loaded bean.
            chageChargeOrDutyView();

            // Both image layouts start read-only and are hidden when they have no attachments.
            // setCommandData may later make the second one editable and visible again.
            imageLayout.setEditable(false);
            if (dngDetailBean.attach != null && dngDetailBean.attach.size() > 0) {
                imageLayout.setDocs(dngDetailBean.attach);
            } else {
                imageLayout.setVisibility(View.GONE);
            }

            imageLayout2.setEditable(false);
            if (dngDetailBean.attach2 != null && dngDetailBean.attach2.size() > 0) {
                imageLayout2.setDocs(dngDetailBean.attach2);
            } else {
                imageLayout2.setVisibility(View.GONE);
            }


            FlowInfoEvent event = new FlowInfoEvent();
            event.tblNam = dngDetailBean.tblnam;
            event.pkValue = dngDetailBean.PK_VALUE;
            // Posted as sticky so a subscriber that registers after this call still receives the
            // record's table name and key.
            EventBus.getDefault().postSticky(event);

            getCommandOptions();
        } else {
            toast("数据错误");
        }
    }


    /**
     * The two arrays are parallel: pair i (table, field) yields resp.fields[i], which
     * setFieldOption reads by the same index. For example, index 1 pairs "SFFYJHLIN"/"FYXM_NAM"
     * and fills list_FYJHL_NO.
     */
    private void getFieldOption() {
        String[] tables = {"SFDNGMST", "SFFYJHLIN", "SFDNGMST", "SFDNGMST", "SFDNGMST"};
        String[] fields = {"CHECK_LEV", "FYXM_NAM", "DNG_STA", "DNG_LEV", "DNG_TYPE"};
        ActionRequestUtil.getFieldOption(tables, fields, new ParseCallback<FieldOptionBean>() {
            @Override
            public void complete(Exception e, FieldOptionBean resp) {
                if (e == null) {
                    setFieldOption(resp);
                } else {
                    toast(e);
                }
            }
        });
    }

    private void setFieldOption(FieldOptionBean resp) {
        // addAll appends, so this runs once per screen; a second response would duplicate every
        // option.
        list_CHECK_LEV.addAll(resp.fields[0]);
        list_FYJHL_NO.addAll(resp.fields[1]);
        list_DNG_STA.addAll(resp.fields[2]);
        list_DNG_LEV.addAll(resp.fields[3]);
        list_DNG_TYPE.addAll(resp.fields[4]);
        // For a new record, the find time, organisation and checker default to the current user
        // and now. This happens here, after the options response, rather than in initData.
        if (pkValue == null) {
            dngDetailBean.FIND_DTM = DateFormatUtil.getNowDateHString();
            dngDetailBean.ORG_NAM = Utils.getOrgName();
            dngDetailBean.ORG_NO = Utils.getOrgNo();
            dngDetailBean.CHUSR_ID = Utils.getUserId();
            dngDetailBean.CHUSR_NAM = Utils.getUserName();
            currNo = Utils.getOrgNo();

            text_ORG_NO.setText(dngDetailBean.ORG_NAM);
            text_CHUSR_ID.setText(dngDetailBean.CHUSR_NAM);
            text_FIND_DTM.setText(dngDetailBean.FIND_DTM);

        }
    }

    /**
     * Shows only the names. The popup's position later maps back to the list passed here, so both
     * must keep the same order.
     */
    private void showAsDropDown(View view, List<NameValueBean> nameValueBeanList) {
        List<String> datas = new ArrayList<>();

        for (NameValueBean nameValueBean : nameValueBeanList) {
            datas.add(nameValueBean.name);
        }
        spinerPopWindow.refreshData(datas);
        spinerPopWindow.showAsDropDown(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_CHECK_LEV:
                showAsDropDown(v, list_CHECK_LEV);
                break;
            // The organisation picker starts from currNo; the result arrives in onActivityResult
            // under REQUEST_ORG_NO.
            case R.id.text_ORG_NO: {
                Intent intent = new Intent(mActivity, CompanyList.class);
                intent.putExtra("currNo", currNo);
                startActivityForResult(intent, REQUEST_ORG_NO);
            }
            break;
            case R.id.text_CHUSR_ID: {
                // The person pickers send type 1, and only the first returned id and name are used
                // in onActivityResult.
                Intent intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "选择检查人");
                intent.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent, REQUEST_CHUSR_ID);
                break;
            }
            case R.id.text_FIND_DTM:
                // Once the date picker calls back, the text view's current text is copied into the
                // bean. The same pattern is used for every date field below.
                DateChooseView.pickDate(this.ctx, text_FIND_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.FIND_DTM = text_FIND_DTM.getText().toString();
                    }
                });
                break;
            case R.id.text_YSSJ_DTM:
                DateChooseView.pickDate(this.ctx, text_YSSJ_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.YSSJ_DTM = text_YSSJ_DTM.getText().toString();
                    }
                });
                break;

            case R.id.text_FYJHL_NO:
                showAsDropDown(v, list_FYJHL_NO);
                break;
            case R.id.text_DNG_LEV:
                showAsDropDown(v, list_DNG_LEV);
                break;
            case R.id.text_DNG_TYPE:
                showAsDropDown(v, list_DNG_TYPE);
                break;
            case R.id.text_XQZG_DTM:
                DateChooseView.pickDate(this.ctx, text_XQZG_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.XQZG_DTM = text_XQZG_DTM.getText().toString();
                    }
                });

                break;
            // Department pickers are scoped to the chosen organisation, falling back to the user's
            // organisation when ORG_NO is empty. That is why an organisation change clears both
            // departments in onActivityResult.
            case R.id.text_CHANGE_CST: {
                Intent intent = new Intent(this, OrgSelectList.class);
                intent.putExtra("title", "选择责任部门");
                intent.putExtra("currNo", TextUtils.isEmpty(dngDetailBean.ORG_NO) ? App.ctx.getOrgNo() : dngDetailBean.ORG_NO);
                intent.putExtra("level", "0");
                startActivityForResult(intent, REQUEST_CHANGE_CST);
            }
            break;
            case R.id.text_CHANGE_USR: {
                Intent intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "整改责任人");
                intent.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent, REQUEST_CHANGE_USR);
                break;
            }
            case R.id.text_ACCEPT_CST: {
                Intent intent = new Intent(this, OrgSelectList.class);
                intent.putExtra("title", "选择整改验收部门");
                intent.putExtra("currNo", TextUtils.isEmpty(dngDetailBean.ORG_NO) ? App.ctx.getOrgNo() : dngDetailBean.ORG_NO);
                intent.putExtra("level", "0");
                startActivityForResult(intent, REQUEST_ACCEPT_CST);
            }
            break;
            case R.id.text_ZGYSUSR_ID: {
                Intent intent = new Intent(this, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "整改验收人");
                intent.putExtra("currNo", App.ctx.getOrgNo());
                startActivityForResult(intent, REQUEST_ZGYSUSR_ID);
                break;
            }
            case R.id.text_ACCEPT_DTM:
                DateChooseView.pickDate(this.ctx, text_ACCEPT_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.ACCEPT_DTM = text_ACCEPT_DTM.getText().toString();
                    }
                });
                break;
            case R.id.text_FEEDBACK_DTM:
                DateChooseView.pickDate(this.ctx, text_FEEDBACK_DTM, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dngDetailBean.FEEDBACK_DTM = text_FEEDBACK_DTM.getText().toString();
                    }
                });
                break;
            default:
                break;
        }

    }

    /**
     * Photo results go to an image layout before the switch: the first layout while creating, and
     * the second only while an operation allows uploading it. Results for the request codes below
     * are then handled when resultCode is RESULT_OK or 10 and data is present.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pkValue == null) {
            imageLayout.onActivityResult(requestCode, resultCode, data);
        } else {
            if (isUploadAtttach2) {
                imageLayout2.onActivityResult(requestCode, resultCode, data);
            }
        }
        if ((Activity.RESULT_OK == resultCode || 10 == resultCode) && null != data) {
            switch (requestCode) {
                case REQUEST_ORG_NO: {
                    String orgName = data.getStringExtra("CompanyName");
                    String orgNo = data.getStringExtra("CompanyId");
                    // Runs only when a different organisation is picked. Both department choices
                    // are cleared in the bean and on screen because they were scoped to the
                    // previous organisation.
                    if (!orgNo.equals(dngDetailBean.ORG_NO)) {
                        dngDetailBean.ORG_NAM = orgName;
                        dngDetailBean.ORG_NO = orgNo;
                        text_ORG_NO.setText(dngDetailBean.ORG_NAM);
                        currNo = orgNo;

                        dngDetailBean.CHANGE_CST_NAM = null;
                        dngDetailBean.CHANGE_CST = null;
                        text_CHANGE_CST.setText(null);

                        dngDetailBean.ACCEPT_CST_NAM = null;
                        dngDetailBean.ACCEPT_CST = null;
                        text_ACCEPT_CST.setText(null);

                    }
                }
                break;
                case REQUEST_CHUSR_ID: {
                    // Only the first selected person is kept; the id and name lists are read by
                    // the same index.
                    ArrayList<String> userIds = data.getStringArrayListExtra("userids");
                    ArrayList<String> usernames = data.getStringArrayListExtra("usernames");
                    dngDetailBean.CHUSR_ID = userIds.get(0);
                    dngDetailBean.CHUSR_NAM = usernames.get(0);
                    text_CHUSR_ID.setText(dngDetailBean.CHUSR_NAM);
                }
                break;
                case REQUEST_CHANGE_CST: {
                    dngDetailBean.CHANGE_CST_NAM = data.getStringExtra("deptname");
                    dngDetailBean.CHANGE_CST = data.getStringExtra("deptno");
                    text_CHANGE_CST.setText(dngDetailBean.CHANGE_CST_NAM);
                }
                break;
                case REQUEST_ACCEPT_CST: {
                    dngDetailBean.ACCEPT_CST_NAM = data.getStringExtra("deptname");
                    dngDetailBean.ACCEPT_CST = data.getStringExtra("deptno");
                    text_ACCEPT_CST.setText(dngDetailBean.ACCEPT_CST_NAM);
                }
                break;
                case REQUEST_CHANGE_USR: {
                    ArrayList<String> userIds = data.getStringArrayListExtra("userids");
                    ArrayList<String> usernames = data.getStringArrayListExtra("usernames");
                    dngDetailBean.CHANGE_USR = userIds.get(0);
                    dngDetailBean.CHANGE_USR_NAM = usernames.get(0);
                    text_CHANGE_USR.setText(dngDetailBean.CHANGE_USR_NAM);
                    break;
                }
                case REQUEST_ZGYSUSR_ID: {
                    ArrayList<String> userIds = data.getStringArrayListExtra("userids");
                    ArrayList<String> usernames = data.getStringArrayListExtra("usernames");
                    dngDetailBean.ZGYSUSR_ID = userIds.get(0);
                    dngDetailBean.ZGYSUSR_NAM = usernames.get(0);
                    text_ZGYSUSR_ID.setText(dngDetailBean.ZGYSUSR_NAM);
                    break;
                }
            }
        }
    }

    /**
     * pos indexes the list that was passed to showAsDropDown for this view. Both name and code are
     * stored, and the name is displayed.
     */
    @Override
    public void onItemClick(View view, int pos) {
        switch (view.getId()) {
            case R.id.text_CHECK_LEV:
                dngDetailBean.CHECK_LEV_NAM = list_CHECK_LEV.get(pos).name;
                dngDetailBean.CHECK_LEV = list_CHECK_LEV.get(pos).value;
                text_CHECK_LEV.setText(dngDetailBean.CHECK_LEV_NAM);
                break;
            case R.id.text_FYJHL_NO:
                dngDetailBean.FYJHL_NAM = list_FYJHL_NO.get(pos).name;
                dngDetailBean.FYJHL_NO = list_FYJHL_NO.get(pos).value;
                text_FYJHL_NO.setText(dngDetailBean.FYJHL_NAM);
                break;
            case R.id.text_DNG_LEV:
                dngDetailBean.DNG_LEV_NAM = list_DNG_LEV.get(pos).name;
                dngDetailBean.DNG_LEV = list_DNG_LEV.get(pos).value;
                text_DNG_LEV.setText(dngDetailBean.DNG_LEV_NAM);
                break;
            case R.id.text_DNG_TYPE:
                dngDetailBean.DNG_TYPE_NAM = list_DNG_TYPE.get(pos).name;
                dngDetailBean.DNG_TYPE = list_DNG_TYPE.get(pos).value;
                text_DNG_TYPE.setText(dngDetailBean.DNG_TYPE_NAM);
                break;
            default:
                break;
        }

    }


    /**
     * Only the checker, find time, location and description are required here. The first empty
     * one, in array order, produces a toast and stops the check. For example, CHUSR_ID set and
     * FIND_DTM empty gives "发现时间不能为空" and returns false.
     */
    private boolean checkData() {
        String[] fields = {
                dngDetailBean.CHUSR_ID, // 检查人
                dngDetailBean.FIND_DTM, // 发现时间
                dngDetailBean.DNG_CST, // 问题所在位置
                dngDetailBean.DNG_CONT,// 问题描述
        };
        String[] descs = {
                "检查人", // 检查人
                "发现时间", // 发现时间
                "问题所在位置", // 问题所在位置
                "问题描述",// 问题描述
        };
        for (int i = 0; i < fields.length; i++) {
            if (TextUtils.isEmpty(fields[i])) {
                toast(descs[i] + "不能为空");
                return false;
            }
        }
        return true;
    }

    /**
     * Continuation run after the save and any image upload have finished.
     */
    private interface OnAddDngListener {
        void done(AddDngResp resp);
    }

    /**
     * Used both to create a record and to save the fields an operation allows before that
     * operation runs, so checkData's four required fields apply in both cases. No request is sent
     * when validation fails.
     */
    private void addDng(final OnAddDngListener listener) {
        if (checkData()) {
            showProgressDialog("正在提交数据...");
            ActionRequestUtil.addDNG(dngDetailBean, AddDngResp.class, new ParseCallback<AddDngResp>() {
                @Override
                public void complete(Exception e, AddDngResp resp) {
                    closeProgressDialog();
                    if (e == null) {
                        setAddDng(resp, listener);
                    } else {
                        toast(e);
                    }
                }
            });
        }
    }

    /**
     * Chooses the follow-up after a successful save. A new record uploads the first image layout.
     * An existing record uploads the second layout only when isUploadAtttach2 is set, and
     * otherwise continues directly.
     */
    private void setAddDng(AddDngResp resp, OnAddDngListener listener) {
        if ("success".equals(resp.result)) {
            if (pkValue == null) {
                uploadImage(imageLayout, resp, listener);
            } else {
                if (isUploadAtttach2) {
                    uploadImage(imageLayout2, resp, listener);
                } else {
                    if (listener != null) {
                        listener.done(resp);
                    }
                }
            }
        } else {
            toast("数据错误");
        }
    }

    /**
     * With no images, it continues at once. Otherwise it uploads under the new record's key from
     * the response (first layout) or the bean's FJ_NO (second layout). A JSON reply whose "result"
     * is "success" continues; a null reply, unparsable JSON or any other result shows the retry
     * dialog.
     */
    private void uploadImage(final ImageLayout imageLayout, final AddDngResp bean, final OnAddDngListener listener) {
        int size = imageLayout.getImagePaths().size();
        if (size == 0) {
            if (listener != null) {
                listener.done(bean);
            }
        } else {
            showProgressDialog("正在提交附件...");
            imageLayout.upLoadImage(App.ctx.getUserId_2(), imageLayout == this.imageLayout ? bean.pkvalue : dngDetailBean.FJ_NO, bean.tblnam, new ImageLayout.UploadResultListener() {
                @Override
                public void onResult(String result) {
                    closeProgressDialog();
                    if (result != null) {
                        boolean ret = false;
                        try {
                            JSONObject object = new JSONObject(result);
                            if ("success".equals(object.opt("result"))) {
                                ret = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (ret) {
                            if (listener != null) {
                                listener.done(bean);
                            }
                        } else {
                            showImageUploadDialog(imageLayout, bean, listener);
                        }
                    } else {
                        showImageUploadDialog(imageLayout, bean, listener);
                    }
                }
            });
        }
    }

    /**
     * By this point the record itself is already saved; retrying only repeats the upload with the
     * same arguments. Declining shows the header button again so the user can act again.
     */
    private void showImageUploadDialog(final ImageLayout imageLayout, final AddDngResp bean, final OnAddDngListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("照片上传失败是否重新上传?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                headerLayout.isShowRightText(true);
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                uploadImage(imageLayout, bean, listener);
            }
        });
        builder.create().show();
    }

    /**
     * After creation, hands the new record's program id, table and key to WorkFlowUtil, anchored
     * on the root view, with the list activity's class name passed to it.
     */
    private void showPop(AddDngResp resp) {
        String clazz = DngListActivity.class.getName();
        WorkFlowUtil util = new WorkFlowUtil(this, parentView, resp.pgmid, resp.tblnam, resp.pkvalue, clazz, "");
        util.showCommandAndJump();
    }

    /**
     * Same as showPop but builds the request from the loaded bean instead of a create response.
     */
    private void showOperatorPop() {
        String clazz = DngListActivity.class.getName();
        new WorkFlowUtil(this, headerLayout
                , dngDetailBean.pgmid
                , dngDetailBean.tblnam
                , dngDetailBean.PK_VALUE
                , clazz
                , "", headerLayout).showCommandAndJump();
    }

    /**
     * A failed request or null response shows only a toast, leaving the header without an
     * operation button.
     */
    private void getCommandOptions() {

        WorkflowImpl workflow = new WorkflowImpl();
        WorkflowReq workflowReq = new WorkflowReq();
        workflowReq.pgmId = dngDetailBean.pgmid;
        workflowReq.tblNam = dngDetailBean.tblnam;
        workflowReq.pkValue = pkValue;
        workflowReq.toDoListNo = dngDetailBean.toDoListNo;
        workflow.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                if (e == null && workflowOprRes != null) {
                    setCommandData(workflowOprRes);
                } else {
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }
            }
        });
    }

    /**
     * Current workflow operations and the names of fields they allow editing. Each name must match
     * both a `text_` view field of this activity and a field of the bean, because both are looked
     * up by reflection.
     */
    ArrayList<OperationCmd> entities = new ArrayList<>();
    ArrayList<String> fields = new ArrayList<>();

    /**
     * True only while the allowed operation still has the acceptance-time field to fill; it
     * decides whether the second image layout is uploaded and receives photo results.
     */
    private boolean isUploadAtttach2 = false;  // 是否需要上传整改后情况图片

    /**
     * The header gets an operation button only when at least one operation exists. With none, the
     * fields, editable views and second-image flag are left untouched.
     */
    private void setCommandData(WorkflowOprRes resp) {

        entities.clear();
        entities.addAll(resp.arys);
        if (entities.size() > 0) {
            headerLayout.setRightText("操作");
            headerLayout.isShowRightText(true);
            headerLayout.setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopCommand(entities);
                }
            });


            fields.clear();
            fields.addAll(resp.getOprFlds());
            changeFieldView();
            // For example, fields ["YSSJ_DTM","YSYJ_DSC"] with an empty YSSJ_DTM makes the second
            // image layout editable and visible; once YSSJ_DTM is filled it stays read-only.
            isUploadAtttach2 = fields.contains("YSSJ_DTM") && TextUtils.isEmpty(dngDetailBean.YSSJ_DTM);

            imageLayout2.setEditable(isUploadAtttach2);
            if (isUploadAtttach2) {
                imageLayout2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each allowed field name is turned into the view field "text_" + name. A name with no such
     * view yields null, which no group contains, so it is skipped. A match re-shows its section
     * and switches the view to edit style.
     */
    private void changeFieldView() {
        for (String field : fields) {
            TextView textView = (TextView) getFieldByName(this, "text_" + field);
            ArrayList<TextView>[] textViewContainers = new ArrayList[]{textFirstChargeInfo, textChargeInfo, textDutyInfo};
            int[] groupIds = {R.id.layout_dng_first_charge, R.id.layout_dng_charge, R.id.layout_dng_duty};

            for (int i = 0; i < textViewContainers.length; i++) {
                if (textViewContainers[i].contains(textView)) {
                    findViewById(groupIds[i]).setVisibility(View.VISIBLE);
                    String fieldByName = (String) getFieldByName(dngDetailBean, field);
                    chageTextStyleToEdit(textView);
                }
            }
        }


    }

    /**
     * getDeclaredField searches only the object's own class, not superclasses. A missing or
     * inaccessible field prints the stack trace and returns null instead of throwing.
     */
    private Object getFieldByName(Object object, String fieldName) {
        Field field = null;
        try {
            field = object.getClass().getDeclaredField(fieldName);

            field.setAccessible(true);

            return field.get(object);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Lists the operation names in a bottom popup. Choosing one either jumps straight to approval
     * when no fields are editable (the continuation gets a null response), or first checks the
     * editable fields, then saves, then uploads before jumping.
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        if (entities.size() != 0) {
            String[] labels = new String[entities.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = entities.get(i).operName;
            }
            new BottomPopupWindow().showPopupWindow(mActivity, parentView, labels, new BottomPopupItemClickListener() {

                @Override
                public void onItemClick(final int i) {

                    OnAddDngListener listener = new OnAddDngListener() {
                        @Override
                        public void done(AddDngResp resp) {
                            jumpToApprovalActivity(entities, i);
                        }
                    };

                    if (fields.size() > 0) {
                        if (checkFieldData()) {
                            addDng(listener);
                        }
                    } else {
                        listener.done(null);
                    }
                }
            });
        }
    }

    /**
     * Checks only the allowed fields that have a view, in the order they were received. The
     * message is built from the row label by replacing its full-width colon, so a label "X："
     * produces "X不能为空".
     */
    private boolean checkFieldData() {
        for (String field : fields) {
            TextView textView = (TextView) getFieldByName(this, "text_" + field);
            if (textView != null) {
                if (TextUtils.isEmpty(textView.getText().toString())) {
                    ViewGroup parent = (ViewGroup) textView.getParent();
                    TextView label = (TextView) parent.getChildAt(0);
                    toast(label.getText().toString().replace("：", "不能为空"));
                    return false;
                }
            }
        }

        return true;
    }

    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities, int i) {
        OperationCmd entity = entities.get(i);
        Intent intent = new Intent(mActivity, ApprovalActivity.class);
        intent.putExtra("module", DngListActivity.class.getName());
        intent.putExtra("pgmId", dngDetailBean.pgmid);
        intent.putExtra("tblNam", dngDetailBean.tblnam);
        intent.putExtra("pkValue", pkValue);
        if (!"-1".equals(dngDetailBean.toDoListNo)) {
            intent.putExtra("toDoListNo", dngDetailBean.toDoListNo);
        }
        intent.putExtra("approveNode", "");
        intent.putExtra("OperationCmd", entity);
        mActivity.startActivity(intent);
    }
}
