/*
 * Drives the home activity through first launch, relaunch, choice of country, list rows, trivia
 * and exit. setUp resets the app before each test, and the tests that build the activity directly
 * see the first-launch loading screen. The PrefFile SharedPreferences is the state read
 * throughout: load_new_sq_lite_db marks a finished database load, and MyCountryId holds the chosen
 * country. One test holds the database helper's monitor from another thread, to show that
 * destroying the activity during the first load returns without waiting.
 */
package ch.belsara.olymActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.TestSupport;
import ch.belsara.dbHelper.CountryDBManager;
import ch.belsara.dbHelper.DatabaseHelper;
import ch.belsara.dbHelper.NewsDBManager;
import ch.belsara.dbHelper.TriviaDBManager;
import ch.belsara.model.OlymCountry;
import ch.belsara.model.OlymTrivia;
import ch.belsara.olymbuzz.R;
import ch.belsara.widgets.HomePageScheduleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OlymHomeScreenActivityTest {

    /**
     * The application context, used to open database managers and preferences outside any
     * activity.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.ensureStandIn();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstLaunchCopiesTheDatabaseAndProceedShowsHome() throws Exception {
        // setup runs create, start and resume, so the first-launch loading screen is already laid
        // out when it is checked.
        Activity activity = Robolectric.buildActivity(OlymHomeScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_layout_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.first_launch_text).getVisibility());

        View proceed = activity.findViewById(R.id.loading_proceed_button);
        // The test takes the proceed button's appearance as the sign that the first load has
        // finished, and allows up to thirty seconds for it.
        TestSupport.idleUntil(() -> proceed.getVisibility() == View.VISIBLE, 30000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_changecountry_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_country_flag).getVisibility());
        // Country 87 has to be readable from the database once the load is done.
        assertEquals("United States", ((OlymCountry) new CountryDBManager(context).getCountryWithId(87)).name);

        proceed.performClick();
        // Proceed switches from the loading container to the home layout right away, with no idle
        // in between.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_container).getVisibility());
        ViewGroup screen = activity.findViewById(R.id.layout_screen);
        assertNotNull(screen.findViewById(R.id.home_top_medalist_flag_1));
        assertNotNull(screen.findViewById(R.id.tabView));
    }

    @Test
    public void closingDuringTheFirstLoadDoesNotWaitForTheLoad() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences("PrefFile", 0);
        // The load opens the database first, through the helper's synchronized
        // getReadableDatabase. Holding the helper for a while keeps the load from ending before
        // the destroy returns; a destroy that waited for the load would return only after.
        DatabaseHelper helper = DatabaseHelper.getDataBaseHelperInstance(context);
        // The latch makes this thread wait until the other thread really holds the helper's
        // monitor, before the activity is built.
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (helper) {
                held.countDown();
                try {
                    // For these three seconds the load cannot get the helper, and the destroy
                    // below has to return within that time.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                }
            }
        }).start();
        held.await();
        Robolectric.buildActivity(OlymHomeScreenActivity.class).create().destroy();
        // A false flag here shows that the destroy returned while the load was still blocked.
        assertFalse(prefs.getBoolean("load_new_sq_lite_db", false));
        // The load goes on after the destroy. The test waits, without running the screen's posts
        // (they would start the home screen's own work), until it ends and the server answers its
        // requests, so that nothing of it is left when the next test resets the app.
        long end = System.currentTimeMillis() + 30000;
        // Waits, for at most thirty seconds, for the load flag and for three stored versions to
        // pass the given values; after a timeout the loop falls through to the assert below.
        while (!(prefs.getBoolean("load_new_sq_lite_db", false)
                && prefs.getInt("last_modified_schedule_time_2", 0) > 6618
                && prefs.getInt("last_modified_medalTally_time_2", 0) > 0
                && prefs.getInt("last_modified_trending_news_version", 0) > 31)
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(prefs.getBoolean("load_new_sq_lite_db", false));
    }

    @Test
    public void nextLaunchKeepsTheDatabase() throws Exception {
        TestSupport.startApp();
        OlymCountry added = new OlymCountry();
        added.id = 999;
        added.name = "Added later";
        // This row is added after the first launch, so it is still there only if the next launch
        // does not load the database again.
        new CountryDBManager(context).addCountry(added);

        Activity next = TestSupport.launch(context);
        // Hidden first-launch text marks a launch that skips the first load.
        assertEquals(View.INVISIBLE, next.findViewById(R.id.first_launch_text).getVisibility());
        assertNotNull(new CountryDBManager(context).getCountryWithId(999));
    }

    @Test
    public void pickedCountryShowsItsFlagsAsksForItsNewsAndIsKept() throws Exception {
        Activity activity = TestSupport.startApp();
        activity.findViewById(R.id.loading_changecountry_button).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView countries = picker.getListView();
        int britain = -1;
        for (int i = 0; i < countries.getCount(); i++) {
            // Keeps the position of the item labelled Great Britain; -1 stays if no item matches.
            if ("Great Britain".equals(countries.getItemAtPosition(i))) {
                britain = i;
            }
        }
        shadowOf(countries).performItemClick(britain);
        TestSupport.idle(100);

        // Great Britain is stored as id 4 under MyCountryId.
        assertEquals(4, context.getSharedPreferences("PrefFile", 0).getInt("MyCountryId", 0));
        assertFlags(activity, R.drawable.gbr);
        NewsDBManager news = new NewsDBManager(context);
        // After the pick, the test waits until news for country 4 reaches the news database.
        TestSupport.idleUntil(() -> !news.getCountryNews(4).isEmpty(), 10000);

        // A fresh launch must show the same flags, so the choice outlives the activity.
        assertFlags(TestSupport.launch(context), R.drawable.gbr);
    }

    private static void assertFlags(Activity activity, int flag) {
        // Both the loading screen's flag and the settings button's background must come from the
        // same drawable.
        assertEquals(flag, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.loading_country_flag))
                .getDrawable()).getCreatedFromResId());
        assertEquals(flag, shadowOf(activity.findViewById(R.id.settings_button).getBackground()).getCreatedFromResId());
    }

    @Test
    public void homeScheduleRowsShowAnEventWithOneParticipantAndATeamOfACountryNotKnownHere() throws Exception {
        Activity activity = TestSupport.startApp();
        ListView list = new ListView(activity);
        // The adapter is given one event and asked for position 1, which is the row that shows
        // that event in this test.
        View keirin = new HomePageScheduleAdapter(activity, Arrays.asList(
                ScheduleScreenTest.withOneParticipant(activity, 508))).getView(1, null, list);
        // With only one participant, the row still fills the first country slot with its code.
        assertEquals("GBR", ScheduleScreenTest.text(keirin, R.id.schedule_item_h2h_item_country_1_name));

        View football = new HomePageScheduleAdapter(activity, Arrays.asList(
                ScheduleScreenTest.withTeamOfUnknownCountry(activity, 509))).getView(1, null, list);
        // A team whose country is not in the database is shown by its team name, while the other
        // side keeps its country code.
        assertEquals("Refugee Team", ScheduleScreenTest.text(football, R.id.schedule_item_h2h_item_athlete_1_name));
        assertEquals("GER", ScheduleScreenTest.text(football, R.id.schedule_item_h2h_item_country_2_name));
    }

    @Test
    public void triviaBarShowsATriviaAtEachTabSwitch() throws Exception {
        Activity activity = TestSupport.startApp();
        List<String> trivias = new ArrayList<String>();
        // Collects every trivia text, because the test only checks that the shown text is one of
        // them, not which one.
        for (OlymTrivia trivia : new TriviaDBManager(context).getTrivias()) {
            trivias.add(trivia.trivia_text);
        }
        assertFalse(trivias.isEmpty());

        // The tab switch is the step that sets the trivia bar.
        activity.findViewById(R.id.schedule_button).performClick();
        TestSupport.idle(100);
        String shown = ((TextView) activity.findViewById(R.id.top_trivia_bar_text)).getText().toString();
        assertTrue(shown, trivias.contains(shown));
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        Activity activity = TestSupport.startApp();
        pressBack(activity);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(100);
        // The negative button cancels the exit, so the activity keeps running.
        assertFalse(activity.isFinishing());

        pressBack(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(100);
        // The positive button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Sends both halves of a back press, first down and then up, as a hardware key would.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
