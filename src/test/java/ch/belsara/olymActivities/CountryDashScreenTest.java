/*
 * Checks the country dashboard from start to finish. It starts the app and waits until the news
 * store holds a known headline for country 87. Then it opens the dashboard through the settings
 * button and reads the flag, the medal counts and the rows of one shared list under each tab. Rows
 * are read through rowTexts, which builds every adapter row, so rows scrolled out of view are
 * counted too.
 */
package ch.belsara.olymActivities;

import static ch.belsara.olymActivities.MedalTallyScreenTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ch.belsara.TestSupport;
import ch.belsara.dataStore.NewsDataStore;
import ch.belsara.olymbuzz.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The country tab: my country's flag, medal counts and its Trending / Schedules / Results lists. */
@RunWith(RobolectricTestRunner.class)
public class CountryDashScreenTest {

    @Test
    public void dashboardShowsMyCountrysMedalsNewsSchedulesAndResults() throws Exception {
        Activity activity = TestSupport.startApp();
        NewsDataStore news = NewsDataStore.getNewsDataStoreInstance(activity);
        // Waits up to ten seconds for this synced headline for country 87, so the Trending tab
        // checked below has it to show.
        TestSupport.idleUntil(() -> news.getCountryNews(87).stream().anyMatch(n -> "Relay squad named".equals(n.title)), 10000);

        activity.findViewById(R.id.settings_button).performClick();
        ImageView flag = activity.findViewById(R.id.country_dash_flag);
        // The flag is compared by the drawable resource it was created from, which the Robolectric
        // shadow records.
        assertEquals(R.drawable.usa, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals("1", ((TextView) activity.findViewById(R.id.country_dash_gold)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.country_dash_silver)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.country_dash_bronze)).getText().toString());

        ListView list = activity.findViewById(R.id.listbox);
        // The list fills after the screen opens, so waiting for this event title makes sure the
        // first load has ended before the tabs are switched.
        TestSupport.idleUntil(() -> rowTexts(list).contains("Men's 4x100m Freestyle Relay"), 10000);

        activity.findViewById(R.id.tab_trending).performClick();
        // A fixed 200 ms idle lets the tab switch refill the same list view before it is read.
        TestSupport.idle(200);
        assertTrue(rowTexts(list).contains("Relay squad named"));

        activity.findViewById(R.id.tab_results).performClick();
        TestSupport.idle(200);
        List<String> results = rowTexts(list);
        // The list's texts serve as the assertion message, so a failure shows what the Results tab
        // actually held.
        assertTrue(results.toString(), results.contains("Men's 100m") && results.contains("M Reed"));
    }
}
