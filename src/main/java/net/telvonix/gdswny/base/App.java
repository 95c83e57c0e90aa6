/*
 * Holds application-wide state: a static handle to itself, the plant and unit data, and the class
 * names of live activities, which the lifecycle callbacks keep up to date. The URL and user
 * getters pass through to Utils. getParams_2 builds request fields from them. ctx and the image
 * loader are usable only after onCreate has run.
 */
package net.telvonix.gdswny.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.telvonix.gdswny.ui.power.network.PlantUnitInfoResult;
import net.telvonix.gdswny.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
    /**
     * Set in onCreate, so it stays null for any code that runs before the Application is created.
     */
    public static App ctx;
    /** Plants and their units from getPlantUnitInfo; null until it answers. */
    public static PlantUnitInfoResult baseOrgUnitData;
    /** Class names of the activities created and not yet destroyed. */
    private final List<String> liveActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
        // Every ImageLoader.getInstance() user depends on this init running before its first
        // display call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // One entry is added per instance, so two open screens of the same class give two
                // equal entries.
                liveActivities.add(activity.getClass().getName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // List.remove(Object) drops a single occurrence, so isActivityAlive stays true
                // while another instance of the class is still alive.
                liveActivities.remove(activity.getClass().getName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /** Whether an activity of the class is open (ApprovalActivity returns to it, never starts it). */
    public boolean isActivityAlive(String className) {
        return liveActivities.contains(className);
    }

    public String getUrl(String action) {
        return Utils.getServiceUrl(action);
    }

    public String getUrlPath() {
        // The result always ends in a slash, so callers append paths without a leading slash, as
        // in "dutylog/dutyLog.jsp".
        return Utils.getBasicPcServeUrl() + "/Liems/";
    }

    public String getUserId_2() {
        return Utils.getUserId();
    }

    public String getOrgNo() {
        return Utils.getOrgNo();
    }

    public String getUserName() {
        return Utils.getUserName();
    }

    /** A new set of form fields holding the signed-in user's id. */
    public RequestParams getParams_2() {
        RequestParams params = new RequestParams();
        // The key is lowercase "userid", unlike the "userId" key that BaseReqUtil.getBaseParams
        // sends.
        params.addBodyParameter("userid", getUserId_2());
        return params;
    }
}
