/*
 * Robolectric tests for app start, on a 360×640 dp xhdpi screen. The first test asks the package
 * manager which activity answers the launcher intent and starts that splash. It then moves the
 * main looper 4 s so the splash starts MainActivity and finishes. It builds MainActivity from the
 * splash's own intent and renders its decor view into a PNG. The second test shows that a stored
 * ad flag, or no active network, each make the splash hand over during setup, with no clock
 * advance.
 */
package com.rendazo.voicechanger.audiorecorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.rendazo.voicechanger.audiorecorder.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import unnamed.AdPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: opens the launcher activity as the launcher does, lets the splash run out and draws
 * the screen it reaches to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Test
    public void splashOpensMainScreenAfterItsDelay() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first activity matching MAIN with LAUNCHER in this package must be the splash.
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The version label is shown as "v" plus the version name.
        assertEquals("v1.0.1", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());

        // 4 s covers the splash delay. The test only bounds the delay from above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Built from the exact intent the splash started, so the main screen gets whatever that
        // intent carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The main screen's theme gives it no support action bar.
        assertNull(main.getSupportActionBar());
        // Runs the posted work first so the views have sizes before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = main.getWindow().getDecorView();
        // The decor size comes from the configured screen. At xhdpi's 2 px per dp, 360 dp wide is
        // 720 px.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path, resolved against the test run's working directory. mkdirs creates
        // target/screens if it is missing.
        File out = new File("target/screens/main.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect. compress returning false
            // fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }

    @Test
    public void splashOpensMainScreenAtOnceWhenFlagSetOrOffline() {
        Context app = RuntimeEnvironment.getApplication();
        // Setting the flag alone skips the splash delay.
        AdPreferences.setSplashAdShown(app, true);
        assertOpensMainAtOnce();

        // The flag is cleared first, so the second case depends only on the null network.
        AdPreferences.setSplashAdShown(app, false);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertOpensMainAtOnce();
    }

    private static void assertOpensMainAtOnce() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No idle is needed here: the next activity is already recorded once setup returns.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
