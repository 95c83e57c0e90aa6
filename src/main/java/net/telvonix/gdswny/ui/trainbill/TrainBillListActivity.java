/*
 * Pages through the bills with pull-to-refresh and load-more. A refresh resets to page one and
 * replaces the adapter's rows, while a load-more advances the page and appends. Load-more stays
 * enabled only while the last answer filled a whole page. Registering on EventBus in onCreate and
 * unregistering in onDestroy ties the FlowSubmitEvent reloads to the screen's life. Tapping a row
 * hands its keys, draft flag and status to the bill screen.
 */
package net.telvonix.gdswny.ui.trainbill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.http.util.parser.ParseCallback;
import net.telvonix.gdswny.http.util.request.WorkbillReqUtil;
import net.telvonix.gdswny.ui.approval.FlowSubmitEvent;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.trainbill.bean.TrainBillListBean;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.Utils;

/**
 * The hot-work bills of one type ("typNo" DH1/DH2, program "pgmId") that the user may see, a page
 * at a time (getFIRList); a row opens the bill. The list reloads after a bill moves on in its flow.
 */
public class TrainBillListActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Page size. A page of exactly 10 rows enables load-more, so with 20 bills a third, empty
     * request is made before load-more turns off.
     */
    private static final int LIMIT = 10;
    private XListView listView;
    private TrainBillListAdapter adapter;
    private String typNo, pgmId;
    /**
     * One-based, and shared by load and its callback, which reads it to decide between replacing
     * and appending.
     */
    private int page = 1;

    public static void gotoTrainBillList(Context context, String title, String typNo, String pgmId) {
        Intent intent = new Intent(context, TrainBillListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("typNo", typNo);
        intent.putExtra("pgmId", pgmId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        typNo = getIntent().getStringExtra("typNo");
        pgmId = getIntent().getStringExtra("pgmId");
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(getIntent().getStringExtra("title"));
        listView = (XListView) findViewById(R.id.month_work_place_listview);
        listView.setPullRefreshEnable(true);
        // Stays off until a first full page arrives.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new TrainBillListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrainBillListBean bean = adapter.getItem(position - 1);
                if (bean != null) {
                    TrainBillInfoActivity.gotoTrainBillInfo(TrainBillListActivity.this, bean.TKP_ID, bean.FIR_NO, pgmId,
                            bean.TODONO, bean.isDraft(), bean.FIR_STA);
                }
            }
        });
        EventBus.getDefault().register(this);
        // The first load goes through onRefresh, so page starts at 1.
        onRefresh();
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
        // queryTyp "02": all the bills of the type, not only those waiting on the user.
        new WorkbillReqUtil().getTrainBillList(page, LIMIT, "02", typNo, new ParseCallback<List<TrainBillListBean>>() {
            @Override
            public void complete(Exception e, List<TrainBillListBean> rows) {
                listView.stopRefresh();
                // Both spinners stop first, so an error also ends the pull animation.
                listView.stopLoadMore();
                if (e != null) {
                    Utils.showCustomToast(TrainBillListActivity.this, e.getMessage());
                    return;
                }
                // Page 1 replaces the rows, so a refresh drops those of earlier pages; later pages
                // append.
                if (page == 1) {
                    adapter.setObjects(rows);
                } else {
                    adapter.addObjects(rows);
                }
                listView.setPullLoadEnable(rows.size() == LIMIT);
            }
        });
    }

    /**
     * EventBus calls this on the main thread when a FlowSubmitEvent is posted, and the list
     * restarts at page 1.
     */
    public void onEventMainThread(FlowSubmitEvent event) {
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no further event is delivered to the closing screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
