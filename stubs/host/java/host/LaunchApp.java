/*
 * Polls WelcomeActivity for up to ten looper-advanced seconds until it starts another activity,
 * then builds MainActivity from that intent. It pumps the main looper fifty times, 100 ms apart,
 * before gathering texts. Gathering walks the decor view depth-first, skipping hidden subtrees and
 * empty TextViews.
 */
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordeza.huaxia.geography.Backend;
import com.nordeza.huaxia.geography.activity.MainActivity;
import com.nordeza.huaxia.geography.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host, and drives activities only through JUnit's runner. This class does
 * the host's part: it starts the backend stand-in, points the app at it, launches WelcomeActivity, lets its
 * countdown open MainActivity, and writes what MainActivity shows to target/launch (texts and a PNG).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        System.out.println("backend stand-in at " + Backend.start().url());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().visible().get();
        Intent next = null;
        for (int second = 0; second < 10 && next == null; second++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            next = shadowOf(welcome).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        collect(main.getWindow().getDecorView(), texts);
        File dir = new File("target/launch");
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new File(dir, "main.txt"), "UTF-8")) {
            out.print(texts);
        }
        View root = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "main.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(main.getClass().getSimpleName() + " shows:\n" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
