/*
 * Runs the account flows end to end under Robolectric against a BackendServer started before each
 * test. Results are judged both on screen and by what the server holds for the session. The
 * helpers drive the screens: open and next start activities, frag, type and text reach into views,
 * and requestSms, logInOn and submitPassword script the form steps that repeat. Replies arrive
 * asynchronously, so each server-dependent step is followed by Backend.waitFor on a visible
 * outcome before asserting. current() reads the user through the app's own CookieApiClient, so it
 * sees the session cookie the screens obtained.
 */
package com.nordeza.huaxia.geography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordeza.huaxia.geography.activity.AccountBindActivity;
import com.nordeza.huaxia.geography.activity.ExchangePhoneOneActivity;
import com.nordeza.huaxia.geography.activity.FindPwdSelectActivity;
import com.nordeza.huaxia.geography.activity.ForgetPwdActivity;
import com.nordeza.huaxia.geography.activity.LoginActivity;
import com.nordeza.huaxia.geography.activity.MainActivity;
import com.nordeza.huaxia.geography.activity.RegisterActivity;
import com.nordeza.huaxia.geography.activity.SettingActivity;
import com.nordeza.huaxia.geography.activity.WelcomeActivity;
import com.nordeza.huaxia.geography.bean.DisanfangBean;
import com.nordeza.huaxia.geography.fragment.MyselfFragment;
import com.nordeza.huaxia.geography.fragment.login.CodeLoginFrag;
import com.nordeza.huaxia.geography.fragment.login.PhoneLoginFrag;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.Preferences;
import com.nordeza.huaxia.geography.utils.SerializeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import rx.exceptions.Exceptions;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private BackendServer server;
    private MyApplication app;
    private Preferences prefs;

    /**
     * app and prefs are the same instances the screens use. Tests seed saved login state through
     * prefs and read the in-memory login flag through app.
     */
    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        prefs = Preferences.getInstance();
    }

    /**
     * Seeds only what a finished password login leaves in preferences, then opens WelcomeActivity
     * alone. A server session for that number can then only come from replaying the saved phone
     * and password at launch.
     */
    @Test
    public void savedPasswordLoginIsReplayedAtLaunch() throws Exception {
        server.addUser("13700110001", "replay");
        prefs.setBoolean("is_login", true);
        prefs.setString("phone", "13700110001");
        prefs.setString("pwd", "secret");
        open(WelcomeActivity.class, null);
        Backend.waitFor(app::isLoggedIn);
        assertTrue(current().contains("\"phoneNo\":\"13700110001\""));
    }

    /**
     * The same replay for a third-party login. The DisanfangBean saved under disanfanglogin_info,
     * with is_three_login set, must reach the server with its nickname.
     */
    @Test
    public void savedThirdPartyLoginIsReplayedAtLaunch() throws Exception {
        DisanfangBean bean = new DisanfangBean();
        bean.setOpenId("qq-replay-1");
        bean.setNickName("qqreplay");
        prefs.setBoolean("is_login", true);
        prefs.setBoolean("is_three_login", true);
        prefs.setString("disanfanglogin_info", SerializeUtils.serialize(bean));
        open(WelcomeActivity.class, null);
        Backend.waitFor(app::isLoggedIn);
        assertTrue(current().contains("\"nickName\":\"qqreplay\""));
    }

    /**
     * Starts logged out, so the myself page shows 登录/注册 and tapping it leads to the login screen.
     * Afterwards the saved keys must hold the typed phone and password. The same fragment view
     * must then show the server nickname without MainActivity being reopened.
     */
    @Test
    public void passwordLoginIsSavedAndMyselfShowsTheUser() throws Exception {
        server.addUser("13700110002", "reader");
        Activity main = open(MainActivity.class, null);
        View myself = frag(main, MyselfFragment.class);
        assertEquals("登录/注册", text(myself, R.id.nicknameTv));
        Activity login = next(main, myself, R.id.nicknameTv);
        logInOn(login, "13700110002");
        assertTrue(prefs.getBoolean("is_login"));
        assertEquals("13700110002", prefs.getString("phone"));
        assertEquals("secret", prefs.getString("pwd"));
        Backend.waitFor(() -> text(myself, R.id.nicknameTv).equals("reader"));
    }

    /**
     * The SMS code is read from the server after requestSms. LoginActivity finishing and the app's
     * login flag together show that the login succeeded.
     */
    @Test
    public void smsCodeLogsInAfterCaptchaAndCountdown() throws Exception {
        server.addUser("13700110003", null);
        Activity login = open(LoginActivity.class, null);
        View tab = frag(login, CodeLoginFrag.class);
        type(tab, R.id.phoneEdit, "13700110003");
        requestSms(tab);
        type(tab, R.id.codeEdit, server.lastSmsCode("13700110003"));
        tab.findViewById(R.id.reigster_button).performClick();
        Backend.waitFor(login::isFinishing);
        assertTrue(app.isLoggedIn());
    }

    /**
     * ShareSDK.setUserProfile sets the profile each platform yields. The QQ button on the password
     * tab and the WeChat button on the register screen must each log in with that nickname. A
     * third-party login must also hide account editing and set is_three_login. setLoggedIn(false)
     * between the two halves clears the flag, so the second login is seen afresh.
     */
    @Test
    public void qqAndWechatButtonsLogInFromLoginAndRegisterScreens() throws Exception {
        ShareSDK.setUserProfile(QQ.NAME, profile("qq-open-2", "qquser"));
        ShareSDK.setUserProfile(Wechat.NAME, profile("wx-open-2", "wxuser"));
        Activity login = open(LoginActivity.class, null);
        frag(login, PhoneLoginFrag.class).findViewById(R.id.QQImg).performClick();
        Backend.waitFor(login::isFinishing);
        assertTrue(app.isLoggedIn() && app.isAccountEditHidden() && prefs.getBoolean("is_three_login"));
        assertTrue(current().contains("\"nickName\":\"qquser\""));
        app.setLoggedIn(false);
        Activity register = open(RegisterActivity.class, null);
        register.findViewById(R.id.WeixinImg).performClick();
        Backend.waitFor(register::isFinishing);
        assertTrue(app.isLoggedIn());
        assertTrue(current().contains("\"nickName\":\"wxuser\""));
    }

    /**
     * Registers on the screen reached from registerBtn. The intent started by the finishing
     * register screen then opens a fresh LoginActivity, where the new account must accept the
     * password it was registered with.
     */
    @Test
    public void registeredAccountCanLogIn() throws Exception {
        Activity login = open(LoginActivity.class, null);
        Activity register = next(login, frag(login, PhoneLoginFrag.class), R.id.registerBtn);
        View root = register.getWindow().getDecorView();
        type(root, R.id.phoneEdit, "13700110004");
        requestSms(root);
        type(root, R.id.codeEdit, server.lastSmsCode("13700110004"));
        type(root, R.id.pwdEdit, "secret");
        root.findViewById(R.id.reigster_button).performClick();
        Backend.waitFor(register::isFinishing);
        Intent again = shadowOf(register).getNextStartedActivity();
        logInOn(open(LoginActivity.class, again), "13700110004");
        assertTrue(app.isLoggedIn());
    }

    /**
     * Recovery reached from findPwdBtn is titled 找回密码. Its toast 密码已重置 tells it apart from the
     * logged-in change in the next test, which ends with 密码已修改.
     */
    @Test
    public void passwordRecoveryFromLoginScreenUsesTheResetEndpoint() throws Exception {
        server.addUser("13700110005", null);
        Activity login = open(LoginActivity.class, null);
        Activity recover = next(login, frag(login, PhoneLoginFrag.class), R.id.findPwdBtn);
        View root = recover.getWindow().getDecorView();
        assertEquals("找回密码", text(root, R.id.title));
        type(root, R.id.phoneEdit, "13700110005");
        requestSms(root);
        submitPassword(recover, server.lastSmsCode("13700110005"));
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Once logged in, the password screen is reached through settings and account editing and is
     * titled 修改密码. No phone is typed before requestSms, so the code used is the one sent to the
     * logged-in number.
     */
    @Test
    public void passwordChangeWhileLoggedInUsesTheLoggedInEndpoint() throws Exception {
        logIn("13700110006");
        Activity bind = next(open(SettingActivity.class, null), null, R.id.accountEditRe);
        Activity change = next(bind, null, R.id.updateRe);
        View root = change.getWindow().getDecorView();
        assertEquals("修改密码", text(root, R.id.title));
        requestSms(root);
        submitPassword(change, server.lastSmsCode("13700110006"));
        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Walks the whole profile edit. The avatar goes through the picker, the crop step and an
     * upload, and one failed upload is retried. Nickname and gender are then saved and must show
     * both on the myself page and in the server record.
     */
    @Test
    public void profileEditUploadsAvatarAndSavesNicknameAndGender() throws Exception {
        logIn("13700110007");
        Activity main = open(MainActivity.class, null);
        View myself = frag(main, MyselfFragment.class);
        Backend.waitFor(() -> text(myself, R.id.nicknameTv).equals("user0007"));
        Activity edit = next(main, myself, R.id.touxiangImg);
        View root = edit.getWindow().getDecorView();
        Backend.waitFor(() -> text(root, R.id.editnicknameTv).equals("user0007"));
        root.findViewById(R.id.touxiangImg).performClick();
        // The popup's photo entry starts a picker. Answering it with a content URI returns a
        // chosen image, and the screen then starts the crop step read below.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.upload_popupwindows_Photo).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Before the crop result is delivered, the bytes of img/avatar.png are fetched through get
        // and written to small.jpg under external storage. The directory is created first.
        File cropped = new File(Environment.getExternalStorageDirectory(), "small.jpg");
        cropped.getParentFile().mkdirs();
        Files.write(cropped.toPath(), get("img/avatar.png"));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        server.failNext("file/upload"); // a failed upload says so, and the next try goes through
        // The same crop intent is answered twice. The first upload is made to fail and must show
        // 上传图片服务器连接有误. The second must go through, which is judged by the latest dialog closing.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Backend.waitFor(() -> "上传图片服务器连接有误".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(root, R.id.editnicknameTv, "renamed");
        root.findViewById(R.id.womanTv).performClick();
        root.findViewById(R.id.confirmTv).performClick();
        Backend.waitFor(edit::isFinishing);
        Backend.waitFor(() -> text(myself, R.id.nicknameTv).equals("renamed"));
        ImageView avatar = (ImageView) myself.findViewById(R.id.touxiangImg);
        // Robolectric reports -1 for a drawable that was not created from a resource id. This step
        // therefore waits until the avatar shows an image rather than a drawable resource.
        Backend.waitFor(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);
        ImageView sex = (ImageView) myself.findViewById(R.id.sexImag);
        assertEquals(R.drawable.woman, shadowOf(sex.getDrawable()).getCreatedFromResId());
        String user = current();
        // The server record must now hold gender F and an avatar URL under the server's files/
        // path. Passing user as the message prints the record if the assertion fails.
        assertTrue(user, user.contains("\"gender\":\"F\"") && user.contains("\"headImgUrl\":\"" + server.url() + "files/"));
    }

    /**
     * The new-number field changes after the SMS is requested, and the code used is the one sent
     * to the old number. The saved number must be the field's value at submit, 13700110028, not
     * 13700110018.
     */
    @Test
    public void phoneNumberChangeSavesTheNewNumber() throws Exception {
        logIn("13700110008");
        Activity bind = next(open(SettingActivity.class, null), null, R.id.accountEditRe);
        Activity exchange = next(bind, null, R.id.phoneRe);
        View root = exchange.getWindow().getDecorView();
        type(root, R.id.oldPhoneEdit, "13700110008");
        type(root, R.id.newPhoneEdit, "13700110018");
        requestSms(root);
        type(root, R.id.newPhoneEdit, "13700110028");
        type(root, R.id.codeEdit, server.lastSmsCode("13700110008"));
        root.findViewById(R.id.reigster_button).performClick();
        Backend.waitFor(exchange::isFinishing);
        assertTrue(current().contains("\"phoneNo\":\"13700110028\""));
    }

    /**
     * The binding is checked on the server, not only by the 修改成功 toast: the record read afterwards
     * must carry the typed address.
     */
    @Test
    public void emailBindingIsKeptByTheServer() throws Exception {
        logIn("13700110009");
        Activity email = next(open(AccountBindActivity.class, null), null, R.id.bindEmailRe);
        View root = email.getWindow().getDecorView();
        type(root, R.id.phoneEdit, "reader@example.com");
        type(root, R.id.pwdEdit, "secret");
        root.findViewById(R.id.reigster_button).performClick();
        Backend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current().contains("\"email\":\"reader@example.com\""));
    }

    /**
     * Logging out from settings must clear both the in-memory flag and is_login, and return the
     * still-open myself page to 登录/注册. It must also end the server session, so current() gets the
     * 请先登录 reply.
     */
    @Test
    public void logoutEndsTheSessionAndMyselfShowsLoggedOut() throws Exception {
        logIn("13700110010");
        Activity main = open(MainActivity.class, null);
        View myself = frag(main, MyselfFragment.class);
        Activity setting = next(main, myself, R.id.settingRe);
        setting.findViewById(R.id.exitLogin).performClick();
        Backend.waitFor(setting::isFinishing);
        assertFalse(app.isLoggedIn() || prefs.getBoolean("is_login"));
        assertEquals("登录/注册", text(myself, R.id.nicknameTv));
        assertTrue(current().contains("请先登录"));
    }

    /**
     * Opens screens without an intent. Step one must pass the typed new number on to step two's
     * field, and both recovery screens must show the 找回密码 title.
     */
    @Test
    public void screensNothingStartsStillOpen() throws Exception {
        Activity stepOne = open(ExchangePhoneOneActivity.class, null);
        assertEquals("更换手机号", text(stepOne.getWindow().getDecorView(), R.id.title));
        type(stepOne.getWindow().getDecorView(), R.id.oldPhoneEdit, "13700110001");
        type(stepOne.getWindow().getDecorView(), R.id.newPhoneEdit, "13700110002");
        Activity stepTwo = next(stepOne, null, R.id.reigster_button);
        assertEquals("13700110002", text(stepTwo.getWindow().getDecorView(), R.id.newPhoneEdit));
        assertEquals("找回密码", text(open(FindPwdSelectActivity.class, null).getWindow().getDecorView(), R.id.title));
        assertEquals("找回密码", text(open(ForgetPwdActivity.class, null).getWindow().getDecorView(), R.id.title));
    }

    /**
     * Each submit leaves one field empty, and the toast is asserted straight after the click with
     * no waiting. These checks must therefore happen on the screen before any request is made.
     */
    @Test
    public void screensRefuseEmptyFields() throws Exception {
        Activity login = open(LoginActivity.class, null);
        View account = frag(login, PhoneLoginFrag.class);
        type(account, R.id.phoneEdit, "13700110011");
        account.findViewById(R.id.reigster_button).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        frag(login, CodeLoginFrag.class).findViewById(R.id.getcodeBtn).performClick();
        assertEquals("请输入图形验证码", ShadowToast.getTextOfLatestToast());
        View register = open(RegisterActivity.class, null).getWindow().getDecorView();
        type(register, R.id.phoneEdit, "13700110011");
        type(register, R.id.imageEdit, "ABCD");
        register.findViewById(R.id.reigster_button).performClick();
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Each refusal must leave the screen open and the user logged out. An unknown number shows
     * 账号不存在. Captcha 0000 is refused and leaves getcodeBtn enabled, so no countdown began. SMS
     * code 000000 shows 短信验证码错误. Last, saved credentials for the unknown number are replayed at
     * launch and must turn the app flag, set true here, back to false.
     */
    @Test
    public void serverRefusalsKeepTheUserLoggedOut() throws Exception {
        server.addUser("13700110012", null);
        Activity login = open(LoginActivity.class, null);
        View account = frag(login, PhoneLoginFrag.class);
        type(account, R.id.phoneEdit, "13700110999");
        type(account, R.id.pwdEdit, "secret");
        account.findViewById(R.id.reigster_button).performClick();
        Backend.waitFor(() -> text(account, R.id.errorTv).equals("账号不存在"));
        View code = frag(login, CodeLoginFrag.class);
        type(code, R.id.phoneEdit, "13700110012");
        type(code, R.id.imageEdit, "0000");
        code.findViewById(R.id.getcodeBtn).performClick();
        Backend.waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(code.findViewById(R.id.getcodeBtn).isEnabled());
        type(code, R.id.codeEdit, "000000");
        code.findViewById(R.id.reigster_button).performClick();
        Backend.waitFor(() -> text(code, R.id.errorTv).equals("短信验证码错误"));
        assertFalse(login.isFinishing() || app.isLoggedIn());
        app.setLoggedIn(true);
        prefs.setBoolean("is_login", true);
        prefs.setString("phone", "13700110999");
        prefs.setString("pwd", "secret");
        open(WelcomeActivity.class, null);
        Backend.waitFor(() -> !app.isLoggedIn());
    }

    // ---- helpers ----

    /**
     * Opens a screen; on the login and register screens, waits for the captcha as a person does before typing:
     * its reply brings a session cookie, which must not land after the login's.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup() drives the activity through creation, start and resume to visible, so its views
        // exist when open returns.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        if (activity instanceof LoginActivity || activity instanceof RegisterActivity) {
            Backend.waitFor(() -> ((ImageView) activity.findViewById(R.id.imageview)).getDrawable() != null);
        }
        return activity;
    }

    /** Clicks id (in root, or the activity's window) and opens the activity that click started. */
    @SuppressWarnings("unchecked")
    private Activity next(Activity from, View root, int id) throws Exception {
        (root == null ? from.getWindow().getDecorView() : root).findViewById(id).performClick();
        // getNextStartedActivity takes the intent the click started. The class named in its
        // component is loaded by name and opened with that same intent, so its extras arrive as
        // they would in the app.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /**
     * Returns the view of the first support fragment of the given type among all those attached,
     * with no check that its tab is showing. It fails the test when there is none, and the
     * activity must be a FragmentActivity.
     */
    private static View frag(Activity activity, Class<?> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Sets the text directly, so text watchers run but no key events are sent.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the captcha image, types its code and asks for the SMS: the button starts counting down. */
    private void requestSms(View root) throws Exception {
        Backend.waitFor(() -> ((ImageView) root.findViewById(R.id.imageview)).getDrawable() != null);
        type(root, R.id.imageEdit, server.lastCaptcha());
        View button = root.findViewById(R.id.getcodeBtn);
        button.performClick();
        // A disabled button is taken to mean the SMS request succeeded and the countdown started.
        // The suffix check confirms the label is showing the seconds left.
        Backend.waitFor(() -> !button.isEnabled());
        assertTrue(text(root, R.id.getcodeBtn).endsWith("秒后重新获取"));
    }

    /**
     * Types the SMS code and the new password newsecret, submits, and counts the screen finishing
     * as success.
     */
    private void submitPassword(Activity screen, String smsCode) throws Exception {
        View root = screen.getWindow().getDecorView();
        type(root, R.id.codeEdit, smsCode);
        type(root, R.id.pwdEdit, "newsecret");
        root.findViewById(R.id.reigster_button).performClick();
        Backend.waitFor(screen::isFinishing);
    }

    /**
     * Always types the password secret. Success here is only the login screen finishing; callers
     * check the login state themselves.
     */
    private void logInOn(Activity login, String phone) throws Exception {
        View account = frag(login, PhoneLoginFrag.class);
        type(account, R.id.phoneEdit, phone);
        type(account, R.id.pwdEdit, "secret");
        account.findViewById(R.id.reigster_button).performClick();
        Backend.waitFor(login::isFinishing);
    }

    /**
     * The second addUser argument is user followed by the last four digits, so 13700110007 gives
     * user0007, the nickname the profile-edit test waits for.
     */
    private void logIn(String phone) throws Exception {
        server.addUser(phone, "user" + phone.substring(7));
        logInOn(open(LoginActivity.class, null), phone);
    }

    /**
     * Builds the PlatformDb handed to ShareSDK.setUserProfile: the openId as user id, the name
     * under nickname, and gender m.
     */
    private static PlatformDb profile(String openId, String name) {
        PlatformDb db = new PlatformDb();
        db.putUserId(openId);
        db.put("nickname", name);
        db.put("gender", "m");
        return db;
    }

    /** The server's view of the session's user, read through the app's own client and cookies. */
    private String current() {
        return new String(get("user/current/get"), StandardCharsets.UTF_8);
    }

    /**
     * Fetches server.url() plus path through the app's CookieApiClient and blocks for the single
     * body. An IOException while reading is rethrown unchecked through Exceptions.propagate,
     * because the map lambda cannot throw checked exceptions.
     */
    private byte[] get(String path) {
        // The streamed body is read before the call is let go (unsubscribing cancels it).
        return CookieApiClient.getInstance(app).getApiService().fetchUrl(server.url() + path).map(body -> {
            try {
                return body.bytes();
            } catch (IOException e) {
                throw Exceptions.propagate(e);
            }
        }).toBlocking().single();
    }
}
