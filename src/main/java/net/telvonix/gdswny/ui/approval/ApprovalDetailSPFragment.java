/*
 * Fetches one record's workflow history from the getWorkflowHistory service and lists it, one
 * inflated row per history entry. The record comes from the fragment arguments or, when there are
 * none, from a FlowInfoEvent received after a sticky EventBus registration. Both paths end in
 * load, which posts the user, organisation, table, program and key. On a successful answer, show
 * rebuilds the list and passes the answer's isHandler flag to the host activity. Registration in
 * onCreateView and unregistration in onDestroyView both depend on getArguments() being null, so
 * they stay paired.
 */
package net.telvonix.gdswny.ui.approval;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

/**
 * The approval history of one record: from its arguments (newInstance), or, when declared in a
 * layout, from the sticky FlowInfoEvent its screen posts. Tells a host that implements
 * OnCompleteCallback whether the user handles the record's current node.
 */
public class ApprovalDetailSPFragment extends Fragment {
    /**
     * Called after each successful load to tell the host whether the current user handles the
     * record's node. show checks for it with instanceof, so a host need not implement it.
     */
    public interface OnCompleteCallback {
        void onUserHandler(boolean isHandler);
    }

    /**
     * Holds the history rows. It is set in onCreateView, then emptied and refilled by show on each
     * successful answer.
     */
    private LinearLayout historyList;

    /**
     * The keys are stored as arguments, so onCreateView loads them straight away and never
     * registers for the sticky event.
     */
    public static ApprovalDetailSPFragment newInstance(String tblNam, String pgmId, String pkValue, boolean flag) {
        Bundle args = new Bundle();
        args.putString("tblNam", tblNam);
        args.putString("pgmId", pgmId);
        args.putString("pkValue", pkValue);
        ApprovalDetailSPFragment fragment = new ApprovalDetailSPFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_approval_detail, container, false);
        historyList = (LinearLayout) view.findViewById(R.id.approval_history_list);
        // Arguments are present when the fragment was built by newInstance. When it was declared
        // in a layout there are none, and the record has to come from the event.
        Bundle args = getArguments();
        if (args != null) {
            load(args.getString("tblNam"), args.getString("pgmId"), args.getString("pkValue"));
        } else {
            // registerSticky delivers the last posted FlowInfoEvent at once if one exists, so the
            // history loads even when the screen posted before this view was made.
            EventBus.getDefault().registerSticky(this);
        }
        return view;
    }

    /**
     * Runs on the main thread for the sticky event and for any FlowInfoEvent posted later. The
     * event carries no program id, so an empty one is sent.
     */
    public void onEventMainThread(FlowInfoEvent event) {
        load(event.tblNam, "", event.pkValue);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This mirrors the branch in onCreateView: only the instance fed by the event registered,
        // so only it unregisters.
        if (getArguments() == null) {
            EventBus.getDefault().unregister(this);
            // The event belongs to the screen that posted it; the next screen posts its own.
            EventBus.getDefault().removeStickyEvent(FlowInfoEvent.class);
        }
    }

    private void load(String tblNam, String pgmId, String pkValue) {
        // A null or empty pkValue sends no request and leaves the list as it is.
        if (TextUtils.isEmpty(pkValue)) return;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("pkValue", pkValue);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getWorkflowHistory"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        JSONObject answer = JSON.parseObject(responseInfo.result);
                        // getView() is null when the view was destroyed while the request was in
                        // flight, and this check keeps show off a detached layout. A result other
                        // than "success" is dropped silently.
                        if (getView() != null && "success".equals(answer.getString("result"))) {
                            show(answer.getJSONArray("rows"), answer.getBooleanValue("isHandler"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        // A failure only shows a toast and leaves any rows already listed in
                        // place.
                        Utils.toast(R.string.request_failed);
                    }
                });
    }

    private void show(JSONArray rows, boolean isHandler) {
        // Earlier rows are removed first, so a second load (for example from a new event) replaces
        // the list rather than appending to it.
        historyList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            View item = inflater.inflate(R.layout.item_approval_history, historyList, false);
            ((TextView) item.findViewById(R.id.history_node)).setText(row.getString("node"));
            ((TextView) item.findViewById(R.id.history_oper)).setText(row.getString("username") + "：" + row.getString("operName"));
            ((TextView) item.findViewById(R.id.history_opinion)).setText(row.getString("opinion"));
            ((TextView) item.findViewById(R.id.history_time)).setText(row.getString("time"));
            historyList.addView(item);
        }
        // The handler flag is reported after the rows are built, even when the answer had no rows.
        if (getActivity() instanceof OnCompleteCallback) {
            ((OnCompleteCallback) getActivity()).onUserHandler(isHandler);
        }
    }
}
