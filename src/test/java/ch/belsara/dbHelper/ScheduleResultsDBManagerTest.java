package ch.belsara.dbHelper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import ch.belsara.TestSupport;
import ch.belsara.dataParser.OlymScheduleDataParser;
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
        TestSupport.resetApp();
    }

    @Test
    public void scheduleWithResultsIsStoredAndReadBack() {
        Context ctx = RuntimeEnvironment.getApplication();
        OlymScheduleDataParser.updateScheduleResultsDBObjects("{\"version\":7000,\"data\":[{\"id\":501,\"sport_id\":1,\"venue_id\":1,"
                + "\"time\":\"2012-07-28T10:00:00Z\",\"medal_event\":true,\"event_type\":\"I\",\"results_available\":true,"
                + "\"round_name\":\"Final\",\"participant_count\":2,\"participants\":[1001,1002],\"results\":[\"9.63\",\"9.75\"],"
                + "\"positions\":[1,2],\"medal\":[\"Gold\",\"Silver\"]}]}", ctx);

        List<OlymScheduleResult> results = ScheduleResultsDBManager.getSchduleResultDBMgrInstance(ctx).getLatestResults(10);
        assertEquals(1, results.size());
        assertEquals("9.75", results.get(0).results[1].getScore());
        assertEquals(2, results.get(0).results[1].getPosition());
        assertEquals("Silver", results.get(0).results[1].getMedal());
    }
}
