/*
 * Robolectric tests that drive the app's screens against the backend returned by Backend.start,
 * covering message reading and deletion, replayed logins, settings actions, server switching, QR
 * scanning, the WeChat callback, and refused logins or camera access. Each test builds activities,
 * clicks views by id, and follows started intents with next(), which checks the target class and
 * builds that activity from the same intent so its extras arrive. Asynchronous results are awaited
 * through Backend.waitFor conditions, and row() waits until a RecyclerView has bound the wanted
 * position. The application object and the Preferences singleton are shared inside a test, so
 * later steps see what earlier steps stored.
 */
package com.nordeza.huaxia.geography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mylhyl.zxing.scanner.ScannerView;
import com.nordeza.huaxia.geography.activity.AboutContactActivity;
import com.nordeza.huaxia.geography.activity.AccountBindActivity;
import com.nordeza.huaxia.geography.activity.AduActvity;
import com.nordeza.huaxia.geography.activity.LoginActivity;
import com.nordeza.huaxia.geography.activity.MainActivity;
import com.nordeza.huaxia.geography.activity.MessageDetialsActivity;
import com.nordeza.huaxia.geography.activity.MessageListActivity;
import com.nordeza.huaxia.geography.activity.QRCodeActvity;
import com.nordeza.huaxia.geography.activity.SettingActivity;
import com.nordeza.huaxia.geography.activity.UrlChangeActivity;
import com.nordeza.huaxia.geography.activity.WelcomeActivity;
import com.nordeza.huaxia.geography.utils.Preferences;
import com.nordeza.huaxia.geography.utils.ServerUrls;
import com.nordeza.huaxia.geography.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Handle returned by Backend.start; tests use it to register users and to build URLs on the
     * running server.
     */
    private BackendServer server;
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test has a server before any activity is built.
        server = Backend.start();
        // The cast relies on the test application being MyApplication; tests read and set its
        // login flag and call its onCreate directly.
        app = (MyApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Consumes the next intent started by from, asserts that it targets type, and builds that
     * activity with the intent. setup() runs the create, start and resume steps, so the returned
     * screen is ready for clicks.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // If nothing was started this is null, and the next line fails with a NullPointerException
        // instead of an assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Binding can lag behind adapter updates, so the wait comes first; the holder is looked up
     * again afterwards because the lambda's result is not kept.
     */
    private static View row(RecyclerView rv, int position) throws Exception {
        Backend.waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView or a subclass, otherwise the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesOpenAsHandledAndSwipeToDeleteWithTheCountOnMyself() throws Exception {
        // The logged-in user starts with two unread messages, which the badge on MainActivity must
        // show before the list is opened.
        Backend.logIn("13977700001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.waitFor(() -> "2".equals(text(main, R.id.msgnumTv)));
        main.findViewById(R.id.messageRe).performClick();
        MessageListActivity list = next(main, MessageListActivity.class);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 2);

        // Opening the first message both shows its detail screen and marks it read, which the main
        // screen's badge reflects by dropping from 2 to 1 while that activity is still alive.
        row(rv, 0).findViewById(R.id.lins).performClick();
        MessageDetialsActivity detail = next(list, MessageDetialsActivity.class);
        assertEquals("订阅优惠", text(detail, R.id.title));
        Backend.waitFor(() -> "1".equals(text(main, R.id.msgnumTv)));

        View slider = row(rv, 1).findViewById(R.id.slindingbuttonview);
        // A 10000 px horizontal scroll followed by ACTION_UP (event times, coordinates and meta
        // state all 0) simulates a full swipe that opens row 1's delete button.
        slider.scrollTo(10000, 0);
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // While row 1 is slid open, a tap on row 0 must start no activity, as the next assert
        // checks.
        row(rv, 0).findViewById(R.id.lins).performClick();
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        // The swipe is repeated on the same row before its tv_delete button is tapped.
        slider.scrollTo(10000, 0);
        slider.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        row(rv, 1).findViewById(R.id.tv_delete).performClick();
        // Deleting shrinks the list from 2 to 1 and shows the success toast.
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplayedLoginWithUnreadMessagesPostsANotification() throws Exception {
        // The number must exist on the server for the replayed login to succeed; the last test
        // shows 13977700999, never added, being refused.
        server.addUser("13977700002", "通知");
        // init(app) returns the instance, so the stored is_login, phone and pwd values are in
        // place before WelcomeActivity starts and replays the login.
        Preferences prefs = Preferences.getInstance().init(app);
        prefs.setBoolean("is_login", true);
        prefs.setString("phone", "13977700002");
        prefs.setString("pwd", "pw");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Backend.waitFor(() -> nm.size() > 0);
        assertTrue(app.isLoggedIn());
        // The first posted notification is checked: its title, and, through the PendingIntent's
        // saved intent, that tapping it opens MessageListActivity.
        Notification shown = nm.getAllNotifications().get(0);
        assertEquals("欢迎加入华夏地理", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MessageListActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void settingsClearCacheInstallNewVersionAndOpenAboutContactAndAccount() throws Exception {
        Backend.logIn("13977700003");
        // 4096 zero bytes in the cache dir give 4096 / 1024 = 4.00 KB, the size SettingActivity
        // must show; after clearing, the label reads "0K".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.bin"))) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("4.00KB", text(settings, R.id.clearCathcTv));
        settings.findViewById(R.id.clearHcRe).performClick();
        assertEquals("0K", text(settings, R.id.clearCathcTv));

        // Tapping version shows a dialog with the changelog in android.R.id.message; its positive
        // button downloads the package.
        settings.findViewById(R.id.versionRe).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView log = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("1. 修复已知问题\n2. 优化阅读体验", log.getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent in place; getNextStartedActivity then consumes it. The install
        // intent is started from the application, so it is read from the app's shadow, not the
        // activity's.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file named by the intent's data URI must be non-empty, and the progress
        // dialog must end at 100.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());

        // About and contact both open AboutContactActivity and differ only in the title shown.
        settings.findViewById(R.id.aboutRe).performClick();
        assertEquals("关于我们", text(next(settings, AboutContactActivity.class), R.id.title));
        settings.findViewById(R.id.contectRe).performClick();
        assertEquals("联系我们", text(next(settings, AboutContactActivity.class), R.id.title));
        // For a logged-in user the account row opens AccountBindActivity; the logged-out test
        // expects LoginActivity from the same row.
        settings.findViewById(R.id.accountEditRe).performClick();
        next(settings, AccountBindActivity.class);
    }

    @Test
    public void aChosenOrAddedServerIsStoredAndAppliedAtTheNextStart() throws Exception {
        UrlChangeActivity screen = Robolectric.buildActivity(UrlChangeActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.recyclerView);
        // The adapter shows four rows more than ServerUrls.getUrlList() holds.
        assertEquals(4 + ServerUrls.getUrlList().size(), rv.getAdapter().getItemCount());
        ((EditText) screen.findViewById(R.id.url)).setText(" http://new.geo.example/ ");
        screen.findViewById(R.id.addUrl).performClick();
        // The added URL becomes the last row.
        int added = rv.getAdapter().getItemCount() - 1;
        assertEquals("http://new.geo.example/", ((TextView) row(rv, added).findViewById(R.id.url)).getText().toString());
        // Checking the row stores the URL under the "url" preference.
        row(rv, added).findViewById(R.id.urlCheck).performClick();
        assertEquals("http://new.geo.example/", Preferences.getInstance().getString("url"));
        // Calling onCreate again simulates the next start: it must read the stored URL into
        // MyApplication.customBaseUrl.
        app.onCreate();
        assertEquals("http://new.geo.example/", MyApplication.customBaseUrl);
    }

    @Test
    public void aScannedCodeFromTheHomePageOpensItsAddress() throws Exception {
        // With the camera granted up front, the scan button opens QRCodeActvity directly instead
        // of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.messageImag).performClick();
        QRCodeActvity scan = next(main, QRCodeActvity.class);
        String code = server.url() + "article/info/jsp?id=1";
        // onDecoded must return true for a URL on the server and start AduActvity with the scanned
        // text as the intent_url extra.
        assertTrue(((ScannerView) scan.findViewById(R.id.scanner_view)).onDecoded(code));
        Intent open = shadowOf(scan).getNextStartedActivity();
        assertEquals(AduActvity.class.getName(), open.getComponent().getClassName());
        assertEquals(code, open.getStringExtra("intent_url"));
    }

    @Test
    public void theWeChatCallbackShowsTheExtraInfoOrOpensTheApp() throws Exception {
        Intent show = new Intent(app, WXEntryActivity.class).putExtra(WechatHandlerActivity.EXTRA_SHOW_MESSAGE_EXT_INFO, "来自微信");
        // An EXTRA_SHOW_MESSAGE_EXT_INFO intent makes WXEntryActivity toast the text and finish at
        // once; an EXTRA_GET_MESSAGE intent makes it start WelcomeActivity instead.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, show).setup().get().isFinishing());
        assertEquals("来自微信", ShadowToast.getTextOfLatestToast());
        Intent get = new Intent(app, WXEntryActivity.class).putExtra(WechatHandlerActivity.EXTRA_GET_MESSAGE, true);
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, get).setup().get();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutOrRefusedUsersGetNoMessagesAndAreSentToLogin() throws Exception {
        Preferences prefs = Preferences.getInstance().init(app);
        prefs.setBoolean("is_login", true);
        prefs.setString("phone", "13977700999");
        prefs.setString("pwd", "pw");
        // The flag is set to true first, so waiting for false proves the refused replayed login in
        // WelcomeActivity cleared it.
        app.setLoggedIn(true);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Backend.waitFor(() -> !app.isLoggedIn());
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        // A logged-out user sees the empty-list view and gets no notification.
        Backend.waitFor(() -> list.findViewById(R.id.nulllsTv).getVisibility() == View.VISIBLE);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logged out, both the settings account row and the home message button lead to
        // LoginActivity.
        settings.findViewById(R.id.accountEditRe).performClick();
        next(settings, LoginActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.messageRe).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeniedCameraShowsARefusalInsteadOfTheScanner() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.messageImag).performClick();
        // Idling the main looper lets the permission request fragment be committed so it can be
        // found by its tag.
        ShadowLooper.idleMainLooper();
        android.app.Fragment ask = main.getFragmentManager().findFragmentByTag("permissions_request");
        // A denied camera result delivered to that fragment shows the refusal toast.
        ask.onRequestPermissionsResult(0x70, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("打开相机获取权限被拒绝", ShadowToast.getTextOfLatestToast());
        // The only activity started is the system permission request; the next read returns null,
        // so no QRCodeActvity was opened.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
