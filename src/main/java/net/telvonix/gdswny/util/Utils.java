/*
 * Stores the signed-in user's ids and names in private preferences and builds server URLs from the
 * configured origin. It also offers toast, navigation, dialer and list-sizing helpers.
 * NetRequestUtil.post adds getUserId and getOrgNo to every request and sends it to the URL from
 * getServiceUrl, and NewFileOpenUtil prefixes relative attachment paths with getBasicPcServeUrl.
 */
package net.telvonix.gdswny.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.config.AppConfig;

/**
 * The signed-in identity (kept in the "LoginUser" preferences), the server's addresses and small
 * screen helpers.
 */
public class Utils {
    public static final String PREFS = "LoginUser";

    private static SharedPreferences prefs() {
        // Uses the application context, so callers need no Context of their own.
        return App.ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the identity that the sign-in answered. */
    public static void saveLogin(String userId, String userName, String orgNo, String orgName) {
        // apply writes to disk in the background while the new values can be read at once; the
        // login flag records that an identity has been stored.
        prefs().edit().putString("userid", userId).putString("username", userName)
                .putString("orgno", orgNo).putString("orgname", orgName)
                .putBoolean("login", true).apply();
    }

    public static String getUserId() {
        // Returns an empty string until saveLogin has run.
        return prefs().getString("userid", "");
    }

    public static String getUserName() {
        return prefs().getString("username", "");
    }

    public static String getOrgNo() {
        return prefs().getString("orgno", "");
    }

    public static void setOrgNo(String orgNo) {
        prefs().edit().putString("orgno", orgNo).apply();
    }

    public static String getOrgName() {
        return prefs().getString("orgname", "");
    }

    /** The server's origin, without a trailing slash. */
    public static String getBasicPcServeUrl() {
        return AppConfig.serverOrigin;
    }

    /** The endpoint of a server action, without a query string. */
    public static String getServiceUrl(String action) {
        // For the action getRepsInfo this gives the origin followed by /Liems/mobile/getRepsInfo.
        return getBasicPcServeUrl() + "/Liems/mobile/" + action;
    }

    public static void toast(final String msg) {
        // Off the main thread, the call re-posts itself to the main looper because a toast needs a
        // looper thread; the repeated call then takes the direct path.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toast(msg);
                }
            });
            return;
        }
        Toast.makeText(App.ctx, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        toast(App.ctx.getString(resId));
    }

    public static void showCustomToast(Context context, String msg) {
        // The context is not used; the text goes to the app-wide toast.
        toast(msg);
    }

    public static void showCustomToast(Context context, int resId) {
        toast(resId);
    }

    /** Starts cls with the Bundle extra extraName holding {key: value}. */
    public static void goActivityWithParam(Context context, Class<?> cls, String extraName, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        Intent intent = new Intent(context, cls).putExtra(extraName, bundle);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static int getWindowWidth() {
        return App.ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) measures each row without constraints, so every row takes its natural
            // height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 40 pixels with 1-pixel dividers give 122.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static void call(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The page at position of the FragmentPagerAdapter on pager pagerId as manager restored it when
     * its host was recreated (the pager shows that one, not a new one); else fresh.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T restoredPage(FragmentManager manager, int pagerId, int position, T fresh) {
        // FragmentPagerAdapter tags its pages with this name built from the pager id and position,
        // so a page that the manager kept after recreation is found here.
        Fragment restored = manager.findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        return restored == null ? fresh : (T) restored;
    }
}
