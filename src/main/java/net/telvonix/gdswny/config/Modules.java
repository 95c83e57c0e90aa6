/*
 * Keeps a static registry of the app's function modules, builds the module list shown to the user
 * from server menu JSON, and opens the screen behind a module key. init fills map_id_modules keyed
 * by nodeId. getAvailableModule walks the server menu tree, keeps elements whose nodeId is
 * registered or that are flagged as menus, copies server fields onto them and recurses into sub
 * menus; getLocalModules and getAllModule read the same map. startActivityWithUrl turns a key
 * string into a launch of the matching screen, and strings that match no branch go to
 * WebViewActivity. Non-menu items are shared registry objects, so a field written by one method is
 * seen by every holder of that item, and init must run before any reader.
 */
package net.telvonix.gdswny.config;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.entity.ModuleItem;
import net.telvonix.gdswny.http.util.request.DutyLogReqUtil;
import net.telvonix.gdswny.ui.Daily.DailyActivity;
import net.telvonix.gdswny.ui.Meeting.MeetingActivity;
import net.telvonix.gdswny.ui.StatBoard.StatBoardActivity;
import net.telvonix.gdswny.ui.approval.ApprovalHomeActivity;
import net.telvonix.gdswny.ui.businesstrip.BusinessTripActivity;
import net.telvonix.gdswny.ui.claim.ExpenseClaimActivity;
import net.telvonix.gdswny.ui.contact.ContactActivity;
import net.telvonix.gdswny.ui.power.groupoverview.DetectIndexActivity;
import net.telvonix.gdswny.ui.defectmanager.DefectListActivity;
import net.telvonix.gdswny.ui.defectmanager.DefectQueryActivity;
import net.telvonix.gdswny.ui.device.DeviceActivity;
import net.telvonix.gdswny.ui.deviceledger.view.DeviceManagerActivity;
import net.telvonix.gdswny.ui.dng.list.DngListActivity;
import net.telvonix.gdswny.ui.dng.search.DngSearchActivity;
import net.telvonix.gdswny.ui.dynamic.DynamicHomeActivity;
import net.telvonix.gdswny.ui.emergency.EmergencyListActivity;
import net.telvonix.gdswny.ui.filemanager_activity.MainFolderActivity;
import net.telvonix.gdswny.ui.hr_holiday.HolidayQueryActivity;
import net.telvonix.gdswny.ui.hr_overwork.HROverWorkListActivity;
import net.telvonix.gdswny.ui.hr_salary.SalaryQueryActivity;
import net.telvonix.gdswny.ui.hr_trip.ui.TripListActivity;
import net.telvonix.gdswny.ui.jobbill.JobBillListActivity;
import net.telvonix.gdswny.ui.jobbill.bean.PgmidType;
import net.telvonix.gdswny.ui.jsmodule.JsModuleActivity;
import net.telvonix.gdswny.ui.leave.LeaveListActivity;
import net.telvonix.gdswny.ui.logistics.LogisticsHomeActivity;
import net.telvonix.gdswny.ui.maintainceexecute.MaintainExecuteListActivity;
import net.telvonix.gdswny.ui.material.material_checkstorage.MaterialCheckstorageActivity;
import net.telvonix.gdswny.ui.material.material_instorage.MaterialInstorageActivity;
import net.telvonix.gdswny.ui.material.material_instorage_analysis.MaterialInstorageAnalysisListActivity;
import net.telvonix.gdswny.ui.material.material_outstorage.MaterialOutstorageActivity;
import net.telvonix.gdswny.ui.material.material_outstorage_analysis.MaterialOutstorageAnalysisListActivity;
import net.telvonix.gdswny.ui.material.material_requirement.MaterialRequirementActivity;
import net.telvonix.gdswny.ui.material.material_returnstorage.MaterialReturnstorageActivity;
import net.telvonix.gdswny.ui.material.material_search.MaterialSearchActivity;
import net.telvonix.gdswny.ui.material.material_storage_analysis.MaterialStorageListActivity;
import net.telvonix.gdswny.ui.materialsupport.MaterialSupportListActivity;
import net.telvonix.gdswny.ui.news.NewsActivity;
import net.telvonix.gdswny.ui.overwork.OverWorkListActivity;
import net.telvonix.gdswny.ui.plan_management.PlanHomeActivity;
import net.telvonix.gdswny.ui.pound.PoundSearchListActivity;
import net.telvonix.gdswny.ui.pound.analysis.FuelStatisticAnalysisActivity;
import net.telvonix.gdswny.ui.power.factorytarget.CompanySelectActivity;
import net.telvonix.gdswny.ui.power.grouptarget.GroupTargetActivity;
import net.telvonix.gdswny.ui.print.PrintListActivity;
import net.telvonix.gdswny.ui.profile.ProfileActivity;
import net.telvonix.gdswny.ui.project.ProjectHomeActivity;
import net.telvonix.gdswny.ui.realtime.FuelDayModuleActivity;
import net.telvonix.gdswny.ui.realtime.TimeMonitorModuleActivity;
import net.telvonix.gdswny.ui.sign.SignHomeActivity;
import net.telvonix.gdswny.ui.task.TaskHomeActivity;
import net.telvonix.gdswny.ui.trainbill.TrainBillListActivity;
import net.telvonix.gdswny.ui.trainbill.TrainBillSearchActivity;
import net.telvonix.gdswny.ui.vacation.VacationListActivity;
import net.telvonix.gdswny.ui.webview.WebViewActivity;
import net.telvonix.gdswny.ui.work.PeriodWorkListActivity;
import net.telvonix.gdswny.ui.work.WorkAnalysisActivity;
import net.telvonix.gdswny.ui.workbill.WorkBillListActivity;
import net.telvonix.gdswny.ui.workbill.WorkBillSearchActivity;
import net.telvonix.gdswny.util.ThumbnailUtil;
import net.telvonix.gdswny.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the registry and its items are one set per class loader, shared by
 * all callers of these methods.
 */
