/*
 * Search form for hazard records. It collects a level, a handling person, a status and a start and
 * end date, then opens DngSearchResultListActivity with them as Intent extras. On creation it
 * fetches the option lists for the CHECK_LEV and WF_STA columns of SFDNGMST, and until they
 * arrive, tapping the level or status field does nothing. Picking an option shows its name but
 * stores its value code separately. The person picker returns ids and names through
 * onActivityResult. Dates are read straight from their TextViews, while level, person and status
 * are sent as the stored codes.
 */
package net.telvonix.gdswny.ui.dng.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.BottomPopupItemClickListener;
import net.telvonix.gdswny.ui.view.BottomPopupWindow;
import net.telvonix.gdswny.ui.view.DateChooseView;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.SelectPersonActivity;
import net.telvonix.gdswny.util.ActionUtil.ActionRequestUtil;
import net.telvonix.gdswny.util.ActionUtil.ParseCallback;
import net.telvonix.gdswny.util.responseBean.FieldOptionBean;
import net.telvonix.gdswny.util.responseBean.NameValueBean;

public class DngSearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView checklevTxt;
    /**
     * The search sends these codes, not the TextView text, which only holds the shown name.
     */
    private String checklev_NO = ""; // 级别编码
    private TextView checkerText;
    private String checker = ""; // 处理人工号
    private TextView TTK_STAText;
    private String TTK_STA = ""; // 状态
    private TextView starttimeText;
    private TextView endtimeText;
    /**
     * These start empty and are replaced only when the option request succeeds. showSelectPopup
     * ignores empty lists, so taps before then or after a failed request do nothing.
     */
    private List<NameValueBean> checkLevBean = new ArrayList<>();
    private List<NameValueBean> statusBean = new ArrayList<>();
    /**
     * Request code that ties the person picker's result back to the checker field in
     * onActivityResult.
     */
    private static final int REQUEST_CHECK_USER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dng_search);
        initView();
        getFieldOptions();
    }

    private void initView() {
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("隐患单查询");
        headerLayout.setRightText("清空");
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        checklevTxt = (TextView) findViewById(R.id.check_lev);
        checkerText = (TextView) findViewById(R.id.checkerTxt);
        TTK_STAText = (TextView) findViewById(R.id.status);
        starttimeText = (TextView) findViewById(R.id.startdate);
        endtimeText= (TextView) findViewById(R.id.enddate);

        checklevTxt.setOnClickListener(this);
        checkerText.setOnClickListener(this);
        TTK_STAText.setOnClickListener(this);
        starttimeText.setOnClickListener(this);
        endtimeText.setOnClickListener(this);
        findViewById(R.id.dng_search).setOnClickListener(this);
    }

    /**
     * 清空条件
     */
    private void clear() {
        checklevTxt.setText("");
        checkerText.setText("");
        TTK_STAText.setText("");
        starttimeText.setText("");
        endtimeText.setText("");
        // The codes are reset as well as the texts because the search button sends the codes, not
        // the visible labels.
        checklev_NO = "";
        checker = "";
        TTK_STA = "";
    }

    /**
     * 获取显示枚举信息
     */
    private void getFieldOptions() {
        showProgressDialog("");
        // Both columns come from the same table, and the two arrays are read pairwise, so column i
        // is looked up in table i.
        String tableNames[] = new String[2];
        tableNames[0] = "SFDNGMST";
        tableNames[1] = "SFDNGMST";
        String tableCols[] = new String[2];
        tableCols[0] = "CHECK_LEV";
        tableCols[1] = "WF_STA";
        ActionRequestUtil.getFieldOption(tableNames, tableCols, new ParseCallback<FieldOptionBean>() {
            @Override
            public void complete(Exception e, FieldOptionBean fieldOptionBean) {
                closeProgressDialog();
                if (e != null) {
                    toast(e.getMessage());
                } else {
                    // The reply's fields follow the order of tableCols, so index 0 is the level
                    // options and index 1 the status options.
                    checkLevBean = fieldOptionBean.fields[0];
                    statusBean = fieldOptionBean.fields[1];
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The Intent is created up front, but only the person and search branches use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.check_lev:
                showSelectPopup(v , checkLevBean);
                break;
            case R.id.checkerTxt:
                intent.setClass(ctx, SelectPersonActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", "人员选择");
                // The picker's choice comes back in onActivityResult under REQUEST_CHECK_USER.
                startActivityForResult(intent, REQUEST_CHECK_USER);
                break;
            case R.id.status:
                showSelectPopup(v , statusBean);
                break;
            case R.id.startdate:
                // The tapped TextView is passed in, and the search branch later reads its text as
                // the date, so the field text is the only place the date is kept.
                DateChooseView.pickDate(this, (TextView) v);
                break;
            case R.id.enddate:
                DateChooseView.pickDate(this, (TextView) v);
                break;
            case R.id.dng_search:
                intent.setClass(this, DngSearchResultListActivity.class);
                // These keys match the ones DngSearchResultListActivity reads. Any criterion left
                // unset is sent as an empty string.
                intent.putExtra("checklev", checklev_NO);
                intent.putExtra("checker", checker);
                intent.putExtra("TTK_STA", TTK_STA);
                intent.putExtra("PLABEG_DTM", starttimeText.getText().toString());
                intent.putExtra("PLAEND_DTM", endtimeText.getText().toString());
                startActivity(intent);
                break;
        }
    }

    /**
     * 显示popupwindow
     */
    private void showSelectPopup(final View v , final List<NameValueBean> valueBeen) {
        // A null or empty option list means nothing to choose from, so no popup is shown.
        if(valueBeen == null || valueBeen.size() == 0)
            return;
        BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
        // The popup rows are the names of valueBeen, in the same order, so a clicked position
        // indexes straight back into valueBeen.
        bottomPopupWindow.showPopupWindow(this, v, getStrings(valueBeen),
                new BottomPopupItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                        NameValueBean valueBean = valueBeen.get(position);
                        // v is the field that was tapped, so one listener fills either level or
                        // status, and any other id is ignored.
                        switch (v.getId()) {
                            case R.id.check_lev:
                                checklevTxt.setText(valueBean.getName());
                                checklev_NO = valueBean.getValue();
                                break;
                            case R.id.status:
                                TTK_STAText.setText(valueBean.getName());
                                TTK_STA = valueBean.getValue();
                                break;

                        }
                    }
                });
    }

    @NonNull
    private List<String> getStrings(List<NameValueBean> valBeen) {
        List<String> names = new ArrayList<>();
        for (NameValueBean bean : valBeen) {
            names.add(bean.getName());
        }
        return names;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a missing result leaves the current person unchanged.
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case REQUEST_CHECK_USER:
                ArrayList<String> userids = data.getExtras()
                        .getStringArrayList("userids");
                ArrayList<String> usernames = data.getExtras()
                        .getStringArrayList("usernames");
                // Only index 0 of each list is used: its name is shown and its id becomes the
                // checker code sent by the search.
                checkerText.setText(usernames.get(0));
                checker = userids.get(0);
                break;
            default:
        }
    }
}
