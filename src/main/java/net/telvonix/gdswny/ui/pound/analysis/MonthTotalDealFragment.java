/*
 * Loads the current month's settlement totals once and lists them: onActivityCreated finds the
 * list, attaches its empty view and calls loadData. loadData posts the user, organisation and a
 * first-of-month-to-now date range to getMonthTotalDealInfo, and the success callback turns each
 * returned row into a two-line row of a SimpleAdapter. A network failure shows a toast, while a
 * bad answer is only logged and leaves the empty view showing. There is no refresh: data comes
 * only from onActivityCreated.
 */
package net.telvonix.gdswny.ui.pound.analysis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.power.groupoverview.CustomUtil;
import net.telvonix.gdswny.util.DateFormatUtil;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 月累计结算量: the month's settled weight and money per supplier (getMonthTotalDealInfo).
 */
public class MonthTotalDealFragment extends Fragment {
    /**
     * Found in onActivityCreated and later used by the network callback to set the adapter.
     */
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fuel_month_total_deal, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view shows while the list has no adapter or no rows, so it is visible until
        // data arrives and stays if the month has no rows.
        listView = (ListView) getView().findViewById(R.id.month_total_deal_listview);
        listView.setEmptyView(getView().findViewById(R.id.month_total_deal_empty));
        loadData();
    }

    /**
     * The request runs asynchronously; the list is only filled in onSuccess.
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        // The range runs from the first day of the current month to now, as formatted by
        // CustomUtil and DateFormatUtil.
        params.addBodyParameter("startdate", CustomUtil.getMonthFirstDay());
        params.addBodyParameter("enddate", DateFormatUtil.getNowDateHString());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getMonthTotalDealInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // No "result" field is checked; a response without "rows" throws here and
                    // falls into the catch, leaving the list empty.
                    JSONArray rows = new JSONObject(responseInfo.result).getJSONArray("rows");
                    List<Map<String, String>> data = new ArrayList<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        Map<String, String> item = new HashMap<>();
                        item.put("name", row.optString("name"));
                        // Example: clearweight "120.5" and clearmoney "36000" give "120.5吨 /
                        // 36000元"; optString turns missing keys into empty strings, giving "吨 /
                        // 元".
                        item.put("amount", row.optString("clearweight") + "吨 / " + row.optString("clearmoney") + "元");
                        data.add(item);
                    }
                    // The answer can arrive after the fragment has been detached, when
                    // getActivity() is null and there is no Context for the adapter, so the result
                    // is dropped.
                    if (getActivity() != null) {
                        listView.setAdapter(new SimpleAdapter(getActivity(), data, android.R.layout.simple_list_item_2,
                                new String[]{"name", "amount"}, new int[]{android.R.id.text1, android.R.id.text2}));
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; the user gets no toast and keeps seeing the
                    // empty view.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only transport failures reach the user as a toast.
                Utils.toast(R.string.request_failed);
            }
        });
    }
}
