/*
 * Shows periodic work counts for the user's organization as a two-series bar chart and a matching
 * list, for the period picked in a radio group. initView wires the views and fires the first
 * request, and each radio change rewrites the shared period field and calls getAnalysisResult
 * again, which POSTs orgno and period and hands the reply to parseData. parseData builds list
 * rows, x labels and both bar series in one pass, so chart x index i and adapter position i always
 * name the same row. refreshView then redraws the chart, the adapter gets the rows and period, and
 * tapping a bar opens PeriodWorkListActivity for that row and series.
 */
package net.telvonix.gdswny.ui.work;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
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
import net.telvonix.gdswny.util.DateFormatTools;
import net.telvonix.gdswny.util.FunctionUtil;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkAnalysisActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, OnChartValueSelectedListener {

	private HeaderLayout mHeaderLayout;
	private Toast myToast = null;
	private CustomProgressDialog progressDialog;
	private BarChart mBarChart;
	private App app;
	private TextView periodTextView;
	private WorkAnalysisAdapter analysisAdapter;
	/**
	 * Period key sent to the server and put into intents; starts as "today" and is changed only by
	 * onCheckedChanged.
	 */
	private String period = "today";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_analysis);
		app = (App) getApplication();
		initView();
	}

	private void initView() {
		mHeaderLayout = (HeaderLayout) findViewById(R.id.headerLayout);
		mHeaderLayout.showTitle("定期工作统计分析");
		mHeaderLayout.showLeftBackButton();

		RadioGroup workRadioGroup = (RadioGroup) findViewById(R.id.work_analysis_radiogroup);
		periodTextView = (TextView) findViewById(R.id.work_analysis_title);
		// Until a response arrives the heading shows the current date string; parseData replaces
		// it with the server's title.
		periodTextView.setText(getString(R.string.period_work_title, DateFormatTools.getNowDateHString()));
		mBarChart = (BarChart) findViewById(R.id.work_analysis_column_chart);
		initChartSettings();
		ListView mListView = (ListView) findViewById(R.id.work_analysis_listview);
		// The adapter gets the starting period here and is given the current one again after each
		// successful parse.
		analysisAdapter = new WorkAnalysisAdapter(period);
		mListView.setAdapter(analysisAdapter);

		workRadioGroup.setOnCheckedChangeListener(this);
		mBarChart.setOnChartValueSelectedListener(this);

		// First load, so the chart and list fill without waiting for a tab change.
		getAnalysisResult();
	}

	private void initChartSettings() {
		//数值绘制在柱状图顶上
		mBarChart.setDrawValueAboveBar(true);
		//设置图表的描述文本（在右下角）。
		mBarChart.setDescription("");
		// The main no-data text is empty and only the description from resources is shown while
		// the chart has no data.
		mBarChart.setNoDataText("");
		mBarChart.setNoDataTextDescription(getResources().getString(R.string.no_count_data));
		//是否绘制柱状图的背景阴影
		mBarChart.setDrawBarShadow(false);
		//设置是否在图表的背景上绘制一个矩形
		mBarChart.setDrawGridBackground(false);
		//设置是否启用双击缩放
		mBarChart.setDoubleTapToZoomEnabled(false);

		//获取轴的X轴线的对象。
		XAxis xAxis = mBarChart.getXAxis();
		//设置X轴显示在底部
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		//如果设置为真，垂直线绘制在该对象显示的每个值点
		xAxis.setDrawGridLines(false);
		//设置X轴标签之间的间隔
		xAxis.setSpaceBetweenLabels(2);

		//获取YAxis YAxis呈现两方面的东西，栅格线和轴标签文字。
		YAxis leftAxis = mBarChart.getAxisLeft();
		//设置顶部空间比例
		leftAxis.setSpaceTop(15f);
		//设置是否绘制与此轴的相关联的网格线Y值
		leftAxis.setDrawGridLines(false);
		//设置Y轴文本格式
		leftAxis.setValueFormatter(new CustomValueFormatter());

		// Only the left axis is drawn; refreshView sets its maximum on every load.
		mBarChart.getAxisRight().setEnabled(false);

		//获得此对象的图例,该类用于配置图例的设置。
		Legend l = mBarChart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
		l.setForm(Legend.LegendForm.SQUARE);
		l.setFormSize(9f);
		//设置文本大小。
		l.setTextSize(11f);
		//设置图示字符之间的空间
		l.setXEntrySpace(4f);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		// An unknown id keeps the previous period, but the data is still fetched again below.
		switch (id) {
			case R.id.work_analysis_tab_today:
				period = "today";
				break;
			case R.id.work_analysis_tab_week:
				period = "week";
				break;
			case R.id.work_analysis_tab_month:
				period = "month";
				break;
			case R.id.work_analysis_tab_year:
				period = "year";
				break;
			default:
				break;
		}
		//刷新数据
		getAnalysisResult();
	}


	private void getAnalysisResult() {
		// One dialog is created lazily and reused for every later request.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this);
		}
		progressDialog.show("正在获取数据...");
		HttpUtils httpUtils = new HttpUtils();
		// Base parameters come from the application object; orgno and the current period are added
		// on top.
		RequestParams params = app.getParams_2();
		params.addBodyParameter("orgno", App.ctx.getOrgNo());
		params.addBodyParameter("period", period);

		httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getAllAnalyzeDqResultsOfPeriod"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("result", responseInfo.result);
				progressDialog.dismiss();
				// Parsing runs in the success callback after the dialog is closed.
				parseData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException e, String s) {
				progressDialog.dismiss();
				// On failure the chart and list keep whatever they showed before.
				Utils.showCustomToast(WorkAnalysisActivity.this, R.string.request_failed);
			}
		});

	}

	private void parseData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The title is set before the rows check, so it changes even when the reply has no
			// rows.
			periodTextView.setText(getString(R.string.work_analysis_title, jsonObject.optString("title")));
			JSONArray jsonArray = jsonObject.optJSONArray("rows");
			// With no "rows" array, the chart, the list and the adapter's period all keep their
			// previous values.
			if (jsonArray != null) {
				List<PeriodWorkItem> beans = new ArrayList<PeriodWorkItem>();
				List<String> xLabels = new ArrayList<String>();
				List<BarEntry> valsOne = new ArrayList<BarEntry>();
				List<BarEntry> valsTwo = new ArrayList<BarEntry>();

				for (int i = 0; i < jsonArray.length(); i++) {
					// The same variable now holds each row object; the top-level object is no
					// longer needed after the title.
					jsonObject = jsonArray.optJSONObject(i);
					PeriodWorkItem item = new PeriodWorkItem();
					item.sklno = jsonObject.optString("sklno");
					item.sklnam = jsonObject.optString("sklnam");
					item.total = jsonObject.optInt("total");
					item.execdo = jsonObject.optInt("execdo");
					item.done = jsonObject.optString("done");
					item.ontime = jsonObject.optString("ontime");
					beans.add(item);

					xLabels.add(item.sklnam);
					// BarEntry takes the value and the x index, and using i ties bar i to label i
					// and adapter row i.
					valsOne.add(new BarEntry(item.total, i));
					valsTwo.add(new BarEntry(item.execdo, i));
				}

				// The chart is redrawn before the list; both use lists built in the same loop.
				refreshView(getMaxValue(beans), xLabels, valsOne, valsTwo);
				analysisAdapter.setItems(beans);
				analysisAdapter.setPeriod(period);
			}

		} catch (Exception e) {
			// An exception stops the update part way, e.g. after the title has already changed.
			e.printStackTrace();
		}
	}

	private void refreshView(float max, List<String> xLabels, List<BarEntry> valsOne, List<BarEntry> valsTwo) {

		// The axis top comes from getMaxValue, e.g. 13 when the largest total is 8.
		mBarChart.getAxisLeft().setAxisMaxValue(max);
		BarDataSet set1 = new BarDataSet(valsOne, "应执行");
		set1.setBarSpacePercent(35f);
		set1.setColor(getResources().getColor(R.color.green));

		BarDataSet set2 = new BarDataSet(valsTwo, "已执行");
		set2.setBarSpacePercent(35f);
		set2.setColor(getResources().getColor(R.color.blue));

		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set1);
		dataSets.add(set2);

		// Labels are in row order, matching the x indexes given to both series.
		BarData data = new BarData(xLabels, dataSets);
		data.setValueTextSize(10f);
		mBarChart.setData(data);

		// Two data sets are always added, even with no rows, so hasData is always true and zoom and
		// drag are always enabled.
		boolean hasData = !data.getDataSets().isEmpty();
		mBarChart.getData().setValueFormatter(new CustomValueFormatter());
		mBarChart.setPinchZoom(hasData);
		mBarChart.setDragEnabled(hasData);
		mBarChart.setScaleEnabled(hasData);
		mBarChart.invalidate();
		mBarChart.animateY(2000);
	}

	/**
	 * Finds the largest total, then adds 5 as headroom: totals 3, 8 and 0 give 8, then 13. Only
	 * total is checked, not execdo. An empty list or all-zero totals gives 1, so the axis never
	 * has a zero maximum.
	 */
	private int getMaxValue(List<PeriodWorkItem> beans) {
		int mVal = 0;
		if (beans != null && beans.size() > 0) {
			mVal = beans.get(0).total;
			for (PeriodWorkItem bean : beans) {
				mVal = Math.max(mVal, bean.total);
			}
		}
		return mVal == 0 ? 1 : mVal + 5;
	}

	@Override
	public void onValueSelected(Entry entry, int i, Highlight highlight) {
		// A bar with value 0 or below has no records to list, so only a toast is shown.
		if (entry.getVal() <= 0) {
			FunctionUtil.showToast(WorkAnalysisActivity.this, getString(R.string.no_record));
		} else {
			//isserch为0
			Intent intent = new Intent(WorkAnalysisActivity.this, PeriodWorkListActivity.class);
			intent.putExtra("isserch", "0");
			// i is the data set index: 0 is the "应执行" series built from total and maps to "1", and
			// 1 is the "已执行" series from execdo and maps to "2", the same codes the adapter uses
			// for its total and executed cells.
			intent.putExtra("status", i == 0 ? "1" : "2");
			intent.putExtra("period", period);

			// The bar's x index is the row position, so the adapter returns that row's item; it is
			// null when no rows were ever set, and then nothing starts.
			PeriodWorkItem item = (PeriodWorkItem) analysisAdapter.getItem(entry.getXIndex());
			if (item != null) {
				intent.putExtra("sklno", item.sklno);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onNothingSelected() {

	}
}
