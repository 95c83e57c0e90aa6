/*
 * Shows one leave application read-only. onCreate reads the record key and current workflow node
 * from the launching Intent, builds the views, then requests the detail with that key. When the
 * request completes without error, setData fills the header fields, the leave rows and the
 * attachments, posts a sticky FlowInfoEvent and hands the record to WorkFlowUtil; on error only a
 * toast with the exception message is shown. initIntent writes the key and node fields once, and
 * both the request and showOperatorPop read them later, so initIntent must run before
 * getLeaveDetail.
 */
package net.telvonix.gdswny.ui.hr_vaction.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.approval.FlowInfoEvent;
import net.telvonix.gdswny.ui.approval.WorkFlowUtil;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.hr_vaction.adapter.LeaveDetailAdapter;
import net.telvonix.gdswny.ui.hr_vaction.bean.HRVacationDetailResult;
import net.telvonix.gdswny.ui.hr_vaction.bean.HRVacationInfo;
import net.telvonix.gdswny.ui.hr_vaction.bean.LeaveDetail;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.ImageLayout;
import net.telvonix.gdswny.util.ActionUtil.ActionRequestUtil;
import net.telvonix.gdswny.util.ActionUtil.ParseCallback;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.util.responseBean.AttachListResp;

/**
 *  假单详情页
 */
public class VacationDetailActivity extends BaseActivity {

    private HeaderLayout mHeaderLayout;
    private TextView leaveTypeTextView;//假单类型
    private TextView leavePeriodTextView;//年度
    private TextView totalDayTextView, leftDayTextView, usedDayTextView;//年假可休天数,剩余天数,已休天数
    private TextView nameTextView, idTextView, dtmTextView, stateTextView, userTextView;//名称，编号，日期，状态，申请人
    private ListView leaveDetailListView;
    private LeaveDetailAdapter detailAdapter;
    private ImageLayout imageLayout;

    /**
     * Both come from Intent extras, and either is null if its extra is absent.
     * VacationListActivity puts the record's app_no as pkValue and its wf_sta as currNode.
     */
    private String pkValue, currNode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_vacation_detail);
        // Order matters: the extras must be read before the request uses pkValue, and the views
        // must exist before setData fills them.
        initIntent();
        initView();
        getLeaveDetail();
    }

    private void initIntent() {
        pkValue = getIntent().getStringExtra("pkValue");
        currNode = getIntent().getStringExtra("currNode");
    }

    private void initView() {
        mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        mHeaderLayout.showLeftBackButton();
        mHeaderLayout.showTitle("休假申请详情");

        imageLayout = (ImageLayout) findViewById(R.id.hr_vaction_imagelayout);
        imageLayout.init(this);

        leaveTypeTextView = (TextView) findViewById(R.id.hr_vac_detail_type);
        leavePeriodTextView = (TextView) findViewById(R.id.hr_vac_detail_year);
        View dayView = findViewById(R.id.hr_vac_detail_day_layout);
        totalDayTextView = (TextView) dayView.findViewById(R.id.hr_total_day);
        leftDayTextView = (TextView) dayView.findViewById(R.id.hr_left_day);
        usedDayTextView = (TextView) dayView.findViewById(R.id.hr_used_day);
        nameTextView = (TextView) findViewById(R.id.hr_vac_detail_app_name);
        idTextView = (TextView) findViewById(R.id.hr_vac_detail_app_no);
        dtmTextView = (TextView) findViewById(R.id.hr_vac_detail_app_date);
        stateTextView = (TextView) findViewById(R.id.hr_vac_detail_wf_sta);
        userTextView = (TextView) findViewById(R.id.hr_vac_detail_app_person);
        leaveDetailListView = (ListView) findViewById(R.id.leave_detail_list);
        detailAdapter = new LeaveDetailAdapter(this);
        leaveDetailListView.setAdapter(detailAdapter);
        leaveDetailListView.setFocusable(false);
    }

    private void getLeaveDetail() {
        // The dialog is closed as the callback's first step, whether the request failed or not.
        showProgressDialog(R.string.loading_data);
        ActionRequestUtil.getHRVactionDetailResult(pkValue, new ParseCallback<HRVacationDetailResult>() {
            @Override
            public void complete(Exception e, HRVacationDetailResult resultBean) {
                closeProgressDialog();
                if (e == null) setData(resultBean);
                else toast(e.getMessage());
            }
        });
    }

    private void setData(HRVacationDetailResult resultBean) {
        HRVacationInfo info = resultBean.getInfo();
        AttachListResp attach = resultBean.getAttach();
        List<LeaveDetail> leaves = info.leaves;
        // Each header field is set straight from the result strings, with no formatting or null
        // handling here.
        leaveTypeTextView.setText(info.vac_typ);
        leavePeriodTextView.setText(info.vac_year);
        totalDayTextView.setText(info.vac_dqxyts);
        leftDayTextView.setText(info.vac_jyts);
        usedDayTextView.setText(info.vac_yxts);
        nameTextView.setText(info.app_name);
        idTextView.setText(info.app_id);
        dtmTextView.setText(info.app_date);
        stateTextView.setText(info.wf_sta);
        userTextView.setText(info.app_user);
        // setLeaves is called only for a non-null, non-empty list; with no leave rows the adapter
        // is left untouched.
        if (leaves != null && leaves.size() > 0) {
            detailAdapter.setLeaves(leaves);
            // Runs after setLeaves so the height is worked out from the new rows.
            Utils.setListViewHeightBasedOnChildren(leaveDetailListView);
        }
        // With no attachment rows the image area is hidden. Otherwise it shows the rows and is
        // locked against editing, because this screen only displays a record.
        if (attach.rows.size() == 0) {
            imageLayout.setVisibility(View.GONE);
        } else {
            imageLayout.setDocs(attach.rows);
            imageLayout.setEditable(false);
        }
        // Posted sticky, so the table name and app_no stay held by EventBus after posting and
        // still reach a subscriber that registers later.
        FlowInfoEvent event = new FlowInfoEvent();
        event.tblNam = info.tab_nam;
        event.pkValue = info.app_no;
        EventBus.getDefault().postSticky(event);
        showOperatorPop(info);
    }

    /**
     * Passes the list activity's class name together with the program number, table name, the
     * Intent's pkValue and currNode. mHeaderLayout is passed both as the second and as the last
     * argument.
     */
    private void showOperatorPop(HRVacationInfo info) {
        String clazz = VacationListActivity.class.getName();
        new WorkFlowUtil(this, mHeaderLayout, info.program_no, info.tab_nam, pkValue,
                clazz, currNode, mHeaderLayout).showCommandAndJump();
    }

}
