/*
 * Runs the app's updates against the data server that TestSupport.ensureStandIn keeps running,
 * after resetApp has dropped singletons and caches from earlier tests. An update starts either
 * through launch or startApp, as on app start, or by calling a data store's update method
 * directly. Results are read back from the database managers, the versions in the "PrefFile"
 * preferences, or the views. The work runs on the app's own threads, so the tests poll with
 * TestSupport.idleUntil, which also runs the main looper. Tests that stop the server start it
 * again in finally, so later tests find it answering.
 */
package ch.belsara.dataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.TestSupport;
import ch.belsara.dbHelper.AthleteDBManager;
import ch.belsara.dbHelper.CountryMedalListDBManager;
import ch.belsara.dbHelper.MedalTallyManager;
import ch.belsara.dbHelper.NewsDBManager;
import ch.belsara.dbHelper.PlayerMedalListDBManager;
import ch.belsara.dbHelper.ScheduleResultsDBManager;
import ch.belsara.dbHelper.TeamDBManager;
import ch.belsara.dbHelper.TriviaDBManager;
import ch.belsara.httpClient.OlymHttpConnectionService;
import ch.belsara.model.OlymNews;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.olymActivities.OlymAthleteProfileDialog;
import ch.belsara.olymActivities.ScheduleScreenTest;
import ch.belsara.olymbuzz.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The app's updates from the data server stand-in, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class DataServerTest {

    private Context context;
    private SharedPreferences prefs;

    /**
     * resetApp runs before ensureStandIn and before any store or manager is fetched, so each
     * singleton is built anew for this test's Application.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.ensureStandIn();
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("PrefFile", 0);
    }

    @Test
    public void dataSyncSavesItsVersionAndALaterSyncBringsOnlyWhatIsNewer() throws Exception {
        // startApp returns only after the stored versions have passed its thresholds, so athlete
        // 101 and version 1440 checked here come from the server.
        TestSupport.startApp();
        assertNotNull(new AthleteDBManager(context).getAthleteWithId(101));
        assertEquals(1440, prefs.getInt("last_updated_data_sync_version_2", 0));
        int trivias = new TriviaDBManager(context).getTrivias().size();

        // Rolling the version back to 1430 makes the next sync ask for data newer than that.
        // commit writes synchronously, so the value is in place before updateDataSync starts.
        prefs.edit().putInt("last_updated_data_sync_version_2", 1430).commit();
        SyncDataStore.getSyncDataStoreInstance(context).updateDataSync();

        // Trivia rows are added anew by every sync: one more means only the newer one came.
        TestSupport.idleUntil(() -> prefs.getInt("last_updated_data_sync_version_2", 0) == 1440, 10000);
        // Waiting on both the version and the row count allows either order of storing. idle(300)
        // then gives any further rows time to land, so a sync that brought more than one row would
        // fail the exact count.
        TestSupport.idleUntil(() -> new TriviaDBManager(context).getTrivias().size() > trivias, 10000);
        TestSupport.idle(300);
        assertEquals(trivias + 1, new TriviaDBManager(context).getTrivias().size());
    }

    @Test
    public void scheduleUpdateStoresEventsTeamsAndMedalLists() throws Exception {
        TestSupport.startApp();
        ScheduleResultsDBManager schedules = ScheduleResultsDBManager.getSchduleResultDBMgrInstance(context);
        // 6640 is the schedule version after startApp; a non-empty next-schedules list shows
        // events were stored.
        assertEquals(6640, prefs.getInt("last_modified_schedule_time_2", 0));
        assertFalse(schedules.getNextSchedules(0).isEmpty());

        // Event 507 has event_type "T", so its participant_ids are team ids, and TeamDBManager
        // resolves the first one to country 4. Country 4's medal list must then hold that gold
        // under the team's display name.
        OlymScheduleResult relay = (OlymScheduleResult) schedules.getScheduleResultWithId(507);
        assertEquals("T", relay.event_type);
        assertEquals(4, TeamDBManager.getTeamDBMgrInstance(context).getTeamById(relay.participant_ids[0]).country_id);
        assertEquals("Gold", relay.results[0].getMedal());
        assertTrue(CountryMedalListDBManager.getCountryMedalListDBMgrInstance(context).getCountryMedalListById(4).stream()
                .anyMatch(m -> "Great Britain".equals(m.display_name) && "Gold".equals(m.medal)));
        // Medal lists are built from the athletes and sports that the bundled database holds.
        assertTrue(CountryMedalListDBManager.getCountryMedalListDBMgrInstance(context).getCountryMedalListById(4).stream()
                .anyMatch(m -> "Bronze".equals(m.medal) && "Men's 100m".equals(m.event)));
        // The bundled Keirin final's silver, then the team sprint gold.
        assertEquals(Arrays.asList("Silver", "Gold"), PlayerMedalListDBManager.getPlayerMedalListDBMgrInstance(context)
                .getPlayerMedalListById(114).stream().map(m -> m.medal).collect(Collectors.toList()));
    }

    /** With no server, the first launch stores the bundled schedules; the server's come on top of them. */
    @Test
    public void firstLaunchStoresTheBundledEventsAndThenTheServers() throws Exception {
        ScheduleResultsDBManager schedules = ScheduleResultsDBManager.getSchduleResultDBMgrInstance(context);
        // stopStandIn ends only a server that ensureStandIn started in this JVM, found by the pid
        // saved in a system property. With the server down, the launch can store only the bundled
        // schedules, at version 6618.
        TestSupport.stopStandIn();
        try {
            TestSupport.launch(context);
            // Event 405 being present is the signal that the bundled schedules are written. Event
            // 401's first team and country 5's Keirin gold are then read from them.
            TestSupport.idleUntil(() -> schedules.getScheduleResultWithId(405) != null, 10000);
            assertEquals(6618, prefs.getInt("last_modified_schedule_time_2", 0));
            OlymScheduleResult relay = (OlymScheduleResult) schedules.getScheduleResultWithId(401);
            assertEquals(1, TeamDBManager.getTeamDBMgrInstance(context).getTeamById(relay.participant_ids[0]).country_id);
            assertEquals("3:09.91", relay.results[0].getScore());
            assertTrue(CountryMedalListDBManager.getCountryMedalListDBMgrInstance(context).getCountryMedalListById(5).stream()
                    .anyMatch(m -> "Gold".equals(m.medal) && "Men's Keirin".equals(m.event)));

            // A second launch builds its screens from what the first one stored.
            // ScheduleScreenTest.column reads each result row's round name in list order.
            Activity next = TestSupport.launch(context);
            next.findViewById(R.id.tab_results).performClick();
            ListView list = next.findViewById(R.id.listbox);
            assertEquals(Arrays.asList("Final", "Round 1 - Heat 3", "Quarter-final", "Final"),
                    ScheduleScreenTest.column(list, R.id.home_screen_result_round_name));
        } finally {
            // Restarting in finally keeps the server up for later tests even when an assertion
            // above fails.
            TestSupport.ensureStandIn();
        }
        // The direct update moves the schedule version from 6618 to 6640. Event 401 still existing
        // shows the server's events are added next to the bundled ones, and 513 shows the new ones
        // arrived.
        ScheduleDataStore.getScheduleDataStoreInstance(context).updateScheduleResult();
        TestSupport.idleUntil(() -> prefs.getInt("last_modified_schedule_time_2", 0) == 6640, 10000);
        assertNotNull(schedules.getScheduleResultWithId(401));
        assertNotNull(schedules.getScheduleResultWithId(513));
    }

    @Test
    public void medalTableFillsHomeTopFourAndAReplyWithNothingNewerKeepsIt() throws Exception {
        // Only launch runs here, not startApp, so the tally awaited at version 2 comes in during
        // this launch's own loading.
        Activity activity = TestSupport.launch(context);
        TestSupport.idleUntil(() -> prefs.getInt("last_modified_medalTally_time_2", 0) == 2, 10000);
        assertEquals(7, new MedalTallyManager(context).getMedalTally().size());

        // The Home tab shows the top 4 again when it is chosen.
        activity.findViewById(R.id.schedule_button).performClick();
        // Switching away and back reloads the Home tab, and idle(100) gives the main looper time
        // to apply it before the flag and gold count are read.
        activity.findViewById(R.id.home_button).performClick();
        TestSupport.idle(100);
        assertEquals(R.drawable.chn, shadowOf(((ImageView) activity.findViewById(R.id.home_top_medalist_flag_1))
                .getDrawable()).getCreatedFromResId());
        assertEquals("1", ((TextView) activity.findViewById(R.id.home_top_medalist_gold_1)).getText().toString());

        // The stored version is already 2, so this reply has nothing newer. After a fixed wait the
        // tally must still hold 7 rows, showing the reply does not clear it.
        MedalTallyDataStore.getMedalTallyDataStoreInstance(context).updateMedalTally();
        TestSupport.idle(1000);
        assertEquals(7, new MedalTallyManager(context).getMedalTally().size());
    }

    @Test
    public void trendingNewsShowsOnHomeAndATapOpensIt() throws Exception {
        TestSupport.startApp();
        Activity activity = TestSupport.launch(context);
        activity.findViewById(R.id.tab_trending).performClick();
        ListView list = activity.findViewById(R.id.listbox);
        // The list fills after the tab click, so the row count is polled instead of read once.
        TestSupport.idleUntil(() -> list.getChildCount() > 0, 5000);

        String title = ((TextView) list.getChildAt(0).findViewById(R.id.news_Title)).getText().toString();
        OlymNews first = null;
        // The shown row is matched to its database entry by title; if titles repeat, the last
        // match wins.
        for (OlymNews news : new NewsDBManager(context).getTrendingNews()) {
            if (news.title.equals(title)) {
                first = news;
            }
        }
        assertNotNull(title, first);
        list.getChildAt(0).performClick();
        // Robolectric records started activities instead of running them, so the tap's intent is
        // read back and checked for ACTION_VIEW on the news URL.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(first.news_url, opened.getDataString());
    }

    /** Country news goes through OlymHttpConnectionService's queue and OlymHttpExecuter. */
    @Test
    public void countryNewsOfTheAskedCountryIsStored() throws Exception {
        // Nothing else is started here, so this country request is the only one passing through
        // the service's queue.
        NewsDataStore.getNewsDataStoreInstance(context).updateCountryNews(4);

        NewsDBManager news = new NewsDBManager(context);
        TestSupport.idleUntil(() -> !news.getCountryNews(4).isEmpty(), 10000);
        for (OlymNews item : news.getCountryNews(4)) {
            assertEquals(4, item.country_id);
        }
        // Country 87 was never asked for, so it must stay empty, showing the reply is filed only
        // under country 4.
        assertTrue(news.getCountryNews(87).isEmpty());
    }

    /** Stopped while its worker waits for a request, the service ends the worker without an error. */
    @Test
    public void httpServiceStopsWhileItsWorkerWaits() throws Exception {
        OlymHttpConnectionService service = OlymHttpConnectionService.getHttpConnectionService();
        // The worker is read from the private _serviceThread field. The handler collects any
        // exception it throws, because an uncaught error in that thread would not fail the test.
        Thread worker = ReflectionHelpers.getField(service, "_serviceThread");
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        worker.setUncaughtExceptionHandler((thread, e) -> errors.add(e));
        // WAITING means the worker is blocked waiting for a request, the state in which the stop
        // is tested.
        TestSupport.idleUntil(() -> worker.getState() == Thread.State.WAITING, 5000);

        service.stopConnectionService();
        // isAlive is checked right after the call, so stopConnectionService must return only after
        // the worker has ended.
        assertFalse(worker.isAlive());
        assertEquals(Collections.emptyList(), errors);
    }

    @Test
    public void athleteImageIsDownloadedIntoTheCacheAndShown() throws Exception {
        TestSupport.startApp();
        OlymAthleteProfileDialog dialog = new OlymAthleteProfileDialog(context, 101);
        dialog.show();
        ImageView image = dialog.findViewById(R.id.athlete_profile_image);
        // The wait ends once the image shows something other than the app icon. The file in the
        // external cache dir then shows the download was kept.
        TestSupport.idleUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.app_icon, 10000);
        assertTrue(new File(context.getExternalCacheDir(), "athlete_101.png").length() > 0);
    }

    @Test
    public void appStartsWithTheStandInDownAndLaterNewsStillComes() throws Exception {
        TestSupport.stopStandIn();
        try {
            Activity activity = TestSupport.launch(context);
            // Even with the server down, the launch must reach the main container and the Home
            // top-medalist views. idle(500) lets the app's threads run against the stopped server
            // before it comes back.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_container).getVisibility());
            assertNotNull(activity.findViewById(R.id.home_top_medalist_flag_1));
            TestSupport.idle(500);
        } finally {
            TestSupport.ensureStandIn();
        }
        // After the restart, a trending news update asked for directly must still store news, so
        // the earlier failed requests left the updates able to work.
        NewsDataStore.getNewsDataStoreInstance(context).updateTrendingNews();
        TestSupport.idleUntil(() -> new NewsDBManager(context).isTrendingNewsPresent(), 10000);
    }
}
