package ch.belsara.olymActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.TestSupport;
import ch.belsara.dataStore.ScheduleDataStore;
import ch.belsara.dbHelper.ScheduleResultsDBManager;
import ch.belsara.dbHelper.TeamDBManager;
import ch.belsara.model.OlymScheduleResult;
import ch.belsara.model.OlymTeam;
import ch.belsara.olymbuzz.R;
import ch.belsara.widgets.SchedulePageScheduleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Schedule tab on the stand-in's data: the next day of events, "Load more", the filters. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScreenTest {

    @Test
    public void showsTheNextDayOfEventsAndLoadMoreAddsTheDayAfter() throws Exception {
        Activity activity = TestSupport.startApp();
        ListView list = openScheduleTab(activity);

        assertEquals(Arrays.asList("Men's Keirin", "Women's 400m", "Men's 4x100m Freestyle Relay",
                "Men's Football", "Men's 5000m"), column(list, R.id.schedule_item_group_item_sport_name));
        View keirin = eventRows(list).get(0);
        assertEquals("Round 1 - Heat 2", text(keirin, R.id.schedule_item_group_item_round_name));
        assertTrue(text(keirin, R.id.schedule_item_group_item_time).matches("\\d\\d:\\d\\d [ap]m"));
        assertEquals("GBR", text(keirin, R.id.schedule_item_group_item_country_1_name));
        assertEquals("T Bradley", text(keirin, R.id.schedule_item_group_item_athlete_1_name));
        assertEquals(R.drawable.gbr, shadowOf(((android.widget.ImageView) keirin.findViewById(
                R.id.schedule_item_group_item_country_1_flag)).getDrawable()).getCreatedFromResId());
        assertTrue(list.getAdapter().getView(0, null, list) instanceof TextView); // the day header

        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        List<View> rows = eventRows(list);
        assertEquals(6, rows.size());
        assertEquals("Women's 400m", text(rows.get(5), R.id.schedule_item_group_item_sport_name));
        assertEquals("Final", text(rows.get(5), R.id.schedule_item_group_item_round_name));

        rows.get(0).performClick();
        assertEquals("Round 1 - Heat 2", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                R.id.detailed_schedule_item_round_name));
    }

    @Test
    public void rowsShowAnEventWithOneParticipantAndATeamOfACountryNotKnownHere() throws Exception {
        Activity activity = TestSupport.startApp();
        ListView list = new ListView(activity);
        View keirin = new SchedulePageScheduleAdapter(activity, Arrays.asList(withOneParticipant(activity, 508)))
                .getView(1, null, list);
        assertEquals("GBR", text(keirin, R.id.schedule_item_h2h_item_country_1_name));
        assertEquals("", text(keirin, R.id.schedule_item_h2h_item_country_2_name));

        View football = new SchedulePageScheduleAdapter(activity, Arrays.asList(withTeamOfUnknownCountry(activity, 509)))
                .getView(1, null, list);
        assertEquals("Refugee Team", text(football, R.id.schedule_item_h2h_item_athlete_1_name));
        assertEquals("GER", text(football, R.id.schedule_item_h2h_item_country_2_name));
    }

    /** The stored event with only its first participant, as an event of one participant. */
    static OlymScheduleResult withOneParticipant(Activity activity, int eventId) {
        OlymScheduleResult event = (OlymScheduleResult) ScheduleResultsDBManager
                .getSchduleResultDBMgrInstance(activity).getScheduleResultWithId(eventId);
        event.participant_count = 1;
        event.participant_ids = Arrays.copyOf(event.participant_ids, 1);
        return event;
    }

    /** The stored team event whose first team is a new one of a country that the app does not know. */
    static OlymScheduleResult withTeamOfUnknownCountry(Activity activity, int eventId) {
        OlymTeam team = new OlymTeam();
        team.name = "Refugee Team";
        team.country_id = 99;
        TeamDBManager.getTeamDBMgrInstance(activity).createTeam(team);
        OlymScheduleResult event = (OlymScheduleResult) ScheduleResultsDBManager
                .getSchduleResultDBMgrInstance(activity).getScheduleResultWithId(eventId);
        event.participant_ids[0] = team.id;
        return event;
    }

    @Test
    public void filtersShowWhatMatchesNothingGivesAnEmptyListAndAllResets() throws Exception {
        Activity activity = TestSupport.startApp();
        ListView list = openScheduleTab(activity);
        View countryButton = activity.findViewById(R.id.schedule_page_pick_country_button);

        pick(activity, list, R.id.schedule_page_pick_sport_button, "Athletics");
        assertEquals(Arrays.asList("Semi-final 1", "Final", "Final"), column(list, R.id.schedule_item_group_item_round_name));
        assertEquals(Arrays.asList("Women's 400m", "Men's 5000m", "Women's 400m"),
                column(list, R.id.schedule_item_group_item_sport_name));

        pick(activity, list, R.id.schedule_page_pick_country_button, "Japan");
        assertEquals(Arrays.asList("Men's 5000m"), column(list, R.id.schedule_item_group_item_sport_name));
        assertEquals(R.drawable.jpn, shadowOf(countryButton.getBackground()).getCreatedFromResId());

        pick(activity, list, R.id.schedule_page_pick_sport_button, "Cycling");
        assertEquals(0, list.getAdapter().getCount());

        pick(activity, list, R.id.schedule_page_pick_sport_button, "All");
        pick(activity, list, R.id.schedule_page_pick_country_button, "All");
        TestSupport.idleUntil(() -> eventRows(list).size() == 5, 10000);
        assertEquals(1, list.getFooterViewsCount());
        assertEquals(R.drawable.result_pick_country_button, shadowOf(countryButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void countryFilterSkipsATeamMissingFromTheTeamDatabase() throws Exception {
        Activity activity = TestSupport.startApp();
        ListView list = openScheduleTab(activity);
        // The football match of Brazil and Germany loses its Brazilian team
        TeamDBManager.getTeamDBMgrInstance(activity).deleteTeamById(
                ScheduleDataStore.getScheduleDataStoreInstance(activity).getScheduleById(509).participant_ids[0]);

        pick(activity, list, R.id.schedule_page_pick_country_button, "Japan");
        assertEquals(Arrays.asList("Men's Football", "Men's 5000m"), column(list, R.id.schedule_item_group_item_sport_name));
        assertEquals(Arrays.asList("Gold Medal Match", "Final"), column(list, R.id.schedule_item_group_item_round_name));
    }

    static ListView openScheduleTab(Activity activity) throws Exception {
        activity.findViewById(R.id.schedule_button).performClick();
        ListView list = activity.findViewById(R.id.schedule_page_list_view);
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE && eventRows(list).size() > 0, 10000);
        return list;
    }

    /** Taps a filter button, then the named entry of its list, and waits for the list to show again. */
    static void pick(Activity activity, ListView list, int button, String name) throws Exception {
        activity.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        int index = 0;
        while (!name.equals(items.getItem(index))) {
            index++;
        }
        shadowOf(dialog).clickOnItem(index);
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE, 10000);
    }

    /** The event rows (the day headers and the footer have no tag). */
    static List<View> eventRows(ListView list) {
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && row.getTag() != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** One text of every event row; rows of both layouts share the group ids' names by position. */
    public static List<String> column(ListView list, int groupId) {
        List<String> texts = new ArrayList<>();
        for (View row : eventRows(list)) {
            TextView view = row.findViewById(groupId);
            if (view == null) {
                view = row.findViewById(h2hId(row, groupId));
            }
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static int h2hId(View row, int groupId) {
        String name = row.getResources().getResourceEntryName(groupId).replace("_group_", "_h2h_");
        return row.getResources().getIdentifier(name, "id", row.getContext().getPackageName());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
