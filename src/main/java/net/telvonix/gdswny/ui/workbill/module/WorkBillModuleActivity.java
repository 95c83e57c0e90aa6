/*
 * Entry screen for work tickets. It shows the module grid built by ModuleGridAdapter. Tapping a
 * cell hands its position to ModuleListData.moduleJump, which opens the matching bill list.
 */
package net.telvonix.gdswny.ui.workbill.module;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

/**
 * 模块页面
 */
public class WorkBillModuleActivity extends BaseActivity {

    private GridView module_grid;
    private ModuleGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbill_module);
        initView();
        initData();
    }

    private void initView(){
        HeaderLayout header = (HeaderLayout)findViewById(R.id.headerLayout);
        header.showTitle("工作票");
        header.showLeftBackButton();
        module_grid = (GridView)findViewById(R.id.module_grid);
        adapter = new ModuleGridAdapter(this);
        module_grid.setAdapter(adapter);
        // The grid's click position is used directly as the index into ModuleListData.modules, so
        // the grid must show the table rows in their original order.
        module_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ModuleListData.moduleJump(WorkBillModuleActivity.this, position);
            }
        });
    }



    private void initData(){

    }
}
