/*
 * Checks the dialogs that a search result opens: athlete, venue, sport, sports category and
 * country. The tests restart the app through SearchTest.restartedApp and open the search screen.
 * open then searches, clicks the matching result, asserts that the dialog is as wide as the
 * screen, dismisses it and returns it so its views can be read. Expected times are built from the
 * schedule database with the same pattern, so they follow the JVM's time zone. One test binds the
 * athlete schedule adapter directly with recycled views.
 */
package ch.belsara.olymActivities;

import static ch.belsara.olymActivities.MedalTallyScreenTest.rowTexts;
import static ch.belsara.olymActivities.MedalTallyScreenTest.texts;
import static ch.belsara.olymActivities.SearchTest.restartedApp;
import static ch.belsara.olymActivities.SearchTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.TestSupport;
import ch.belsara.dataStore.ScheduleDataStore;
import ch.belsara.dbHelper.ScheduleResultsDBManager;
import ch.belsara.model.OlymModelDataCache;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.olymbuzz.R;
import ch.belsara.widgets.AthleteScheduleAdapter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs that a tap on a search result opens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileDialogsTest {

    @Test
    public void resultsOpenTheirProfiles() throws Exception {
        Activity activity = restartedApp();
        activity.findViewById(R.id.search_button).performClick();

        // Athlete: name, country, medal counts, and his events with the medal won.
        Dialog athlete = open(activity, "reed", "Marcus Reed");
        // The dialog's views stay readable after open has dismissed it, because the same dialog
        // object is returned.
        assertEquals("Reed", text(athlete, R.id.athlete_profile_last_name));
        assertEquals("United States", text(athlete, R.id.athlete_profile_country));
        assertEquals(Arrays.asList("1", "0", "0"), Arrays.asList(text(athlete, R.id.athlete_profile_gold_count),
                text(athlete, R.id.athlete_profile_silver_count), text(athlete, R.id.athlete_profile_bronze_count)));
        ListView events = athlete.findViewById(R.id.athlete_profile_list_view);
        // rowTexts flattens three texts per event row, name, round and venue, in the adapter's
        // order.
        assertEquals(Arrays.asList("Men's 100m", "Round 1 - Heat 3", "Olympic Stadium", "Men's 100m", "Round 1 - Heat 1",
                "Olympic Stadium", "Men's 100m", "Final", "Olympic Stadium"), rowTexts(events));
        // Position 2 is the third event, the final, and its row shows gold.
        ImageView medal = events.getAdapter().getView(2, null, events).findViewById(R.id.athlete_profile_list_medal);
        assertEquals(R.drawable.medal_no_tag_gold, shadowOf(medal.getDrawable()).getCreatedFromResId());

        // Venue: its sports category and its events at their start times.
        Dialog venue = open(activity, "centre", "Aquatics Centre");
        assertEquals("Aquatics", text(venue, R.id.venue_profile_sports));
        // Venue rows start with the time, which time formats from the stored event so the check
        // holds in any time zone.
        assertEquals(Arrays.asList(time(activity, 401, "H:mm"), "Men's 4x100m Freestyle Relay", "Final",
                time(activity, 505, "H:mm"), "Men's 100m Freestyle", "Final",
                time(activity, 506, "H:mm"), "Men's 4x100m Freestyle Relay", "Final"),
                rowTexts(venue.findViewById(R.id.venue_profile_list_view)));

        // Sport: its name, its category's venue and the category's events.
        Dialog sport = open(activity, "freestyle", "Men's 100m Freestyle");
        assertEquals("Aquatics Centre", text(sport, R.id.sports_profile_venue1));
        // Sport rows read name, round, time and venue, and the category's relay events follow the
        // freestyle event.
        assertEquals(Arrays.asList("Men's 100m Freestyle", "Final", time(activity, 505, "H:mm"), "Aquatics Centre",
                "Men's 4x100m Freestyle Relay", "Final", time(activity, 401, "H:mm"), "Aquatics Centre",
                "Men's 4x100m Freestyle Relay", "Final", time(activity, 506, "H:mm"), "Aquatics Centre"),
                rowTexts(sport.findViewById(R.id.sports_profile_list_view)));

        // Sports category: the same dialog, with the category's title.
        Dialog category = open(activity, "athletics", "Athletics");
        assertEquals("Olympic Stadium", text(category, R.id.sports_profile_venue1));
        // containsAll leaves the order free and allows the category's other events.
        assertTrue(rowTexts(category.findViewById(R.id.sports_profile_list_view)).containsAll(
                Arrays.asList("Men's 100m", "Women's 400m", "Men's 5000m")));

        // Country: its medal list.
        Dialog country = open(activity, "jamaica", "Jamaica");
        assertTrue(country instanceof OlymCountryMedalListDialog);
    }

    @Test
    public void aSportsCategoryNamesTheVenuesThatHoldIt() throws Exception {
        Activity activity = restartedApp();
        activity.findViewById(R.id.search_button).performClick();
        Dialog badminton = open(activity, "badminton", "Badminton");
        // A category held in two venues fills both venue slots.
        assertEquals("Riverbank Arena", text(badminton, R.id.sports_profile_venue1));
        assertEquals("Wembley Arena", text(badminton, R.id.sports_profile_venue2));
    }

    @Test
    public void athleteEventRowsShowTheMedalOfTheirOwnEvent() throws Exception {
        Activity activity = TestSupport.startApp();
        ListView list = new ListView(activity);
        // Athlete 103's events as his profile lists them: a heat without medal, the final with
        // bronze and a later final without results yet.
        List<OlymScheduleResult> events = ScheduleDataStore.getScheduleDataStoreInstance(activity).getScheduleForAthlete(103);
        AthleteScheduleAdapter adapter = new AthleteScheduleAdapter(activity, events,
                OlymModelDataCache.getOlymModelCacheInstance().getAthlete(103));
        // Row 403 is bound first and its view is recycled into 502, so the bronze must come from
        // 502 itself.
        View view = adapter.getView(indexOf(events, 502), adapter.getView(indexOf(events, 403), null, list), list);
        ImageView medal = view.findViewById(R.id.athlete_profile_list_medal);
        assertEquals(View.VISIBLE, medal.getVisibility());
        assertEquals(R.drawable.medal_no_tag_bronze, shadowOf(medal.getDrawable()).getCreatedFromResId());

        // Event 504 reuses the same view and must hide the bronze left from 502.
        adapter.getView(indexOf(events, 504), view, list);
        assertEquals(View.INVISIBLE, medal.getVisibility());
    }

    private static int indexOf(List<OlymScheduleResult> events, int id) {
        int i = 0;
        // Linear search; an id that is not in the list runs past the end and throws
        // IndexOutOfBoundsException.
        while (events.get(i).id != id) {
            i++;
        }
        return i;
    }

    /** Searches, taps the result showing the given text and returns the dialog it opens. */
    private static Dialog open(Activity activity, String query, String resultText) throws Exception {
        ListView results = search(activity, query);
        // Matches on the texts of a freshly built row; every matching row is clicked, so the last
        // match opens the dialog that getLatestDialog returns.
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            if (texts(results.getAdapter().getView(i, null, results)).contains(resultText)) {
                // The click passes the child laid out at the same index, so the matching result
                // has to be on screen.
                results.performItemClick(results.getChildAt(i), i, i);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Idling the main looper lets the dialog lay out before its width is compared.
        shadowOf(Looper.getMainLooper()).idle();
        // As wide as the screen (a popup's contents must not shrink it to a strip).
        assertEquals(activity.getWindow().getDecorView().getWidth(), dialog.getWindow().getDecorView().getWidth());
        // Dismissed so the next open starts with only the search screen showing.
        dialog.dismiss();
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The local start time of the event, as the profile rows format it. */
    private static String time(Activity activity, int eventId, String format) {
        OlymScheduleResult event = (OlymScheduleResult) ScheduleResultsDBManager.getSchduleResultDBMgrInstance(activity)
                .getScheduleResultWithId(eventId);
        // Formats in the JVM's default time zone and locale, reading event.date as epoch
        // milliseconds.
        return new SimpleDateFormat(format).format(new Date(event.date));
    }
}
