package ch.belsara;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import ch.belsara.olymbuzz.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support. The app keeps its stores, database managers and caches in static singletons that
 * outlive a test in Robolectric's sandbox, while each test gets a new Application and data folder:
 * resetApp() drops them. ensureStandIn() keeps the data server stand-in (stubs/server) running at
 * the address that surefire gives in olymbuzz.base_url.
 */
public final class TestSupport {

    /**
     * Each entry is a class name, then after the last dot its static field. A singleton left off
     * this list keeps the previous test's Application and database.
     */
    private static final String[] SINGLETONS = {
        "ch.belsara.dbHelper.DatabaseHelper._helperInstance",
        "ch.belsara.dbHelper.ScheduleResultsDBManager._schedResultDBMgrInstance",
        "ch.belsara.dbHelper.CountryMedalListDBManager._countryMedalListDBMgrInstance",
        "ch.belsara.dbHelper.ParticipantDBManager._participantDBMgrInstance",
        "ch.belsara.dbHelper.PlayerMedalListDBManager._playerDBMgrInstance",
        "ch.belsara.dbHelper.TeamDBManager._teamDBMgrInstance",
        "ch.belsara.dataStore.AthleteDataStore._datStoreInstance",
        "ch.belsara.dataStore.CountryDataStore._datStoreInstance",
        "ch.belsara.dataStore.MedalTallyDataStore._datStoreInstance",
        "ch.belsara.dataStore.NewsDataStore._datStoreInstance",
        "ch.belsara.dataStore.ParticipantsDataStore._datStoreInstance",
        "ch.belsara.dataStore.ScheduleDataStore._dataStoreInstance",
        "ch.belsara.dataStore.SportsCategoryStore._datStoreInstance",
        "ch.belsara.dataStore.SportsDataStore._datStoreInstance",
        "ch.belsara.dataStore.SyncDataStore._syncStore",
        "ch.belsara.dataStore.TriviaStore._datStoreInstance",
        "ch.belsara.dataStore.VenueDataStore._datStoreInstance",
        "ch.belsara.httpClient.OlymHttpConnectionService._httpConnService",
    };

    private TestSupport() {
    }

    /** Stops the singletons' timers, closes the database and forgets every singleton. */
    public static void resetApp() throws Exception {
        for (String name : SINGLETONS) {
            int dot = name.lastIndexOf('.');
            // A renamed or removed field throws here, so the reset fails loudly instead of
            // skipping that singleton.
            Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            Object instance = field.get(null);
            if (instance == null) {
                continue;
            }
            // getDeclaredFields() covers only the instance's own class, so inherited Timer fields
            // are not cancelled. A timer left running would keep working into the next test.
            for (Field f : instance.getClass().getDeclaredFields()) {
                if (f.getType() == Timer.class && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Timer timer = (Timer) f.get(instance);
                    if (timer != null) {
                        timer.cancel();
                    }
                }
            }
            // The helper is closed before its field is dropped, so its database is not left open.
            if (instance instanceof android.database.sqlite.SQLiteOpenHelper) {
                ((android.database.sqlite.SQLiteOpenHelper) instance).close();
            }
            field.set(null, null);
        }
        // The data cache is not set to null: it gets a fresh empty instance through its private
        // constructor.
        Class<?> cacheClass = Class.forName("ch.belsara.model.OlymModelDataCache");
        Constructor<?> constructor = cacheClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field cache = cacheClass.getDeclaredField("_olymModelDataCache");
        cache.setAccessible(true);
        cache.set(null, constructor.newInstance());
    }

    /**
     * A fresh start of the app against the stand-in: launches the manifest's launcher activity,
     * waits for the loading, including the first data from the server, and taps Proceed.
     */
    public static Activity startApp() throws Exception {
        // Order matters. The reset comes first so new singletons bind to this test's Application,
        // and the server must answer before the launch sends its first requests.
        resetApp();
        ensureStandIn();
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("PrefFile", 0);
        Activity activity = launch(context);
        // All four keys must pass these values. 6618 is what the bundled schedules alone leave
        // (DataServerTest), so passing it means the server's schedule reply was stored.
        idleUntil(() -> prefs.getInt("last_updated_data_sync_version_2", 0) > 1424
                && prefs.getInt("last_modified_schedule_time_2", 0) > 6618
                && prefs.getInt("last_modified_medalTally_time_2", 0) > 0
                && prefs.getInt("last_modified_trending_news_version", 0) > 31, 30000);
        return activity;
    }

    /** Starts the launcher activity, waits for the loading screen's Proceed and taps it. */
    public static Activity launch(Context context) throws Exception {
        // The activity class comes from the manifest's launch intent, so renaming the launcher
        // needs no change here.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        View proceed = activity.findViewById(R.id.loading_proceed_button);
        idleUntil(() -> proceed.getVisibility() == View.VISIBLE, 30000);
        // The 300 ms after the click let the next screen's work run before the caller looks at it.
        proceed.performClick();
        idle(300);
        return activity;
    }

    /** Lets the app's threads work for the given time while the main looper runs. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The extra second keeps idleUntil's own timeout from firing before the end time is
        // reached.
        idleUntil(() -> System.currentTimeMillis() >= end, millis + 1000);
    }

    /**
     * Runs the main looper, as the UI thread would, until the condition holds; the app's own
     * threads go on meanwhile. Fails after the given time.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Robolectric runs main-looper tasks only when idled. Work that the app's threads post
            // there shows up only after this call.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The sleep leaves the app's threads time to work between looper runs.
            Thread.sleep(50);
        }
    }

    public static String baseUrl() {
        return System.getProperty("olymbuzz.base_url");
    }

    /** Starts the stand-in unless it already answers; waits until it does. */
    public static void ensureStandIn() throws Exception {
        if (standInAnswers()) {
            return;
        }
        // Only the port is taken from the base URL; the server is launched as a single-file Java
        // program.
        String port = String.valueOf(new URL(baseUrl()).getPort());
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/OlymDataServer.java", port)
                .redirectErrorStream(true)
                .redirectOutput(new File("target/standin.log"))
                .start();
        // The pid is kept so that stopStandIn can find the process. A server that already answered
        // was not started here and is never stopped by stopStandIn.
        System.setProperty("olymbuzz.standin.pid", String.valueOf(process.pid()));
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls at least 300 times, 100 ms apart. If the server still does not answer, this
        // returns without an error.
        for (int i = 0; i < 300 && !standInAnswers(); i++) {
            Thread.sleep(100);
        }
    }

    /** Stops a stand-in that ensureStandIn started. */
    public static void stopStandIn() throws Exception {
        String pid = System.getProperty("olymbuzz.standin.pid");
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> {
                p.destroy();
                // Waiting for the exit means a following standInAnswers() already sees the server
                // down.
                p.onExit().join();
            });
            System.clearProperty("olymbuzz.standin.pid");
        }
    }

    private static boolean standInAnswers() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl() + "/").openConnection();
            conn.setConnectTimeout(500);
            // Any HTTP status counts as an answer; only a failure to connect gives false.
            conn.getResponseCode();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
