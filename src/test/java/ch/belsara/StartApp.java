package ch.belsara;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import ch.belsara.olymbuzz.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host's part of running the app. Launches the manifest's launcher activity
 * against the data server stand-in, lets the loading finish, taps Proceed and writes what the
 * screen shows to target/start-first-launch.png. The first launch brings the data from the server;
 * the next launch shows it: target/start.png.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.ensureStandIn();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("PrefFile", 0);

        Activity activity = launch(context);
        // The loading also brings the first data sync, medal table, schedules and news.
        TestSupport.idleUntil(() -> prefs.getInt("last_updated_data_sync_version_2", 0) > 1424
                && prefs.getInt("last_modified_schedule_time_2", 0) > 6618
                && prefs.getInt("last_modified_medalTally_time_2", 0) > 0
                && prefs.getInt("last_modified_trending_news_version", 0) > 31, 30000);
        screenshot(activity, "target/start-first-launch.png");

        screenshot(launch(context), "target/start.png");
    }

    /** Starts the launcher activity, waits for the loading screen's Proceed and taps it. */
    private static Activity launch(Context context) throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        View proceed = activity.findViewById(R.id.loading_proceed_button);
        TestSupport.idleUntil(() -> proceed.getVisibility() == View.VISIBLE, 30000);
        proceed.performClick();
        TestSupport.idleUntil(() -> true, 0);
        Thread.sleep(500);
        TestSupport.idleUntil(() -> true, 0);
        return activity;
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
