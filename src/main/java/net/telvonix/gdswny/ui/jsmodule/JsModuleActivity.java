/*
 * Loads the analysis module list from the server and shows it in a grid; tapping a cell opens that
 * module's page in ModuleActivity. The list instance is shared with the adapter, so initData
 * refills it in place and notifies the adapter rather than replacing the reference.
 */
package net.telvonix.gdswny.ui.jsmodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.ActionUtil.JsonParseUtil;
import net.telvonix.gdswny.util.ActionUtil.NetRequestUtil;

/**
 * 功能：指标分析首页
 */

public class JsModuleActivity extends BaseActivity {

    private HeaderLayout headerLayout;

    private ModuleInfo moduleInfo;
    /**
     * The same instance is handed to the adapter; assigning a new list here would leave the grid
     * showing the old one.
     */
    private ArrayList<InfoBean> list = new ArrayList<>();

    private JsModuleGridAdapter adapter;

    private GridView js_grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_js_module);

        initView();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("指标分析");

        js_grid = (GridView) findViewById(R.id.js_grid);

        adapter = new JsModuleGridAdapter(mActivity, list);
        js_grid.setAdapter(adapter);

        js_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                jumpToModule(position);
            }
        });
    }

    private void jumpToModule(int position) {
        Intent intent = new Intent(mActivity, ModuleActivity.class);
        // Position indexes this list directly, because the adapter draws from the same list.
        intent.putExtra("infoBean",list.get(position));
        startActivity(intent);
    }

    private void initData() {
        // Closed in rendView whatever the outcome.
        showProgressDialog("正在加载数据...");
        RequestParams params = new RequestParams();
        new NetRequestUtil(){
            @Override
            public void rendView(String result) {
                // A null result skips parsing, but the dialog is still closed.
                if (result != null){
                    moduleInfo = JsonParseUtil.parseToModuleInfo(result);
                    // The constant comes first, so a null result field takes the else branch and
                    // shows the server's message.
                    if ("success".equals(moduleInfo.result)) {
                        // Clear, then add, so a repeated load replaces the entries instead of
                        // appending them.
                        list.clear();
                        list.addAll(moduleInfo.repsInfo);
                        adapter.notifyDataSetChanged();
                    } else {
                        toast(moduleInfo.message);
                    }
                }

                closeProgressDialog();

            }
        }.post("getRepsInfo", params);
    }

}
