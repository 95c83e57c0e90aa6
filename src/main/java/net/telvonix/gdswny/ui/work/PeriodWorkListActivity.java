/*
 * Shows a paged, pull-to-refresh list of periodic work results fetched from the
 * getAnalyzeDqResultListOfCategory service. Filter values come from the launching intent: some are
 * copied once in initData, and some are read again on each request. The page field is shared
 * state: onRefresh resets it to 1, onLoadMore keeps it, and parseResult advances it after each
 * parsed response. parseResult clears items on page 1 and appends otherwise, then hands the list
 * to the adapter. Tapping a row opens WorkDetailActivity for that row's pdexeno, and the search
 * button opens WorkQueryActivity.
 */
package net.telvonix.gdswny.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.CustomProgressDialog;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.ui.view.ListEmptyFiller;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.DateFormatTools;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定期工作列表
 */
public class PeriodWorkListActivity extends BaseActivity implements XListView.IXListViewListener
{
	private static final String TAG = "PeriodWorkListActivity";
	private HeaderLayout mHeaderLayout;
	private XListView refreshListView;
	private WorkListAdapter listAdapter;
	private App app;
	private CustomProgressDialog progressDialog;
	private Toast myToast = null;
	private List<WorkListItem> items = new ArrayList<>();
	private int page = 1;
	private int limit = 15;
	private String issearch="1";
	private String oprresflg,begDtm,endDtm,pditmnam,plano;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.period_work_list);
		// initData must run before initView, because initView uses issearch to decide whether to
		// show the search button.
		initData(getIntent());
		app = (App) getApplication();
		initView();
		getWorkList();
	}

	private void initData(Intent intent){
		// getStringExtra returns null when the extra is absent, which replaces the "1" default, so
		// the search button appears only when the caller passes "1".
		issearch=intent.getStringExtra("issearch");
		oprresflg = intent.getStringExtra("oprresflg");
		begDtm = intent.getStringExtra("begdtm");
		endDtm = intent.getStringExtra("enddtm");
		pditmnam = intent.getStringExtra("pditmnam");
		plano = intent.getStringExtra("plano");
	}

	@Override
	public void onRefresh() {
		page = 1;
		getWorkList();
	}

	@Override
	public void onLoadMore() {
		getWorkList();
	}

	private void initView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("定期工作");
		mHeaderLayout.showLeftBackButton();
		if("1".equals(issearch)) {
			mHeaderLayout.showRightImageButton(R.drawable.eventhome_search_icon, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(PeriodWorkListActivity.this, WorkQueryActivity.class);
					startActivity(intent);
				}
			});
		}
		refreshListView = (XListView) findViewById(R.id.period_work_list);
		refreshListView.setPullRefreshEnable(true);
		// Load-more stays off until a response reports more rows than have been fetched.
		refreshListView.setPullLoadEnable(false);
		refreshListView.setXListViewListener(this);
		listAdapter = new WorkListAdapter();
		refreshListView.setAdapter(listAdapter);
		ListEmptyFiller.fill(this, refreshListView, "暂无数据");

		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(PeriodWorkListActivity.this, WorkDetailActivity.class);
				// The list position counts one leading row ahead of the data, so position 1 maps
				// to the first item.
				intent.putExtra("pdexeno", items.get(position - 1).pdexeno);
				startActivity(intent);
			}
		});
	}
	
	private void getWorkList() {
		// Cancelling the previous failure toast stops repeated failures from stacking messages.
		if(myToast!=null){
			myToast.cancel();
		}
		// One dialog is created on first use and reused for every request.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在加载数据...");
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=app.getParams_2();
		params.addBodyParameter("page", Integer.toString(page));
		params.addBodyParameter("limit", Integer.toString(limit));
		// These three filters are read from the intent on every call, while the others were copied
		// in initData.
		params.addBodyParameter("period", getIntent().getStringExtra("period"));
		params.addBodyParameter("sklno", getIntent().getStringExtra("sklno"));
		params.addBodyParameter("status", getIntent().getStringExtra("status"));
		params.addBodyParameter("orgno", App.ctx.getOrgNo());
		params.addBodyParameter("oprresflg",oprresflg);
		params.addBodyParameter("begdtm", begDtm);
		// An empty end date is replaced with the value of DateFormatTools.getNowDateHString() at
		// the time of this request.
		params.addBodyParameter("enddtm", TextUtils.isEmpty(endDtm)? DateFormatTools.getNowDateHString():endDtm);
		params.addBodyParameter("pditmnam", pditmnam);
		params.addBodyParameter("plano",plano);
		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getAnalyzeDqResultListOfCategory"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progressDialog.dismiss();
				Log.e(TAG, "result = " + responseInfo.result);
				parseResult(responseInfo.result);
				// Both callbacks stop the load-more and refresh indicators, so the list can accept
				// the next pull.
				refreshListView.stopLoadMore();
				refreshListView.stopRefresh();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				refreshListView.stopLoadMore();
				refreshListView.stopRefresh();
				progressDialog.dismiss();
				myToast=  Toast.makeText(PeriodWorkListActivity.this, R.string.netnotavaliable, Toast.LENGTH_SHORT);
				myToast.show();
			}
		});
	}
	
	private void parseResult(String result) {
		try {
			JSONObject dataJson=new JSONObject(result);
			int count = dataJson.optInt("total");
			// This is checked before page advances. With total 40 and limit 15, pages 1 and 2 give
			// 15 and 30, which are below 40, so loading stays on; page 3 gives 45 and turns it
			// off.
			refreshListView.setPullLoadEnable(page*limit<count);
			JSONArray array=dataJson.optJSONArray("rows");
			// Only the first page replaces the list, and later pages append. A refresh that
			// returns no rows empties it.
			if (page == 1)
				items.clear();
			if (array != null && array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.optJSONObject(i);
					WorkListItem item = new WorkListItem();
					item.pditmnam = object.optString("pditmnam");
					item.pdexeno = object.optString("pdexeno");
					item.oprresflg = object.optString("oprresflg");
					item.opusrdtm = object.optString("opusrdtm");
					item.opusrnam = object.optString("opusrnam");
					item.sklno = object.optString("sklno");
					item.sklnam = object.optString("sklnam");
					item.dopladat = object.optString("dopladat");
					item.scsftdsc = object.optString("scsftdsc");
					items.add(item);
				}
			}
			// This is reached only when parsing did not throw, so a malformed response leaves page
			// unchanged and the next load asks for the same page.
			page++;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// This runs even after a parse error, so the adapter always receives the current list,
			// whether it was cleared or not.
			listAdapter.setItems(items);
		}
	}
	
}