public class Modules {
    /**
     * Maps each nodeId to its ModuleItem. init fills it; getAvailableModule, getLocalModules and
     * getAllModule read it and write fields on the stored items, so a value here is the same
     * object those methods hand to callers. As a HashMap it keeps no insertion order.
     */
    public static HashMap<String, ModuleItem> map_id_modules = new HashMap<String, ModuleItem>();

    /**
     * Must run before getAvailableModule, getLocalModules or getAllModule. put replaces an
     * existing key, so calling init again swaps in fresh objects. References taken from earlier
     * calls then no longer reach the map.
     */
    public static void init(Context context){
        //流程审批
        ModuleItem bgsp=new ModuleItem("MBOAG00001","流程审批", R.drawable.bgsp,"approval");
        // The key is taken from the item's own nodeId, so key and nodeId always agree;
        // getAvailableModule's lookup and getAllModule's "ty" check depend on that.
        map_id_modules.put(bgsp.nodeId,bgsp);

        // Each fourth argument in this method is the same string that startActivityWithUrl
        // compares with case-sensitive equals; for example "news" reaches the branch that opens
        // NewsActivity.
        ModuleItem xwzx=new ModuleItem("MBOAG00011","新闻中心", R.drawable.module_xwzx,"news");
        map_id_modules.put(xwzx.nodeId,xwzx);

        ModuleItem statBoard=new  ModuleItem("MBOAG00012","管理看板",R.drawable.module_glkb,"stat_board");
        map_id_modules.put(statBoard.nodeId,statBoard);

        ModuleItem ccsq=new ModuleItem("MBOAG00002","出差申请",R.drawable.module_ccsq,"businesstripapply");
        map_id_modules.put(ccsq.nodeId,ccsq);

        ModuleItem qjsq=new ModuleItem("MBOAG00003","休假申请",R.drawable.module_qjsq,"leave");
        map_id_modules.put(qjsq.nodeId,qjsq);

        // The key "fybx" opens ExpenseClaimActivity, the same screen that the "bggl" key opens in
        // startActivityWithUrl.
        ModuleItem fybx=new ModuleItem("MBOAG00004","费用报销",R.drawable.module_bxsq,"fybx");
        map_id_modules.put(fybx.nodeId,fybx);

        ModuleItem meeting=new ModuleItem("MBOAG00005","会议管理",R.drawable.module_hygl,"meeting");
        map_id_modules.put(meeting.nodeId,meeting);

        ModuleItem sign=new ModuleItem("MBOAG00006","考勤管理",R.drawable.module_kqgl,"sign");
        map_id_modules.put(sign.nodeId,sign);

        ModuleItem dynamic=new ModuleItem("MBOAG00007","日程安排",R.drawable.module_rcgl,"dynamic");
        map_id_modules.put(dynamic.nodeId,dynamic);

        ModuleItem daily=new ModuleItem("MBOAG00008","汇报管理",R.drawable.module_bggl,"daily");
        map_id_modules.put(daily.nodeId,daily);

        ModuleItem eventmanager=new ModuleItem("MBOAG00009","任务管理",R.drawable.module_rwgl,"eventmanager");
        map_id_modules.put(eventmanager.nodeId,eventmanager);

        ModuleItem planmanager=new ModuleItem("MBOAG00010","计划管理",R.drawable.module_jhgl,"planmanager");
        map_id_modules.put(planmanager.nodeId,planmanager);

        // The "filemanager" key opens MainFolderActivity at the root folder, with folder number
        // "0" and path File.separator.
        ModuleItem filemanager=new ModuleItem("MBOAG00013","文件管理",R.drawable.module_wdgl,"filemanager");
        map_id_modules.put(filemanager.nodeId,filemanager);

        // "ty" is registered so getAllModule can skip it by nodeId. Menu items built in
        // getAvailableModule use the same id but are separate objects.
        ModuleItem ty=new ModuleItem("ty","通用菜单", R.drawable.module_tytb,"ty");
        map_id_modules.put(ty.nodeId,ty);

        ModuleItem contact=new ModuleItem("MBMOG00017","通讯录", R.drawable.module_txl,"contact");
        map_id_modules.put(contact.nodeId,contact);

        // The "dutylog" key starts no activity directly; startActivityWithUrl hands it to
        // DutyLogReqUtil.initOrgOrLog.
        ModuleItem dutylog=new ModuleItem("MBMEG00001","值长日志",R.drawable.module_zzrz,"dutylog");
        map_id_modules.put(dutylog.nodeId,dutylog);

        ModuleItem defectManager=new ModuleItem("MBMEG00002","缺陷管理",R.drawable.module_qxgl,"defect_manager");
        map_id_modules.put(defectManager.nodeId,defectManager);

        ModuleItem defectSearch=new ModuleItem("MBMEG00003","缺陷查询",R.drawable.module_qxcx,"defect_search");
        map_id_modules.put(defectSearch.nodeId,defectSearch);

        ModuleItem defectAnalysis=new ModuleItem("MBMEG00004","缺陷分析",R.drawable.module_qxfx,"defect_analysis");
        map_id_modules.put(defectAnalysis.nodeId,defectAnalysis);

        // This entry and the next four share the module_gzp icon and all open
        // WorkBillListActivity; they are told apart only by the extras startActivityWithUrl adds.
        ModuleItem dqBillst=new ModuleItem("MBMEG00005","电气第一种工作票",R.drawable.module_gzp,"dqbill_first");
        map_id_modules.put(dqBillst.nodeId,dqBillst);

        ModuleItem dqBillnd=new ModuleItem("MBMEG00006","电气第二种工作票",R.drawable.module_gzp,"dqbill_second");
        map_id_modules.put(dqBillnd.nodeId,dqBillnd);

        ModuleItem rjBill=new ModuleItem("MBMEG00007","热力机械工作票",R.drawable.module_gzp,"rj_bill");
        map_id_modules.put(rjBill.nodeId,rjBill);

        ModuleItem rkBill=new ModuleItem("MBMEG00008","热控工作票",R.drawable.module_gzp,"rk_bill");
        map_id_modules.put(rkBill.nodeId,rkBill);

        ModuleItem gzBill=new ModuleItem("MBMEG00009","工作联系单",R.drawable.module_gzp,"gz_bill");
        map_id_modules.put(gzBill.nodeId,gzBill);


        // The two entries keyed "dh_billst" and "dh_billnd" go through
        // TrainBillListActivity.gotoTrainBillList instead of a plain Intent.
        ModuleItem dhBillst=new ModuleItem("MBMEG00012","一级动火票",R.drawable.module_gzp,"dh_billst");
        map_id_modules.put(dhBillst.nodeId,dhBillst);

        ModuleItem dhBillnd=new ModuleItem("MBMEG00013","二级动火票",R.drawable.module_gzp,"dh_billnd");
        map_id_modules.put(dhBillnd.nodeId,dhBillnd);

        // The nine MBMTG entries each open their own material screen; for example the key
        // "material_search" opens MaterialSearchActivity.
        ModuleItem material_instorage=new ModuleItem("MBMTG00001","物资入库",R.drawable.module_wzrk,"material_instorage");
        map_id_modules.put(material_instorage.nodeId,material_instorage);

        ModuleItem material_outstorage=new ModuleItem("MBMTG00002","物资出库",R.drawable.module_wzck,"material_outstorage");
        map_id_modules.put(material_outstorage.nodeId,material_outstorage);

        ModuleItem material_returnstorage=new ModuleItem("MBMTG00003","物资返库",R.drawable.module_wzfk,"material_returnstorage");
        map_id_modules.put(material_returnstorage.nodeId,material_returnstorage);

        ModuleItem material_checkstorage=new ModuleItem("MBMTG00004","物资盘点",R.drawable.module_wzpd,"material_checkstorage");
        map_id_modules.put(material_checkstorage.nodeId,material_checkstorage);

        ModuleItem material_search=new ModuleItem("MBMTG00005","物资查询",R.drawable.module_wzcx,"material_search");
        map_id_modules.put(material_search.nodeId,material_search);

        ModuleItem material_instorage_analysis=new ModuleItem("MBMTG00006","入库分析",R.drawable.module_rkfx,"material_instorage_analysis");
        map_id_modules.put(material_instorage_analysis.nodeId,material_instorage_analysis);

        ModuleItem material_outstorage_analysis=new ModuleItem("MBMTG00007","出库分析",R.drawable.module_ckfx,"material_outstorage_analysis");
        map_id_modules.put(material_outstorage_analysis.nodeId,material_outstorage_analysis);

        ModuleItem material_storage_analysis=new ModuleItem("MBMTG00008","库存分析",R.drawable.module_kcfx,"material_storage_analysis");
        map_id_modules.put(material_storage_analysis.nodeId,material_storage_analysis);

        ModuleItem material_requirement=new ModuleItem("MBMTG00009","需求跟踪",R.drawable.module_xqgz,"material_requirement");
        map_id_modules.put(material_requirement.nodeId,material_requirement);

        ModuleItem zbfx=new ModuleItem("MBCMG00001","指标分析",R.drawable.module_zbfx,"zbfx");
        map_id_modules.put(zbfx.nodeId,zbfx);
        //加班申请
        ModuleItem jbsq=new ModuleItem("MBOAG00014","加班申请", R.drawable.module_jbsq,"jbsq");
        map_id_modules.put(jbsq.nodeId,jbsq);

        //人资出差申请
        ModuleItem hr_trip=new ModuleItem("MBHRG00001","人资出差申请",R.drawable.module_ccsq,"hr_ccsq");
        map_id_modules.put(hr_trip.nodeId,hr_trip);

        //人资休假申请
        ModuleItem hr_vacation=new ModuleItem("MBHRG00002","人资休假申请",R.drawable.module_qjsq,"hr_xjsq");
        map_id_modules.put(hr_vacation.nodeId,hr_vacation);

        // 人资加班申请
        ModuleItem hr_overwork=new ModuleItem("MBHRG00003","人资加班申请", R.drawable.module_jbsq,"hr_jbsq");
        map_id_modules.put(hr_overwork.nodeId,hr_overwork);

        //人资薪资查询
        ModuleItem hr_salary=new ModuleItem("MBHRG00004","薪资查询",R.drawable.module_xzcx,"hr_xzcx");
        map_id_modules.put(hr_salary.nodeId,hr_salary);

        //人资假期查询
        ModuleItem hr_holiday=new ModuleItem("MBHRG00005","假期查询",R.drawable.module_jqcx,"hr_jqcx");
        map_id_modules.put(hr_holiday.nodeId,hr_holiday);

        //设备管理
        ModuleItem device=new ModuleItem("MBMCG00011","手机设备管理",R.drawable.module_sjsbgl,"device");
        map_id_modules.put(device.nodeId,device);

        //设备台账
        ModuleItem deviceledger=new ModuleItem("MBMCG00012","设备台账",R.drawable.module_elc,"deviceledger");
        map_id_modules.put(deviceledger.nodeId,deviceledger);

        //定期工作分析
        ModuleItem work_analysis=new ModuleItem("MBMEG00010","定期工作分析",R.drawable.limit_analy,"work_analysis");
        map_id_modules.put(work_analysis.nodeId,work_analysis);

        //定期工作查询
        ModuleItem work_query=new ModuleItem("MBMEG00011","定期工作查询",R.drawable.limit_query,"work_query");
        map_id_modules.put(work_query.nodeId,work_query);

        //预防性维护模块
        ModuleItem maintainexecute=new ModuleItem("MBMEG00014","预防性维护",R.drawable.module_maintainexecute,"maintainexecute");
        map_id_modules.put(maintainexecute.nodeId,maintainexecute);

        //隐患排查
        ModuleItem dng=new ModuleItem("MBMEG00015","隐患排查",R.drawable.module_dng,"dng");
        map_id_modules.put(dng.nodeId,dng);

        //集团参数
        ModuleItem groupIndex=new ModuleItem("MBJTC00001","集团参数",R.drawable.discover_group1,"Group parameter");
        map_id_modules.put(groupIndex.nodeId,groupIndex);

        //电厂参数
        ModuleItem factoryIndex=new ModuleItem("MBJTC00002","电厂参数",R.drawable.discover_power1,"Factory parameter");
        map_id_modules.put(factoryIndex.nodeId,factoryIndex);

        ModuleItem emergency=new ModuleItem("MBMEG00016","应急预案",R.drawable.module_emergency,"emergency");
        map_id_modules.put(emergency.nodeId,emergency);

        ModuleItem goods_support=new ModuleItem("MBMEG00017","物资保障",R.drawable.module_support,"goods_support");
        map_id_modules.put(goods_support.nodeId,goods_support);

        //登高作业票
        ModuleItem height_job=new ModuleItem("MBMEG00018","登高作业票",R.drawable.module_height,"height_job");
        map_id_modules.put(height_job.nodeId,height_job);

        //吊装作业票
        ModuleItem lift_job=new ModuleItem("MBMEG00019","吊装作业票",R.drawable.module_lift,"lift_job");
        map_id_modules.put(lift_job.nodeId,lift_job);

        //受限空间作业票
        ModuleItem limitspace_job=new ModuleItem("MBMEG00020","受限空间作业票",R.drawable.module_limitspace,"limitspace_job");
        map_id_modules.put(limitspace_job.nodeId,limitspace_job);

        //事故应急抢修列表
        ModuleItem emergency_job=new ModuleItem("MBMEG00021","事故应急抢修单",R.drawable.module_emergencyjob,"emergency_job");
        map_id_modules.put(emergency_job.nodeId,emergency_job);


        //磅单查询模块
        ModuleItem pound_search=new ModuleItem("MBMEG00022","磅单查询",R.drawable.module_pound,"pound_search");
        map_id_modules.put(pound_search.nodeId,pound_search);

        //统计分析模块
        ModuleItem analysis=new ModuleItem("MBMEG00023","统计分析",R.drawable.module_analysis,"analysis");
        map_id_modules.put(analysis.nodeId,analysis);

        //工作票查询
        ModuleItem billsearch=new ModuleItem("MBMEG00024","工作票查询",R.drawable.module_gzp,"billsearch");
        map_id_modules.put(billsearch.nodeId,billsearch);

        //一期运行参数
        ModuleItem onerunning=new ModuleItem("MBMEG00025","一期运行参数",R.drawable.module_onerunning,"onerunning");
        map_id_modules.put(onerunning.nodeId,onerunning);

        //燃料日报
        ModuleItem fuelday=new ModuleItem("MBMEG00026","燃料日报",R.drawable.module_fuelday,"fuelday");
        map_id_modules.put(fuelday.nodeId,fuelday);

        //二期运行参数
        ModuleItem tworunning=new ModuleItem("MBMEG00027","二期运行参数",R.drawable.module_tworunning,"tworunning");
        map_id_modules.put(tworunning.nodeId,tworunning);

        //动火票查询
        ModuleItem trainsearch=new ModuleItem("MBMEG00028","动火票查询",R.drawable.module_train_search,"trainsearch");
        map_id_modules.put(trainsearch.nodeId,trainsearch);

        //隐患查询
        ModuleItem dngsearch = new ModuleItem("MBMEG00030", "隐患单查询", R.drawable.module_dng_search, "dngearch");
        map_id_modules.put(dngsearch.nodeId, dngsearch);
    }

