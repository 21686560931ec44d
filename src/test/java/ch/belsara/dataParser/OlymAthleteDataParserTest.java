/*
 * Parses a sync payload that holds one athlete through OlymDataSyncParser.parseDBFromSyncData. It
 * then reads that athlete back with AthleteDBManager to check that city_id and club_id reach the
 * stored row.
 */
package ch.belsara.dataParser;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import ch.belsara.TestSupport;
import ch.belsara.dbHelper.AthleteDBManager;
import ch.belsara.model.OlymAthlete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Athletes as a data sync brings them. */
@RunWith(RobolectricTestRunner.class)
public class OlymAthleteDataParserTest {

    @Before
    public void setUp() throws Exception {
        // Drops the singletons and caches left by an earlier test, so the parser writes into this
        // test's new database.
        TestSupport.resetApp();
    }

    @Test
    public void syncedAthleteKeepsItsCityAndItsClub() {
        Context ctx = RuntimeEnvironment.getApplication();
        OlymDataSyncParser.parseDBFromSyncData(ctx, "{\"athletes\":[{\"id\":9001,\"first_name\":\"Ana\","
                + "\"last_name\":\"Ruiz\",\"country_id\":4,\"city_id\":12,\"club_id\":34}]}");

        OlymAthlete athlete = (OlymAthlete) new AthleteDBManager(ctx).getAthleteWithId(9001);
        assertEquals(12, athlete.city_id);
        assertEquals(34, athlete.club_id);
    }
}
