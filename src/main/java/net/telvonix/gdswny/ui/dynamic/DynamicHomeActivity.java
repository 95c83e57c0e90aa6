/*
 * Lists the user's schedule items from the scheGetMySchedule action and opens an unfinished item
 * in SetDynamicStaActivity with its scheduleno and responsorid. getSchedules shows a progress
 * dialog and posts the app's common parameters. On a "success" answer it parses "rows" into
 * Schedule objects for the adapter; otherwise it toasts the server message, a parse failure or a
 * network failure. The static fresh flag links the two screens: the list loads once in onCreate
 * and again on a resume only when fresh was set.
 */
package net.telvonix.gdswny.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.base_activity.IBaseAdapter;
import net.telvonix.gdswny.ui.view.HeaderLayout;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;

import org.json.JSONObject;

/**
 * 日程安排: the signed-in user's schedule items; an unfinished one opens SetDynamicStaActivity to
 * mark it finished.
 */
public class DynamicHomeActivity extends BaseActivity {
    /** Set by SetDynamicStaActivity when an item was finished: the list is loaded again on resume. */
    public static boolean fresh;

    private final ScheduleAdapter adapter = new ScheduleAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_home);
        HeaderLayout headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle("日程安排");

        ListView listView = (ListView) findViewById(R.id.dynamic_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Schedule schedule = adapter.getItem(position);
                // An item counts as finished only when finished is exactly "1". A missing value
                // counts as unfinished, and tapping a finished item does nothing.
                if (!"1".equals(schedule.finished)) {
                    Intent intent = new Intent(mActivity, SetDynamicStaActivity.class);
                    intent.putExtra("scheduleno", schedule.scheduleno);
                    intent.putExtra("responsorid", schedule.responsorid);
                    startActivity(intent);
                }
            }
        });
        getSchedules();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right after onCreate this is false, since getSchedules cleared it, so the first resume
        // does not load a second time.
        if (fresh) {
            getSchedules();
        }
    }

    private void getSchedules() {
        // Cleared before the request, so a flag set while the request runs is kept for the next
        // resume.
        fresh = false;
        showProgressDialog("");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("scheGetMySchedule"), App.ctx.getParams_2(),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Closed before parsing, so the dialog goes away whatever the answer
                        // holds.
                        closeProgressDialog();
                        try {
                            // The envelope is read with org.json, whose optString returns an empty
                            // string for a missing key; the rows text is then parsed by fastjson.
                            JSONObject object = new JSONObject(responseInfo.result);
                            if ("success".equals(object.optString("result"))) {
                                adapter.setObjects(JSON.parseArray(object.optString("rows"), Schedule.class));
                            } else {
                                toast(object.optString("message"));
                            }
                        } catch (Exception e) {
                            // Any failure to read the envelope or its rows ends here with the
                            // generic request-failed text.
                            toast(R.string.request_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        toast(R.string.netnotavaliable);
                    }
                });
    }

    /** One schedule item as scheGetMySchedule answers it; finished is "1" once the user finished it. */
    public static class Schedule {
        public String scheduleno;
        public String title;
        public String begintime;
        public String endtime;
        public String responsorid;
        public String responsorname;
        public String finished;
    }

    private class ScheduleAdapter extends IBaseAdapter<Schedule> {
        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_home_item, parent, false);
            }
            Schedule schedule = getItem(position);
            // Uses the same "1" test as the click handler, so the label and colour agree with what
            // a tap does.
            boolean finished = "1".equals(schedule.finished);
            ((TextView) convertView.findViewById(R.id.dynamic_title)).setText(schedule.title);
            ((TextView) convertView.findViewById(R.id.dynamic_time)).setText(
                    schedule.begintime + " ~ " + schedule.endtime + "  负责人：" + schedule.responsorname);
            TextView status = (TextView) convertView.findViewById(R.id.dynamic_status);
            status.setText(finished ? "已完成" : "未完成");
            status.setTextColor(getResources().getColor(finished ? R.color.black3 : R.color.theme));
            return convertView;
        }
    }
}
