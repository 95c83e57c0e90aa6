package net.telvonix.gdswny.base;

import android.app.Application;

import com.lidroid.xutils.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.telvonix.gdswny.ui.power.network.PlantUnitInfoResult;
import net.telvonix.gdswny.util.Utils;

public class App extends Application {
    public static App ctx;
    /** Plants and their units from getPlantUnitInfo; null until it answers. */
    public static PlantUnitInfoResult baseOrgUnitData;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public String getUrl(String action) {
        return Utils.getServiceUrl(action);
    }

    public String getUrlPath() {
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
        params.addBodyParameter("userid", getUserId_2());
        return params;
    }
}
