/*
 * Exercises the periodical side of the app against the BackendServer. It covers issue and book
 * grids, issue details, buying an issue or a yearly subscription through the pay page and its
 * JavaScript bridge, activation codes, purchase and subscription lists, and the store tab's page
 * picked by the version check, then login and error rules. Tests log in with a fresh phone where
 * needed and change server state directly (markOrderPaid, addCdKey, the seeded version) between UI
 * steps. A pay page's result code reaches the screen that started it through receiveResult, as
 * Android would deliver it.
 */
package com.nordeza.huaxia.geography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.nordeza.huaxia.geography.activity.BuyListActivity;
import com.nordeza.huaxia.geography.activity.InviteCodeActivity;
import com.nordeza.huaxia.geography.activity.KanwuDetailsActivity;
import com.nordeza.huaxia.geography.activity.KanwuImageViewpagerActivity;
import com.nordeza.huaxia.geography.activity.LoginActivity;
import com.nordeza.huaxia.geography.activity.MainActivity;
import com.nordeza.huaxia.geography.activity.PayWayActvity;
import com.nordeza.huaxia.geography.activity.SubscribeListActivity;
import com.nordeza.huaxia.geography.activity.SubscribeplaceorderActivity;
import com.nordeza.huaxia.geography.bean.NewspaperOrder;
import com.nordeza.huaxia.geography.fragment.KanwuHomeFragment;
import com.nordeza.huaxia.geography.fragment.MyselfFragment;
import com.nordeza.huaxia.geography.fragment.StoreFragment;
import com.nordeza.huaxia.geography.model.OrderSaveRequest;
import com.nordeza.huaxia.geography.utils.JsBridge;
import com.nordeza.huaxia.geography.utils.StringHolder;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class KanwuJobsTest {
    /**
     * Static, so each login across the JVM gets a new phone and a new user on the shared server.
     */
    private static int phones;
    private BackendServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void periodicalAndBookGridsPageTheirIssuesAndATapOpensTheIssue() throws Exception {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = tab(host, KanwuHomeFragment.class);
        // Page 0 of the home fragment holds the periodical grid and page 1 the book grid.
        RecyclerView kanwu = grid(home, 0), books = grid(home, 1);
        Backend.waitFor(() -> kanwu.getAdapter().getItemCount() == 3 && books.getAdapter().getItemCount() == 2);
        assertEquals(2, ((GridLayoutManager) kanwu.getLayoutManager()).getSpanCount());
        Fragment page = home.getChildFragmentManager().getFragments().get(0);
        View spinner = page.getView().findViewById(R.id.progressbar);
        // The load-more handler hides the progress bar when its reply lands, so showing it first
        // gives the wait below a signal.
        spinner.setVisibility(View.VISIBLE);
        ((com.scwang.smartrefresh.layout.listener.OnLoadMoreListener) page).onLoadMore(null);
        Backend.waitFor(() -> spinner.getVisibility() == View.GONE);
        // The count stays at 3 after loading more, so the next page added nothing.
        assertEquals(3, kanwu.getAdapter().getItemCount());
        kanwu.getChildAt(0).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(KanwuDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The issue id travels under "ids" and the screen mode under "statu", the same extras
        // details() builds.
        assertEquals("N103", open.getStringExtra("ids"));
        assertEquals("刊物详情", open.getStringExtra("statu"));
    }

    @Test
    public void aFreeIssueShowsDetailsEditionsAndAdvertAndOpensItsPages() throws Exception {
        login();
        KanwuDetailsActivity details = details("N101");
        // For the free issue N101 the button offers 阅读 at once, without a purchase.
        assertEquals("阅读", text(details, R.id.lookallBtn));
        // Date and price are joined by four spaces, with the price behind a yen sign.
        assertEquals("2024-01-01    ¥ 15", text(details, R.id.timeTv));
        assertEquals("特辑：冬季的中国。", text(details, R.id.muluTv));
        RecyclerView carousel = (RecyclerView) details.findViewById(R.id.recyclerview);
        assertEquals(2, carousel.getAdapter().getItemCount());
        // Having children shows that the carousel has laid out, not just received data.
        assertTrue(carousel.getChildCount() > 0);
        // The advert opens the subscription order screen.
        details.findViewById(R.id.advImg).performClick();
        assertEquals(SubscribeplaceorderActivity.class.getName(), nextStarted(details));
        details.findViewById(R.id.lookallBtn).performClick();
        KanwuImageViewpagerActivity pages = Robolectric.buildActivity(KanwuImageViewpagerActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals("1 / 2", text(pages, R.id.index));
        RecyclerView strip = (RecyclerView) pages.findViewById(R.id.recyclerview);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Tapping the second thumbnail of the strip moves the pager to item 1.
        strip.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) pages.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aBoughtIssueStaysLockedUntilItsOrderIsPaid() throws Exception {
        login();
        KanwuDetailsActivity details = details("N102");
        // N102 must be bought, so the button reads 购买 until a paid order exists.
        assertEquals("购买", text(details, R.id.lookallBtn));
        details.findViewById(R.id.lookallBtn).performClick();
        assertEquals("¥ 15", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.priceTv)).getText().toString());
        // The pay dialog's WeChat option saves an order and opens the pay page for it.
        Intent pay = choosePayWay(details, R.id.weixinImg);
        PayWayActvity page = Robolectric.buildActivity(PayWayActvity.class, pay).setup().get();
        assertPayPage(page, "wxH5pay/pay/jsp?");
        // payFinish(false) finishes the page; its result code, passed back below, leaves the issue
        // locked.
        finishPay(page, false);
        shadowOf(details).receiveResult(pay, shadowOf(page).getResultCode(), null);
        settle();
        assertEquals("购买", text(details, R.id.lookallBtn));
        // Only the server's paid flag unlocks the issue: after markOrderPaid a result of 200 makes
        // details check again.
        server.markOrderPaid(server.lastOrderNo());
        shadowOf(details).receiveResult(pay, 200, null);
        Backend.waitFor(() -> "阅读".equals(text(details, R.id.lookallBtn)));
        details.findViewById(R.id.lookallBtn).performClick();
        assertEquals(KanwuImageViewpagerActivity.class.getName(), nextStarted(details));
    }

    @Test
    public void aYearlySubscriptionIsOrderedAndPaid() throws Exception {
        login();
        FragmentActivity screen = Robolectric.buildActivity(SubscribeplaceorderActivity.class).setup().get();
        RecyclerView plans = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // payTv reads 支付 once both the plans and the subscription state have arrived.
        Backend.waitFor(() -> plans.getAdapter() != null && "支付".equals(text(screen, R.id.payTv)));
        assertEquals(1, plans.getAdapter().getItemCount());
        // The subtotal shows the single plan's price.
        assertEquals("小计: 198", text(screen, R.id.salepriceTv));
        screen.findViewById(R.id.payTv).performClick();
        Intent pay = choosePayWay(screen, R.id.zhifubaoImg);
        PayWayActvity page = Robolectric.buildActivity(PayWayActvity.class, pay).setup().get();
        assertPayPage(page, "alipay/pay/jsp?");
        // Marked paid before payFinish(true), so the check that follows the result finds the order
        // paid.
        server.markOrderPaid(server.lastOrderNo());
        finishPay(page, true);
        shadowOf(screen).receiveResult(pay, shadowOf(page).getResultCode(), null);
        // A successful pay moves on to the subscription list, and the order screen then shows 已订阅.
        assertEquals(SubscribeListActivity.class.getName(), nextStarted(screen));
        Backend.waitFor(() -> "已订阅".equals(text(screen, R.id.payTv)));
    }

    @Test
    public void anActivationCodeFromMyselfIsRefusedUnlessTheServerKnowsIt() throws Exception {
        login();
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(host, MyselfFragment.class).getView().findViewById(R.id.inviteCodeRe).performClick();
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // nanoTime makes a code no earlier test can have added to the long-lived server.
        String code = "KEY" + System.nanoTime();
        ((EditText) invite.findViewById(R.id.initcodeEdit)).setText(code);
        invite.findViewById(R.id.reigster_button).performClick();
        Backend.waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(invite.isFinishing());
        // The same code is accepted once the server knows it, so the screen finishes and opens the
        // subscription list.
        server.addCdKey(code);
        invite.findViewById(R.id.reigster_button).performClick();
        Backend.waitFor(invite::isFinishing);
        assertEquals(SubscribeListActivity.class.getName(), nextStarted(invite));
    }

    @Test
    public void myPurchasesAndSubscriptionsListPaidOrdersAndARowOpensItsIssue() throws Exception {
        login();
        // Type "0" lands in BuyListActivity and "1" in SubscribeListActivity, as the two rows
        // opened below show.
        String book = order("B201", "中国国家地理图鉴", "0"), issue = order("N102", "华夏地理 2024年2月刊", "1");
        Activity unpaid = Robolectric.buildActivity(BuyListActivity.class).setup().get();
        // Unpaid orders are not listed, so the purchases screen shows its empty text.
        Backend.waitFor(() -> unpaid.findViewById(R.id.nulllsTv).getVisibility() == View.VISIBLE);
        server.markOrderPaid(book);
        server.markOrderPaid(issue);
        // Each list then holds exactly one row, and its tap opens that order's issue.
        assertEquals("B201", openFirstRow(BuyListActivity.class));
        assertEquals("N102", openFirstRow(SubscribeListActivity.class));
    }

    @Test
    public void theStoreTabLoadsThePageTheVersionCheckPicks() throws Exception {
        View web = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), StoreFragment.class)
                .getView().findViewById(R.id.webview);
        // With the seeded version the store tab loads the shop page.
        Backend.waitFor(() -> "https://weidian.com/?userid=SHOP_USER_ID".equals(((com.tencent.smtt.sdk.WebView) web).getUrl()));
        // An app newer than the server's version (1.0.0 against 0.9.5) gets the other page.
        com.google.gson.JsonObject version = ReflectionHelpers.<com.google.gson.JsonObject>getField(
                ReflectionHelpers.getField(server, "api"), "seed").getAsJsonObject("version");
        // Lowers the version the server reports, through its private api field and seed JSON, so
        // the check picks the other page.
        version.addProperty("version", "0.9.5");
        try {
            View newer = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), StoreFragment.class)
                    .getView().findViewById(R.id.webview);
            Backend.waitFor(() -> "http://wap.store.example/article/info/jsp?id=235".equals(((com.tencent.smtt.sdk.WebView) newer).getUrl()));
        } finally {
            // Set again even if the wait fails, because later tests share the server and its seed.
            version.addProperty("version", "1.0.1");
        }
    }

    // ---- rules and error paths ----

    @Test
    public void loggedOutUsersAreSentToLoginAndAClosedSubscriptionScreenOutlivesItsReplies() throws Exception {
        // Logged out, the activation code row leads to the login screen.
        MainActivity myself = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab(myself, MyselfFragment.class).getView().findViewById(R.id.inviteCodeRe).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(myself));
        // The controller is kept so the screen can be destroyed while its replies are still
        // pending.
        ActivityController<SubscribeplaceorderActivity> screen = Robolectric.buildActivity(SubscribeplaceorderActivity.class).setup();
        screen.get().findViewById(R.id.payTv).performClick();
        assertLoginOffered(screen.get());
        // Destroyed with requests outstanding; replies arriving later in this test must not crash
        // the test.
        screen.pause().stop().destroy();
        KanwuDetailsActivity details = details("N101");
        // Logged out, the details button asks the user to log in if already subscribed.
        assertEquals("购买(如已订阅请先登录)", text(details, R.id.lookallBtn));
        details.findViewById(R.id.lookallBtn).performClick();
        Intent back = assertLoginOffered(details);
        login();
        // The login event plus the RESULT_OK from the login screen make details check the purchase
        // again, which unlocks N101.
        EventBus.getDefault().post(new StringHolder("login"));
        shadowOf(details).receiveResult(back, Activity.RESULT_OK, null);
        Backend.waitFor(() -> "阅读".equals(text(details, R.id.lookallBtn)));
    }

    @Test
    public void aCancelledPayOrAnOrderTheServerRefusesLeavesTheIssueLocked() throws Exception {
        login();
        KanwuDetailsActivity details = details("N103");
        details.findViewById(R.id.lookallBtn).performClick();
        Intent pay = choosePayWay(details, R.id.weixinImg);
        PayWayActvity page = Robolectric.buildActivity(PayWayActvity.class, pay).setup().get();
        // The back button leaves the pay page without paying, which the details screen reports as
        // 支付取消.
        page.findViewById(R.id.back_btn).performClick();
        shadowOf(details).receiveResult(pay, shadowOf(page).getResultCode(), null);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertEquals("购买", text(details, R.id.lookallBtn));
        Backend.start(); // a new cookie jar: the server no longer knows this session
        details.findViewById(R.id.lookallBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.zhifubaoImg).performClick();
        // The server refuses the order for the unknown session, so a toast shows and no pay page
        // starts.
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void anEmptyCodeOrAnUnknownIssueIsRefused() throws Exception {
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        ((EditText) invite.findViewById(R.id.initcodeEdit)).setText("   ");
        invite.findViewById(R.id.reigster_button).performClick();
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        KanwuDetailsActivity missing = Robolectric.buildActivity(KanwuDetailsActivity.class,
                new Intent().putExtra("ids", "N999").putExtra("statu", "刊物详情")).setup().get();
        // An unknown issue ends with a toast and a hidden progress bar, not a crash.
        Backend.waitFor(() -> "刊物不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, missing.findViewById(R.id.progressbar).getVisibility());
        login();
        // Even after login the button of a missing issue starts nothing.
        missing.findViewById(R.id.lookallBtn).performClick();
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    // ---- helpers ----

    private void login() throws Exception {
        // "13852600" plus three digits makes an 11-character phone, e.g. "13852600001" for the
        // first login.
        Backend.logIn("13852600" + String.format("%03d", ++phones));
    }

    /** An order for an issue, placed as the details screen places it; returns its number. */
    private String order(String id, String title, String type) throws Exception {
        NewspaperOrder[] saved = new NewspaperOrder[1];
        new OrderSaveRequest(o -> saved[0] = o, Robolectric.buildActivity(Activity.class).setup().get())
                .saveOrder(id, "0", "wxpay", title, type, id.startsWith("N") ? "P1" : "P2", null, null);
        Backend.waitFor(() -> saved[0] != null);
        return saved[0].getNo();
    }

    private String openFirstRow(Class<? extends Activity> list) throws Exception {
        Activity screen = Robolectric.buildActivity(list).setup().get();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recyclerview);
        // Waits for exactly one row, the single paid order of the right type.
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        rows.getChildAt(0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(KanwuDetailsActivity.class.getName(), open.getComponent().getClassName());
        return open.getStringExtra("ids");
    }

    private KanwuDetailsActivity details(String id) throws Exception {
        KanwuDetailsActivity details = Robolectric.buildActivity(KanwuDetailsActivity.class,
                new Intent().putExtra("ids", id).putExtra("statu", "刊物详情")).setup().get();
        // The progress bar alone is not enough; the carousel adapter must also be set before tests
        // read it.
        Backend.waitFor(() -> details.findViewById(R.id.progressbar).getVisibility() == View.GONE
                && ((RecyclerView) details.findViewById(R.id.recyclerview)).getAdapter() != null);
        // Lets the purchase check that follows the details reply arrive before the button text is
        // read.
        settle();
        return details;
    }

    /** Taps a pay way in the dialog and returns the pay page the saved order opens. */
    private Intent choosePayWay(Activity screen, int way) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(way).performClick();
        // The order is saved on another thread before the pay page starts, so the test waits
        // instead of reading at once.
        Backend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayWayActvity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    /** The pay page comes from the stand-in for the order just saved. */
    private void assertPayPage(PayWayActvity page, String path) {
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL is the failure message, so a mismatch shows what was loaded; it must hold the
        // server's pay path and the last order number.
        assertTrue(url, url.startsWith(server.url() + path) && url.contains(server.lastOrderNo()));
    }

    /** What the pay page's button does: the bridge's payFinish, with the page's paid state. */
    private void finishPay(PayWayActvity page, boolean paid) {
        ((JsBridge) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("huaxiadili")).payFinish(paid);
        // Either way the bridge call finishes the pay page, which makes its result code readable.
        assertTrue(page.isFinishing());
    }

    /** Lets replies still on their way (the purchase check that follows the details) arrive. */
    private static void settle() throws Exception {
        // Half a second of wall time while the main looper keeps running, so late replies are
        // applied.
        long end = System.currentTimeMillis() + 500;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private Intent assertLoginOffered(Activity screen) {
        // Confirming the login dialog must start LoginActivity; its intent is returned so the
        // result can be sent back.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirms).performClick();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return login;
    }

    /** The page of MainActivity's bottom tabs that is of this type. */
    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) throws Exception {
        // The bottom tab fragments may be attached after setup(), so the looper runs until one of
        // this type exists.
        Backend.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** The grid of the KanwuHomeFragment page at this index, once that page is shown. */
    private static RecyclerView grid(Fragment home, int page) throws Exception {
        // The home fragment's pages are added lazily; both the page count and the page's view must
        // exist before the grid is read.
        Backend.waitFor(() -> home.getChildFragmentManager().getFragments().size() > page
                && home.getChildFragmentManager().getFragments().get(page).getView() != null);
        return (RecyclerView) home.getChildFragmentManager().getFragments().get(page).getView().findViewById(R.id.recyclerview);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
