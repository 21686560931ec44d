/*
 * Passes schedule JSON through OlymScheduleDataParser.updateScheduleResultsDBObjects and checks
 * what ScheduleResultsDBManager and the medal list managers then hold. Each payload has a version,
 * which is saved as last_modified_schedule_time_2, and a data array of events. In each event the
 * participants, results, positions and medal arrays line up by index. The cases cover missing
 * results arrays, team events without members, repeated loads, a dropped table and an event
 * without participants.
 */
package ch.belsara.dbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ch.belsara.TestSupport;
import ch.belsara.dataParser.OlymScheduleDataParser;
import ch.belsara.model.OlymCountryMedalList;
import ch.belsara.model.OlymScheduleResult;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleResultsDBManagerTest {

    @Before
    public void setUp() throws Exception {
        // A new database helper per test keeps one test's events out of the next test's queries.
        TestSupport.resetApp();
    }

    @Test
    public void positionsAndMedalsWithoutResultsAreStored() {
        Context ctx = RuntimeEnvironment.getApplication();
        // No results array is given, only positions and medals. Index 1, athlete 1002, must still
        // be stored with position 1 and Gold.
        OlymScheduleDataParser.updateScheduleResultsDBObjects("{\"version\":7000,\"data\":[" + final502()
                + ",\"positions\":[2,1],\"medal\":[\"Silver\",\"Gold\"]}]}", ctx);

        OlymScheduleResult stored = (OlymScheduleResult) ScheduleResultsDBManager.getSchduleResultDBMgrInstance(ctx)
                .getScheduleResultWithId(502);
        assertEquals(1, stored.results[1].getPosition());
        assertEquals("Gold", stored.results[1].getMedal());
        // The payload's version 7000 is saved as the schedule version, just as a server reply's
        // would be.
        assertEquals(7000, ctx.getSharedPreferences("PrefFile", 0).getInt("last_modified_schedule_time_2", 0));
    }

    @Test
    public void teamMedalEventWithoutTeamMembersIsStored() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Participants here are team objects with team_name and country_id instead of athlete ids.
        // Brazil, at index 0, gets position 1 and Gold.
        OlymScheduleDataParser.updateScheduleResultsDBObjects("{\"version\":7000,\"data\":[{\"id\":503,\"sport_id\":40,"
                + "\"venue_id\":21,\"time\":\"2012-08-11T14:00:00Z\",\"medal_event\":true,\"event_type\":\"T\","
                + "\"results_available\":true,\"round_name\":\"Final\",\"participant_count\":2,\"participants\":["
                + "{\"team_name\":\"Brazil\",\"country_id\":9},{\"team_name\":\"Japan\",\"country_id\":6}],"
                + "\"results\":[\"2\",\"1\"],\"positions\":[1,2],\"medal\":[\"Gold\",\"Silver\"]}]}", ctx);

        assertEquals("Gold", ((OlymScheduleResult) ScheduleResultsDBManager.getSchduleResultDBMgrInstance(ctx)
                .getScheduleResultWithId(503)).results[0].getMedal());
        // Brazil's country medal list must get exactly one row, named from the team_name in the
        // payload.
        List<OlymCountryMedalList> brazil = CountryMedalListDBManager.getCountryMedalListDBMgrInstance(ctx).getCountryMedalListById(9);
        assertEquals(1, brazil.size());
        assertEquals("Brazil", brazil.get(0).display_name);
    }

    @Test
    public void loadingTheSameScheduleAgainKeepsOneMedalRowEach() {
        Context ctx = RuntimeEnvironment.getApplication();
        String json = "{\"version\":7000,\"data\":[" + final502() + ",\"results\":[\"9.80\",\"9.63\"],"
                + "\"positions\":[2,1],\"medal\":[\"Silver\",\"Gold\"]}]}";
        // The same payload is parsed twice. Athlete 1002, position 1 with Gold, must end with one
        // medal row, not two.
        OlymScheduleDataParser.updateScheduleResultsDBObjects(json, ctx);
        OlymScheduleDataParser.updateScheduleResultsDBObjects(json, ctx);

        assertEquals(1, PlayerMedalListDBManager.getPlayerMedalListDBMgrInstance(ctx).getPlayerMedalListById(1002).size());
        // Neither athlete is cached, so both rows go to country 0.
        assertEquals(2, CountryMedalListDBManager.getCountryMedalListDBMgrInstance(ctx).getCountryMedalListById(0).size());
    }

    @Test
    public void failingQueriesGiveEmptyLists() {
        Context ctx = RuntimeEnvironment.getApplication();
        ScheduleResultsDBManager manager = ScheduleResultsDBManager.getSchduleResultDBMgrInstance(ctx);
        // Dropping the table makes each query below fail. Each must then return an empty list
        // instead of throwing.
        DatabaseHelper.getDataBaseHelperInstance(ctx).getWritableDatabase()
                .execSQL("DROP TABLE OlymPics_ScheduleResult_Table");

        assertTrue(manager.getAllSchedules(10).isEmpty());
        assertTrue(manager.getAllResults(10).isEmpty());
        assertTrue(manager.getNextSchedules(10).isEmpty());
        assertTrue(manager.getLatestResults(10).isEmpty());
    }

    @Test
    public void eventWithoutParticipantsLeavesTheAthleteScheduleReadable() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Event 504 has no participants key. Reading athlete 1001's schedule must still work and
        // return only event 502.
        OlymScheduleDataParser.updateScheduleResultsDBObjects("{\"version\":7000,\"data\":[{\"id\":504,\"sport_id\":12,"
                + "\"venue_id\":20,\"time\":\"2012-08-09T19:00:00Z\",\"medal_event\":true,\"event_type\":\"I\","
                + "\"results_available\":false,\"round_name\":\"Final\"}," + final502() + "}]}", ctx);

        List<OlymScheduleResult> schedules = ScheduleResultsDBManager.getSchduleResultDBMgrInstance(ctx).getScheduleForAthlete(1001);
        assertEquals(1, schedules.size());
        assertEquals(502, schedules.get(0).id);
    }

    /** The start of an individual medal event 502 with athletes 1001 and 1002, open for more keys. */
    private static String final502() {
        // The string stops inside the event object; callers append the remaining keys and the
        // closing brace.
        return "{\"id\":502,\"sport_id\":1,\"venue_id\":1,\"time\":\"2012-07-28T10:00:00Z\",\"medal_event\":true,"
                + "\"event_type\":\"I\",\"results_available\":true,\"round_name\":\"Final\","
                + "\"participant_count\":2,\"participants\":[1001,1002]";
    }

    @Test
    public void scheduleWithResultsIsStoredAndReadBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        OlymScheduleDataParser.updateScheduleResultsDBObjects("{\"version\":7000,\"data\":[{\"id\":501,\"sport_id\":1,\"venue_id\":1,"
                + "\"time\":\"2012-07-28T10:00:00Z\",\"medal_event\":true,\"event_type\":\"I\",\"results_available\":true,"
                + "\"round_name\":\"Final\",\"participant_count\":2,\"participants\":[1001,1002],\"results\":[\"9.63\",\"9.75\"],"
                + "\"positions\":[1,2],\"medal\":[\"Gold\",\"Silver\"]}]}", ctx);

        // The one stored event comes back. Its index 1 pairs score "9.75", position 2 and Silver
        // from the same slot of each array.
        List<OlymScheduleResult> results = ScheduleResultsDBManager.getSchduleResultDBMgrInstance(ctx).getLatestResults(10);
        assertEquals(1, results.size());
        assertEquals("9.75", results.get(0).results[1].getScore());
        assertEquals(2, results.get(0).results[1].getPosition());
        assertEquals("Silver", results.get(0).results[1].getMedal());
    }
}
