/*
 * Checks the launch path with a backend running: WelcomeActivity starts MainActivity within six
 * seconds of simulated main-looper time, its skip button keeps counting afterwards, and
 * MainActivity's tab strip is filled in order with the categories the server returns.
 */
package com.nordeza.huaxia.geography;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.support.design.widget.TabLayout;

import com.nordeza.huaxia.geography.activity.MainActivity;
import com.nordeza.huaxia.geography.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void welcomeCountsDownToMainWhoseHomeTabShowsTheServersCategories() throws Exception {
        Backend.start();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper's clock by six seconds, long enough for the welcome countdown
        // to start MainActivity.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Three more seconds later the skip button must read "跳过(1)", so the countdown keeps
        // running after MainActivity was started.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("跳过(1)", ((TextView) welcome.findViewById(R.id.tiaoguoBtn)).getText().toString());

        // MainActivity is built from the intent welcome started, then made visible.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        TabLayout tabs = main.findViewById(R.id.account_tab_layout);
        Backend.waitFor(() -> tabs.getTabCount() > 0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText()).append(' ');
        }
        // Each title is followed by a space, hence the trailing space in the expected text.
        assertEquals("推荐 摄影 视频 活动 社区 ", titles.toString());
    }
}
