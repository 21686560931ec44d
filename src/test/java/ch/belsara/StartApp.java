package ch.belsara;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        Activity activity = TestSupport.startApp();
        screenshot(activity, "target/start-first-launch.png");

        // This is a second launch in the same sandbox without resetApp(), so the screenshot shows
        // the data the first launch stored.
        screenshot(TestSupport.launch(RuntimeEnvironment.getApplication()), "target/start.png");
    }

    private static void screenshot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Drawing real pixels into it relies on
        // the class's NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
