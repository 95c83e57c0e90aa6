/*
 * Shows a paged list of defects. onRefresh and onLoadMore set the 1-based page, load asks request
 * for that page, and the callback either replaces the adapter's rows (page 1) or appends them.
 * Subclasses change the screen through headerTitle, request, open and the protected param, which
 * request sends as the search criteria. onResume calls onRefresh, so the first load runs on resume
 * after onCreate has filled param, and each return to the screen reloads from page 1. A tapped row
 * goes to open, which starts the detail screen.
 */
package net.telvonix.gdswny.ui.defectmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.request.DefectReqUtil;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.ListEmptyFiller;
import net.telvonix.gdswny.ui.view.xlist.XListView;

/**
 * The defects matching the search criteria of the extra "param" (DefectSearchParam), 20 a page; a
 * row opens the defect. The list is read again each time the screen comes back.
 */
public class DefectResultActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    /**
     * Page size; a page that comes back with exactly this many rows is taken to mean more may
     * follow.
     */
    protected static final int LIMIT = 20;
    protected DefectReqUtil requestUtil = new DefectReqUtil();
    protected DefectSearchParam param;
    private XListView listView;
    private DefectListAdapter adapter = new DefectListAdapter();
    /**
     * 1-based page last asked for; the load callback reads this field when the answer arrives, not
     * a copied value.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_defect_list);
        // Null when the extra is absent; a subclass may replace it in its own onCreate, before
        // onResume starts the first load.
        param = (DefectSearchParam) getIntent().getSerializableExtra("param");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(headerTitle());
        listView = (XListView) findViewById(R.id.defect_list);
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        ListEmptyFiller.fill(this, listView, "暂无数据");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so after coming back from a defect the list holds only
        // its first 20 rows again.
        onRefresh();
    }

    protected String headerTitle() {
        return "缺陷查询结果";
    }

    /** Requests one page of the list. */
    protected void request(int page, ParseCallback<List<DefectListBean>> callback) {
        // Overridable, so a subclass can list rows from another source while keeping the same
        // paging.
        requestUtil.searchDefect(param, page, LIMIT, callback);
    }

    /** Opens the defect of a row. */
    protected void open(DefectListBean row) {
        Intent intent = new Intent(this, DefectDetailActivity.class);
        intent.putExtra("lim_NO", row.LIM_NO);
        // getClass() gives the runtime class, so a subclass passes its own name, not
        // DefectResultActivity.
        intent.putExtra("className", getClass().getName());
        intent.putExtra("todoNo", row.toDoListNo);
        intent.putExtra("nodeSht", row.nodeSht);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        page = 1;
        load();
    }

    @Override
    public void onLoadMore() {
        page++;
        load();
    }

    private void load() {
        request(page, new ParseCallback<List<DefectListBean>>() {
            @Override
            public void complete(Exception e, List<DefectListBean> rows) {
                // Both are stopped because the answer may end either a pull-refresh or a
                // load-more.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (e != null) {
                    // Steps the page back so the next load-more asks for the same page again: a
                    // failed page 3 leaves page at 2, and the next onLoadMore requests 3 again.
                    // Page 1 stays as it is.
                    if (page > 1) page--;
                    toast(e);
                    return;
                }
                if (page == 1) adapter.setObjects(rows);
                else adapter.addObjects(rows);
                // A full page keeps load-more on: with 20 rows it stays enabled, with 13 it turns
                // off. When the last page holds exactly 20, one more request returns fewer and
                // then turns it off.
                listView.setPullLoadEnable(rows.size() == LIMIT);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's pull header.
        DefectListBean row = adapter.getItem(position - 1);
        if (row != null) open(row);
    }
}
