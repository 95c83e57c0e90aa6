/*
 * Hosts a dsbridge web view that loads an HTML page bundled in the app's assets. It registers a
 * DsApi object bound to the host activity as the page's JavaScript interface.
 */
package net.telvonix.gdswny.ui.screen;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ui.base_activity.BaseFragment;
import net.telvonix.gdswny.ui.view.dsbridge.DWebView;
import net.telvonix.gdswny.ui.view.dsbridge.DsApi;

/**
 * 智慧大屏
 */

public class ScreenFragment extends BaseFragment {
    private View rootView;
    private Activity activity;
    private DWebView dWebView;
    private DsApi dsApi;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_screen, null);
        activity = getActivity();
        initDWebView();
        return rootView;
    }

    private void initDWebView() {
        dWebView = (DWebView) rootView.findViewById(R.id.dWebView);
        // If the layout has no view with this id, nothing is set up or loaded.
        if (dWebView != null) {
            dWebView.setWebContentsDebuggingEnabled(true);//如果要使用谷歌浏览器调试，需要如此配置
            // The interface object is registered before the page is loaded. It is also kept in
            // dsApi.
            dWebView.setJavascriptInterface(dsApi = new DsApi(activity));
            String url = "file:///android_asset/screen/zyzb.html";

            dWebView.loadUrl(url);
        }
    }

}
