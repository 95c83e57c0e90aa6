/*
 * Shows the detail of one good-deeds item whose id and title arrive as the "nid" and "ntitle"
 * intent extras. getNews posts the id to "getGoodNewsDetail" and renders the returned HTML in a
 * WebView. When the attachment count is non-zero, a header button appears that opens
 * NewsFunjianActivity with the id, title and tblnam. Once a page finishes loading, a script links
 * every image to the JavaScriptInterface bridge, which opens NewImageViewActivity. A text-size
 * panel keeps its seek bar, four text/dot rows and the WebView text zoom in step through onClick.
 */
package net.telvonix.gdswny.ui.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.RequestParams;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.base.App;
import net.telvonix.gdswny.ui.news.NewImageViewActivity;
import net.telvonix.gdswny.ui.news.NewsFunjianActivity;
import net.telvonix.gdswny.ui.view.InterceptRelativeLayout;
import net.telvonix.gdswny.util.ActionUtil.NetRequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好人好事详情
 */
@SuppressLint ("JavascriptInterface")
public class GoodNewsDetailActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "NewsActivity";
    private Button newsdetail_backBtn;
    private TextView newsdetail_titleView;
    private FrameLayout newsdetail_rightContainer;
    private TextView newsdetail_title_right_tv;
    private WebView newdetail_webview;
    private ProgressDialog progressDialog;
    private Toast myToast = null;
    private String id = "";
    private String title = "";
    private WebSettings webSettings;
    private App app;
    private String tblnam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_news_detail_layout);
        app = (App) getApplication();
        Intent intent = getIntent();
        id = intent.getStringExtra("nid");
        title = intent.getStringExtra("ntitle");
        Log.e("title", title);

        // The order matters: getNews shows progressDialog and its callback writes to the header
        // views and the WebView, so all three init calls must come first.
        initHeaderView();
        initProgress();
        initView();
        getNews();
    }

    private void initHeaderView() {
        newsdetail_backBtn = (Button) findViewById(R.id.newsdetail_backBtn);
        newsdetail_backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        newsdetail_titleView = (TextView) findViewById(R.id.newsdetail_titleView);
        newsdetail_titleView.setText(title);

        newsdetail_rightContainer = (FrameLayout) findViewById(R.id.newsdetail_rightContainer);
        newsdetail_rightContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(GoodNewsDetailActivity.this, NewsFunjianActivity.class);
                intent.putExtra("nid", id);
                intent.putExtra("ntitle", title);
                intent.putExtra("tblnam", tblnam);
                startActivity(intent);
            }
        });

        newsdetail_title_right_tv = (TextView) findViewById(R.id.newsdetail_title_right_tv);
    }

    private void initView() {
        newdetail_webview = (WebView) findViewById(R.id.newsdetail_webview);
        webSettings = newdetail_webview.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 监听点击图片
        newdetail_webview.addJavascriptInterface(new JavaScriptInterface(GoodNewsDetailActivity.this), "imagelistener");
        // 监听进度
        newdetail_webview.setWebChromeClient(new WebChromeClient() {
            // Closes the spinner once the WebView reports full progress.
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    progressDialog.dismiss();
                }
            }
        });

        newdetail_webview.setWebViewClient(new WebViewClient() {
            // Runs the script only after the page has finished loading, so the img elements exist.
            // Each image's onclick calls abc on the object registered under the name
            // "imagelistener".
            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完成时回调
                super.onPageFinished(view, url);
                // 添加点击图片放大支持
                newdetail_webview.loadUrl("javascript:(function (){ "
                        + "var objs = document.getElementsByTagName(\"img\"); " + "for(var i=0;i<objs.length;i++){ "
                        + "objs[i].onclick=function(){ " + "window.imagelistener.abc(this.src) ; " + "} " + "}"
                        + "})()");

            }

        });
        // 字体缩放
        textZoom = (TextView) findViewById(R.id.zoom);
        // The text-size panel fields are declared further down the class and are assigned here.
        textSizePanel = findViewById(R.id.textSizePanel);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        hideTextPanel = (TextView) findViewById(R.id.hideTextPanel);
        findViewById(R.id.size_add).setOnClickListener(this);
        findViewById(R.id.size_decrease).setOnClickListener(this);
        textZoom.setOnClickListener(this);
        hideTextPanel.setOnClickListener(this);

        // Four positions (0 to 3), one for each row of ids. Position 1 matches the 100% zoom row.
        seekBar.setMax(3);
        seekBar.setProgress(1);// 默认中
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the seek bar clicks that row's text view, which sends the change through
                // onClick. Position 2, for example, clicks text2, which sets zoom to 150 and
                // highlights row 2.
                views[progress][0].performClick();
            }
        });
        // Fills the 4x2 views grid from ids. Both the text and the dot of each row go to the same
        // onClick.
        for (int i = 0; i < ids.length; i++) {
            views[i][0] = findViewById(ids[i][0]);
            views[i][1] = findViewById(ids[i][1]);
            views[i][0].setOnClickListener(this);
            views[i][1].setOnClickListener(this);
        }
        intercept = (InterceptRelativeLayout) findViewById(R.id.intercept);
        intercept.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the overlay hides an open size panel, then passes the event on to
                // the WebView and consumes it, so the page still scrolls and taps.
                if (textSizePanel.getVisibility() == View.VISIBLE) {
                    textSizePanel.setVisibility(View.GONE);
                }
                newdetail_webview.dispatchTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * 设置返回键操作,返回上一层的webview
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open size panel, then walks the WebView history, and only after
        // that leaves the screen.
        if (textSizePanel.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            textSizePanel.setVisibility(View.GONE);
            return true;
        }

        if ((keyCode == KeyEvent.KEYCODE_BACK) && newdetail_webview.canGoBack()) {

            newdetail_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在获取数据...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myToast != null) {
            myToast.cancel();
        }
    }

    // Shows the spinner and posts the item id as "no". The callback hides the spinner again after
    // handling a null reply, a successful parse or a JSON failure alike.
    private void getNews() {
        progressDialog.show();
        if (myToast != null) {
            myToast.cancel();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("no", id);
        new NetRequestUtil() {
            @Override
            public void rendView(String result) {
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when "attnum" or "ncontent" is missing,
                        // which skips the rendering. optString instead gives an empty tblnam.
                        String num = jsonObject.getString("attnum");
                        String htm = jsonObject.getString("ncontent");
                        tblnam = jsonObject.optString("tblnam");
                        // The attachment button stays hidden for a count of "0" or an empty count.
                        if (num != null && !num.equals("0") && !num.equals("")) {
                            newsdetail_rightContainer.setVisibility(View.VISIBLE);
                            newsdetail_title_right_tv.setText(num);
                        }
                        // Rewrites every "/Liems/" path in the HTML to app.getUrlPath(), because
                        // the content is loaded below with a null base URL.
                        htm = htm.replaceAll("/Liems/", app.getUrlPath());
                        Log.e("webview", htm);
                        newdetail_webview.loadDataWithBaseURL(null, htm, "text/html", "UTF-8", null);
                    } catch (JSONException e) {
                        Log.e("try reslut", "error");
                        e.printStackTrace();
                    }
                }
                progressDialog.dismiss();
            }
        }.post("getGoodNewsDetail", params);
    }

    // Bridge object for the injected image script. The context it holds is the activity that
    // starts the image viewer.
    public class JavaScriptInterface {

        private Context context;

        public JavaScriptInterface(Context context) {
            this.context = context;
        }

        // 点击的哪一张图片
        @JavascriptInterface
        public void abc(String url) {
            // Receives the src of the tapped image and passes it as the "url" extra to
            // NewImageViewActivity.
            System.out.println("abc url" + url);
            Intent intent = new Intent(context, NewImageViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }

    }

    private TextView textZoom;
    private View textSizePanel;
    private TextView hideTextPanel;
    private SeekBar seekBar;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zoom:
                // The zoom label toggles the size panel between visible and gone.
                if (textSizePanel.getVisibility() == View.GONE) {
                    textSizePanel.setVisibility(View.VISIBLE);
                } else {
                    textSizePanel.setVisibility(View.GONE);
                }
                break;
            case R.id.size_decrease:
                // The decrease and increase buttons move the seek bar one step within 0..max. That
                // step fires onProgressChanged, which then clicks the matching row.
                if (seekBar.getProgress() > 0) {
                    seekBar.setProgress(seekBar.getProgress() - 1);
                }
                break;
            // A text view and its dot share one zoom level: 75, 100, 150 and 200 percent for rows
            // 0 to 3.
            case R.id.text0:
            case R.id.dot0:
                webSettings.setTextZoom(75);
                chageDotColor(v.getId());
                break;
            case R.id.text1:
            case R.id.dot1:
                webSettings.setTextZoom(100);
                chageDotColor(v.getId());
                break;
            case R.id.text2:
            case R.id.dot2:
                webSettings.setTextZoom(150);
                chageDotColor(v.getId());
                break;
            case R.id.text3:
            case R.id.dot3:
                webSettings.setTextZoom(200);
                chageDotColor(v.getId());
                break;
            case R.id.size_add:
                if (seekBar.getProgress() < seekBar.getMax()) {
                    seekBar.setProgress(seekBar.getProgress() + 1);
                }
                break;
            case R.id.hideTextPanel:
                textSizePanel.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    private InterceptRelativeLayout intercept;
    // Row i holds level i; column 0 is its TextView label and column 1 is its dot. The grid is
    // filled in initView before any click can reach chageDotColor.
    private View[][] views = new View[4][2];
    private int[][] ids = {{R.id.text0, R.id.dot0}, {R.id.text1, R.id.dot1}, {R.id.text2, R.id.dot2},
            {R.id.text3, R.id.dot3}};

    @SuppressLint ("NewApi")
    private void chageDotColor(int id) {
        // The row whose text or dot id matches gets the selected background, white text and a red
        // dot. Every other row is reset to gray, so exactly one row is highlighted for any of the
        // eight ids.
        for (int i = 0; i < ids.length; i++) {
            if (ids[i][0] == id || ids[i][1] == id) {
                views[i][0].setBackground(getResources().getDrawable(R.drawable.p1));
                ((TextView) views[i][0]).setTextColor(getResources().getColor(R.color.white));
                views[i][1].setBackground(getResources().getDrawable(R.drawable.text_panel_dot_red_bg));
            } else {
                views[i][0].setBackground(null);
                ((TextView) views[i][0]).setTextColor(getResources().getColor(R.color.news_dot_gray));
                views[i][1].setBackground(getResources().getDrawable(R.drawable.text_panel_dot_gray_bg));
            }
        }
    }
}
