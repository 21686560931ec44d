/*
 * Checks the Results tab: its first page of results with scores and medals, the Load more footer
 * that extends it, and the country and date filters. openResultsTab clicks the tab and waits for
 * visible rows. rounds reads the round-name column through ScheduleScreenTest.column, and
 * eventRows and pick also come from ScheduleScreenTest. One test binds the results adapter
 * directly with a team whose country is not in the database. Another deletes a team from the team
 * database before it filters by country.
 */
package ch.belsara.olymActivities;

import static ch.belsara.olymActivities.ScheduleScreenTest.eventRows;
import static ch.belsara.olymActivities.ScheduleScreenTest.pick;
import static ch.belsara.olymActivities.ScheduleScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import ch.belsara.TestSupport;
import ch.belsara.dataStore.ScheduleDataStore;
import ch.belsara.dbHelper.TeamDBManager;
import ch.belsara.olymbuzz.R;
import ch.belsara.widgets.ResultsPageResultsAdapter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Results tab on the stand-in's data: the last day of results, "Load more", the filters. */
@RunWith(RobolectricTestRunner.class)
public class ResultsScreenTest {

    @Test
    public void showsTheLastDayOfResultsWithScoresAndMedalsAndLoadMoreGoesBackADay() throws Exception {
        Activity activity = TestSupport.startApp();
        ListView list = openResultsTab(activity);

        // The round names give the order of the five events on the first page.
        assertEquals(Arrays.asList("Gold Medal Match", "Final", "Final", "Final", "Semi-final"), rounds(list));
        View freestyle = eventRows(list).get(2);
        assertEquals("Men's 100m Freestyle", text(freestyle, R.id.result_item_group_item_sport_name));
        assertEquals("Wei Zhang", text(freestyle, R.id.result_item_group_item_athlete_1_name));
        assertEquals("CHN", text(freestyle, R.id.result_item_group_item_country_1_name));
        assertEquals("47.52", text(freestyle, R.id.result_item_group_item_athlete_1_score));
        // medal asserts that the view is visible before it reads the drawable, so a hidden medal
        // fails here.
        assertEquals(R.drawable.medal_no_tag_gold, medal(freestyle, R.id.result_item_group_item_athlete_1_medal));
        assertEquals("48.01", text(freestyle, R.id.result_item_group_item_athlete_3_score));
        assertEquals(R.drawable.medal_no_tag_bronze, medal(freestyle, R.id.result_item_group_item_athlete_3_medal));
        View semiFinal = eventRows(list).get(4);
        assertEquals("6", text(semiFinal, R.id.result_item_h2h_item_athlete_1_score));
        // A semi-final shows its score, but its medal view stays INVISIBLE.
        assertEquals(View.INVISIBLE, semiFinal.findViewById(R.id.result_item_h2h_item_athlete_1_medal).getVisibility());

        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        // Load more appends two more events after the five already shown, and it does so without
        // an idle.
        assertEquals(Arrays.asList("Gold Medal Match", "Final", "Final", "Final", "Semi-final", "Group B",
                "Round 1 - Heat 1"), rounds(list));
    }

    @Test
    public void aTeamOfACountryNotKnownHereShowsWithItsResult() throws Exception {
        Activity activity = TestSupport.startApp();
        // Position 1 again renders the single event passed to the adapter.
        View sprint = new ResultsPageResultsAdapter(activity, Arrays.asList(
                ScheduleScreenTest.withTeamOfUnknownCountry(activity, 507))).getView(1, null, new ListView(activity));
        assertEquals("Refugee Team", text(sprint, R.id.result_item_h2h_item_athlete_1_name));
        assertEquals("42.60", text(sprint, R.id.result_item_h2h_item_athlete_1_score));
        assertEquals("GER", text(sprint, R.id.result_item_h2h_item_country_2_name));
    }

    @Test
    public void countryAndDateFiltersShowWhatMatchesAndAllDatesClears() throws Exception {
        Activity activity = TestSupport.startApp();
        ListView list = openResultsTab(activity);

        // Great Britain: four events of its athletes (two of them bundled) and two of its teams
        pick(activity, list, R.id.result_page_pick_country_button, "Great Britain");
        // Compared as sets because several events can share a round name; the count of six is
        // checked next.
        assertEquals(new HashSet<>(Arrays.asList("Final", "Group B", "Round 1 - Heat 1", "Round 1 - Heat 3")),
                new HashSet<>(rounds(list)));
        assertEquals(6, eventRows(list).size());
        // Clears the country filter so the date filter is tested alone.
        pick(activity, list, R.id.result_page_pick_country_button, "All");

        // The day of the gold medal match (45 minutes ago) holds it but not the heat of 25 hours ago
        Calendar day = Calendar.getInstance();
        // Going back 45 minutes lands on the match's own calendar day, even just after midnight.
        day.add(Calendar.MINUTE, -45);
        Button dateButton = activity.findViewById(R.id.result_page_pick_date_button);
        dateButton.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, as the picker expects, so the values pass through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE, 10000);
        // The button shows the chosen date as MMM dd in the default locale.
        assertEquals(new SimpleDateFormat("MMM dd").format(day.getTime()), dateButton.getText().toString());
        assertTrue(rounds(list).contains("Gold Medal Match"));
        assertFalse(rounds(list).contains("Round 1 - Heat 1"));
        // With a date chosen, the list has no Load more footer.
        assertEquals(0, list.getFooterViewsCount());

        dateButton.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE, 10000);
        assertEquals("", dateButton.getText().toString());
        assertEquals(5, eventRows(list).size());
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void countryFilterSkipsATeamMissingFromTheTeamDatabase() throws Exception {
        Activity activity = TestSupport.startApp();
        ListView list = openResultsTab(activity);
        // The football match of Great Britain and Japan (Group B) loses its British team
        TeamDBManager.getTeamDBMgrInstance(activity).deleteTeamById(
                ScheduleDataStore.getScheduleDataStoreInstance(activity).getScheduleById(510).participant_ids[0]);

        pick(activity, list, R.id.result_page_pick_country_button, "Great Britain");
        // Five of the six British events remain, and Group B is the one dropped.
        assertEquals(5, eventRows(list).size());
        assertFalse(rounds(list).contains("Group B"));
    }

    private static ListView openResultsTab(Activity activity) throws Exception {
        activity.findViewById(R.id.result_button).performClick();
        ListView list = activity.findViewById(R.id.result_page_list_view);
        // Waits until the list is visible and holds at least one event row.
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE && eventRows(list).size() > 0, 10000);
        return list;
    }

    private static List<String> rounds(ListView list) {
        return ScheduleScreenTest.column(list, R.id.result_item_group_item_round_name);
    }

    private static int medal(View row, int id) {
        ImageView medal = row.findViewById(id);
        assertEquals(View.VISIBLE, medal.getVisibility());
        // Returns the resource id Robolectric recorded for the drawable, which is compared with
        // the expected medal.
        return shadowOf(medal.getDrawable()).getCreatedFromResId();
    }
}
