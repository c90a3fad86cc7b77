/*
 * Manual launcher that runs MainActivity under Robolectric and serves its main looper in real
 * time, so the show can be followed through the log. It copies the chosen -D properties into
 * intent extras and starts the activity through a full setup. It then polls every 100 ms until the
 * activity finishes or the time runs out, and prints how it ended.
 */
package kr.co.evnoto.autopicture;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches MainActivity with Robolectric as its host, as the wallpad would. Not part of
 * the test run; picked with -Dtest=StartAutoPicture. The extras IMAGE_NEXTSHOW_TIME_UNIT_SEC,
 * IMAGE_NEXTSHOW_ANIMATION and TEST_SHOW come from -D properties where given; -Dseconds (default
 * 20) is how long the main looper is served, unless the activity finishes first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAutoPicture {
    @Test
    public void run() throws InterruptedException {
        // Sends Robolectric's captured Android log to standard output, so the app's log lines and
        // the board's log lines appear as they happen.
        ShadowLog.stream = System.out;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        for (String name : new String[] {"IMAGE_NEXTSHOW_TIME_UNIT_SEC", "IMAGE_NEXTSHOW_ANIMATION"}) {
            if (System.getProperty(name) != null) {
                // Integer.getInteger gives null when the property is not a number.
                intent.putExtra(name, Integer.getInteger(name));
            }
        }
        if (System.getProperty("TEST_SHOW") != null) {
            // Boolean.getBoolean is true only when the property equals "true", ignoring case.
            intent.putExtra("TEST_SHOW", Boolean.getBoolean("TEST_SHOW"));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();
        // The deadline comes from -Dseconds, default 20; multiplying by 1000L keeps the sum in
        // long arithmetic.
        long end = System.currentTimeMillis() + Integer.getInteger("seconds", 20) * 1000L;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // Each pass runs the work that timers posted during the sleep.
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("AutoPicture finished: " + activity.isFinishing()
                + ", result code: " + shadowOf(activity).getResultCode());
    }
}