    /**
     * Picks the screen for a module key by comparing url with fixed strings in order, so the first
     * match wins. The first test calls url.equals, so a null url throws NullPointerException;
     * later tests put the constant first. Most branches build an explicit Intent for one activity
     * and call context.startActivity. A few add extras, set a static field or delegate to a
     * helper. Any string that matches no branch, such as "ty", reaches the final else.
     */
    public static void startActivityWithUrl(Context context, String url){
        if (url.equals("filemanager")) {
            Intent mIntent = new Intent(context,
                    MainFolderActivity.class);
            // These string extras describe the root folder: folder number "0", display name 文档管理,
            // path File.separator, path numbers "/", and owner-create and permission flags both
            // "0".
            mIntent.putExtra("folderno", "0");
            mIntent.putExtra("foldername", "文档管理");
            mIntent.putExtra("filepath", File.separator);
            mIntent.putExtra("filepathno", "/");
            mIntent.putExtra("ownercreatefolder", "0");
            mIntent.putExtra("permission", "0");
            context.startActivity(mIntent);
        } else if (url.equals("filemanager")) {
            Intent mIntent = new Intent(context,
                    MainFolderActivity.class);
            mIntent.putExtra("folderno", "0");
            mIntent.putExtra("foldername", "文档管理");
            mIntent.putExtra("filepath", File.separator);
            mIntent.putExtra("filepathno", "/");
            mIntent.putExtra("ownercreatefolder", "0");
            mIntent.putExtra("permission", "0");
            context.startActivity(mIntent);
        }else if (url.equals("dynamic")) {
            Intent intent = new Intent(
                    context,
                    DynamicHomeActivity.class);
            context.startActivity(intent);
        } else if (url.equals("daily")) {
            Intent intent = new Intent(context,
                    DailyActivity.class);
            context.startActivity(intent);
        } else if (url.equals("meeting")) {
            Intent intent = new Intent(context,
                    MeetingActivity.class);
            context.startActivity(intent);
        } else if (url.equals("logistics")) {//物流
            Intent intent = new Intent(context,
                    LogisticsHomeActivity.class);
            context.startActivity(intent);
        } else if (url.equals("news")) {
            Intent intent = new Intent(context,
                    NewsActivity.class);
            context.startActivity(intent);
        } else if (url.equals("eventmanager")) {
            Intent intent = new Intent(context,
                    TaskHomeActivity.class);
            context.startActivity(intent);
        } else if (url.equals("planmanager")) {
            Intent intent = new Intent(context,
                    PlanHomeActivity.class);
            context.startActivity(intent);
        } else if (url.equals("businesstripapply")) {
            Intent intent = new Intent(context,
                    BusinessTripActivity.class);
            context.startActivity(intent);
        } else if (url.equals("leave")) {
            Intent intent = new Intent(context,
                    VacationListActivity.class);
            context.startActivity(intent);
        }else if ("print".equals(url)){
            context.startActivity(new Intent(context, PrintListActivity.class));
        }else if (url.equals("dynamics1")) {
            Intent intent = new Intent(context,
                    LeaveListActivity.class);
            context.startActivity(intent);
        } else if (url.equals("travelfee")) {
            // travelfee opens nothing
        } else if (url.equals("approval")) {
            Intent intent = new Intent(context,
                    ApprovalHomeActivity.class);
            // The static field is assigned before startActivity, so it already holds 0 when the
            // new activity runs; a value left by another caller is overwritten.
            ApprovalHomeActivity.type = 0;
            context.startActivity(intent);
        } else if (url.equals("fybx")) {
            Intent intent = new Intent(
                    context,
                    ExpenseClaimActivity.class);
            context.startActivity(intent);

        } else if (url.equals("bggl")) {
            Intent intent = new Intent(context,
                    ExpenseClaimActivity.class);
            context.startActivity(intent);
        } else if (url.equals("project")) {
            Intent intent = new Intent(context,
                    ProjectHomeActivity.class);
            context.startActivity(intent);

        } else if ("sign".equals(url)) {
            Intent intent = new Intent(context,
                    SignHomeActivity.class);
            context.startActivity(intent);

        }else if("stat_board".equals(url)){
            Intent intent = new Intent(context, StatBoardActivity.class);
            context.startActivity(intent);
        }else if ("contact".equals(url)){
            Intent intent=new Intent(context, ContactActivity.class);
            context.startActivity(intent);
        }
        else if ("myspace".equals(url)) {
            Intent intent = new Intent(context,
                    ProfileActivity.class);
            context.startActivity(intent);
        } else if ("dutylog".equals(url)) {//值长日志
            // No Intent is built in this branch; what opens next is decided inside
            // DutyLogReqUtil.initOrgOrLog, using the context given here.
            DutyLogReqUtil reqUtil = new DutyLogReqUtil(context);
            reqUtil.initOrgOrLog();
        } else if ("defect_manager".equals(url)) {//缺陷管理
            Intent intent = new Intent(context,
                    DefectListActivity.class);
            context.startActivity(intent);
        } else if ("defect_analysis".equals(url)) {//缺陷分析
            // The defect analysis is the defect index of the user's organisation.
            Intent intent = new Intent(context,
                    DetectIndexActivity.class);
            intent.putExtra("orgno", Utils.getOrgNo());
            context.startActivity(intent);
        } else if ("defect_search".equals(url)) {//缺陷查询
            Intent intent = new Intent(context,
                    DefectQueryActivity.class);
            context.startActivity(intent);
        }else if ("material_instorage".equals(url)) {//物资入库
            Intent intent = new Intent(context,
                    MaterialInstorageActivity.class);
            context.startActivity(intent);
        }else if ("material_outstorage".equals(url)) {//物资出库
            Intent intent = new Intent(context,
                    MaterialOutstorageActivity.class);
            context.startActivity(intent);
        }else if ("material_returnstorage".equals(url)) {//物资退库
            Intent intent = new Intent(context,
                    MaterialReturnstorageActivity.class);
            context.startActivity(intent);
        }else if ("material_checkstorage".equals(url)) {//物资盘点
            Intent intent = new Intent(context,
                    MaterialCheckstorageActivity.class);
            context.startActivity(intent);
        }else if ("material_search".equals(url)) {//物资查询
            Intent intent = new Intent(context,
                    MaterialSearchActivity.class);
            context.startActivity(intent);
        }else if ("material_instorage_analysis".equals(url)) {//入库分析
            Intent intent = new Intent(context,
                    MaterialInstorageAnalysisListActivity.class);
            context.startActivity(intent);
        }else if ("material_outstorage_analysis".equals(url)) {//出库分析
            Intent intent = new Intent(context,
                    MaterialOutstorageAnalysisListActivity.class);
            context.startActivity(intent);
        }else if ("material_storage_analysis".equals(url)) {//库存分析
            Intent intent = new Intent(context,
                    MaterialStorageListActivity.class);
            context.startActivity(intent);
        }else if ("material_requirement".equals(url)) {//需求跟踪
            Intent intent = new Intent(context,
                    MaterialRequirementActivity.class);
            context.startActivity(intent);
        }else if ("dqbill_first".equals(url)) {
            // Each work-bill branch passes three extras: ttkTyp, a program id under PGMID, and a
            // display name read with context.getString, so the name follows the device locale.
            Intent intent = new Intent(context, WorkBillListActivity.class);
            intent.putExtra("ttkTyp", "DQ1");
            intent.putExtra("PGMID","B1WOM51010");
            intent.putExtra("billTyp", context.getString(R.string.electric_1st));
            context.startActivity(intent);
        } else if ("dqbill_second".equals(url)) {
            Intent intent = new Intent(context, WorkBillListActivity.class);
            intent.putExtra("ttkTyp", "DQ2");
            intent.putExtra("PGMID","B1WOM51011");
            intent.putExtra("billTyp", context.getString(R.string.electric_2nd));
            context.startActivity(intent);
        }else if ("rj_bill".equals(url)) {
            Intent intent = new Intent(context, WorkBillListActivity.class);
            intent.putExtra("ttkTyp", "RJ1");
            intent.putExtra("PGMID", "B1WOM51012");
            intent.putExtra("billTyp", context.getString(R.string.RJ1));
            context.startActivity(intent);
        }else if ("rk_bill".equals(url)) {
            Intent intent = new Intent(context, WorkBillListActivity.class);
            intent.putExtra("ttkTyp", "RK1");
            intent.putExtra("PGMID","B1WOM51014");
            intent.putExtra("billTyp",context.getString(R.string.RK1));
            context.startActivity(intent);
        }else if ("gz_bill".equals(url)) {
            // gz_bill sends ttkTyp "RJ2" with its own PGMID and label; only these values separate
            // it from the "rj_bill" branch.
            Intent intent = new Intent(context, WorkBillListActivity.class);
            intent.putExtra("ttkTyp", "RJ2");
            intent.putExtra("PGMID","B1WOM51013");
            intent.putExtra("billTyp", context.getString(R.string.RJ2));
            context.startActivity(intent);
        }else if ("dh_billst".equals(url)){
            // gotoTrainBillList receives the label, a bill type code and a program id; the
            // first-level branch passes "DH1" and the second-level branch "DH2".
            TrainBillListActivity.gotoTrainBillList(context, context.getString(R.string.first_dhp_sht),"DH1","B1WOM51030");
        }else if ("dh_billnd".equals(url)){
            TrainBillListActivity.gotoTrainBillList(context,context.getString(R.string.second_dhp_sht),"DH2","B1WOM51031");
        } else if ("zbfx".equals(url)) {//指标分析
            context.startActivity(new Intent(context, JsModuleActivity.class));
        }else if ("jbsq".equals(url)){
            context.startActivity(new Intent(context,OverWorkListActivity.class));
        }else if ("hr_ccsq".equals(url)){//人资出差申请
            context.startActivity(new Intent(context, TripListActivity.class));
        }else if ("hr_xjsq".equals(url)){//人资休假申请
            // The fully qualified name is needed because another class named VacationListActivity
            // is imported and used for the "leave" branch.
            context.startActivity(new Intent(context, net.telvonix.gdswny.ui.hr_vaction.ui.VacationListActivity.class));
        }else if ("hr_xzcx".equals(url)){//人资薪资查询
            context.startActivity(new Intent(context, SalaryQueryActivity.class));
        }else if ("hr_jqcx".equals(url)){//人资假期查询
            context.startActivity(new Intent(context, HolidayQueryActivity.class));
        }else if ("hr_jbsq".equals(url)){//人资加班申请
            context.startActivity(new Intent(context, HROverWorkListActivity.class));
        }else if ("device".equals(url)){//设备管理
            Intent intent=new Intent(context, DeviceActivity.class);
            context.startActivity(intent);
        }else if ("work_analysis".equals(url)){//定期工作分析
            Intent intent=new Intent(context, WorkAnalysisActivity.class);
            context.startActivity(intent);
        }else if ("deviceledger".equals(url)){//设备台账
            Intent intent=new Intent(context, DeviceManagerActivity.class);
            context.startActivity(intent);
        }else if ("work_query".equals(url)){//定期工作查询
            Intent intent=new Intent(context, PeriodWorkListActivity.class);
            // issearch is passed as the string "1", not as a boolean.
            intent.putExtra("issearch","1");
            context.startActivity(intent);
        }else if ("maintainexecute".equals(url)){//预防性维护模块
            Intent intent=new Intent(context, MaintainExecuteListActivity.class);
            context.startActivity(intent);
        }else if ("dng".equals(url)){//隐患排查
            context.startActivity(new Intent(context, DngListActivity.class));
        }else if ("dngearch".equals(url)){//隐患查询
            Intent intent = new Intent(context, DngSearchActivity.class);
            context.startActivity(intent);
        }else if ("Group parameter".equals(url)){//集团参数
            Intent intent=new Intent(context, GroupTargetActivity.class);
            context.startActivity(intent);
        }else if ("emergency".equals(url)){//应急预案
            Intent intent=new Intent(context, EmergencyListActivity.class);
            context.startActivity(intent);
        }else if ("goods_support".equals(url)){//物资保障
            Intent intent=new Intent(context, MaterialSupportListActivity.class);
            context.startActivity(intent);
        }else if ("height_job".equals(url)){//登高作业票
            // The four job branches pass only a PgmidType constant; gotoJobBillList receives the
            // context and starts the screen itself.
            JobBillListActivity.gotoJobBillList(context, PgmidType.HEIGHT_JOB);
        }else if ("lift_job".equals(url)){//吊装作业票
            JobBillListActivity.gotoJobBillList(context, PgmidType.LIFT_JOB);
        }else if ("limitspace_job".equals(url)){//受限空间作业票
            JobBillListActivity.gotoJobBillList(context, PgmidType.LIMITSPACE_JOB);
        }else if ("emergency_job".equals(url)){//事故应急抢修单
            JobBillListActivity.gotoJobBillList(context, PgmidType.EMERGENCY_JOB);
        }else if ("Factory parameter".equals(url)){//电厂参数
            Intent intent=new Intent(context, CompanySelectActivity.class);
            context.startActivity(intent);
        }else if ("pound_search".equals(url)){//磅单查询
            Intent intent=new Intent(context, PoundSearchListActivity.class);
            // type is passed as the string "0".
            intent.putExtra("type","0");
            context.startActivity(intent);
        }else if ("analysis".equals(url)){//统计分析模块
            Intent intent=new Intent(context, FuelStatisticAnalysisActivity.class);
            context.startActivity(intent);
        }else if ("billsearch".equals(url)){//工作票查询
            Intent intent=new Intent(context, WorkBillSearchActivity.class);
            context.startActivity(intent);
        }else if ("trainsearch".equals(url)){//动火票查询
            Intent intent=new Intent(context, TrainBillSearchActivity.class);
            context.startActivity(intent);
        }else if ("onerunning".equals(url)){//一期运行参数
            Intent intent=new Intent(context, TimeMonitorModuleActivity.class);
            // pgmId and title are the only values that differ between this branch and the
            // "tworunning" branch below.
            intent.putExtra("pgmId","B1BFG11073");
            intent.putExtra("title","环保及负荷参数");
            context.startActivity(intent);
        }else if ("tworunning".equals(url)){//二期运行参数
            Intent intent=new Intent(context, TimeMonitorModuleActivity.class);
            intent.putExtra("pgmId","B1BFG11122");
            intent.putExtra("title","锅炉汽机状态");
            context.startActivity(intent);
        }else if ("fuelday".equals(url)){//燃料日报
            Intent intent=new Intent(context,FuelDayModuleActivity.class);
            context.startActivity(intent);
        } else {
            // Every unmatched string, including "ty" and any unknown server value, goes to
            // Utils.goActivityWithParam with WebViewActivity, together with the names "param" and
            // "url" and the url itself.
            Utils.goActivityWithParam(context, WebViewActivity.class, "param",
                    "url", url);
        }
    }

