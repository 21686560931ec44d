/*
 * Checks the dialog that an event row opens, both from the Results tab and from Home's lists, and
 * the adapter that draws its participant rows. Each dialog is reached by clicking a row that
 * eventRows returns, then fetched as Robolectric's latest dialog. participants renders every
 * adapter row into one string of name, score, flag resource and medal resource, so a whole dialog
 * is compared with a single list equality. One test calls the adapter directly with a recycled
 * view, to show that the fields of the earlier row are reset.
 */
package ch.belsara.olymActivities;

import static ch.belsara.olymActivities.ScheduleScreenTest.eventRows;
import static ch.belsara.olymActivities.ScheduleScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import ch.belsara.TestSupport;
import ch.belsara.model.OlymDetailedResult;
import ch.belsara.olymbuzz.R;
import ch.belsara.widgets.DetailedScheduleAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Tapping an event row opens its details: each participant with flag, score and medal. */
@RunWith(RobolectricTestRunner.class)
public class DetailedScheduleResultDialogTest {

    @Test
    public void aResultRowShowsItsParticipantsInFinishingOrderWithScoresAndMedals() throws Exception {
        Activity activity = TestSupport.startApp();
        activity.findViewById(R.id.result_button).performClick();
        ListView list = activity.findViewById(R.id.result_page_list_view);
        // Waits until the Results list is visible and holds five event rows, so the index used
        // next points at a known event.
        TestSupport.idleUntil(() -> list.getVisibility() == View.VISIBLE && eventRows(list).size() == 5, 10000);

        eventRows(list).get(2).performClick(); // Men's 100m Freestyle: the winner is the second participant
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(OlymDetailedScheduleResultDialog.class, dialog.getClass());
        assertEquals("Men's 100m Freestyle", text(dialog.getWindow().getDecorView(), R.id.detailed_schedule_item_sport_name));
        assertEquals("Final", text(dialog.getWindow().getDecorView(), R.id.detailed_schedule_item_round_name));
        assertEquals(Arrays.asList(
                "Wei Zhang 47.52 " + R.drawable.chn + " " + R.drawable.medal_no_tag_gold,
                "Liam Walsh 47.90 " + R.drawable.aus + " " + R.drawable.medal_no_tag_silver,
                "Jack Miller 48.01 " + R.drawable.usa + " " + R.drawable.medal_no_tag_bronze), participants(dialog));
    }

    @Test
    public void aRecycledRowShowsNoMedalOrScoreOfTheParticipantBefore() throws Exception {
        Activity activity = TestSupport.startApp();
        ListView list = new ListView(activity);
        // Rows as the dialog builds them: a medallist with a score, then one without either.
        DetailedScheduleAdapter adapter = new DetailedScheduleAdapter(activity, Arrays.asList(
                new OlymDetailedResult("Wei Zhang", "47.52", "Gold", 2), new OlymDetailedResult("Brazil", null, null, 9)));
        // Row 0 is built first and its view is passed as convertView for row 1, so Wei Zhang's
        // score and gold medal are still on the view when Brazil's row, which has neither, is
        // bound into it.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals("", text(row, R.id.detailed_schedule_item_score));
        // The medal must be exactly INVISIBLE; a GONE or still visible medal fails this check.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.detailed_schedule_item_medal).getVisibility());
    }

    @Test
    public void rowsOfHomesSchedulesAndResultsListsOpenTheDetails() throws Exception {
        // Home fills its lists when it is built, behind the first launch's loading screen and
        // before the first sync has landed; the next launch shows all of the stand-in's events.
        Activity activity = TestSupport.launch(TestSupport.startApp().getApplication());
        ListView list = activity.findViewById(R.id.listbox);
        // Waits for all six event rows before picking the fourth one by index.
        TestSupport.idleUntil(() -> eventRows(list).size() == 6, 10000);

        eventRows(list).get(3).performClick(); // Men's Football, Group A: no results yet
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Group A", text(dialog.getWindow().getDecorView(), R.id.detailed_schedule_item_round_name));
        // An event without results has an empty score, which leaves two spaces between name and
        // flag, and no medal is shown, so participants reports 0 for it.
        assertEquals(Arrays.asList("Brazil  " + R.drawable.bra + " 0", "Germany  " + R.drawable.ger + " 0"),
                participants(dialog));
        // Dismissed before the tab switch, so only the dialog opened next is left showing.
        dialog.dismiss();

        activity.findViewById(R.id.tab_results).performClick();
        TestSupport.idleUntil(() -> eventRows(list).size() == 11, 10000); // with the 4 bundled results, the oldest
        eventRows(list).get(3).performClick(); // Men's Team Sprint, a team final
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Men's Team Sprint", text(dialog.getWindow().getDecorView(), R.id.detailed_schedule_item_sport_name));
        assertEquals(Arrays.asList(
                "Great Britain 42.60 " + R.drawable.gbr + " " + R.drawable.medal_no_tag_gold,
                "Germany 42.91 " + R.drawable.ger + " " + R.drawable.medal_no_tag_silver), participants(dialog));
    }

    /** Each row of the dialog as "name score flag medal" (a hidden or empty medal gives 0). */
    private static List<String> participants(Dialog dialog) {
        // Each row is built fresh with a null convertView, so rows outside the visible area are
        // included and no recycled state passes from one row to the next.
        ListView list = dialog.findViewById(R.id.detailed_schedule_list_view);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            ImageView medal = row.findViewById(R.id.detailed_schedule_item_medal);
            // Any run of whitespace in the shown name collapses to a single space before the four
            // parts are joined with spaces.
            rows.add(text(row, R.id.detailed_schedule_item_athlete_name).replaceAll("\\s+", " ") + " "
                    + text(row, R.id.detailed_schedule_item_score) + " "
                    + resId((ImageView) row.findViewById(R.id.detailed_schedule_item_flag)) + " "
                    + (medal.getVisibility() == View.VISIBLE ? resId(medal) : 0));
        }
        return rows;
    }

    private static int resId(ImageView view) {
        // Returns 0 for an ImageView with no drawable; otherwise it returns the resource id
        // Robolectric recorded when the drawable was loaded.
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
