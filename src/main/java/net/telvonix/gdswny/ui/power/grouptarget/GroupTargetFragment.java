/*
 * Shows a fixed set of group-wide power production figures as list rows, each row joining a
 * target's live or yesterday value with its month and year values. After the fragment's view
 * exists, initView sets up the list, adapter and spinner, and initEvent adds the click handler and
 * starts the first load. generateRequest fills parallel per-target lists and the date-string
 * fields, and the post callback reads the targets list and those same fields back to pick values
 * out of the response. Several requested targets fold into one row by a shared base id, so the
 * order of targets decides how rows are built.
 */
package net.telvonix.gdswny.ui.power.grouptarget;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.power.constant.IntervalEnum;
import net.telvonix.gdswny.ui.power.constant.MbTargetEnum;
import net.telvonix.gdswny.ui.power.constant.OrgEnum;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.ui.power.constant.TypeEnum;
import net.telvonix.gdswny.ui.power.network.PowerHttp;
import net.telvonix.gdswny.ui.power.network.PowerRequestItem;
import net.telvonix.gdswny.ui.power.network.PowerRequestResult;
import net.telvonix.gdswny.ui.power.network.TreeRoot;
import net.telvonix.gdswny.ui.power.network.TreeUnitNode;
import net.telvonix.gdswny.ui.view.xlist.XListView;
import net.telvonix.gdswny.util.Utils;

/**
 * 集团电力生产指标
 */
public class GroupTargetFragment extends Fragment {
    /**
     * Package-private so the click listener can read adapter.datas; it receives rows after each
     * successful load.
     */
    GroupTargetAdapter adapter;
    private XListView grouptargetlistview;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Rebuilt on every successful response, and searched by getGroupTargetItem, so companion
     * targets can find and fill the row their plain target created.
     */
    List<GroupTargetItem> rows = new ArrayList<GroupTargetItem>();

