/*
 * Checks only that the athlete profile activity, built through create, start and resume on a
 * freshly reset app, does not finish itself.
 */
package ch.belsara.olymActivities;

import static org.junit.Assert.assertFalse;

import android.app.Activity;

import ch.belsara.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The athlete profile activity. */
@RunWith(RobolectricTestRunner.class)
public class OlymProfileActivityTest {

    @Test
    public void starts() throws Exception {
        TestSupport.resetApp();
        Activity activity = Robolectric.buildActivity(OlymProfileActivity.class).setup().get();
        assertFalse(activity.isFinishing());
    }
}
