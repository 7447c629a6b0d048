/*
 * Brings up one BackendServer for the whole test JVM and rewires the app to it before each test.
 * start() clears the Preferences and CookieApiClient singletons, stores the server URL under
 * "url", reruns MyApplication.onCreate and redirects AppUpdater. logIn() registers a user on the
 * server and signs in through LoginRequest. waitFor() pumps the Robolectric main looper until
 * asynchronous replies have been posted back. start() must run before logIn(), because logIn()
 * uses the static server.
 */
package com.nordeza.huaxia.geography;

import android.app.Activity;
import android.content.Context;

import com.nordeza.huaxia.geography.model.LoginRequest;
import com.nordeza.huaxia.geography.network.CookieApiClient;
import com.nordeza.huaxia.geography.utils.AppUpdater;
import com.nordeza.huaxia.geography.utils.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The backend stand-in, started once per test JVM (ApiConfig.baseUrl and the API clients are static), and
 * the app pointed at it through the "url" preference that MyApplication reads at start.
 */
public final class Backend {
    /**
     * Null until the first start() and then shared by every test class in the JVM, so users,
     * orders and keys added by one test stay on it for later ones.
     */
    private static BackendServer server;

    private Backend() {
    }

    /** Starts the stand-in if needed, gives the app fresh preferences and cookies, and points it there. */
    public static BackendServer start() throws Exception {
        if (server == null) {
            // On a device Retrofit hands replies to the main thread; it tells a device by this property.
            System.setProperty("java.vm.name", "Dalvik");
            server = BackendServer.start(0);
        }
        // Nulling these static singletons drops the previous test's preferences and cookie jar;
        // calling start() again mid-test therefore ends the current session.
        reset(Preferences.class, "instance");
        reset(CookieApiClient.class, "instance");
        Context app = RuntimeEnvironment.getApplication();
        Preferences.getInstance().init(app).setString("url", server.url());
        ((MyApplication) app).onCreate();
        // The update check fetches AppUpdater.updateUrl; point it at the stand-in too.
        AppUpdater.updateUrl = server.url() + "update.json";
        return server;
    }

    /**
     * Writes null into a static field through reflection, whatever its visibility; an unknown
     * field name throws NoSuchFieldException and fails the test.
     */
    private static void reset(Class<?> type, String field) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs the session in as a new user through LoginRequest, as the login screen does, and marks the app so. */
    public static Activity logIn(String phone) throws Exception {
        // substring(7) keeps everything after the first seven characters as the nickname suffix,
        // so phone must have at least seven; "13766000001" gives "读者0001".
        server.addUser(phone, "读者" + phone.substring(7));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda write the outcome; null means the callback has not
        // run yet.
        Boolean[] ok = new Boolean[1];
        new LoginRequest((success, message) -> ok[0] = success, host).loginWithPassword(phone, "secret");
        waitFor(() -> ok[0] != null);
        if (!ok[0]) {
            throw new AssertionError("login refused");
        }
        ((MyApplication) host.getApplication()).setLoggedIn(true);
        return host;
    }

    /** Runs the main looper until the condition holds: replies arrive on other threads, then post back. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The ten-second deadline is wall-clock time, because the replies come from real threads
        // and not from the looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle runs whatever the final reply posted after the condition turned true.
        ShadowLooper.idleMainLooper();
    }
}