    private Calendar calendar;
    /**
     * Every start and end date sent in the request uses this day pattern, so response lookups must
     * use the same strings.
     */
    private SimpleDateFormat ymdSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private SimpleDateFormat ymSdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    private SimpleDateFormat ySdf = new SimpleDateFormat("yyyy", Locale.getDefault());
    /**
     * Set by generateRequest and read again in the response callback as lookup keys, so both must
     * see the same values for one request.
     */
    private String TodayStartTime, TodayendTime;
    private String YesterdayStartTime, YesterdayendTime;
    private String MonthStartTime, MonthendTime;
    private String MonthStartTrueTime;
    private String YearStartTime, YearendTime;
    private String YearStartTrueTime;
    /**
     * One org array per entry in targets, kept at the same index; cleared and refilled with each
     * request.
     */
    private List<OrgEnum[]> orgs = new ArrayList<OrgEnum[]>();
    /**
     * Index i holds the target whose time ranges sit at index i of the start, end, interval and
     * type lists built in generateRequest.
     */
    private List<TargetEnum[]> targets = new ArrayList<TargetEnum[]>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_group_target, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: initEvent starts a load that uses the list view and spinner
        // that initView looks up.
        initView();
        initEvent();
    }

    private void initView() {
        grouptargetlistview = (XListView) getView().findViewById(R.id.group_target_listview);
        grouptargetlistview.setPullRefreshEnable(true);
        // Only pull-to-refresh is used; the load-more callback below is left empty.
        grouptargetlistview.setPullLoadEnable(false);
        grouptargetlistview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull rebuilds the request so the date fields move to the current day before
                // posting again.
                loadGroupPowerGenerationTarget(generateRequest());
            }

            @Override
            public void onLoadMore() {

            }
        });
        adapter = new GroupTargetAdapter(getActivity());
        grouptargetlistview.setAdapter(adapter);
        calendar = Calendar.getInstance();
        setSwipeRefreshLayout();
    }

    private void setSwipeRefreshLayout() {
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.theme));
        // Disabled so the user cannot pull it; it only serves as a spinner switched by
        // setRefreshing during loads.
        swipeRefreshLayout.setEnabled(false);
    }

    private void initEvent() {
        grouptargetlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is reduced by one to index adapter.datas, and the row's
                // targetid is its base id (such as FDFH), not the companion id.
                GroupTargetItem bean = adapter.datas.get(position - 1);
                // FDFH, GDFH and ZHCYDLBD open the load screen with a title; FDL and SWDL open the
                // capacity screen; other rows do nothing.
                if (TargetEnum.FDFH.toString().equals(bean.targetid)) {
                    PowerGrnerationLoadctivity.goMyActivity(getActivity(), 0, "发电负荷");
                } else if (TargetEnum.GDFH.toString().equals(bean.targetid)) {
                    PowerGrnerationLoadctivity.goMyActivity(getActivity(), 0, "上网负荷");
                } else if (TargetEnum.GRL.toString().equals(bean.targetid)
                        || TargetEnum.LYXSS.toString().equals(bean.targetid)
                        || TargetEnum.RLBML.toString().equals(bean.targetid)
                        || TargetEnum.RQL.toString().equals(bean.targetid)) {
                    // no detail page for these targets
                } else if (TargetEnum.ZHCYDLBD.toString().equals(bean.targetid)) {
                    PowerGrnerationLoadctivity.goMyActivity(getActivity(), 0, "综合厂用电率");
                } else if (TargetEnum.BMH.toString().equals(bean.targetid) || TargetEnum.BQH.toString().equals(bean.targetid)) {
                    // no detail page for these targets
                } else if (TargetEnum.FDL.toString().equals(bean.targetid)) {
                    GenerationCapacityactivity.goMyActivity(getActivity(), 0, "发电量");
                } else if (TargetEnum.SWDL.toString().equals(bean.targetid)) {
                    GenerationCapacityactivity.goMyActivity(getActivity(), 0, "上网电量");
                }
            }
        });
        // First load when the fragment starts; later loads come only from pull-to-refresh.
        loadGroupPowerGenerationTarget(generateRequest());
    }

    /**
     * Builds one request covering all targets, and also sets the target list and date fields that
     * the response callback will read.
     */
    public PowerRequestItem generateRequest() {
        // Cleared because the list is a field reused on every refresh; without it each refresh
        // would append another full set of targets.
        targets.clear();
        String mbTargetId = MbTargetEnum.MB_DCZB_SS.name();
        String unitId = "";
        // Today's range starts and ends on the same day; month and year ranges start on their
        // first day and end today.
        TodayStartTime = getToday();
        TodayendTime = getToday();
        YesterdayStartTime = getYesterday();
        YesterdayendTime = getYesterday();
        MonthStartTime = getMonthFirstDay();
        MonthStartTrueTime = getMonthTrueFirstDay();
        MonthendTime = getToday();
        YearStartTime = getYearFirstDay();
        YearendTime = getToday();
        YearStartTrueTime = getYearTrueFirstDay();

        // These four lists run in parallel with targets: for each index, the arrays hold one entry
        // per time range, so a target asking for yesterday, month and year has three-element
        // arrays in all four.
        List<String[]> starttimes = new ArrayList<String[]>();
        List<String[]> endtimes = new ArrayList<String[]>();
        List<IntervalEnum[]> intervals = new ArrayList<IntervalEnum[]>();
        List<TypeEnum[]> types = new ArrayList<TypeEnum[]>();
        //发电负荷 今天
        targets.add(new TargetEnum[]{TargetEnum.FDFH});
        starttimes.add(new String[]{TodayStartTime});
        endtimes.add(new String[]{TodayendTime});
        intervals.add(new IntervalEnum[]{IntervalEnum.day});
        types.add(new TypeEnum[]{TypeEnum.normal});
        //发电负荷 昨日月初年初
        targets.add(new TargetEnum[]{TargetEnum.FDFHBD});
        // Three ranges at once, read back in the callback with matching triples: yesterday as day
        // normal, month start as month avg, year start as year avg.
        starttimes.add(new String[]{YesterdayStartTime, MonthStartTime, YearStartTime});
        endtimes.add(new String[]{YesterdayendTime, MonthendTime, YearendTime});
        intervals.add(new IntervalEnum[]{IntervalEnum.day, IntervalEnum.month, IntervalEnum.year});
        types.add(new TypeEnum[]{TypeEnum.normal, TypeEnum.avg, TypeEnum.avg});
        //上网负荷 今天
        targets.add(new TargetEnum[]{TargetEnum.GDFH});
        starttimes.add(new String[]{TodayStartTime});
        endtimes.add(new String[]{TodayendTime});
        intervals.add(new IntervalEnum[]{IntervalEnum.day});
        types.add(new TypeEnum[]{TypeEnum.normal});
        //上网负荷 昨日月初年初
        targets.add(new TargetEnum[]{TargetEnum.GDFHBD});
        starttimes.add(new String[]{YesterdayStartTime, MonthStartTime, YearStartTime});
        endtimes.add(new String[]{YesterdayendTime, MonthendTime, YearendTime});
        intervals.add(new IntervalEnum[]{IntervalEnum.day, IntervalEnum.month, IntervalEnum.year});
        types.add(new TypeEnum[]{TypeEnum.normal, TypeEnum.avg, TypeEnum.avg});
        //发电量 昨日月初年初
        targets.add(new TargetEnum[]{TargetEnum.FDL});
        starttimes.add(new String[]{YesterdayStartTime, MonthStartTime, YearStartTime});
        endtimes.add(new String[]{YesterdayendTime, MonthendTime, YearendTime});
        intervals.add(new IntervalEnum[]{IntervalEnum.day, IntervalEnum.month, IntervalEnum.year});
        types.add(new TypeEnum[]{TypeEnum.normal, TypeEnum.normal, TypeEnum.normal});
        //累计全厂发电量 月初年初
        targets.add(new TargetEnum[]{TargetEnum.LJQCFDL});
        // Cumulative targets skip yesterday, so their arrays hold two entries each.
        starttimes.add(new String[]{MonthStartTime, YearStartTime});
        endtimes.add(new String[]{MonthendTime, YearendTime});
        intervals.add(new IntervalEnum[]{IntervalEnum.month, IntervalEnum.year});
        types.add(new TypeEnum[]{TypeEnum.normal, TypeEnum.normal});
        //上网电量 昨日月初年初
        targets.add(new TargetEnum[]{TargetEnum.SWDL});
        starttimes.add(new String[]{YesterdayStartTime, MonthStartTime, YearStartTime});
        endtimes.add(new String[]{YesterdayendTime, MonthendTime, YearendTime});
        intervals.add(new IntervalEnum[]{IntervalEnum.day, IntervalEnum.month, IntervalEnum.year});
        types.add(new TypeEnum[]{TypeEnum.normal, TypeEnum.normal, TypeEnum.normal});
        //累计上网电量 月初年初
        targets.add(new TargetEnum[]{TargetEnum.LJSWDL});
        starttimes.add(new String[]{MonthStartTime, YearStartTime});
        endtimes.add(new String[]{MonthendTime, YearendTime});
        intervals.add(new IntervalEnum[]{IntervalEnum.month, IntervalEnum.year});
        types.add(new TypeEnum[]{TypeEnum.normal, TypeEnum.normal});
        //综合厂用电率 昨日月初年初
        targets.add(new TargetEnum[]{TargetEnum.ZHCYDLBD});
        starttimes.add(new String[]{YesterdayStartTime, MonthStartTime, YearStartTime});
        endtimes.add(new String[]{YesterdayendTime, MonthendTime, YearendTime});
        intervals.add(new IntervalEnum[]{IntervalEnum.day, IntervalEnum.month, IntervalEnum.year});
        types.add(new TypeEnum[]{TypeEnum.normal, TypeEnum.avg, TypeEnum.avg});

        // Every target is asked for the same org, one array per target so orgs stays the same
        // length as targets.
        orgs.clear();
        for (int i = 0; i < targets.size(); i++) {
            orgs.add(new OrgEnum[]{OrgEnum.QTBB_YE});
        }
        PowerRequestItem requestItem = new PowerRequestItem();
        // Arguments line up by index across targets, orgs and the four range lists, so adding a
        // target means adding one entry to each.
        requestItem.init(mbTargetId, targets, orgs, unitId, starttimes, endtimes, intervals, types);
        return requestItem;
    }

    private void loadGroupPowerGenerationTarget(PowerRequestItem requestItem) {
        // Spinner is shown before posting and cleared in both success and fail.
        swipeRefreshLayout.setRefreshing(true);
        PowerHttp.post(getActivity(), false, requestItem, new PowerHttp.Callback() {
            @Override
            public void success(PowerRequestResult result) {
                swipeRefreshLayout.setRefreshing(false);
                grouptargetlistview.stopRefresh();
                // Any result string other than success keeps the old rows and only shows a toast.
                if (result.result.equals("success")) {
                    TreeRoot groupBean = new TreeRoot(result, true);
                    // Clearing first means getGroupTargetItem starts empty, so each response
                    // builds fresh rows.
                    rows.clear();
                    // Uses the same org number and unit id that generateRequest sent.
                    TreeUnitNode unitBean = groupBean.getUnit(OrgEnum.QTBB_YE.getNo(), "");
                    // Walks targets in request order; each entry's first element is its target.
                    for (int pos = 0; pos < targets.size(); pos++) {
                        TargetEnum targetId = targets.get(pos)[0];
                        // strip period/aggregate prefixes and suffixes to find the row's base target id
                        String temp;
                        // Trace: FDFHBD loses BD to give FDFH, LJQCFDL loses LJQC to give FDL,
                        // LJSWDL loses LJ to give SWDL, YRQL loses Y to give RQL. ZHCYDLBD is kept
                        // whole, since removing BD would change it.
                        if (!targetId.name().contains("ZHCYDLBD"))
                            temp = targetId.name().replaceAll("(?:BD|^NJGD|^YJGD|^NJ|^YJ|^Y|^N|^QCY|^LJQC|^LJN|^LJ)", "");
                        else temp = "ZHCYDLBD";
                        // RGRL matches no pattern in the regex, so it is mapped to GRL here to
                        // share a row with YGRL and NGRL.
                        temp = temp.replace("RGRL", "GRL");
                        // Returns the row already in rows for this base id, or a new row not yet
                        // added.
                        GroupTargetItem groupTargetItem = getGroupTargetItem(temp);

                        switch (targetId) {
                            case FDFH://实时数据-发电负荷
                                groupTargetItem.mainlabel = "实时";
                                // Each lookup key must match a range sent in the request: FDFH was
                                // asked with today's date, day interval and normal type.
                                groupTargetItem.mainvalue = unitBean.get(targetId.name(),
                                        TodayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case FDFHBD: //发电负荷 昨日、月均、年均
                                groupTargetItem.yesterday = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                groupTargetItem.avgmonth = unitBean.get(targetId.name(),
                                        MonthStartTime, IntervalEnum.month.toString(), TypeEnum.avg.toString());
                                groupTargetItem.avgyear = unitBean.get(targetId.name(),
                                        YearStartTime, IntervalEnum.year.toString(), TypeEnum.avg.toString());
                                break;
                            case GDFH:    //上网负荷实时数据
                                groupTargetItem.mainlabel = "实时";
                                groupTargetItem.mainvalue = unitBean.get(targetId.name(),
                                        TodayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case GDFHBD: //上网负荷 昨日、月均、年均
                                groupTargetItem.yesterday = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                groupTargetItem.avgmonth = unitBean.get(targetId.name(),
                                        MonthStartTime, IntervalEnum.month.toString(), TypeEnum.avg.toString());
                                groupTargetItem.avgyear = unitBean.get(targetId.name(),
                                        YearStartTime, IntervalEnum.year.toString(), TypeEnum.avg.toString());
                                break;
                            case FDL://发电量
                                // Volume targets show yesterday as the main value and put month
                                // and year totals in month and year.
                                groupTargetItem.mainlabel = "昨日";
                                groupTargetItem.mainvalue = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                groupTargetItem.month = unitBean.get(targetId.name(),
                                        MonthStartTime, IntervalEnum.month.toString(), TypeEnum.normal.toString());
                                groupTargetItem.year = unitBean.get(targetId.name(),
                                        YearStartTime, IntervalEnum.year.toString(), TypeEnum.normal.toString());
                                break;
                            case LJQCFDL: //累计全厂发电量
                                // Merges into the FDL row, which FDL created earlier in the loop
                                // because it comes first in targets.
                                groupTargetItem.ljmonth = unitBean.get(targetId.name(),
                                        MonthStartTime, IntervalEnum.month.toString(), TypeEnum.normal.toString());
                                groupTargetItem.ljyear = unitBean.get(targetId.name(),
                                        YearStartTime, IntervalEnum.year.toString(), TypeEnum.normal.toString());
                                break;
                            case SWDL: //上网电量
                                groupTargetItem.mainlabel = "昨日";
                                groupTargetItem.mainvalue = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                groupTargetItem.month = unitBean.get(targetId.name(),
                                        MonthStartTime, IntervalEnum.month.toString(), TypeEnum.normal.toString());
                                groupTargetItem.year = unitBean.get(targetId.name(),
                                        YearStartTime, IntervalEnum.year.toString(), TypeEnum.normal.toString());
                                break;
                            case LJSWDL: //累计上网电量
                                groupTargetItem.ljmonth = unitBean.get(targetId.name(),
                                        MonthStartTime, IntervalEnum.month.toString(), TypeEnum.normal.toString());
                                groupTargetItem.ljyear = unitBean.get(targetId.name(),
                                        YearStartTime, IntervalEnum.year.toString(), TypeEnum.normal.toString());
                                break;
                            case ZHCYDLBD: //综合厂用电率
                                groupTargetItem.mainlabel = "昨日";
                                // Replaces the name that getGroupTargetItem took from the enum
                                // lookup.
                                groupTargetItem.targetname = "综合厂用电率";
                                groupTargetItem.mainvalue = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                groupTargetItem.avgmonth = unitBean.get(targetId.name(),
                                        MonthStartTime, IntervalEnum.month.toString(), TypeEnum.avg.toString());
                                groupTargetItem.avgyear = unitBean.get(targetId.name(),
                                        YearStartTime, IntervalEnum.year.toString(), TypeEnum.avg.toString());
                                break;
                            case BMH:
                                groupTargetItem.mainlabel = "昨日";
                                groupTargetItem.mainvalue = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            // These monthly and yearly variants all read yesterday's day value and
                            // store it in the base row's month, year, avgmonth or avgyear field.
                            case YJGDBMH:
                                groupTargetItem.avgmonth = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());

                                break;
                            case NJGDBMH:
                                groupTargetItem.avgyear = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());

                                break;
                            case BQH:
                                groupTargetItem.mainlabel = "昨日";
                                groupTargetItem.mainvalue = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case YJGDBQH:
                                groupTargetItem.avgmonth = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());

                                break;
                            case NJGDBQH:
                                groupTargetItem.avgyear = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());

                                break;
                            case RGRL:
                                groupTargetItem.mainlabel = "昨日";
                                groupTargetItem.mainvalue = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                // RGRL's base id is GRL, so the name check after the switch would
                                // not match; the row is added here instead.
                                rows.add(groupTargetItem);
                                break;
                            case YGRL:
                                groupTargetItem.month = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case NGRL:
                                groupTargetItem.year = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case LYXSS:
                                groupTargetItem.mainlabel = "昨日";
                                groupTargetItem.mainvalue = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case YLYXSS:
                                groupTargetItem.month = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case NLYXSS:
                                groupTargetItem.year = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case RLBML:
                                groupTargetItem.mainlabel = "昨日";
                                groupTargetItem.mainvalue = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case YRLBML:
                                groupTargetItem.month = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case NRLBML:
                                groupTargetItem.year = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case RQL:
                                groupTargetItem.mainlabel = "昨日";
                                groupTargetItem.mainvalue = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case YRQL:
                                groupTargetItem.month = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            case NRQL:
                                groupTargetItem.year = unitBean.get(targetId.name(),
                                        YesterdayStartTime, IntervalEnum.day.toString(), TypeEnum.normal.toString());
                                break;
                            default:
                                break;
                        }
                        // Only the target whose name equals its base id adds the row. For example,
                        // FDFH adds the FDFH row, and FDFHBD then finds that row in rows, fills
                        // yesterday and the averages, and is not added twice. If a companion came
                        // before its plain target, its values would go into a row that is never
                        // added.
                        if (targetId.name().equals(groupTargetItem.targetid)) {
                            rows.add(groupTargetItem);
                        }
                    }

                    // Gives the adapter the rows list itself, which the next success clears and
                    // refills.
                    adapter.setDatas(rows);
                } else {
                    Utils.toast("获取数据失败");
                }
            }

            @Override
            public void fail() {
                swipeRefreshLayout.setRefreshing(false);
                grouptargetlistview.stopRefresh();
                // Network failure shows a different toast from a server-side failure result.
                Utils.toast("请求服务失败");
            }
        });
    }

    /**
     * Reads month and year totals and averages for one target into a single row, using the
     * month-start and year-start fields set by generateRequest.
     */
    private void handlerMonthYearData(GroupTargetItem groupTargetItem, TreeUnitNode unitBean, TargetEnum targetId) {
        groupTargetItem.month = unitBean.get(targetId.name(),
                MonthStartTime, IntervalEnum.month.toString(), TypeEnum.normal.toString());
        groupTargetItem.year = unitBean.get(targetId.name(),
                YearStartTime, IntervalEnum.year.toString(), TypeEnum.normal.toString());
        groupTargetItem.avgmonth = unitBean.get(targetId.name(),
                MonthStartTime, IntervalEnum.month.toString(), TypeEnum.avg.toString());
        groupTargetItem.avgyear = unitBean.get(targetId.name(),
                YearStartTime, IntervalEnum.year.toString(), TypeEnum.avg.toString());

    }

    /**
     * Linear search over rows by base id. When nothing matches, the new row's display name comes
     * from TargetEnum.getTargetEnum, and the caller decides whether to add it to rows.
     */
    public GroupTargetItem getGroupTargetItem(String targetid) {
        for (GroupTargetItem groupTargetItem : rows) {
            if (groupTargetItem.targetid.equals(targetid)) {
                return groupTargetItem;
            }
        }
        GroupTargetItem groupTargetItem = new GroupTargetItem();
        groupTargetItem.targetid = targetid;
        groupTargetItem.targetname = TargetEnum.getTargetEnum(targetid).getValue();
        return groupTargetItem;
    }

    private String getToday() {
        Calendar nowDate = Calendar.getInstance();
        return ymdSdf.format(nowDate.getTime());
    }

    private String getYesterday() {
        Calendar nowDate = Calendar.getInstance();
        // Calendar.add rolls over month and year, so on the first of a month this gives the last
        // day of the month before.
        nowDate.add(Calendar.DATE, -1);
        return ymdSdf.format(nowDate.getTime());
    }

    //获取月初
    private String getMonthFirstDay() {
        Calendar nowDate = Calendar.getInstance();
        // The minimum day of month is 1, so a day-of-month of 17 becomes 1 with year and month
        // unchanged.
        nowDate.set(Calendar.DATE, nowDate.getActualMinimum(Calendar.DATE));
        return ymdSdf.format(nowDate.getTime());
    }

    //获取月初
    private String getMonthTrueFirstDay() {
        // Same first day as getMonthFirstDay but formatted year-month only.
        Calendar nowDate = Calendar.getInstance();
        nowDate.set(Calendar.DATE, nowDate.getActualMinimum(Calendar.DATE));
        return ymSdf.format(nowDate.getTime());
    }

    //获取年初
    private String getYearFirstDay() {
        Calendar nowDate = Calendar.getInstance();
        // Moving to the minimum day of year gives the first day of the current year.
        nowDate.set(Calendar.DAY_OF_YEAR, nowDate.getActualMinimum(Calendar.DAY_OF_YEAR));
        return ymdSdf.format(nowDate.getTime());
    }

    //获取年初
    private String getYearTrueFirstDay() {
        // Same first day as getYearFirstDay but formatted as the year alone.
        Calendar nowDate = Calendar.getInstance();
        nowDate.set(Calendar.DAY_OF_YEAR, nowDate.getActualMinimum(Calendar.DAY_OF_YEAR));
        return ySdf.format(nowDate.getTime());
    }
}
