package net.telvonix.gdswny.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.entity.TwoInfo1;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.Utils;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks one row of a server list. Extras: "title", "request_action" (the action), "request_params"
 * (the fields sent; "page" is advanced to load more), "rows" (the key of the answer's array) and
 * "response_params" (row field → result extra). Returns RESULT_OK with the picked row's values.
 */
public class SelectForeignActivity extends BaseActivity implements XListView.IXListViewListener {
    private XListView listView;
    private ArrayAdapter<String> adapter;
    private final List<JSONObject> rows = new ArrayList<>();
    private ArrayList<TwoInfo1> requestParams;
    private ArrayList<TwoInfo1> responseParams;
    private String nameField;
    private int page = 1;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_foreign);
        requestParams = getIntent().getParcelableArrayListExtra("request_params");
        responseParams = getIntent().getParcelableArrayListExtra("response_params");
        if (requestParams == null) requestParams = new ArrayList<>();
        if (responseParams == null) responseParams = new ArrayList<>();
        // The row field returned as "name" is the one shown.
        nameField = "name";
        for (TwoInfo1 pair : responseParams) {
            if ("name".equals(pair.second)) nameField = pair.first;
        }
        for (TwoInfo1 pair : requestParams) {
            if ("page".equals(pair.first)) page = parse(pair.second, 1);
            if ("limit".equals(pair.first)) limit = parse(pair.second, 0);
        }

        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("title"));
        listView = (XListView) findViewById(R.id.select_foreign_listview);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                int index = i - listView.getHeaderViewsCount();
                if (index < 0 || index >= rows.size()) return;
                Intent data = new Intent();
                for (TwoInfo1 pair : responseParams) {
                    data.putExtra(pair.second, rows.get(index).optString(pair.first));
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
        load();
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return fallback;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        page++;
        load();
    }

    private void load() {
        showProgressDialog("");
        RequestParams params = new RequestParams();
        for (TwoInfo1 pair : requestParams) {
            params.addBodyParameter(pair.first, "page".equals(pair.first) ? String.valueOf(page) : pair.second);
        }
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl(getIntent().getStringExtra("request_action")), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listView.stopLoadMore();
                try {
                    JSONObject answer = new JSONObject(responseInfo.result);
                    JSONArray array = answer.optJSONArray(getIntent().getStringExtra("rows"));
                    for (int i = 0; array != null && i < array.length(); i++) {
                        rows.add(array.getJSONObject(i));
                        adapter.add(array.getJSONObject(i).optString(nameField));
                    }
                    listView.setPullLoadEnable(limit > 0 && page * limit < answer.optInt("total"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listView.stopLoadMore();
                toast(R.string.request_failed);
            }
        });
    }
}
