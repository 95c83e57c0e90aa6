/*
 * Paged list of hazard records for the type given in the fragment arguments. Every onResume and
 * every pull-to-refresh reset page to 1, while load-more first increments it. Each fetch then
 * calls ActionRequestUtil.getDNGList with a page size of 20. The callback stops both list
 * indicators, then either merges the rows into the list shared with the adapter or, on error,
 * rolls the page back. Tapping a row opens DngInfoActivity for its PK_VALUE, in edit mode when its
 * status equals 编辑.
 */
package net.telvonix.gdswny.ui.dng.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseFragment;
import net.telvonix.gdswny.ui.dng.info.DngInfoActivity;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.ActionUtil.ActionRequestUtil;
import net.telvonix.gdswny.util.ActionUtil.ParseCallback;

public class DngListFragment extends BaseFragment implements
        XListView.IXListViewListener {

    private View rootView;
    private XListView listView;
    private DngListAdapter adapter;
    private List<DngListBean> list = new ArrayList<>();
    /**
     * Page size is kept as a string because getDNGList takes its paging arguments as strings.
     */
    private final String LIMIT = "20";
    private int page = 1;
    private String type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // type stays null when no arguments were set, and it is passed to the request as is.
            type = bundle.getString("type");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ctx = getActivity();
        rootView = inflater.inflate(R.layout.fragment_dng_list, null);
        initView();
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 每次界面展现的时候都要去网络请求
        page = 1;
        initData();
    }

    private void initView() {
        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        adapter = new DngListAdapter(ctx, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //详情
                if (position > 0 && list.size() > 0) {
                    // Position 0 is the list view's header, so rows are shifted by one: position 1
                    // opens list.get(0).
                    DngListBean item = list.get(position - 1);
                    DngInfoActivity.jumpAddDngActivity(ctx, item.PK_VALUE, "编辑".equals(item.WF_STA));
                }
            }
        });
    }

    private void initData() {
        showProgressDialog("正在加载数据...");
        ActionRequestUtil.getDNGList(type, String.valueOf(page), LIMIT,
                DngListResp.class, new ParseCallback<DngListResp>() {
                    @Override
                    public void complete(Exception e, DngListResp resp) {
                        closeProgressDialog();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        if (e == null) {
                            setData(resp);
                        } else {
                            // A failed load-more undoes its page++ so the next try asks for the
                            // same page. Page never drops below 1.
                            if (page > 1) page--;
                            toast(e.getMessage());
                        }
                    }
                });
    }

    private void setData(DngListResp resp) {
        // Only a result of "success" changes the list. Any other result shows a toast and keeps
        // the current rows.
        if ("success".equals(resp.result)) {
            if (page == 1) {
                list.clear();
            }
            list.addAll(resp.rows);
            // Load-more stays enabled only while fewer rows are held than the server's total. With
            // 40 held and a total of 45 it stays on; with 45 held it turns off. Integer.valueOf
            // throws NumberFormatException when total is null or not numeric.
            listView.setPullLoadEnable(list.size() < Integer.valueOf(resp.total));
            adapter.notifyDataSetChanged();
        } else {
            toast("数据错误");
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, so setData appends the new rows rather than
        // clearing.
        page++;
        initData();
    }
}
