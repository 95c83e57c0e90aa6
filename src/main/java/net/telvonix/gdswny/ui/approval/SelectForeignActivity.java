package net.telvonix.gdswny.ui.approval;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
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
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

/**
 * Picks one row of a server list: "request_action" is posted with the "request_params" fields and
 * the rows are read from the answer's "rows" key. The picked row goes back as RESULT_OK with, for
 * each "response_params" pair, the row's field first as the extra named second.
 */
public class SelectForeignActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    protected final List<JSONObject> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ArrayList<TwoInfo1> responseParams;
    /** The page asked for next, when the caller's request is paged (has a "page" field); else 0. */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("title"));
        ListView listView = (ListView) findViewById(R.id.select_list);
        listView.setEmptyView(findViewById(R.id.select_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        load();
    }

    /** Loads the list the caller described. */
    protected void load() {
        responseParams = getIntent().getParcelableArrayListExtra("response_params");
        RequestParams params = new RequestParams();
        for (TwoInfo1 field : getIntent().<TwoInfo1>getParcelableArrayListExtra("request_params")) {
            if ("page".equals(field.first) && page == 0) page = Integer.parseInt(field.second);
            params.addBodyParameter(field.first, "page".equals(field.first) ? String.valueOf(page) : field.second);
        }
        load(getIntent().getStringExtra("request_action"), params, getIntent().getStringExtra("rows"));
    }

    protected void load(String action, RequestParams params, final String rowsKey) {
        showProgressDialog(R.string.loading_data);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl(action), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                JSONObject answer = JSON.parseObject(responseInfo.result);
                JSONArray list = answer.getJSONArray(rowsKey);
                if (page <= 1) {
                    rows.clear();
                    adapter.clear();
                }
                for (int i = 0; list != null && i < list.size(); i++) {
                    rows.add(list.getJSONObject(i));
                    adapter.add(label(list.getJSONObject(i)));
                }
                // A paged list is read on, page by page, until it holds the total the server counts.
                if (page > 0 && list != null && !list.isEmpty() && rows.size() < answer.getIntValue("total")) {
                    page++;
                    load();
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                closeProgressDialog();
                toast(R.string.request_failed);
            }
        });
    }

    /** The text of a row: its field returned as "name", else its first returned field. */
    protected String label(JSONObject row) {
        TwoInfo1 shown = responseParams.get(0);
        for (TwoInfo1 pair : responseParams) {
            if ("name".equals(pair.second)) shown = pair;
        }
        return row.getString(shown.first);
    }

    /** The result of picking a row. */
    protected Intent result(JSONObject row) {
        Intent data = new Intent();
        for (TwoInfo1 pair : responseParams) data.putExtra(pair.second, row.getString(pair.first));
        return data;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, result(rows.get(position)));
        finish();
    }
}
