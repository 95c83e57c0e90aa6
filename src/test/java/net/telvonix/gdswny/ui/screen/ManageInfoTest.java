/*
 * Covers the management information tabs and the screens their rows open, against the "screen"
 * fixture as a user of org 22. ManageInfoFragment is hosted in a bare FragmentActivity, and
 * showTabs must run before tab. tab selects a tab, settles, and returns the XListView of that
 * tab's page; the rows live in the NewsAdapter it wraps. Row taps are checked through the intents
 * the host starts. The detail screens are then built from those intents to check what they load.
 */
package net.telvonix.gdswny.ui.screen;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.ServerTest;
import net.telvonix.gdswny.config.AppConfig;
import net.telvonix.gdswny.ui.news.NewImageViewActivity;
import net.telvonix.gdswny.ui.news.NewsFunjianActivity;
import net.telvonix.gdswny.ui.view.xlist.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManageInfoTest extends ServerTest {
    private FragmentActivity host;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        startServer("screen");
        signIn("U1", "张三", "22", "萧县");
    }

    private void showTabs() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its viewpager can be found on the very next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ManageInfoFragment()).commitNow();
        pager = (ViewPager) host.findViewById(R.id.viewpager);
        settle();
    }

    /** Selects the tab and returns its list once its rows have arrived. */
    private XListView tab(int index) {
        ((TabLayout) host.findViewById(R.id.tablayout)).getTabAt(index).select();
        settle();
        return (XListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.listView);
    }

    private static NewsAdapter rows(ListView list) {
        // XListView adds header and footer views, so the list's adapter is a HeaderViewListAdapter
        // and the rows sit in the adapter it wraps.
        return (NewsAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static List<String> texts(View view) {
        // Collects the text of every TextView in the tree, depth first, so a check can look for a
        // label without knowing the layout.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    @Test
    public void goodNewsTabListsTheOrgsNewsNewestFirstAndOpensOne() {
        showTabs();
        XListView list = tab(0);
        NewsAdapter news = rows(list);
        // Two rows, newest first; only the first shows the message icon.
        assertEquals(2, news.getCount());
        assertEquals("二号机组检修提前完成", news.getItem(0).getTitle());
        assertEquals("一号机组安全运行一千天", news.getItem(1).getTitle());
        View first = news.getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.message_icon).getVisibility());
        assertEquals(View.GONE, news.getView(1, null, list).findViewById(R.id.message_icon).getVisibility());

        // Position 2 is the second row after the list's one header; the extras confirm it is the
        // older item, N1.
        list.performItemClick(null, 2, 0);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(GoodNewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("N1", opened.getStringExtra("nid"));
        assertEquals("一号机组安全运行一千天", opened.getStringExtra("ntitle"));
    }

    @Test
    public void aCategoryLoadsMorePagesWhileRowsRemain() {
        // Adds 25 type 1 rows for org 22, more than the 20 a page holds.
        for (int i = 0; i < 25; i++) {
            server.store.list("manageInfo").add(new JSONObject().fluentPut("no", "H" + i).fluentPut("type", "1")
                    .fluentPut("orgno", "22").fluentPut("title", "活动" + i).fluentPut("date", "2024-01-01"));
        }
        showTabs();
        XListView list = tab(1);
        assertEquals(20, rows(list).getCount());
        // The footer stays because rows remain after the first page.
        assertEquals(1, list.getFooterViewsCount());

        // A load-more whose request fails, or whose answer is no JSON, stops its indicator and
        // leaves the next one on the same page.
        TextView footer = (TextView) list.getAdapter().getView(21, null, list);
        for (String origin : new String[]{server.origin() + "/down", server.origin() + "/Liems/down"}) {
            // serverOrigin is static, so it is pointed at each failing origin in turn and restored
            // before the real load.
            AppConfig.serverOrigin = origin;
            footer.performClick();
            settle();
            assertEquals(host.getString(R.string.xlist_more), footer.getText().toString());
        }
        AppConfig.serverOrigin = server.origin();
        ManageInfoDetailFragment page = (ManageInfoDetailFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        page.onLoadMore();
        // After the second page brings the count to 25, nothing remains and the footer is removed.
        settleUntil(() -> rows(list).getCount() == 25);
        assertEquals(25, rows(list).getCount());
        assertEquals(0, list.getFooterViewsCount());

        // Refresh reloads from the first page, so the count drops back to 20.
        page.onRefresh();
        settleUntil(() -> rows(list).getCount() == 20);
        assertEquals(20, rows(list).getCount());
    }

    @Test
    public void newsDetailShowsTheArticleItsSizesImagesAndAttachments() {
        Intent intent = new Intent().putExtra("nid", "N1").putExtra("ntitle", "一号机组安全运行一千天");
        GoodNewsDetailActivity detail = Robolectric.buildActivity(GoodNewsDetailActivity.class, intent).setup().get();
        settle();
        WebView article = (WebView) detail.findViewById(R.id.newsdetail_webview);
        // The html handed to loadDataWithBaseURL carries the image as an absolute upload url on
        // the server.
        assertTrue(shadowOf(article).getLastLoadDataWithBaseURL().data.contains("src=\"" + server.origin() + "/Liems/upload/n1.jpg\""));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.newsdetail_rightContainer).getVisibility());
        // The right container is shown with the attachment count, 1.
        assertEquals("1", ((TextView) detail.findViewById(R.id.newsdetail_title_right_tv)).getText().toString());

        detail.findViewById(R.id.size_add).performClick();
        // One tap on size_add sets the text zoom to 150.
        assertEquals(150, article.getSettings().getTextZoom());

        ((GoodNewsDetailActivity.JavaScriptInterface) shadowOf(article).getJavascriptInterface("imagelistener"))
                .abc(server.origin() + "/Liems/upload/n1.jpg");
        // The imagelistener bridge's abc method opens the image viewer with the url it is given.
        Intent image = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(server.origin() + "/Liems/upload/n1.jpg", image.getStringExtra("url"));

        detail.findViewById(R.id.newsdetail_rightContainer).performClick();
        Intent files = shadowOf(detail).getNextStartedActivity();
        assertEquals(NewsFunjianActivity.class.getName(), files.getComponent().getClassName());
        // The attachments screen is opened for the NEWS table, then built to check that the file
        // name is listed.
        assertEquals("NEWS", files.getStringExtra("tblnam"));
        NewsFunjianActivity attachments = Robolectric.buildActivity(NewsFunjianActivity.class, files).setup().get();
        settle();
        assertTrue(texts(attachments.findViewById(R.id.imageLayout)).contains("表彰决定.pdf"));
    }

    @Test
    public void visitAndSpecialFundRowsOpenTheirRecords() {
        showTabs();
        // Position 1 is the first row after the header on tab 4, the visit tab; its record key
        // travels as pKvalue.
        tab(4).performItemClick(null, 1, 0);
        Intent visit = shadowOf(host).getNextStartedActivity();
        assertEquals("V1", visit.getStringExtra("pKvalue"));
        VisitReceptionDetailActivity visitScreen = Robolectric.buildActivity(VisitReceptionDetailActivity.class, visit).setup().get();
        settle();
        assertEquals("市环保局", ((TextView) visitScreen.findViewById(R.id.guestname)).getText().toString());
        assertEquals("王经理", ((TextView) visitScreen.findViewById(R.id.manager)).getText().toString());
        assertTrue(texts(visitScreen.findViewById(R.id.imageLayout)).contains("接待方案.docx"));

        // Tab 5 holds the special fund rows; its first row opens SpecialFundDetailActivity.
        tab(5).performItemClick(null, 1, 0);
        Intent fund = shadowOf(host).getNextStartedActivity();
        assertEquals(SpecialFundDetailActivity.class.getName(), fund.getComponent().getClassName());
        SpecialFundDetailActivity fundScreen = Robolectric.buildActivity(SpecialFundDetailActivity.class, fund).setup().get();
        settle();
        ListView arrivals = (ListView) fundScreen.findViewById(R.id.listview);
        assertEquals("烟气净化改造", ((TextView) arrivals.findViewById(R.id.project)).getText().toString());
        // Adapter position 2 is a form whose title is numbered 2 and whose arrived money is 80.
        View second = arrivals.getAdapter().getView(2, null, arrivals);
        assertEquals("到账情况（2）", ((TextView) second.findViewById(R.id.form_title_text)).getText().toString());
        assertEquals("80", ((TextView) second.findViewById(R.id.arrivedmoney)).getText().toString());
    }
}
