/*
 * Shows a paged, pull-to-refresh list of job bill forms of one type, fetched with a POST to the
 * getBfFormList service. newInstance stores the query type and form type as arguments, and
 * initData reads them back and registers the fragment on EventBus. initViewAndEvents creates the
 * adapter and passes it the form type. onUserFirstVisible sends the request for the current page,
 * and dataParse either replaces or extends the adapter's rows. Refresh, load-more and a
 * FlowSubmitEvent all adjust page and then reuse that same request method.
 */
package net.telvonix.gdswny.ui.jobbill;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.approval.FlowSubmitEvent;
import net.telvonix.gdswny.ui.base_activity.BaseLzFragment;
import net.telvonix.gdswny.ui.jobbill.bean.JobBillListBean;
import net.telvonix.gdswny.ui.jobbill.bean.PgmidType;
import net.telvonix.gdswny.ui.view.CustomProgressDialog;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

public class JobBillListFragment extends BaseLzFragment implements XListView.IXListViewListener
{
    static final String QUERY_TYP = "queryTyp"; // 查询类型
    static final String PGM_ID = "pgmId";
    JobBillListAdapter listAdapter;
    /**
     * One-based page index sent to the server. onRefresh resets it to 1, onLoadMore increments it,
     * and a failed request on a later page steps it back.
     */
    int page = 1;
    /**
     * Page size. Together with page and the server's total, it decides whether more rows remain to
     * be loaded.
     */
    int limit = 15;
    CustomProgressDialog progressDialog;
    XListView xListView;
    String queryTyp;
    String pgmId;

    public static JobBillListFragment newInstance(String queryTyp,String pgmId)
    {
        Bundle args = new Bundle();
        args.putString(QUERY_TYP, queryTyp);
        args.putString(PGM_ID, pgmId);
        JobBillListFragment fragment = new JobBillListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on first visibility and is called again by onRefresh and onLoadMore. Each call creates
     * and shows a new progress dialog, then posts the current page and limit.
     */
    @Override
    protected void onUserFirstVisible()
    {
        progressDialog = new CustomProgressDialog(getContext());
        progressDialog.show();


        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", Utils.getUserId());
        params.addBodyParameter("orgNo", Utils.getOrgNo());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type", queryTyp); // 类型[1：已办 2：申请 3：待办]',
        params.addBodyParameter("bffrmtpId", pgmId);
        // elementId names the fields the server should return for this form type, taken from
        // getElementId.
        params.addBodyParameter("elementId", getElementId(pgmId));

        httpUtils.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getBfFormList"), params,
                new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        loadFinish();
                        dataParse(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s)
                    {
                        loadFinish();
                        // Undoes the increment made by onLoadMore so the next load-more asks for
                        // the same page again. Page 1 is never decremented.
                        if (page > 1) page--;
                        Utils.toast("请求服务器失败");
                    }
                });
    }

    protected void dataParse(String result)
    {
        try
        {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result")))
            {
                int total = object.optInt("total");
                // Example: with page 2, limit 15 and total 40, 30 < 40, so load-more stays
                // enabled. At page 3, 45 is not below 40, so it is turned off.
                xListView.setPullLoadEnable(page * limit < total);
                // optJSONArray returns null when "data" is absent, and the toString call then
                // throws. That exception lands in the catch below, so no toast is shown in that
                // case.
                List<JobBillListBean> listBeen = JSON.parseArray(object.optJSONArray("data").toString(), JobBillListBean.class);
                // The first page replaces the adapter contents, so a refresh drops the old rows.
                // Later pages are appended.
                if (page == 1)
                    listAdapter.setObjects(listBeen);
                else
                    listAdapter.addObjects(listBeen);
            } else
                Utils.toast("获取数据失败");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 根据不同的pgm获不同的elementId用于返回
     */
    private String getElementId(String pgmid)
    {
        // A form type matching none of the cases yields an empty elementId.
        String result = "";
        switch (pgmid)
        {
            case PgmidType.HEIGHT_JOB://《作业监护证模版表》
                result = "tab0_text7,tab0_text11,tab0_text12,tab0_text13";
                break;
            case PgmidType.LIFT_JOB://《大型电动机空转检修工作票模版》
                result = "tab0_text4,tab0_text8,tab0_text5,tab0_text54";
                break;
            case PgmidType.LIMITSPACE_JOB://《5米以上动火作业证（用于A级动火作业）》
                result = "tab0_text5,tab0_text9,tab0_text10,tab0_text11";
                break;
            case PgmidType.EMERGENCY_JOB://《5米以上动火作业证（用于立崖区）》
                result = "tab0_text3,tab0_text8,tab0_text9";
                break;

        }
        return result;
    }

    @Override
    protected void initData()
    {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            queryTyp = bundle.getString(QUERY_TYP);
            pgmId = bundle.getString(PGM_ID);
        }
        // This registration is what lets onEvent receive FlowSubmitEvent. It is paired with the
        // unregister call in destroyViewAndEvents.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void destroyViewAndEvents()
    {
        super.destroyViewAndEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.common_xlist_fragment;
    }

    @Override
    protected void initViewAndEvents(View view)
    {
        listAdapter = new JobBillListAdapter();
        xListView = (XListView) view.findViewById(R.id.common_xlistview);
        xListView.setAdapter(listAdapter);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position - 1 maps the clicked list position to the adapter index. A null bean
                // opens nothing.
                JobBillListBean bean = listAdapter.getItem(position - 1);
                if (bean != null)
                {
                    JobBillInfoActivity.gotoJobBillInfo(getActivity(), bean.bffrminNo,pgmId,bean.todoNo, bean.isDraft());
                }
            }
        });
        // The adapter needs the form type to choose which fields each row shows.
        listAdapter.pgmId = pgmId;
    }

    @Override
    public void onRefresh()
    {
        page = 1;
        onUserFirstVisible();
    }

    @Override
    public void onLoadMore()
    {
        page++;
        onUserFirstVisible();
    }

    /**
     * Reloads the list from page 1 whenever a FlowSubmitEvent is posted on the default bus.
     */
    public void onEvent(FlowSubmitEvent event)
    {
        onRefresh();
    }

    private void loadFinish()
    {
        // Both the refresh and load-more indicators are stopped, because the same request serves
        // both gestures.
        progressDialog.dismiss();
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }
}
