/*
 * Checks the medal tally tab and the country medal dialog that one of its rows opens. It also
 * holds the text helpers rowTexts and texts, which other screen tests import. The first test
 * clears the store and rolls back the stored tally version in SharedPreferences, so the tab's own
 * update has to fetch the full table. It then polls again to show that an unchanged answer leaves
 * the list as it is. A request counts as pending while the store's private _httpServiceThread
 * field is set, which is read through reflection.
 */
package ch.belsara.olymActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.TestSupport;
import ch.belsara.dataStore.MedalTallyDataStore;
import ch.belsara.olymbuzz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The Medal tab and the country medal list that a tally row opens. */
@RunWith(RobolectricTestRunner.class)
public class MedalTallyScreenTest {

    @Test
    public void medalTabShowsTheTableAndKeepsItWhenAnUpdateBringsNoChange() throws Exception {
        Activity activity = TestSupport.startApp();
        MedalTallyDataStore store = MedalTallyDataStore.getMedalTallyDataStoreInstance(activity);
        // The start-up request must end first; otherwise its answer could refill the table after
        // it is cleared below.
        waitForMedalRequest(store);
        // An empty table and an old version: the tab's own update brings the whole table.
        store.clearMedalTally();
        activity.getSharedPreferences("PrefFile", Context.MODE_PRIVATE).edit()
                .putInt("last_modified_medalTally_time_2", 0).commit();

        activity.findViewById(R.id.medaltally_button).performClick();
        ListView list = activity.findViewById(R.id.medal_tally_listbox);
        // Waits for seven rendered rows; getChildCount counts only the views laid out, not every
        // adapter item.
        TestSupport.idleUntil(() -> list.getChildCount() == 7, 10000);
        // Row 1 reads rank 2, United States, 1 gold, 0 silver, 1 bronze and a total of 2, because
        // texts walks the row's TextViews in layout order.
        assertEquals(Arrays.asList("2", "United States", "1", "0", "1", "2"), texts(list.getChildAt(1)));
        ImageView flag = list.getChildAt(1).findViewById(R.id.medal_tally_item_country);
        assertEquals(R.drawable.usa, shadowOf(flag.getDrawable()).getCreatedFromResId());

        // The next poll: nothing changed on the server, so the table stays as it is.
        store.updateMedalTally();
        waitForMedalRequest(store);
        TestSupport.idle(200);
        // This checks the adapter count, not the child count, so the second poll must have neither
        // emptied nor grown the table.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(Arrays.asList("1", "China", "1", "1", "0", "2"), texts(list.getChildAt(0)));
    }

    @Test
    public void tallyRowOpensTheCountrysMedalList() throws Exception {
        Activity activity = TestSupport.startApp();
        activity.findViewById(R.id.medaltally_button).performClick();
        ListView list = activity.findViewById(R.id.medal_tally_listbox);
        TestSupport.idleUntil(() -> list.getChildCount() == 7, 10000);

        // performItemClick needs the row view, its position and its id; the third row here is
        // Great Britain.
        list.performItemClick(list.getChildAt(2), 2, 2);   // Great Britain
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OlymCountryMedalListDialog);
        TestSupport.idle(200);
        ListView medals = dialog.findViewById(R.id.country_medal_list_medal_list);
        // Great Britain won the team sprint (a team medal, stored under the team's country).
        View row = null;
        // Scans the rendered rows and keeps the last one whose texts contain Great Britain; if
        // none matches, row stays null and the next line throws a NullPointerException.
        for (int i = 0; i < medals.getChildCount(); i++) {
            if (texts(medals.getChildAt(i)).contains("Great Britain")) {
                row = medals.getChildAt(i);
            }
        }
        ImageView medal = row.findViewById(R.id.country_medal_list_medal);
        assertEquals(R.drawable.medal_no_tag_gold, shadowOf(medal.getDrawable()).getCreatedFromResId());
    }

    /** Waits until the medal store has no request under way. */
    private static void waitForMedalRequest(MedalTallyDataStore store) throws InterruptedException {
        // Polls for up to ten seconds until the store has cleared its request thread field.
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(store, "_httpServiceThread") == null, 10000);
    }

    /** The texts of every row the list's adapter shows, scrolled into view or not. */
    static List<String> rowTexts(ListView list) {
        // Each row is rebuilt from the adapter with no convertView, so rows outside the visible
        // area count too, at the cost of creating fresh views.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return texts;
    }

    static List<String> texts(View view) {
        // Walks the tree depth first in child order: a TextView, including a Button, adds its
        // text; a ViewGroup recurses into each child; any other view, such as an ImageView, adds
        // nothing.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
