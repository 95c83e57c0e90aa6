/*
 * Turns a list of GroupTargetItem values into rows for an adapter-backed list, where each row's
 * icon, units, number formats and visible sections follow the item's targetid. getView inflates a
 * row once, keeps its child views in a ViewHolder stored as the row's tag, and reuses that holder
 * when the row is recycled. Every call first resets the three section containers and the common
 * value texts, then one targetid branch overrides icon, units, texts and sub-layout visibility.
 * setDatas swaps in a new list and asks the list to redraw. getCount and getItem treat a null list
 * as empty.
 */
package net.telvonix.gdswny.ui.power.grouptarget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.power.constant.TargetEnum;
import net.telvonix.gdswny.util.DataFormatUtil;

public class GroupTargetAdapter extends BaseAdapter {

    /**
     * Holds the list passed to setDatas, not a copy of it, and getDatas hands the same list back.
     * Changing its contents from outside shows on screen only after the list is redrawn, because
     * nothing here calls notifyDataSetChanged for those edits.
     */
    List<GroupTargetItem> datas = new ArrayList<>();

    Context context;
    /**
     * Used only by the BQH branch to parse its strings. DecimalFormat(String) takes the default
     * locale's symbols, so the decimal separator it accepts depends on the device locale.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.000");
    private DecimalFormat decimalFormatTwo = new DecimalFormat("0.00");
    private DecimalFormat decimalFormatOne = new DecimalFormat("0.0");
    private DecimalFormat decimalFormatThree = new DecimalFormat("0.000");
    /**
     * Formats the three BQH values with exactly four decimals, so a parsed "0.3" is shown as
     * "0.3000" and "2.5" as "2.5000".
     */
    private DecimalFormat decimalFormatFour = new DecimalFormat("0.0000");
    /**
     * The context is kept only for the LayoutInflater that builds new rows in getView.
     */
    public GroupTargetAdapter(Context context) {
        this.context = context;
    }

    public List<GroupTargetItem> getDatas() {
        return datas;
    }

