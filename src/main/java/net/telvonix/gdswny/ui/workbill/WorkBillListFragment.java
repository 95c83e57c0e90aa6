/*
 * Shows a paged list of work-bill summaries from WorkbillReqUtil in an XListView that supports
 * pull-to-refresh and pull-to-load-more. onCreateView reads ttkTyp, billTyp and PGMID from the
 * host activity's intent, builds the progress dialog, sets up the list and then calls onRefresh,
 * so the first page loads as soon as the view exists. onRefresh and onLoadMore change the shared
 * page counter and both go through getDataFromService. That method's callback either replaces or
 * extends the list, which the adapter holds by reference. Tapping a row opens WorkBillInfoActivity
 * with that row's identifiers.
 */
package net.telvonix.gdswny.ui.workbill;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.request.WorkbillReqUtil;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.Utils;

public class WorkBillListFragment extends Fragment implements XListView.IXListViewListener {
    public static final int XLISTVIEW_REFRESH = 0;
    public static final int XLISTVIEW_LOAD = 1;
    private Activity context;
    private XListView workbill_listview;
    private TextView empty_info;
    /**
     * Current 1-based page index: refresh resets it to 1, load-more increments it, and the
     * callback rolls it back when a request fails.
     */
    private int page = 1;
    /**
     * The adapter holds this same instance, so changing it and calling notifyDataSetChanged is how
     * rows reach the screen; it is never reassigned after onCreate.
     */
    private ArrayList<WorkBillSurveyBean> list;
    private WorkBillListViewAdapter adapter;
    /**
     * Stays null when the fragment has no arguments bundle; with a bundle that lacks the
     * "queryTyp" key it becomes "02".
     */
    private String queryTyp = null;//查询类型
    private String ttkTyp;//检修类型
    private String billTyp;//工作票类型
    private String PGMID;
    private App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = (App) getActivity().getApplicationContext();
        list = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            queryTyp = bundle.getString("queryTyp", "02");
            System.out.println("queryTyp==" + queryTyp);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = this.getActivity();
        ttkTyp = context.getIntent().getStringExtra("ttkTyp");
        billTyp = context.getIntent().getStringExtra("billTyp");
        PGMID = context.getIntent().getStringExtra("PGMID");
        // The dialog has to exist before onRefresh is called below, because onRefresh calls show()
        // on it.
        initProgressDialog("正在加载数据...");
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.security_base_fragment, null);
        initView(view);
        initListView();
        // Requests the first page right away, so the list fills without the user pulling.
        onRefresh();
        return view;
    }

    private void initView(View parent) {
        empty_info = (TextView) parent.findViewById(R.id.empty_info);
        empty_info.setText("暂无数据");
        workbill_listview = (XListView) parent.findViewById(R.id.defect_listview);
    }

    private void initListView() {
        // XListView shows this text view in place of the rows while the adapter has none.
        workbill_listview.setEmptyView(empty_info);
        workbill_listview.setPullRefreshEnable(true);
        workbill_listview.setPullLoadEnable(true);
        workbill_listview.setXListViewListener(this);
        adapter = new WorkBillListViewAdapter(context, list);
        workbill_listview.setAdapter(adapter);
        workbill_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // XListView counts its pull header as row 0, so a tap at position 1 maps to list
                // index 0.
                WorkBillSurveyBean surveyBean = list.get(position - 1);
                // The last argument is true only when the bill's TTK_STANO equals "01".
                WorkBillInfoActivity.launchBillInfoActivity(getActivity(),PGMID,surveyBean.getTTK_NO(),
                        surveyBean.getTodoNo(),ttkTyp,billTyp,surveyBean.getNodeSht(),
                        "01".equals(surveyBean.getTTK_STANO()));
            }
        });


    }


    /**
     * Created once in initProgressDialog, shown before each request and dismissed in the request
     * callback.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onRefresh() {
        // The pull animations stop at once; the progress dialog is the loading indicator instead.
        workbill_listview.stopRefresh();
        progressDialog.show();
        // A refresh always restarts at page 1, and the callback clears the old rows before adding
        // the new page.
        page = 1;
        getDataFromService(XLISTVIEW_REFRESH);
    }

    @Override
    public void onLoadMore() {
        workbill_listview.stopLoadMore();
        progressDialog.show();
        // Advances before the request. If the request fails, the callback decrements it again, so
        // the next load-more asks for the same page.
        page++;
        getDataFromService(XLISTVIEW_LOAD);
    }

    /**
     * 请求最新数据
     */
    private void getDataFromService(final int mode) {
        //默认pageSize==10
        WorkbillReqUtil reqUtil = new WorkbillReqUtil();
        // The page size is fixed at 10, and the callback compares against the same 10 to decide
        // whether more pages exist.
        reqUtil.getWorkbillList(page, 10, queryTyp, ttkTyp,new ParseCallback<List<WorkBillSurveyBean>>() {
            @Override
            public void complete(Exception e, List<WorkBillSurveyBean> lists) {
                progressDialog.dismiss();
                if (e == null) {
                    // Rows are cleared only after a successful refresh, so a failed refresh leaves
                    // the earlier rows on screen.
                    if (mode == XLISTVIEW_REFRESH) {
                        list.clear();
                    }
                } else {
                    // Undoes the increment from onLoadMore. For example, if loading page 3 fails,
                    // page goes back to 2; on page 1 nothing is undone.
                    if (page > 1) page--;
                    Utils.showCustomToast(getActivity(), e.getMessage());
                    return;
                }
                // A null or empty page turns off load-more. After a refresh the list is already
                // cleared at this point, so the empty view then shows.
                if (lists == null || lists.size() == 0) {
                    workbill_listview.setPullLoadEnable(false);//没有数据时设置为不允许上拉加载
                } else {
                    list.addAll(lists);
                    // For example, 10 rows received keeps load-more enabled, while 7 rows means no
                    // further page exists and load-more is disabled.
                    if (lists.size() < 10) {//数据不满一页，说明没有更多了
                        workbill_listview.setPullLoadEnable(false);
                    } else {
                        workbill_listview.setPullLoadEnable(true);
                    }
                }
                // Visibility is set here directly, in addition to the empty view registered in
                // initListView.
                if (list.size() == 0) {
                    empty_info.setVisibility(View.VISIBLE);
                } else {
                    empty_info.setVisibility(View.GONE);
                }
                progressDialog.dismiss();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the dialog only on the first call; later calls only replace its message.
     */
    private void initProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);// 点击返回键的时候，能否继续显示dialog
            progressDialog.setCanceledOnTouchOutside(true);// 点击dialog之外区域，是否能够dismiss;
        }
        progressDialog.setMessage(msg);
    }

}
