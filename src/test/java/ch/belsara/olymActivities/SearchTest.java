package ch.belsara.olymActivities;

import static ch.belsara.olymActivities.MedalTallyScreenTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import ch.belsara.TestSupport;
import ch.belsara.model.OlymSearchResult;
import ch.belsara.olymbuzz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/** The search tab and the results of a search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void searchListsMatchingAthletesVenuesCategoriesSportsAndCountries() throws Exception {
        Activity activity = restartedApp();

        activity.findViewById(R.id.search_button).performClick();
        // The tab starts the system's search (its dialog) and clears the screen area.
        assertNotNull(ReflectionHelpers.getField(activity.getSystemService(SearchManager.class), "mSearchDialog"));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layout_screen)).getChildCount());

        ListView list = search(activity, "football kenya reed");
        assertEquals(new HashSet<>(Arrays.asList("Marcus Reed", "Wembley Stadium", "Football", "Men's Football", "Kenya")),
                new HashSet<>(rowTexts(list)));

        assertEquals(0, search(activity, "zzyzx").getAdapter().getCount());
    }

    @Test
    public void leadingAndRepeatedSpacesMatchOnlyTheWords() throws Exception {
        Activity activity = restartedApp();
        activity.findViewById(R.id.search_button).performClick();
        assertEquals(new HashSet<>(Arrays.asList("Marcus Reed", "Kenya")),
                new HashSet<>(rowTexts(search(activity, " kenya  reed"))));
    }

    @Test
    public void resultsWithEqualScoresKeepTheirOrderWhenSorted() {
        OlymSearchResult venue = new OlymSearchResult(OlymSearchResult.SEARCH_RESULT_TYPE_VENUE, 2, 100);
        OlymSearchResult country = new OlymSearchResult(OlymSearchResult.SEARCH_RESULT_TYPE_COUNTRY, 7, 100);
        List<OlymSearchResult> results = new ArrayList<>(Arrays.asList(venue, country));
        Collections.sort(results);
        assertEquals(Arrays.asList(venue, country), results);
    }

    /**
     * A next start of the app after the first one has brought the data: the model cache, filled
     * once per process, then holds the synced venues, sports categories and sports.
     */
    static Activity restartedApp() throws Exception {
        TestSupport.startApp();
        TestSupport.resetApp();
        return TestSupport.launch(RuntimeEnvironment.getApplication());
    }

    /** Hands the query to the running activity as the system's search does (singleTop). */
    static ListView search(Activity activity, String query) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(activity, intent);
        TestSupport.idle(200);
        return activity.findViewById(R.id.search_result_list);
    }
}