    /**
     * Turns one level of the server menu JSON into ModuleItems and recurses into sub menus. Each
     * kept element needs nodeId, isMenu, nodeNam, rtNum and modId; getString throws JSONException
     * when one is missing, and the outer catch takes it. Elements already added are kept and the
     * rest of that level is dropped. A null array gives an empty list, to which local modules may
     * still be added.
     */
    public static List<ModuleItem> getAvailableModule(JSONArray jArrayMenu, boolean isLevel1) {
        List<ModuleItem> currMenu = new ArrayList<ModuleItem>();
        try {
            // The null check sits in the loop condition, so a null jArrayMenu skips the loop
            // instead of throwing.
            for (int i = 0; jArrayMenu != null && i < jArrayMenu.length(); i++) {
                JSONObject jobject = jArrayMenu.getJSONObject(i);
                // 模块不需要在此处显示，过滤掉
                if (map_id_modules.containsKey(jobject.getString("nodeId"))||jobject.getString("isMenu").equals("Y")) {

                    ModuleItem moduleItem;
                    // Menu elements get a new ModuleItem each time, always with nodeId "ty"; only
                    // the icon depends on the server nodeId. optString returns "" for a missing
                    // nodeId, which lands in the default case.
                    if(jobject.getString("isMenu").equals("Y")){//通用菜单
                        //根据后台返回的nodeid区分通用菜单
                        switch (jobject.optString("nodeId")){
                            case "XTBG"://系统办公
                                moduleItem = new ModuleItem("ty", "通用菜单", R.drawable.module_xtbg, "ty");
                                break;
                            case "GYLMGR"://供应链管理
                                moduleItem = new ModuleItem("ty", "通用菜单", R.drawable.module_gylgl, "ty");
                                break;
                            case "SCMGR"://生产管理
                                moduleItem = new ModuleItem("ty", "通用菜单", R.drawable.module_qxgl, "ty");
                                break;
                            case "GZP"://工作票
                                moduleItem = new ModuleItem("ty", "通用菜单", R.drawable.module_gzp, "ty");
                                break;
                            case "YGZZ"://员工自助
                                moduleItem = new ModuleItem("ty", "通用菜单", R.drawable.module_ygzz, "ty");
                                break;
                            default:
                                moduleItem = new ModuleItem("ty", "通用菜单", R.drawable.module_tytb, "ty");
                                break;
                        }
                    }else{
                        // Non-menu elements reuse the shared instance from map_id_modules, so the
                        // writes below change that registry item for every holder. If the same
                        // nodeId appears twice, the list holds one object twice and the values of
                        // the later element win.
                        moduleItem = map_id_modules.get(jobject
                                .getString("nodeId"));
                    }
                    // The server name replaces the name given in init on the shared item.
                    moduleItem.nodeNam = jobject.getString("nodeNam");
                    // An empty or non-numeric badgeCount counts as 0.
                    moduleItem.badgeCount = jobject.optInt("badgeCount");
                    // rtNum is written only when non-empty; an empty value leaves what the item
                    // held before, such as 3 from getAllModule or a number from an earlier call. A
                    // non-numeric value makes Long.parseLong throw NumberFormatException, which
                    // the catch handles like a missing key.
                    if (!TextUtils.isEmpty(jobject.getString("rtNum"))) {
                        moduleItem.rtNum = Long.parseLong(jobject
                                .getString("rtNum"));
                    }
                    moduleItem.modId = jobject.getString("modId");
                    // isMenu is computed from the same string tested above, so for kept elements
                    // it is true exactly when the menu branch built the item.
                    moduleItem.isMenu = jobject.getString("isMenu")
                            .equals("Y") ? true : false;
                    if (moduleItem.isMenu) {
                        // The recursion passes false so local modules are appended only once, at
                        // the top level and never inside a menu. There is no depth limit, so
                        // nesting follows the server data. A menu without subNodes is empty.
                        moduleItem.subModules = getAvailableModule(
                                jobject.optJSONArray("subNodes"), false);
                        // The thumbnail uses the imageId of each sub module in list order; three
                        // sub modules give an array of three ids, and an empty menu gives a
                        // zero-length array.
                        int[] iconResId = new int[moduleItem.subModules.size()];
                        for (int k = 0; k < iconResId.length; k++) {
                            iconResId[k] = moduleItem.subModules.get(k).imageId;
                        }
                        // The thumbnail is built with App.ctx because this method receives no
                        // Context.
                        moduleItem.thumbnail = ThumbnailUtil
                                .createThumbnailByResIds(App.ctx, iconResId);
                    }
                    currMenu.add(moduleItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Local modules are appended after the server items, only at the top level and only when
        // AppConfig.module_net_local is set; this also happens when parsing stopped early.
        if (isLevel1 && AppConfig.module_net_local) {
            currMenu.addAll(getLocalModules());
        }
        return currMenu;
    }

    /**
     * 获取本地定义的模块，不从服务器端定义
     *
     * @return
     */
    public static List<ModuleItem> getLocalModules() {
        // Looks up each nodeId in AppConfig.modules_local in map_id_modules, in list order. The
        // items are the shared registry instances, and an id with no registered entry, or any id
        // before init has run, adds null to the list.
        ArrayList<ModuleItem> local_modules = new ArrayList<>();
        for (String nodeId : AppConfig.modules_local) {
            local_modules.add(map_id_modules.get(nodeId));
        }
        return local_modules;
    }


    /**
     * Returns every registered item except the "ty" one, after clearing fields set from server
     * data. The order follows HashMap iteration, not the order used in init.
     */
    public static List<ModuleItem> getAllModule() {
        List<ModuleItem> list = new ArrayList<ModuleItem>();
        Iterator<Map.Entry<String, ModuleItem>> iterator = map_id_modules
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ModuleItem> entry = iterator.next();
            ModuleItem item = entry.getValue();
            // These writes land on the shared instances, so they also reset badge, rtNum and menu
            // state on items already handed out by getAvailableModule. The next getAvailableModule
            // call sets them again from server data.
            item.badgeCount = 0;
            item.rtNum = 3;
            item.isMenu = false;
            // The item is skipped by comparing nodeId; since map keys are unique, the registry
            // holds exactly one "ty" entry. It is still reset above before being left out.
            if (!item.nodeId.equals("ty")) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * 人资模块
     * @return
     */
    public static List<ModuleItem> getHRModule() {
        // Builds five new HR items on each call and never touches map_id_modules, so their fields
        // start fresh and changes to them do not reach the registry. Their keys match the "hr_"
        // branches of startActivityWithUrl, their icons are the module_hr_ ones, and their nodeIds
        // are set here, apart from those in init.
        List<ModuleItem> list = new ArrayList<ModuleItem>();
        //人资出差申请
        ModuleItem hr_trip=new ModuleItem("MBHRG00002","人资出差申请",R.drawable.module_hr_ccgl,"hr_ccsq");
        list.add(hr_trip);

        //人资休假申请
        ModuleItem hr_vacation=new ModuleItem("MBHRG00003","人资休假申请",R.drawable.module_hr_xjgl,"hr_xjsq");
        list.add(hr_vacation);

        //人资加班申请
        ModuleItem hr_overwork=new ModuleItem("MBHRG00004","人资加班申请",R.drawable.module_hr_jbgl,"hr_jbsq");
        list.add(hr_overwork);

        //人资薪资查询
        ModuleItem hr_salary=new ModuleItem("MBHRG00005","薪资查询",R.drawable.module_hr_xzcx,"hr_xzcx");
        list.add(hr_salary);

        //人资假期查询
        ModuleItem hr_holiday=new ModuleItem("MBHRG00006","假期查询",R.drawable.module_hr_jqcx,"hr_jqcx");
        list.add(hr_holiday);

        // A new ArrayList is returned on every call, so callers may change it without affecting
        // later calls.
        return list;
    }


}
