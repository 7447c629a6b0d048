/*
 * Drives the reading screens under Robolectric against the backend started before each test. Each
 * test builds activities, clicks views and fires refresh, load-more, long-press and
 * JavaScript-bridge callbacks, some by reflection, then checks adapters, started intents, toasts,
 * dialogs and WebView loads. Asynchronous results are awaited with Backend.waitFor and a
 * condition. settle runs the main looper and a 1080 by 1920 layout pass so RecyclerView rows exist
 * before they are clicked. The helpers at the end read private library fields such as
 * refreshListener, noMoreData, mOnPageChangeListeners and the adapter's views map, so renaming
 * those fields breaks these tests.
 */
package com.nordeza.huaxia.geography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nordeza.huaxia.geography.activity.ArticleDetailsAvtivty;
import com.nordeza.huaxia.geography.activity.AduActvity;
import com.nordeza.huaxia.geography.activity.CollectActivity;
import com.nordeza.huaxia.geography.activity.CollectBaseActivity;
import com.nordeza.huaxia.geography.activity.CommentActivity;
import com.nordeza.huaxia.geography.activity.KanwuImageViewpagerActivity;
import com.nordeza.huaxia.geography.activity.LoginActivity;
import com.nordeza.huaxia.geography.activity.MainActivity;
import com.nordeza.huaxia.geography.activity.SearchActivity;
import com.nordeza.huaxia.geography.activity.SettingActivity;
import com.nordeza.huaxia.geography.activity.SubscribeplaceorderActivity;
import com.nordeza.huaxia.geography.activity.TestAcvtivity;
import com.nordeza.huaxia.geography.bean.SuolueBean;
import com.nordeza.huaxia.geography.fragment.collect.BaseCollectFrag;
import com.nordeza.huaxia.geography.model.CollectRequest;
import com.nordeza.huaxia.geography.utils.CommonUtils;
import com.nordeza.huaxia.geography.utils.Preferences;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.nordeza.huaxia.geography.activity.PhotographysDetailsActivity;
import com.nordeza.huaxia.geography.utils.JsBridge;
import com.tencent.smtt.sdk.WebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {
    /**
     * Used for its base url when building image addresses and to make the next request to a given
     * path fail.
     */
    private BackendServer server;
    /**
     * Set only by homePager, so only tests that call it first may read intents from it; other
     * tests build their own local MainActivity.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test works against the server this call returns.
        server = Backend.start();
    }

    @Test
    public void homeTabShowsCategoryPagesWithBannerPeriodicalsAndPagedArticles() throws Exception {
        ViewPager pager = homePager();
        // Five category pages; page 1 is the photography page opened in the next test.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("摄影", pager.getAdapter().getPageTitle(1));
        View home = page(pager, 0);
        RecyclerView list = home.findViewById(R.id.recyclerview);
        // The home list settles at 4 rows. The load-more and refresh checks below expect the same
        // 4, so a change in the backend's home data moves all three.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 4);
        // nulllsTv is the empty-state view; GONE confirms the list did get rows.
        assertEquals(View.GONE, home.findViewById(R.id.nulllsTv).getVisibility());
        assertTrue(texts(home.findViewById(R.id.banner)).contains("走进横断山脉"));
        // Without a layout pass the RecyclerView has no child views, and getChildAt(0) would
        // return null.
        settle(home);
        list.getChildAt(0).performClick();
        assertEquals("101", shadowOf(main).getNextStartedActivity().getStringExtra("articleid"));
        // The condition clicks kanwuImg1 on every check. performClick returns true only once a
        // click listener is set, so the wait ends at the first click that records a start. peek
        // leaves that intent for the next line to take.
        Backend.waitFor(() -> home.findViewById(R.id.kanwuImg1).performClick() && shadowOf(main).peekNextStartedActivity() != null);
        // Periodical ids begin with N, the same form as the newspaper route in
        // openUrlRoutesEachUrlForm.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("ids").startsWith("N"));
        SmartRefreshLayout layout = home.findViewById(R.id.refreshLayout);
        // One load-more brings nothing new: the layout sets noMoreData and the count stays at 4.
        loadMore(layout);
        Backend.waitFor(() -> ReflectionHelpers.<Boolean>getField(layout, "noMoreData"));
        assertEquals(4, list.getAdapter().getItemCount());
        // A refresh replaces the rows rather than appending, so the count is still 4 once
        // refreshing ends.
        refresh(home);
        Backend.waitFor(() -> !layout.isRefreshing());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void photographyPageOpensAnAtlasWhosePageStepsThroughTheJsBridge() throws Exception {
        ViewPager pager = homePager();
        // showPage also sends the idle scroll state to the pager's listeners, as the end of a
        // swipe does, before it returns the page view.
        View photos = showPage(pager, 1);
        RecyclerView grid = photos.findViewById(R.id.recyclerview);
        Backend.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        SmartRefreshLayout layout = photos.findViewById(R.id.refreshLayout);
        loadMore(layout);
        Backend.waitFor(() -> ReflectionHelpers.<Boolean>getField(layout, "noMoreData"));
        assertEquals(3, grid.getAdapter().getItemCount());
        settle(photos);
        // The click target is the imageview inside the row, not the row itself.
        grid.getChildAt(0).findViewById(R.id.imageview).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotographysDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The started intent is passed into a new activity, so the atlas screen gets the extras
        // the grid put in.
        PhotographysDetailsActivity atlas = Robolectric.buildActivity(PhotographysDetailsActivity.class, open).setup().get();
        WebView web = atlas.findViewById(R.id.webview);
        // The atlas opens at the first grid item's id, 201.
        assertTrue(loaded(web).endsWith("news/atlas/jsp?id=201"));
        // The object registered under huaxiadili is what the page's script calls. Calling
        // finishScroll on it directly acts as the page reaching the end of a swipe.
        JsBridge bridge = (JsBridge) shadowOf(inner(web)).getJavascriptInterface("huaxiadili");
        // true steps forward, from 201 to 202.
        bridge.finishScroll(true);
        Backend.waitFor(() -> loaded(web).endsWith("id=202"));
        // Two steps back from 202: the first reaches 201; the second finds no earlier atlas and
        // only shows the first-atlas toast.
        bridge.finishScroll(false);
        bridge.finishScroll(false);
        Backend.waitFor(() -> "已经到第一个图集了".equals(ShadowToast.getTextOfLatestToast()));
        // The refused step leaves the WebView on 201.
        assertTrue(loaded(web).endsWith("id=201"));
        atlas.findViewById(R.id.ShareImg).performClick();
        // OnekeyShare.lastShare holds the most recent share built, here the atlas now on view.
        assertTrue(OnekeyShare.lastShare.getUrl().endsWith("news/atlas/jsp?id=201"));
    }

    @Test
    public void videoPageShowsItsBannerAndArticleList() throws Exception {
        ViewPager pager = homePager();
        View video = showPage(pager, 2);
        RecyclerView list = video.findViewById(R.id.recyclerview);
        // The video page has 2 articles: row 1 is article 106, and the banner's first slide is
        // 105.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(video.findViewById(R.id.banner)).contains("航拍黄河"));
        settle(video);
        list.getChildAt(1).performClick();
        assertEquals("106", shadowOf(main).getNextStartedActivity().getStringExtra("articleid"));
        ((ViewGroup) first(video.findViewById(R.id.banner), ViewPager.class)).getChildAt(0).performClick();
        assertEquals("105", shadowOf(main).getNextStartedActivity().getStringExtra("articleid"));
    }

    @Test
    public void articleDetailsLoadsCollectsUncollectsSharesAndSavesAnImage() throws Exception {
        // Logging in first makes collecting go straight to the server, not through the login
        // dialog tested further down.
        Backend.logIn("13911110001");
        ArticleDetailsAvtivty details = Robolectric.buildActivity(ArticleDetailsAvtivty.class,
                new Intent().putExtra("articleid", "101")).setup().get();
        WebView web = details.findViewById(R.id.webview);
        // The WebView loads the article's jsp page for the id given in the articleid extra.
        assertTrue(loaded(web).endsWith("article/info/jsp?id=101"));
        // stateReady is read by reflection as the sign that the article's collect state has
        // arrived. It is awaited again after the click, so the check below sees the server's
        // answer.
        Backend.waitFor(() -> ReflectionHelpers.<Boolean>getField(details, "stateReady"));
        CheckBox collect = details.findViewById(R.id.shoucang_check);
        collect.performClick();
        Backend.waitFor(() -> ReflectionHelpers.<Boolean>getField(details, "stateReady"));
        assertTrue(collect.isChecked());
        // A second click uncollects; the toast is the only signal awaited, and the box must end
        // unchecked.
        collect.performClick();
        Backend.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!collect.isChecked());
        // The share takes its title, summary and image from the loaded article 101.
        details.findViewById(R.id.shareImgbtn).performClick();
        assertEquals("横断山脉：大地的褶皱", OnekeyShare.lastShare.getTitle());
        assertTrue(OnekeyShare.lastShare.getText().startsWith("横断山脉是中国"));
        assertTrue(OnekeyShare.lastShare.getImageUrl().endsWith("img/article-101.jpg"));
        String image = server.url() + "img/article-101-b.jpg";
        // A hit-test result of IMAGE_TYPE carrying the image url makes the long press below count
        // as one on that image.
        shadowOf(inner(web)).setHitTestResult(ShadowWebView.createHitTestResult(android.webkit.WebView.HitTestResult.IMAGE_TYPE, image));
        // longPress calls the WebView's registered long-click listener directly.
        longPress(inner(web));
        // The long press opens a popup holding the save-photo button, whose click ends in the
        // save-success toast.
        PopupWindow popup = shadowOf(details.getApplication()).getLatestPopupWindow();
        ((Button) popup.getContentView().findViewById(R.id.upload_popupwindows_Photo)).performClick();
        Backend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功"));
    }

    @Test
    public void articleImagesOpenInTheViewer() throws Exception {
        ArticleDetailsAvtivty details = Robolectric.buildActivity(ArticleDetailsAvtivty.class,
                new Intent().putExtra("articleid", "101")).setup().get();
        // The platform WebView inside the engine's wrapper holds the registered JavaScript
        // interfaces.
        android.webkit.WebView web = inner(details.findViewById(R.id.webview));
        // The article html is fetched from the loaded url, so showSource is given the real page.
        String page = new String(new java.net.URL(loaded(details.findViewById(R.id.webview))).openStream().readAllBytes(), "UTF-8");
        String image = server.url() + "img/article-101-b.jpg", secure = "https://img.example/c.jpg";
        Object source = shadowOf(web).getJavascriptInterface("local_obj");
        // A first showSource with another page's image lets the test check that a later call
        // replaces the image list rather than adding to it.
        ReflectionHelpers.callInstanceMethod(source, "showSource", from(String.class, "<head><img src=\"http://img.example/earlier-page.jpg\"></head>"));
        // The second call passes the article html plus an extra https image; these images are the
        // list the viewer should get.
        ReflectionHelpers.callInstanceMethod(source, "showSource", from(String.class, "<head>" + page + "<img src=\"" + secure + "\"></head>"));
        // startShowImageActivity, given the tapped image url, starts the viewer on that image.
        ReflectionHelpers.callInstanceMethod(shadowOf(web).getJavascriptInterface("imageListener"), "startShowImageActivity", from(String.class, image));
        Intent open = shadowOf(details).getNextStartedActivity();
        Activity viewer = Robolectric.buildActivity(KanwuImageViewpagerActivity.class, open).setup().get();
        List<String> images = new ArrayList<>();
        ((List<SuolueBean>) open.getSerializableExtra("viewpager_image")).forEach(i -> images.add(i.getUrly()));
        // The https image is kept, and the earlier page's image is gone.
        assertTrue(images.contains(secure) && !images.contains("http://img.example/earlier-page.jpg"));
        // The index label is one-based. For example, if the tapped image sits at index 2 of 5, the
        // label reads 3 / 5.
        assertEquals((images.indexOf(image) + 1) + " / " + images.size(), ((TextView) viewer.findViewById(R.id.index)).getText().toString());
    }

    @Test
    public void commentsPageAndAPostedCommentShowsInTheList() throws Exception {
        Backend.logIn("13911110002");
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("articleId", "104")).setup().visible().get();
        // Article 104 starts with no comments, so the empty-state view shows.
        Backend.waitFor(() -> comments.findViewById(R.id.nulllsTv).getVisibility() == View.VISIBLE);
        // Eleven posts, one more than a page of 10.
        for (int i = 1; i <= 11; i++) {
            String text = "第" + i + "条评论";
            ((EditText) comments.findViewById(R.id.phoneEdit)).setText(text);
            comments.findViewById(R.id.sendComTv).performClick();
            // Each new comment lands at position 0, so the wait checks for exactly this text
            // there.
            Backend.waitFor(() -> !comments.getData().isEmpty() && text.equals(comments.getData().get(0).getContent()));
        }
        // After eleven posts the list holds one page of 10, newest first.
        assertEquals(10, comments.getData().size());
        RecyclerView list = comments.findViewById(R.id.recyclerview);
        settle(list);
        assertTrue(texts(list).contains("第11条评论"));
        // Scrolling to row 9 loads the next page, which adds the oldest comment at position 10.
        list.scrollToPosition(9);
        settle(list);
        Backend.waitFor(() -> comments.getData().size() == 11);
        assertEquals("第1条评论", comments.getData().get(10).getContent());
    }

    @Test
    public void searchListsMatchingTitlesPageByPage() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        ((EditText) search.findViewById(R.id.phoneEdit)).setText("视频");
        // Two titles match; the second row is article 106.
        Backend.waitFor(() -> search.getData().size() == 2);
        RecyclerView list = search.findViewById(R.id.recyclerview);
        settle(list);
        assertTrue(texts(list).contains("视频：航拍黄河几字弯"));
        // Load-more here brings nothing new. The wait is on loadingMore turning false, and the
        // size stays 2.
        loadMore(search.findViewById(R.id.refreshLayout));
        Backend.waitFor(() -> !ReflectionHelpers.<Boolean>getField(search.findViewById(R.id.refreshLayout), "loadingMore"));
        assertEquals(2, search.getData().size());
        list.getChildAt(1).performClick();
        assertEquals("106", shadowOf(search).getNextStartedActivity().getStringExtra("articleid"));
    }

    @Test
    public void collectionsListTheReadersCollectedArticlesPageByPage() throws Exception {
        Backend.logIn("13911110003");
        // This local MainActivity hides the main field for the rest of the test.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        String[] ids = {"101", "102", "103", "104", "105", "106", "107"};
        // A one-slot array lets the anonymous callback record the last collected id where the
        // lambda below can read it.
        Object[] done = new Object[1];
        // CollectRequest is driven directly to collect seven articles before the list is opened.
        CollectRequest collect = new CollectRequest(new CollectRequest.CollectCallback() {
            public void onCollected(String id) {
                done[0] = id;
            }

            public void onCancelled(boolean ok) {
            }
        }, main);
        for (String id : ids) {
            // Cleared before each request, so each wait matches its own collect and not the
            // previous one.
            done[0] = null;
            collect.addCollect(id);
            Backend.waitFor(() -> done[0] != null);
        }
        // collcetRe on the main screen starts the collection list.
        main.findViewById(R.id.collcetRe).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        CollectActivity list = Robolectric.buildActivity(CollectActivity.class, open).setup().visible().get();
        Backend.waitFor(() -> list.getData().size() == 7);
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        settle(rows);
        assertTrue(texts(rows).contains("活动：年度自然摄影大赛征稿"));
        loadMore(list.findViewById(R.id.refreshLayout));
        Backend.waitFor(() -> ReflectionHelpers.<Boolean>getField(list.findViewById(R.id.refreshLayout), "noMoreData"));
        assertEquals(7, list.getData().size());
        // Row 0 is 107, the last one collected, so the list is newest first.
        rows.getChildAt(0).performClick();
        assertEquals("107", shadowOf(list).getNextStartedActivity().getStringExtra("articleid"));
        // TestAcvtivity shows the same seven collections and is used for the failing refresh.
        TestAcvtivity test = Robolectric.buildActivity(TestAcvtivity.class).setup().visible().get();
        Backend.waitFor(() -> test.getData().size() == 7);
        // A refresh the server fails empties the list and says so.
        server.failNext("member/concern/list/get");
        refresh(test.getWindow().getDecorView());
        Backend.waitFor(() -> "请求数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(test.getData().isEmpty());
        // CollectBaseActivity holds two BaseCollectFrag tabs; any other fragment in the manager is
        // filtered out.
        CollectBaseActivity tabs = Robolectric.buildActivity(CollectBaseActivity.class).setup().visible().get();
        List<Fragment> frags = new ArrayList<>(tabs.getSupportFragmentManager().getFragments());
        frags.removeIf(f -> !(f instanceof BaseCollectFrag));
        assertEquals(2, frags.size());
        for (Fragment tab : frags) {
            BaseCollectFrag frag = (BaseCollectFrag) tab;
            // Each tab shows 6 at first, and scrolling to row 5 brings the seventh.
            Backend.waitFor(() -> frag.getData().size() == 6);
            ((XRecyclerView) frag.getView().findViewById(R.id.recyclerview)).scrollToPosition(5);
            settle(frag.getView());
            Backend.waitFor(() -> frag.getData().size() == 7);
        }
    }

    @Test
    public void inAppPageShowsAUrlOrATitledHtmlText() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A url with no scheme is opened with https added in front.
        CommonUtils.openUrl("www.example.com/ad", main, false);
        AduActvity ad = Robolectric.buildActivity(AduActvity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("https://www.example.com/ad", loaded(ad.findViewById(R.id.webview)));
        // With a url the title text is hidden.
        assertEquals(View.GONE, ad.findViewById(R.id.titlelTv).getVisibility());
        // With title and content extras instead, the title shows and the html goes in through
        // loadDataWithBaseURL.
        AduActvity text = Robolectric.buildActivity(AduActvity.class, new Intent()
                .putExtra("title", "编辑点评").putExtra("content", "<p>光线的耐心</p>")).setup().get();
        assertEquals("编辑点评", ((TextView) text.findViewById(R.id.titlelTv)).getText().toString());
        assertEquals("<p>光线的耐心</p>", shadowOf(inner(text.findViewById(R.id.webview))).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void fontSizeDialogChangesTheTextSizeTheme() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.textsetRe).performClick();
        // btn_three picks the large text size.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_three).performClick();
        // The choice is stored under savedTheme as the style resource id.
        assertEquals(R.style.AppTheme_LargeSize, Preferences.getInstance().init(settings).getInt("savedTheme"));
        // Settings restarts MainActivity, which reads the saved theme into its themeRes field.
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(R.style.AppTheme_LargeSize, ReflectionHelpers.<Integer>getField(
                Robolectric.buildActivity(MainActivity.class, restart).setup().get(), "themeRes").intValue());
    }

    // ---- rules and error paths ----

    @Test
    public void aLoggedOutReaderIsAskedToLogInToCommentOrCollectAndCollectsOnReturn() throws Exception {
        // There is no logIn here, so the reader is logged out.
        ArticleDetailsAvtivty details = Robolectric.buildActivity(ArticleDetailsAvtivty.class,
                new Intent().putExtra("articleid", "102")).setup().get();
        CheckBox collect = details.findViewById(R.id.shoucang_check);
        // The click leaves the box unchecked and shows exactly one dialog, asking the reader to
        // log in to collect.
        collect.performClick();
        assertTrue(!collect.isChecked());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("需要登录才能收藏"));
        // Confirming the dialog starts LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirms).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("articleId", "102")).setup().get();
        ((EditText) comments.findViewById(R.id.phoneEdit)).setText("想评论");
        // Sending a comment while logged out shows the comment login dialog instead.
        comments.findViewById(R.id.sendComTv).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("需要登录才能评论"));
        // After logging in, the same details screen collects on the next click, with no need to
        // rebuild it.
        Backend.logIn("13911110005");
        collect.performClick();
        Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collect.isChecked());
    }

    @Test
    public void emptyCommentAndEmptySearchTextAreNotSent() throws Exception {
        Backend.logIn("13911110004");
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("articleId", "103")).setup().get();
        // Send with an empty box gives a toast and nothing more.
        comments.findViewById(R.id.sendComTv).performClick();
        assertEquals("请输入评论内容哦", ShadowToast.getTextOfLatestToast());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A pull-to-refresh with no keyword is refused. It shows a toast and loads no data, and
        // refreshing is off again even though refresh turned it on.
        refresh(search.getWindow().getDecorView());
        assertEquals("请输入搜索条件", ShadowToast.getTextOfLatestToast());
        assertTrue(search.getData().isEmpty());
        assertTrue(!((SmartRefreshLayout) search.findViewById(R.id.refreshLayout)).isRefreshing());
        EditText keyword = search.findViewById(R.id.phoneEdit);
        keyword.setText("视频");
        Backend.waitFor(() -> search.getData().size() == 2);
        // Clearing the keyword hides the progress bar.
        keyword.setText("");
        assertEquals(View.GONE, search.findViewById(R.id.progressbar).getVisibility());
    }

    @Test
    public void aCommentListTheServerFailsEndsItsLoading() throws Exception {
        // Only the first comment-list request fails. The screen must still hide its progress bar
        // and show the failure toast.
        server.failNext("article/memberComment/list/get");
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("articleId", "101")).setup().get();
        Backend.waitFor(() -> comments.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals("请求数据失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommentWithoutAServerSessionIsRefusedAndTheListStays() throws Exception {
        Activity any = Robolectric.buildActivity(Activity.class).setup().get();
        ((MyApplication) any.getApplication()).setLoggedIn(true);
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                new Intent().putExtra("articleId", "101")).setup().get();
        // Article 101 has 2 comments.
        Backend.waitFor(() -> comments.getData().size() == 2);
        ((EditText) comments.findViewById(R.id.phoneEdit)).setText("没有会话的评论");
        comments.findViewById(R.id.sendComTv).performClick();
        // The server's refusal shows the toast, the list keeps its 2 rows, and the typed text
        // stays in the box.
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, comments.getData().size());
        assertEquals("没有会话的评论", ((EditText) comments.findViewById(R.id.phoneEdit)).getText().toString());
    }

    @Test
    public void openUrlRoutesEachUrlForm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A full http url is passed on in intent_url.
        assertEquals("http://example.com/a", route(main, "http://example.com/a").getStringExtra("intent_url"));
        // article?id= is passed on as articleid.
        assertEquals("101", route(main, "article?id=101").getStringExtra("articleid"));
        // newspaper and book both carry their id in ids and differ only in the statu label.
        Intent periodical = route(main, "newspaper?id=N102");
        assertEquals("N102", periodical.getStringExtra("ids"));
        assertEquals("刊物详情", periodical.getStringExtra("statu"));
        assertEquals("图书详情", route(main, "book?id=B1").getStringExtra("statu"));
        assertEquals(SubscribeplaceorderActivity.class.getName(), route(main, "subscribe").getComponent().getClassName());
        // Empty and unmatched strings start nothing, and null here shows neither call left an
        // intent queued.
        CommonUtils.openUrl("", main, false);
        CommonUtils.openUrl("not a known link", main, false);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Launches MainActivity and waits for the home tab's category pager. */
    private ViewPager homePager() throws Exception {
        // Stored in main so the calling test can read the intents this screen starts.
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewPager pager = main.findViewById(R.id.account_viewpager);
        // The pager's adapter is not set right away, so callers wait until it is.
        Backend.waitFor(() -> pager.getAdapter() != null);
        return pager;
    }

    /**
     * Runs openUrl and returns the intent it started, or null if it started none.
     */
    private static Intent route(Activity from, String url) {
        CommonUtils.openUrl(url, from, false);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Asks the page's SmartRefreshLayout for its next page, as scrolling a short list to its end with a pull does. */
    private static void loadMore(SmartRefreshLayout layout) {
        // requestLoadMore is private in the layout, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(layout, "requestLoadMore");
    }

    /** Selects a home pager page and lets the pager settle there, as a swipe does. */
    private static View showPage(ViewPager pager, int position) throws Exception {
        // false means no smooth scroll, so the page is set at once. The listeners then get the
        // idle state a real swipe ends with.
        pager.setCurrentItem(position, false);
        // mOnPageChangeListeners is the pager's private listener list.
        for (ViewPager.OnPageChangeListener l : ReflectionHelpers.<List<ViewPager.OnPageChangeListener>>getField(pager, "mOnPageChangeListeners")) {
            l.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
        return page(pager, position);
    }

    /** A long press as the platform WebView hands it on (its own performLongClick goes to the engine). */
    private static void longPress(View view) {
        // getListenerInfo is private on View; its mOnLongClickListener holds whatever
        // setOnLongClickListener stored.
        Object listeners = ReflectionHelpers.callInstanceMethod(View.class, view, "getListenerInfo");
        ReflectionHelpers.<View.OnLongClickListener>getField(listeners, "mOnLongClickListener").onLongClick(view);
    }

    /**
     * The engine's WebView wraps a platform WebView, which is the one Robolectric's shadow works
     * on.
     */
    private static android.webkit.WebView inner(WebView web) {
        return (android.webkit.WebView) web.getView();
    }

    private static String loaded(WebView web) {
        // String.valueOf turns a missing load into the text null, so the endsWith checks fail
        // instead of throwing.
        return String.valueOf(shadowOf(inner(web)).getLastLoadedUrl());
    }

    /**
     * Searches depth first: the root itself if it matches, else the first match in child order,
     * else null.
     */
    private static View first(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = first(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The pager page built for a position (HomePagerAdapter keeps them by position). */
    private static View page(ViewPager pager, int position) throws Exception {
        // views maps each position to its page view; the wait covers pages the adapter builds
        // later.
        Backend.waitFor(() -> ReflectionHelpers.<Map<Integer, View>>getField(pager.getAdapter(), "views").get(position) != null);
        return ReflectionHelpers.<Map<Integer, View>>getField(pager.getAdapter(), "views").get(position);
    }

    /** Lets posted frames and layout run. */
    private static void settle(View root) {
        // Runs 100 ms of posted main-looper work before layout.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Measures and lays out the whole window at 1080 by 1920 so RecyclerViews attach their
        // child views.
        root.getRootView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.getRootView().layout(0, 0, 1080, 1920);
        // Runs whatever the layout pass posted.
        ShadowLooper.idleMainLooper();
    }

    /** A pull-to-refresh on the page's SmartRefreshLayout. */
    private static void refresh(View root) {
        // The layout is found under root, so callers may pass a window's decor view.
        SmartRefreshLayout layout = root.findViewById(R.id.refreshLayout);
        // Refreshing is turned on first, then the private refreshListener is called as a pull
        // would call it.
        layout.setRefreshing(true);
        ReflectionHelpers.<com.scwang.smartrefresh.layout.listener.OnRefreshListener>getField(layout, "refreshListener").onRefresh(layout);
    }

    /**
     * Joins the text of every TextView under view, one per line, in tree order, so contains checks
     * match any shown text. Subclasses such as Button and EditText count too.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