    /**
     * Accepts null, which getCount reports as zero rows. The list is kept by reference, and the
     * call to notifyDataSetChanged makes the list view query getCount and getView again.
     */
    public void setDatas(List<GroupTargetItem> datas) {
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the list makes List.get throw IndexOutOfBoundsException. Nothing here
        // clamps the position.
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids do not stay with an item when the list is reordered
        // or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the list has no row to recycle. Inflation and all findViewById
        // lookups happen only here. The filled holder is attached with setTag, and the else branch
        // reads it back.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout_ attributes on the layout's root
            // element are not applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_group_target_item_adapter, null);
            holder.image_type = (ImageView) convertView.findViewById(R.id.image_type);
            holder.group_target_type = (TextView) convertView.findViewById(R.id.group_target_type);
            holder.name_typeText = (TextView) convertView.findViewById(R.id.name_type);
            holder.target_number_Text = (TextView) convertView.findViewById(R.id.activity_group_target_number_Text);
            holder.today_fadian_unit = (TextView) convertView.findViewById(R.id.today_fadian_unit);
            holder.group_multi_lnr = (LinearLayout) convertView.findViewById(R.id.group_multi_lnr);
            holder.yesterday_fadianText = (TextView) convertView.findViewById(R.id.yesterday_fadian);
            holder.yesterday_fadian_unitText = (TextView) convertView.findViewById(R.id.yesterday_fadian_unit);
            holder.month_fadianText = (TextView) convertView.findViewById(R.id.month_fadian);
            holder.month_fadian_unitText = (TextView) convertView.findViewById(R.id.month_fadian_unit);
            holder.year_fadianText = (TextView) convertView.findViewById(R.id.year_fadian);
            holder.year_fadian_unitText = (TextView) convertView.findViewById(R.id.year_fadian_unit);
            holder.avg_monthText = (TextView) convertView.findViewById(R.id.avg_month);
            holder.avgmonth_fadian_unitText = (TextView) convertView.findViewById(R.id.avgmonth_fadian_unit);
            holder.avg_yearText = (TextView) convertView.findViewById(R.id.avg_year);
            holder.avgyear_fadian_unitText = (TextView) convertView.findViewById(R.id.avgyear_fadian_unit);
            holder.yesterdayLayout = (LinearLayout) convertView.findViewById(R.id.yesterdayLayout);
            holder.MonthLayout = (LinearLayout) convertView.findViewById(R.id.MonthLayout);
            holder.yearLayout = (LinearLayout) convertView.findViewById(R.id.yearLayout);
            holder.avgMonthLayout = (LinearLayout) convertView.findViewById(R.id.avgMonthLayout);
            holder.avgYearLayout = (LinearLayout) convertView.findViewById(R.id.avgYearLayout);
            holder.image_type_Layout = (LinearLayout) convertView.findViewById(R.id.image_type_Layout);
            holder.Line_View1 = convertView.findViewById(R.id.Line_View1);
            holder.Line_View2 = convertView.findViewById(R.id.Line_View2);
            holder.Line_View3 = convertView.findViewById(R.id.Line_View3);
            holder.Line_View4 = convertView.findViewById(R.id.Line_View4);
            //综合厂用电率
            holder.group_zhcydl_lnr = (LinearLayout) convertView.findViewById(R.id.group_zhcydl_lnr);
            holder.zhcydl_rm_yesterday_fadianText = (TextView) convertView.findViewById(R.id.zhcydl_rm_yesterday_fadian);
            holder.zhcydl_rm_avg_monthText = (TextView) convertView.findViewById(R.id.zhcydl_rm_avg_month);
            holder.zhcydl_rm_avg_yearText = (TextView) convertView.findViewById(R.id.zhcydl_rm_avg_year);
            holder.zhcydl_rq_yesterday_fadianText = (TextView) convertView.findViewById(R.id.zhcydl_rq_yesterday_fadian);
            holder.zhcydl_rq_avg_monthText = (TextView) convertView.findViewById(R.id.zhcydl_rq_avg_month);
            holder.zhcydl_rq_avg_yearText = (TextView) convertView.findViewById(R.id.zhcydl_rq_avg_year);
            holder.zhcydl_sd_yesterday_fadianText = (TextView) convertView.findViewById(R.id.zhcydl_sd_yesterday_fadian);
            holder.zhcydl_sd_avg_monthText = (TextView) convertView.findViewById(R.id.zhcydl_sd_avg_month);
            holder.zhcydl_sd_avg_yearText = (TextView) convertView.findViewById(R.id.zhcydl_sd_avg_year);

            // 发电量专用部件
            holder.group_dl_lnr = (LinearLayout) convertView.findViewById(R.id.group_dl_lnr);
            holder.dl_swz_monthText = (TextView) convertView.findViewById(R.id.dl_swz_month);
            holder.dl_lj_monthText = (TextView) convertView.findViewById(R.id.dl_lj_month);
            holder.dl_swz_yearText = (TextView) convertView.findViewById(R.id.dl_swz_year);
            holder.dl_lj_yearText = (TextView) convertView.findViewById(R.id.dl_lj_year);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // These three resets run on every call, so a row recycled from an FDL or SWDL item returns
        // to the general container before the branch for the current item runs.
        holder.group_multi_lnr.setVisibility(View.VISIBLE);
        holder.group_zhcydl_lnr.setVisibility(View.GONE);
        holder.group_dl_lnr.setVisibility(View.GONE);
        // Only positions below getCount reach this call, so a null list never gets here. The item
        // itself and its fields are used without a null check.
        GroupTargetItem bean = datas.get(position);
        holder.group_target_type.setText(bean.targetname);
        holder.name_typeText.setText(bean.mainlabel);
        // TextUtils.isEmpty is true for both null and "", so a missing value shows "0.00". Any
        // other string is passed to DataFormatUtil.format with the "0.00" pattern. The same rule
        // is applied to yesterday, month, year, avgmonth and avgyear below.
        if (TextUtils.isEmpty(bean.mainvalue)) {
            holder.target_number_Text.setText("0.00");
        } else {
            holder.target_number_Text.setText(DataFormatUtil.format(bean.mainvalue, "0.00"));
        }
        if (TextUtils.isEmpty(bean.yesterday)) {
            holder.yesterday_fadianText.setText("0.00");
        } else {
            holder.yesterday_fadianText.setText(DataFormatUtil.format(bean.yesterday, "0.00"));
        }
        if (TextUtils.isEmpty(bean.month)) {
            holder.month_fadianText.setText("0.00");
        } else {
            holder.month_fadianText.setText(DataFormatUtil.format(bean.month, "0.00"));
        }
        if (TextUtils.isEmpty(bean.year)) {
            holder.year_fadianText.setText("0.00");
        } else {
            holder.year_fadianText.setText(DataFormatUtil.format(bean.year, "0.00"));
        }

        if (TextUtils.isEmpty(bean.avgmonth)) {
            holder.avg_monthText.setText("0.00");
        } else {
            holder.avg_monthText.setText(DataFormatUtil.format(bean.avgmonth, "0.00"));
        }

        if (TextUtils.isEmpty(bean.avgyear)) {
            holder.avg_yearText.setText("0.00");
        } else {
            holder.avg_yearText.setText(DataFormatUtil.format(bean.avgyear, "0.00"));
        }
        //根据不同的targetid，设置图片、单位和显示的布局
        if (!TextUtils.isEmpty(bean.targetid) && TargetEnum.FDFH.toString().equals(bean.targetid)) {
            holder.image_type.setImageResource(R.drawable.fdfh);
            holder.today_fadian_unit.setText("MW     ");
            holder.yesterday_fadian_unitText.setText("MW");
            holder.avgmonth_fadian_unitText.setText("MW");
            holder.avgyear_fadian_unitText.setText("MW");
            // FDFH shows the yesterday, average-month and average-year blocks. Only Line_View3 and
            // Line_View4 are visible, between those blocks.
            holder.yesterdayLayout.setVisibility(View.VISIBLE);
            holder.MonthLayout.setVisibility(View.GONE);
            holder.yearLayout.setVisibility(View.GONE);
            holder.avgMonthLayout.setVisibility(View.VISIBLE);
            holder.avgYearLayout.setVisibility(View.VISIBLE);
            holder.Line_View1.setVisibility(View.GONE);
            holder.Line_View2.setVisibility(View.GONE);
            holder.Line_View3.setVisibility(View.VISIBLE);
            holder.Line_View4.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(bean.targetid) && TargetEnum.GDFH.toString().equals(bean.targetid)) {
            holder.image_type.setImageResource(R.drawable.gdfh);
            holder.today_fadian_unit.setText("MW     ");
            holder.yesterday_fadian_unitText.setText("MW");
            holder.avgmonth_fadian_unitText.setText("MW");
            holder.avgyear_fadian_unitText.setText("MW");
            holder.yesterdayLayout.setVisibility(View.VISIBLE);
            holder.MonthLayout.setVisibility(View.GONE);
            holder.yearLayout.setVisibility(View.GONE);
            holder.avgMonthLayout.setVisibility(View.VISIBLE);
            holder.avgYearLayout.setVisibility(View.VISIBLE);
            holder.Line_View1.setVisibility(View.GONE);
            holder.Line_View2.setVisibility(View.GONE);
            holder.Line_View3.setVisibility(View.VISIBLE);
            holder.Line_View4.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(bean.targetid) && TargetEnum.FDL.toString().equals(bean.targetid)) {
            // 发电量
            holder.image_type.setImageResource(R.drawable.fdl);
            holder.today_fadian_unit.setText("万kWh");
            holder.month_fadian_unitText.setText("万kWh");
            holder.year_fadian_unitText.setText("万kWh");
            // FDL replaces the general container with the dedicated one. Its four values go
            // straight to DataFormatUtil.format without the empty-string fallback used for the
            // common texts.
            holder.group_multi_lnr.setVisibility(View.GONE);
            holder.group_dl_lnr.setVisibility(View.VISIBLE);
            holder.dl_swz_monthText.setText(DataFormatUtil.format(bean.month, "0.00"));
            holder.dl_swz_yearText.setText(DataFormatUtil.format(bean.year, "0.00"));
            holder.dl_lj_monthText.setText(DataFormatUtil.format(bean.ljmonth, "0.00"));
            holder.dl_lj_yearText.setText(DataFormatUtil.format(bean.ljyear, "0.00"));

        } else if (!TextUtils.isEmpty(bean.targetid) && TargetEnum.SWDL.toString().equals(bean.targetid)) {
            // 上网电量
            holder.image_type.setImageResource(R.drawable.swdl);
            holder.today_fadian_unit.setText("万kWh");
            holder.month_fadian_unitText.setText("万kWh");
            holder.year_fadian_unitText.setText("万kWh");
            holder.group_multi_lnr.setVisibility(View.GONE);
            holder.group_dl_lnr.setVisibility(View.VISIBLE);
            holder.dl_swz_monthText.setText(DataFormatUtil.format(bean.month, "0.00"));
            holder.dl_swz_yearText.setText(DataFormatUtil.format(bean.year, "0.00"));
            holder.dl_lj_monthText.setText(DataFormatUtil.format(bean.ljmonth, "0.00"));
            holder.dl_lj_yearText.setText(DataFormatUtil.format(bean.ljyear, "0.00"));
        } else if (!TextUtils.isEmpty(bean.targetid) && TargetEnum.ZHCYDLBD.toString().equals(bean.targetid)) {
            // 综合厂用电率
            holder.image_type.setImageResource(R.drawable.zhcydl);
            holder.today_fadian_unit.setText("%        ");
            holder.avgmonth_fadian_unitText.setText("%");
            holder.avgyear_fadian_unitText.setText("%");
            // ZHCYDLBD stays in the general container and shows only the two average blocks, with
            // Line_View4 as the single separator. Its own container remains hidden, as set before
            // the branches.
            holder.group_multi_lnr.setVisibility(View.VISIBLE);
            holder.group_zhcydl_lnr.setVisibility(View.GONE);
            holder.yesterdayLayout.setVisibility(View.GONE);
            holder.MonthLayout.setVisibility(View.GONE);
            holder.yearLayout.setVisibility(View.GONE);
            holder.avgMonthLayout.setVisibility(View.VISIBLE);
            holder.avgYearLayout.setVisibility(View.VISIBLE);
            holder.Line_View1.setVisibility(View.GONE);
            holder.Line_View2.setVisibility(View.GONE);
            holder.Line_View3.setVisibility(View.GONE);
            holder.Line_View4.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(bean.targetid) && TargetEnum.BMH.toString().equals(bean.targetid)) {
            // 标煤耗
            holder.image_type.setImageResource(R.drawable.gdbmh);
            holder.today_fadian_unit.setText("g/kWh");
            holder.avgmonth_fadian_unitText.setText("g/kWh");
            holder.avgyear_fadian_unitText.setText("g/kWh");
            // These calls replace the pattern-formatted texts written above with the overload that
            // takes an int. The raw values, even empty ones, are passed in again.
            holder.target_number_Text.setText(DataFormatUtil.format(bean.mainvalue, 2));
            holder.avg_monthText.setText(DataFormatUtil.format(bean.avgmonth, 2));
            holder.avg_yearText.setText(DataFormatUtil.format(bean.avgyear, 2));
            holder.yesterdayLayout.setVisibility(View.GONE);
            holder.MonthLayout.setVisibility(View.GONE);
            holder.yearLayout.setVisibility(View.GONE);
            holder.avgMonthLayout.setVisibility(View.VISIBLE);
            holder.avgYearLayout.setVisibility(View.VISIBLE);
            holder.Line_View1.setVisibility(View.GONE);
            holder.Line_View2.setVisibility(View.GONE);
            holder.Line_View3.setVisibility(View.GONE);
            holder.Line_View4.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(bean.targetid) && TargetEnum.BQH.toString().equals(bean.targetid)) {
            // 标气耗
            holder.image_type.setImageResource(R.drawable.gdbq);
            holder.today_fadian_unit.setText("m3/kWh");
            holder.avgmonth_fadian_unitText.setText("m3/kWh");
            holder.avgyear_fadian_unitText.setText("m3/kWh");
            // The zero defaults are written into the item itself, not just the view. Later getView
            // calls and any other code holding the same list see "0.000" in place of the empty
            // value.
            if (TextUtils.isEmpty(bean.mainvalue)) {
                bean.mainvalue = "0.000";
            }
            if (TextUtils.isEmpty(bean.avgmonth)) {
                bean.avgmonth = "0.000";
            }
            if (TextUtils.isEmpty(bean.avgyear)) {
                bean.avgyear = "0.000";
            }
            // The values start at 0, and all three parses share one try. A ParseException stops
            // the rest. With mainvalue "abc", nothing is parsed and all three texts show "0.0000".
            // DecimalFormat.parse reads the longest valid prefix, so "1.5x" yields 1.5 without an
            // error.
            float yearnum = 0, yesterdaynum = 0, monthnum = 0;
            try {
                yesterdaynum = decimalFormat.parse(bean.mainvalue).floatValue();
                monthnum = decimalFormat.parse(bean.avgmonth).floatValue();
                yearnum = decimalFormat.parse(bean.avgyear).floatValue();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.avg_yearText.setText(decimalFormatFour.format(yearnum));
            holder.target_number_Text.setText(decimalFormatFour.format(yesterdaynum));
            holder.avg_monthText.setText(decimalFormatFour.format(monthnum));
            holder.yesterdayLayout.setVisibility(View.GONE);
            holder.MonthLayout.setVisibility(View.GONE);
            holder.yearLayout.setVisibility(View.GONE);
            holder.avgMonthLayout.setVisibility(View.VISIBLE);
            holder.avgYearLayout.setVisibility(View.VISIBLE);
            holder.Line_View1.setVisibility(View.GONE);
            holder.Line_View2.setVisibility(View.GONE);
            holder.Line_View3.setVisibility(View.GONE);
            holder.Line_View4.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(bean.targetid) && TargetEnum.GRL.toString().equals(bean.targetid)) {
            // 供热量
            holder.image_type.setImageResource(R.drawable.qc_grl);
            // The year value is shown in units of 10,000 GJ (万 is ten thousand), which is why it
            // is divided by 10000 below. For example, "123456" becomes 12.3456 before formatting
            // with 3.
            holder.today_fadian_unit.setText("GJ");
            holder.month_fadian_unitText.setText("GJ");
            holder.year_fadian_unitText.setText("万GJ");

            // Double.parseDouble throws NumberFormatException on "", which the catch below
            // handles, but a null value would throw NullPointerException, which it does not.
            // Replacing empty values first avoids both. As in BQH, the replacement is stored in
            // the item.
            if (TextUtils.isEmpty(bean.mainvalue)) {
                bean.mainvalue = "0.00";
            }
            if (TextUtils.isEmpty(bean.month)) {
                bean.month = "0.00";
            }
            if (TextUtils.isEmpty(bean.year)) {
                bean.year = "0.00";
            }

            // Non-numeric text stops at the catch, so that value and the ones after it keep the
            // generic texts. The (int) cast truncates toward zero, so "1234.9" shows "1234" and
            // "-3.7" shows "-3".
            try {
                holder.target_number_Text.setText("" + (int) Double.parseDouble(bean.mainvalue));
                holder.month_fadianText.setText("" + (int) Double.parseDouble(bean.month));
                holder.year_fadianText.setText(DataFormatUtil.format(Double.parseDouble(bean.year) / 10000, 3));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Heat supply and the two branches after it show the month and year blocks, with
            // Line_View2 between them, and hide the yesterday and average blocks.
            holder.yesterdayLayout.setVisibility(View.GONE);
            holder.MonthLayout.setVisibility(View.VISIBLE);
            holder.yearLayout.setVisibility(View.VISIBLE);
            holder.avgMonthLayout.setVisibility(View.GONE);
            holder.avgYearLayout.setVisibility(View.GONE);
            holder.Line_View1.setVisibility(View.GONE);
            holder.Line_View2.setVisibility(View.VISIBLE);
            holder.Line_View3.setVisibility(View.GONE);
            holder.Line_View4.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(bean.targetid) && TargetEnum.LYXSS.toString().equals(bean.targetid)) {
            // 利用小时数
            holder.image_type.setImageResource(R.drawable.qc_lyxss);
            holder.today_fadian_unit.setText("h");
            holder.month_fadian_unitText.setText("h");
            holder.year_fadian_unitText.setText("h");
            // Utilization hours pass 1 for the main value and 0 for month and year to the int
            // overload of DataFormatUtil.format.
            holder.target_number_Text.setText(DataFormatUtil.format(bean.mainvalue, 1));
            holder.month_fadianText.setText(DataFormatUtil.format(bean.month, 0));
            holder.year_fadianText.setText(DataFormatUtil.format(bean.year, 0));
            holder.yesterdayLayout.setVisibility(View.GONE);
            holder.MonthLayout.setVisibility(View.VISIBLE);
            holder.yearLayout.setVisibility(View.VISIBLE);
            holder.avgMonthLayout.setVisibility(View.GONE);
            holder.avgYearLayout.setVisibility(View.GONE);
            holder.Line_View1.setVisibility(View.GONE);
            holder.Line_View2.setVisibility(View.VISIBLE);
            holder.Line_View3.setVisibility(View.GONE);
            holder.Line_View4.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(bean.targetid) && (TargetEnum.RQL.toString().equals(bean.targetid) || TargetEnum.RLBML.toString().equals(bean.targetid))) {
            // 耗气量 耗煤量
            if (TargetEnum.RQL.toString().equals(bean.targetid)) {
                holder.image_type.setImageResource(R.drawable.qc_rql);
                holder.today_fadian_unit.setText("万m3");
                holder.month_fadian_unitText.setText("万m3");
                holder.year_fadian_unitText.setText("万m3");
            } else if (TargetEnum.RLBML.toString().equals(bean.targetid)) {
                holder.image_type.setImageResource(R.drawable.qc_rlbml);
                holder.today_fadian_unit.setText("t");
                holder.month_fadian_unitText.setText("万t");
                holder.year_fadian_unitText.setText("万t");
            }
            holder.target_number_Text.setText(DataFormatUtil.format(bean.mainvalue, 2));
            holder.month_fadianText.setText(DataFormatUtil.format(bean.month, 2));
            holder.year_fadianText.setText(DataFormatUtil.format(bean.year, 2));
            holder.yesterdayLayout.setVisibility(View.GONE);
            holder.MonthLayout.setVisibility(View.VISIBLE);
            holder.yearLayout.setVisibility(View.VISIBLE);
            holder.avgMonthLayout.setVisibility(View.GONE);
            holder.avgYearLayout.setVisibility(View.GONE);
            holder.Line_View1.setVisibility(View.GONE);
            holder.Line_View2.setVisibility(View.VISIBLE);
            holder.Line_View3.setVisibility(View.GONE);
            holder.Line_View4.setVisibility(View.GONE);
        }

        // The same view is returned whether it was inflated here or recycled, so the list shows
        // the refreshed row.
        return convertView;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups. There is one
     * instance per inflated row, stored as that row's tag.
     */
    class ViewHolder {
        private TextView group_target_type;
        private ImageView image_type;
        private TextView name_typeText;
        private TextView target_number_Text;
        private TextView today_fadian_unit;

        /**
         * The default container, shown at the start of every getView call and hidden again only by
         * the FDL and SWDL branches.
         */
        private LinearLayout group_multi_lnr;
        private TextView yesterday_fadianText;
        private TextView yesterday_fadian_unitText;
        private TextView month_fadianText;
        private TextView month_fadian_unitText;
        private TextView year_fadianText;
        private TextView year_fadian_unitText;
        private TextView avg_monthText;
        private TextView avgmonth_fadian_unitText;
        private TextView avg_yearText;
        private TextView avgyear_fadian_unitText;
        private TextView yesterday_Text;
        private TextView month_Text;
        private TextView year_Text;
        private LinearLayout yesterdayLayout;
        private LinearLayout MonthLayout;
        private LinearLayout yearLayout;
        private LinearLayout avgMonthLayout;
        private LinearLayout avgYearLayout;
        private LinearLayout image_type_Layout;
        private View Line_View1;
        private View Line_View2;
        private View Line_View3;
        private View Line_View4;

        //综合厂用电率
        private LinearLayout group_zhcydl_lnr;
        private TextView zhcydl_rm_yesterday_fadianText;
        private TextView zhcydl_rm_avg_monthText;
        private TextView zhcydl_rm_avg_yearText;
        private TextView zhcydl_rq_yesterday_fadianText;
        private TextView zhcydl_rq_avg_monthText;
        private TextView zhcydl_rq_avg_yearText;
        private TextView zhcydl_sd_yesterday_fadianText;
        private TextView zhcydl_sd_avg_monthText;
        private TextView zhcydl_sd_avg_yearText;

        // 发电专用部件
        private LinearLayout group_dl_lnr;
        private TextView dl_swz_monthText;
        private TextView dl_lj_monthText;
        private TextView dl_swz_yearText;
        private TextView dl_lj_yearText;
    }
}
