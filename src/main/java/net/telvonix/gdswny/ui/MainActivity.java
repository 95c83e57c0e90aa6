package net.telvonix.gdswny.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.leancloud.chatkit.cache.LCIMProfileCache;
import cn.leancloud.chatkit.event.LCIMForceClientOffline;
import cn.leancloud.chatkit.event.LCIMIMTypeMessageEvent;
import cn.leancloud.chatkit.kit.KitUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.appupdate.AppUpdate;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.config.AppConfig;
import net.telvonix.gdswny.push.PushManager;
import net.telvonix.gdswny.runnable.UploadLogRunnable;
import net.telvonix.gdswny.service.LongRunningService;
import net.telvonix.gdswny.service.event.LoginFinishEvent;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.entry.EntryLoginActivity;
import net.telvonix.gdswny.ui.expand.DiscoverFragment;
import net.telvonix.gdswny.ui.power.groupoverview.GroupOverviewFragment;
import net.telvonix.gdswny.ui.power.network.PlantUnitInfoRequest;
import net.telvonix.gdswny.ui.profile.LoginOutEvent;
import net.telvonix.gdswny.ui.profile.ProfileFragment;
import net.telvonix.gdswny.ui.screen.ManageInfoFragment;
import net.telvonix.gdswny.ui.screen.ScreenFragment;
import net.telvonix.gdswny.util.AppShortCutCount;
import net.telvonix.gdswny.util.AppShortCutUtil;
import net.telvonix.gdswny.util.HttpUtils.HttpUtils;
import net.telvonix.gdswny.util.PixelUtils;
import net.telvonix.gdswny.util.UploadLogUtil;
import net.telvonix.gdswny.util.Utils;

/**
 * 登录后的主页面
 * 底部标签切换各个 fragment 页面
 */
public class MainActivity extends BaseActivity {
    public static final int FRAGMENT_N = 5;// fragment页数
    private ViewPager viewPager;
    // app应用
    App app;
    // 切换的标签
    Button[] tabs;
    //各导航按钮
    Button groupOverviewBtn, conversationBtn, contactBtn, discoverBtn, mySpaceBtn;
    // fragments
    ScreenFragment screenFragment;
    ManageInfoFragment manageInfoFragment;
    DiscoverFragment discoverFragment;
    ProfileFragment profileFragment;
    //标签提示
    TextView recentTips;
    View contactTips;
    RelativeLayout message_rlv, contact_rlv;

    //布局展示
    public static void gonMainActivity(Activity fromActivity) {

        // Listeners are notified before this activity exists. MainActivity registers only in
        // onCreate, so it never receives this event itself.
        EventBus eventBus = EventBus.getDefault();
        //登录成功的事件
        eventBus.post(new LoginFinishEvent());

        // The profile cache for this user is set up before the chat login and before the activity
        // starts.
        LCIMProfileCache.getInstance().initDB(fromActivity, App.ctx.getUserId_2());
        //登录LeanCloud
        if (AppConfig.leancloud) {
            loginChat();
        }
        Intent intent = new Intent(fromActivity, MainActivity.class);
        fromActivity.startActivity(intent);
    }

    //登录leancloud
    private static void loginChat() {
        // A connection is opened only when no client id is current, so repeated calls do not open
        // a second one.
        if (KitUtil.getInstance().getCurrentId() == null) {
            KitUtil.getInstance().openLeanCloud(App.ctx.getUserId_2(), null);
        }
    }

    private EventBus eventBus;

    /**
     * 底部标签图标
     */

    public static final int[] tabsNormalBackIds = new int[]{R.drawable.tabbar_group, R.drawable.tabbar_screen,
            R.drawable.tabbar_contacts, R.drawable.tabbar_discover, R.drawable.tabbar_me};
    public static final int[] tabsActiveBackIds = new int[]{R.drawable.tabbar_group_active, R.drawable.tabbar_screen_active,
            R.drawable.tabbar_contacts_active, R.drawable.tabbar_discover_active, R.drawable.tabbar_me_active};
    /**
     * These are the arrays above without the overview icon, so index 0 is the first tab of a group
     * account.
     */
    public static final int[] tabsGroupNormalBackIds = new int[]{R.drawable.tabbar_screen, R.drawable.tabbar_contacts,
            R.drawable.tabbar_discover, R.drawable.tabbar_me};
    public static final int[] tabsGroupActiveBackIds = new int[]{R.drawable.tabbar_screen_active,
            R.drawable.tabbar_contacts_active, R.drawable.tabbar_discover_active, R.drawable.tabbar_me_active};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        eventBus = EventBus.getDefault();
        //注册事件总线
        eventBus.register(this);
        PlantUnitInfoRequest.get(null);

        PushManager.getInstance(this).setShort();
        //推送配置主程序调用，向推送服务器签到
        PushManager.getInstance(this).sign_in();

        // 开启后台长服务
        Intent intent = new Intent(this, LongRunningService.class);
        startService(intent);
        //获取控件
        findView();
        //配置切换按钮状态
        configs();
        //初始化
        init();

