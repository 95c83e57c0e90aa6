/*
 * Shows one analysis module's web page in a WebView. It expects an InfoBean extra under
 * "infoBean": rpdsc titles the header, and rpurl, spliced into the server base path, is loaded
 * with user and org query parameters. Links open inside the same WebView, and the back key steps
 * through its history before leaving the screen.
 */
package net.telvonix.gdswny.ui.jsmodule;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.base_activity.BaseActivity;
import net.telvonix.gdswny.ui.view.HeaderLayout;

public class ModuleActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private WebView webView1;
    private InfoBean infoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module);

        // Must be present, because initView and initData both dereference it.
        infoBean = (InfoBean) getIntent().getSerializableExtra("infoBean");

        initView();
        initData();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showLeftBackButton();
        headerLayout.showTitle(infoBean.rpdsc);
        webView1 = (WebView) findViewById(R.id.webView1);
        webView1.getSettings().setJavaScriptEnabled(true);
        webView1.getSettings().setDefaultTextEncodingName("UTF-8"); //设置默认为utf-8
        webView1.getSettings().setSupportZoom(true);
        webView1.getSettings().setBuiltInZoomControls(true);
        webView1.getSettings().setBlockNetworkImage(false);

        WebSettings settings = webView1.getSettings();
        // A wide viewport together with overview mode fits the page to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode( true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView1.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation in this view and
                // builds the history that onKeyDown walks back through.
                view.loadUrl(url);
                return true;
            }


        });
    }

    private void initData() {
        // Same "/Liems/" splicing as the grid icons, using rpurl.
        String url = App.ctx.getUrlPath().replace("/Liems/", infoBean.rpurl);
        // Appends userid, taken from getUserId_2, and orgno as query parameters.
        url = url + "?userid="+App.ctx.getUserId_2()+"&orgno="+App.ctx.getOrgNo();
        webView1.loadUrl(url);
    }

    //返回键先在网页内后退，无法后退时再交给默认处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView1.canGoBack()) {
            webView1.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
