/*
 * Checks the base-data loaders of the athlete, country, sports and venue stores on new, empty
 * tables. Each store's initialize() must return false there and then report its own table type to
 * its listener. One listener is shared by all four stores and collects the reported types into a
 * set, and the test polls until four types have arrived or time runs out.
 */
package ch.belsara.dataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import ch.belsara.TestSupport;
import ch.belsara.dataStore.IOlymDataStoreListener.ETableType;

import java.util.EnumSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stores' loaders of the base data, which initialize() runs when it finds the data not loaded. */
@RunWith(RobolectricTestRunner.class)
public class BaseDataStoresTest {

    /** Before the bundled database is in place the tables are new and empty; the loaders then report. */
    @Test
    public void initializeOnEmptyTablesRunsTheLoadersAndTellsTheirListeners() throws Exception {
        TestSupport.resetApp();
        Context context = RuntimeEnvironment.getApplication();
        // The set is concurrent because the loaders may call back from their own threads while the
        // test thread reads its size.
        Set<ETableType> told = ConcurrentHashMap.newKeySet();
        // Status and data are ignored: only the table type counts, and the set absorbs a store
        // that reports more than once.
        IOlymDataStoreListener listener = (status, type, data) -> told.add(type);

        AthleteDataStore athletes = AthleteDataStore.getAthleteDataStoreInstance(context);
        athletes.setAthleteListener(listener);
        CountryDataStore countries = CountryDataStore.getCountryDataStoreInstance(context);
        countries.setCountryListener(listener);
        SportsDataStore sports = SportsDataStore.getSportsDataStoreInstance(context);
        sports.setSportsDataStoreListener(listener);
        VenueDataStore venues = VenueDataStore.getVenueDataStoreInstance(context);
        venues.setVenueListener(listener);
        // Listeners are set before any initialize() call, so a loader that reports quickly is not
        // missed.
        assertFalse(athletes.initialize());
        assertFalse(countries.initialize());
        assertFalse(sports.initialize());
        assertFalse(venues.initialize());

        // Polls at most 100 times with 50 ms between polls, about 5 seconds, and stops early once
        // four types are in. If a wrong type filled the set to four, the equality check below
        // still fails.
        for (int i = 0; i < 100 && told.size() < 4; i++) {
            Thread.sleep(50);
        }
        assertEquals(EnumSet.of(ETableType.EAthlete, ETableType.ECountry, ETableType.ESports, ETableType.EVenue), told);
    }
}