        // configs() uses views from findView(), and tab selection walks the tabs array set in
        // init(). The default click must therefore come after all three.
        if (isGroup()) {
            //默认展示信息页面
            conversationBtn.performClick();
        } else {
            //非集团时默认展示全厂概览标签
            groupOverviewBtn.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        //清除小红点
        AppShortCutUtil.clearNotification(this);
        //设置未读消息提示
        setRecentTips();
        //更新检查
        AppUpdate appUpdate = new AppUpdate(this, true);
        // This runs on every resume, not only on first launch.
        appUpdate.update();

        // 日志上传
        if (AppConfig.uploadLog && UploadLogUtil.getInstance().isNeedUpload()) {
            startUploadLog();
        }
    }

    /**
     * 上传日志
     */
    private void startUploadLog() {
        UploadLogRunnable runnable = new UploadLogRunnable();
        // Every resume that passes the upload check starts a new thread.
        new Thread(runnable).start();
    }

    //收到LeanCloud的消息就刷新信息提示标签
    public void onEvent(LCIMIMTypeMessageEvent event) {
        setRecentTips();
    }
    //客户端离线，提示强制登录
    public void onEvent(LCIMForceClientOffline event) {
        // Without device binding this event is ignored and the chat stays offline.
        if (AppConfig.deviceBind) {
            String msg = "当前账号已在其它设备登录，请问是否强制登录？强制登录会踢掉当前已经登录的设备。";
            Dialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(App.ctx, R.style.AppTheme))
                    .setMessage(msg)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining logs out locally and returns to the login page.
                            backToLogin();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming reconnects as this user. Per the message text, this
                            // pushes out the other device.
                            loginChat();
                        }
                    }).setCancelable(false)
                    .create();
            // The dialog is built on the application context rather than this activity, so it
            // needs a system window type to be shown.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }

    }

    public void onEvent(LoginOutEvent event) {
        backToLogin();//退出登录，返回登录页面
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate. Without it the default bus keeps a reference
        // to the destroyed activity and keeps delivering events to it.
        eventBus.unregister(this);
    }

    private void init() {
        if (isGroup()) {
            tabs = new Button[]{conversationBtn, contactBtn, discoverBtn, mySpaceBtn};
        } else {
            tabs = new Button[]{groupOverviewBtn, conversationBtn, contactBtn, discoverBtn, mySpaceBtn};
        }
    }

    /**
     * 绑定控件，设置切换按钮是否显示
     */
    private void findView() {
        //信息、联系人标签的容器
        message_rlv = (RelativeLayout) findViewById(R.id.message_rlv);
        contact_rlv = (RelativeLayout) findViewById(R.id.contact_rlv);
        //集团情况概览控件
        groupOverviewBtn = (Button) findViewById(R.id.activity_main_groupOverviewBtn);
        //信息条目
        conversationBtn = (Button) findViewById(R.id.btn_message);
        //联系人条目
        contactBtn = (Button) findViewById(R.id.btn_contact);
        //发现条目
        discoverBtn = (Button) findViewById(R.id.btn_discover);
        //我的
        mySpaceBtn = (Button) findViewById(R.id.btn_my_space);
        //聊天信息提示标签
        recentTips = (TextView) findViewById(R.id.iv_recent_tips);
        contactTips = findViewById(R.id.iv_contact_tips);// 通讯录界面的提示条
        viewPager = (ViewPager) findViewById(R.id.activity_main_viewPager);
        //fragment列表
        List<Fragment> fragmentList = new ArrayList<Fragment>();
        //集团账号
        if (isGroup()) {
            //集团情况，不显示集团概览按钮
            groupOverviewBtn.setVisibility(View.GONE);
        } else {
            //不是集团情况，显示集团概览按钮
            groupOverviewBtn.setVisibility(View.VISIBLE);
            // The overview page is added first, so in non-group mode every later page sits one
            // index to the right (message is 1, not 0), as onTabSelect expects.
            fragmentList.add(new GroupOverviewFragment());
            groupOverviewBtn.setText("全厂概览");
        }
        //业务列表
        fragmentList.add(screenFragment = new ScreenFragment());
        //联系人列表
        fragmentList.add(manageInfoFragment = new ManageInfoFragment());
        //发现列表
        fragmentList.add(discoverFragment = new DiscoverFragment());
        //我的列表
        fragmentList.add(profileFragment = new ProfileFragment());
        //把所有列表填入viewPager
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        // This keeps every page alive. With 5 pages and a limit of 5, switching tabs never
        // destroys a fragment.
        viewPager.setOffscreenPageLimit(fragmentList.size());//设置viewPager的页数
    }

    /**
     * 选择注册的按钮，进行画面的切换
     *
     * @param v 被点击的标签
     */
    public void onTabSelect(View v) {
        int id = v.getId();
        setNormalBackgrounds();
        if (isGroup()) {
            switch (id) {
                case R.id.btn_message:
                    //false表示禁止滑动动画，直接切换页面
                    viewPager.setCurrentItem(0, false);
                    break;
                case R.id.btn_contact:
                    viewPager.setCurrentItem(1, false);
                    break;

                case R.id.btn_discover:
                    viewPager.setCurrentItem(2, false);
                    break;
                case R.id.btn_my_space:
                    viewPager.setCurrentItem(3, false);
                    break;
            }
        } else {
            switch (id) {
                case R.id.activity_main_groupOverviewBtn:
                    viewPager.setCurrentItem(0, false);
                    break;
                case R.id.btn_message:
                    viewPager.setCurrentItem(1, false);
                    break;
                case R.id.btn_contact:
                    viewPager.setCurrentItem(2, false);
                    break;
                case R.id.btn_discover:
                    viewPager.setCurrentItem(3, false);
                    break;
                case R.id.btn_my_space:
                    viewPager.setCurrentItem(4, false);
                    break;
            }
        }
        int pos = 0;
        //点击图标，改变图标颜色
        while (pos < tabs.length && tabs[pos] != v) {
            pos++;
        }
        if (isGroup()) {
            setTopDrawable(tabs[pos], tabsGroupActiveBackIds[pos], R.color.theme);
        } else {
            setTopDrawable(tabs[pos], tabsActiveBackIds[pos], R.color.theme);
        }
    }

    /**
     * 把所有标签恢复为未选中的图标和文字颜色
     * tabs[],按照从左到右的顺序获取控件
     */
    private void setNormalBackgrounds() {
        for (int i = 0; i < tabs.length; i++) {
            Button v = tabs[i];
            if (isGroup()) {
                setTopDrawable(v, tabsGroupNormalBackIds[i], R.color.color_bottom_text_normal);
            } else {
                setTopDrawable(v, tabsNormalBackIds[i], R.color.color_bottom_text_normal);
            }
        }
    }

    private void setTopDrawable(Button v, int resId, int colorId) {
        Drawable drawable = getResources().getDrawable(resId);
        // setCompoundDrawables uses the drawable's own bounds, so they are set to a 25dp square
        // first.
        drawable.setBounds(0, 0, PixelUtils.dp2px(25f), PixelUtils.dp2px(25f));
        v.setCompoundDrawables(null, drawable, null, null);
        int color = getResources().getColor(colorId);
        v.setTextColor(color);
    }

    /**
     * 设置未读消息数提示
     */
    public void setRecentTips() {
        //获取未读消息数量
        int unreadcount = AppShortCutCount.getInstance(MainActivity.this).getShortcutNumByKey("shortcut_leancloud");
        // A count of 0 hides the badge, and any other value shows it as is.
        if (unreadcount != 0) {
            //显示条目总数
            recentTips.setVisibility(View.VISIBLE);
            // The concatenation turns the count into a String. Passing the int to setText would
            // make it be read as a string resource id.
            recentTips.setText("" + unreadcount);
        } else {
            //不显示条目总数
            recentTips.setVisibility(View.GONE);
            recentTips.setText("");
        }
    }

    /**
     * 配置切换按钮显示状态
     */
    private void configs() {
        //是否设置联系人显示
        Log.e("contact", AppConfig.contact + "");
        //显示联系人条目
        contact_rlv.setVisibility(AppConfig.contact ? View.VISIBLE : View.GONE);
        //是否显示设置界面
        mySpaceBtn.setVisibility(AppConfig.myspace ? View.VISIBLE : View.GONE);

        //都不需要显示时，隐藏整个底部菜单
        if (!AppConfig.leancloud && !AppConfig.contact && !AppConfig.myspace) {
            // The bar and its divider are hidden only when chat, contacts and the profile tab are
            // all switched off.
            findViewById(R.id.main_bottom).setVisibility(View.GONE);
            findViewById(R.id.dividedtv).setVisibility(View.GONE);
        }
        if (AppConfig.safeparam) {
            HttpUtils.registerSafeHttpUtils(this);
        }
    }

    public void backToLogin() {
        SharedPreferences userInfo = mActivity.getSharedPreferences(Utils.PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        // commit writes synchronously, so the cleared login flag is stored before the activity
        // finishes.
        editor.putBoolean("login", false);
        editor.commit();// 提交修改
        HttpUtils.unregisterSafeHttpUtils();
        mActivity.finish();
        Intent intent = new Intent(ctx, EntryLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 当前用户所属组织是否为集团
     */
    private boolean isGroup() {
        // Accounts whose org number is in this list are treated as group accounts: they get four
        // tabs and no overview page, while all others get five. The tab array, fragment list,
        // pager indexes and icon arrays all branch on this, so it must give the same answer on
        // every call.
        return "65".equals(Utils.getOrgNo()) || "8".equals(Utils.getOrgNo()) ||
                "66".equals(Utils.getOrgNo()) || "73".equals(Utils.getOrgNo()) || "197".equals(Utils.getOrgNo());
    }

    //ViewPager 的 fragment 适配器
    private class MyAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // A null list counts as no pages.
            return this.fragmentList == null ? 0 : this.fragmentList.size();
        }
    }
}
