/*
 * Lets the user pick one company from a list sent by the server, then opens the factory target
 * screen for it. onCreate records the current global org number, wires the header and the list,
 * and then fetches the companies. A successful response replaces rows and the adapter's data. Item
 * clicks move a single checked flag and the select index. The confirm button writes the chosen
 * company's value as the global org number before starting FactoryTargetActivity, and both back
 * paths put the recorded org number back.
 */
package net.telvonix.gdswny.ui.power.factorytarget;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONObject;

/**
 * Description:公司选择
 */
public class CompanySelectActivity extends BaseActivity implements XListView.IXListViewListener {

    @InjectView(R.id.headerLayout)
    HeaderLayout title;
    @InjectView(R.id.multi_select_listview)
    XListView xListView;
    /**
     * Rows shown by the adapter and indexed by select; each successful parse replaces the whole
     * list.
     */
    private List<CompanyValueBean> rows = new ArrayList<>();
    private CompanySelectAdapter adapter;
    /**当前选中项*/
    private int select = -1;
    /**进入此activity前选的公司，在返回时使用*/
    private String firstOrgno;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_selectperson_activity);
        ButterKnife.inject(this);
        // Captured before any change so that back navigation can undo a selection written by
        // confirm.
        firstOrgno = Utils.getOrgNo();
        setView();
        getDataFromService();
    }

    private void setView() {
        title.showLeftBackButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.setOrgNo(firstOrgno);
                finish();
            }
        });
        title.showTitle("选择公司");
        title.setRightText("确定");
        title.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select stays -1 until an item is clicked, so confirming without a choice only
                // shows a toast. This activity is not finished, so returning to it keeps the list
                // and the choice.
                if(select>-1){
                    Utils.setOrgNo(rows.get(select).getValue());
                    Intent intent=new Intent(CompanySelectActivity.this,FactoryTargetActivity.class);
                    startActivity(intent);
                }else{
                    Utils.toast("请先选择公司！");
                }
            }
        });
        xListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is on, which matches the empty onLoadMore.
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
        adapter = new CompanySelectAdapter(this);
        xListView.setAdapter(adapter);
        setViewListener();
    }

    private void setViewListener() {
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the previous check first so at most one row is marked.
                if (select != -1) {
                    rows.get(select).setIsChecked(false);
                }
                // The list reports positions one ahead of the rows index, so a click at position 1
                // selects rows[0].
                select = position -1;
                rows.get(select).setIsChecked(true);
                adapter.notifyDataSetChanged();

            }
        });
    }


    protected void getDataFromService() {
        showProgressDialog("");

        HttpUtils hu = new HttpUtils();
        RequestParams params = new RequestParams();

        // Sends the current user and org number; Utils turns the service name getOrgInfo into the
        // request URL.
        params.addBodyParameter("userid", Utils.getUserId());
        params.addBodyParameter("orgno", Utils.getOrgNo());
        hu.send(HttpRequest.HttpMethod.POST, Utils.getServiceUrl("getOrgInfo"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Both callbacks stop the refresh indicators so a pull gesture does not keep
                // spinning.
                xListView.stopRefresh();
                xListView.stopLoadMore();
                dataParse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                xListView.stopRefresh();
                xListView.stopLoadMore();
                Utils.toast("请求服务器失败");
            }
        });
    }

    protected void dataParse(String result) {
        try {
            JSONObject jsonRes = new JSONObject(result);
            // Only a result field equal to success replaces the rows. Any other value keeps the
            // old list and shows a toast. Malformed JSON or a missing rows array throws, and the
            // exception is caught and only printed.
            if ("success".equals(jsonRes.optString("result"))) {
                rows.clear();
                rows = JSON.parseArray(jsonRes.optJSONArray("rows").toString(), CompanyValueBean.class);
                adapter.setList(rows);

            } else {
                Utils.toast("获取数据失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onRefresh() {
        getDataFromService();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back restores the recorded org number before finishing; every key returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Utils.setOrgNo(firstOrgno);
            finish();
        }
        return false;
    }
}
