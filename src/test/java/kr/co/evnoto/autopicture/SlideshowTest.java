/*
 * Robolectric tests of the picture slideshow in MainActivity, driven through SlideshowFixture.
 * Pictures are written into the album and USB folders, and the activity is started with intent
 * extras for the interval and the animation type. serve() then lets real time pass before running
 * the main looper's pending work, so timed slide changes and finishes become visible. Results are
 * read from the flipper's current ImageView, the activity's public fields, the board shadow's LCD
 * wake-up counter, and Robolectric's log, result and broadcast records.
 */
package kr.co.evnoto.autopicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kr.co.evnoto.v40board.ShadowV40IOInterface2;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
    private final SlideshowFixture fixture = new SlideshowFixture();

    @After
    public void tearDown() {
        fixture.tearDown();
    }

    /**
     * A negative sec or animation leaves that extra out, so the activity's defaults apply.
     */
    private MainActivity start(int sec, int animation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (sec >= 0) intent.putExtra("IMAGE_NEXTSHOW_TIME_UNIT_SEC", sec);
        if (animation >= 0) intent.putExtra("IMAGE_NEXTSHOW_ANIMATION", animation);
        return fixture.start(intent);
    }

    /**
     * Sleeps in real time, then runs every task the main looper has pending, so work posted during
     * the sleep is done before the asserts.
     */
    private static void serve(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(MainActivity activity) {
        // Fails with a ClassCastException unless the current view is an ImageView holding a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.mFlipper.getCurrentView()).getDrawable()).getBitmap();
    }

    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    @Test
    public void startGathersPicturesAndShowsTheFirstTurned() throws Exception {
        Map<String, String> expected = new HashMap<>();
        // A 40x20 JPEG tagged ROTATE_90 must show as 20x40, so the EXIF turn has to be applied
        // before display.
        expected.put(fixture.writeTurned(SlideshowFixture.ALBUM, "turned.JPG", 40, 20, ExifInterface.ORIENTATION_ROTATE_90).getPath(), "20x40");
        File sub = new File(SlideshowFixture.ALBUM, "sub");
        // Mixed-case extensions inside a subfolder must be found, while notes.txt must be skipped.
        expected.put(fixture.write(sub, "b.PnG", 30, 10).getPath(), "30x10");
        expected.put(fixture.write(sub, "c.bmp", 10, 30).getPath(), "10x30");
        fixture.writeJunk(sub, "notes.txt");
        // The USB picture is expected last, at index 3, after the three album pictures; their
        // order is left open by comparing sets.
        String usb = fixture.write(SlideshowFixture.USB, "d.jpeg", 12, 14).getPath();
        expected.put(usb, "12x14");
        // The shadow's counters are static and carry over from earlier tests, so they are read
        // before the start and compared afterwards.
        int wakeUps = ShadowV40IOInterface2.lcdWakeUps;

        MainActivity activity = start(-1, -1);

        assertEquals(4, activity.filesList.size());
        assertEquals(usb, activity.filesList.get(3));
        assertEquals(expected.keySet(), new HashSet<>(activity.filesList));
        // Only the size of whichever file came first is checked.
        assertEquals(expected.get(activity.filesList.get(0)), size(shown(activity)));
        assertEquals(Color.BLACK, ((ColorDrawable) activity.mFlipper.getBackground()).getColor());
        assertTrue(ShadowV40IOInterface2.lcdWakeUps > wakeUps);
        // With no extras, the defaults are a 5 second interval and animation type 1.
        assertEquals(5, activity.AnimationSec);
        assertEquals(1, activity.AnimationType);
    }

    @Test
    public void picturesRotateInACycle() throws Exception {
        fixture.write(SlideshowFixture.ALBUM, "wide.png", 30, 10);
        fixture.write(SlideshowFixture.ALBUM, "tall.png", 10, 30);
        MainActivity activity = start(2, 3);
        Bitmap first = shown(activity);

        // 3.5 s covers one 2 s step but not two, so index 1 should be showing.
        serve(3500);
        assertEquals(1, activity.mIntCenter);
        // The expected size is decoded straight from the file, so the check does not depend on
        // which picture was gathered second.
        assertEquals(size(BitmapFactory.decodeFile(activity.filesList.get(1))), size(shown(activity)));

        // After 6.5 s in total, the second step wraps mIntCenter from 1 back to 0 with two
        // pictures: the show cycles rather than finishing.
        serve(3000);
        assertEquals(0, activity.mIntCenter);
        assertEquals(size(first), size(shown(activity)));
        assertFalse(activity.isFinishing());
    }

    /** The start of each in-animation and the end of each out-animation, as x and y offsets. */
    @Test
    public void animationFollowsTheChosenType() throws Exception {
        // Indexed directly by type. Types 1 and 5 must be fades. Type 2 slides in from the right
        // and out to the left, type 3 in from below and out upward, and type 4 in from above and
        // out downward.
        float[][] inStart = {null, null, {100, 0}, {0, 100}, {0, -100}, null};
        float[][] outEnd = {null, null, {-100, 0}, {0, -100}, {0, 100}, null};
        for (int type : new int[] {1, 2, 3, 4, 5}) {
            MainActivity activity = start(2, type);
            Animation in = activity.mFlipper.getInAnimation();
            Animation out = activity.mFlipper.getOutAnimation();
            if (inStart[type] == null) {
                assertTrue(in instanceof AlphaAnimation && out instanceof AlphaAnimation);
            } else {
                assertTrue(Arrays.equals(inStart[type], offset(in, 0)));
                assertTrue(Arrays.equals(outEnd[type], offset(out, out.getDuration())));
            }
        }
    }

    private static float[] offset(Animation animation, long time) {
        // A 100x100 view in a 100x100 parent, so offsets given relative to either come out as 100
        // pixels per whole size.
        animation.initialize(100, 100, 100, 100);
        // Start time 0 makes the time argument the elapsed time: 0 gives the first frame and
        // getDuration() the last.
        animation.setStartTime(0);
        Transformation t = new Transformation();
        animation.getTransformation(time, t);
        float[] values = new float[9];
        t.getMatrix().getValues(values);
        // Only the translation entries of the 3x3 matrix are compared.
        return new float[] {values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]};
    }

    @Test
    public void undecodablePictureEndsWithTheLcdOn() throws Exception {
        fixture.write(SlideshowFixture.ALBUM, "good.png", 20, 20);
        // USB pictures come after album ones, so the undecodable file is the second to show.
        fixture.writeJunk(SlideshowFixture.USB, "bad.png");
        MainActivity activity = start(2, 1);
        // Read after the start, so the +1 checked later counts only the wake-up made on finishing.
        int wakeUps = ShadowV40IOInterface2.lcdWakeUps;

        // 3 s covers the first 2 s step, when the bad picture fails to decode. The activity must
        // finish with one LCD wake-up, and the good picture must stay on screen.
        serve(3000);
        assertTrue(activity.isFinishing());
        assertEquals(wakeUps + 1, ShadowV40IOInterface2.lcdWakeUps);
        assertEquals("20x20", size(shown(activity)));
    }

    @Test
    public void touchEndsWithResultAndNotice() throws Exception {
        fixture.write(SlideshowFixture.ALBUM, "one.png", 20, 20);
        MainActivity activity = start(2, 1);
        int wakeUps = ShadowV40IOInterface2.lcdWakeUps;
        assertTrue(keepsScreenOn(activity));

        // ACTION_DOWN alone must not end the show; the end comes with ACTION_UP.
        activity.mFlipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(activity.isFinishing());
        activity.mFlipper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Gives the posted finish 1.5 s to run.
        serve(1500);

        assertTrue(activity.isFinishing());
        assertFalse(keepsScreenOn(activity));
        assertEquals(wakeUps + 1, ShadowV40IOInterface2.lcdWakeUps);
        // The touch end must give RESULT_OK with Finish_Kind HomeButton, plus exactly one
        // WALLPAD_NOTIFY broadcast carrying KIND 1900.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("HomeButton", shadowOf(activity).getResultIntent().getStringExtra("Finish_Kind"));
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        Intent notice = sent.get(0);
        assertEquals("WALLPAD_NOTIFY", notice.getAction());
        assertEquals(1900, notice.getIntExtra("KIND", 0));
    }

    private static boolean keepsScreenOn(Activity activity) {
        // FLAG_KEEP_SCREEN_ON must be set while the show runs and cleared once it finishes.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void finishBroadcastEndsTheSlideshow() throws Exception {
        fixture.write(SlideshowFixture.ALBUM, "one.png", 20, 20);
        MainActivity activity = start(2, 1);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("kr.co.evnoto.wallpad.BR_APP_FINISH"));
        // serve(0) only runs the pending delivery of the broadcast.
        serve(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noPicturesOrABadFirstEndsAtOnce() throws Exception {
        MainActivity activity = start(2, 1);

        // With both folders empty, the activity must end by itself within 0.5 s.
        serve(500);
        assertTrue(activity.isFinishing());

        fixture.writeJunk(SlideshowFixture.ALBUM, "bad.jpg");
        // Clearing the log keeps messages from the first activity out of the count below.
        ShadowLog.clear();
        MainActivity badFirst = start(2, 1);
        serve(500);
        assertTrue(badFirst.isFinishing());
        // The timer-end message must appear exactly once for the bad first picture.
        assertEquals(1, ShadowLog.getLogsForTag("AutoPictureApp").stream()
                .filter(log -> log.msg.contains("TimerAutoPictureChanger is end")).count());
    }

    @Test
    public void sampleSizeFitsTheRequest() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = 8000;
        o.outHeight = 6000;
        // Each call pins calculateInSampleSize's answer for one picture size and one requested
        // size.
        assertEquals(4, MainActivity.calculateInSampleSize(o, 1280, 800));
        assertEquals(8, MainActivity.calculateInSampleSize(o, 320, 470));
        o.outWidth = 300;
        o.outHeight = 200;
        assertEquals(1, MainActivity.calculateInSampleSize(o, 320, 470));
        assertEquals(2, MainActivity.calculateInSampleSize(o, 1280, 800));
    }

    @Test
    public void exifOrientationTurnsThePicture() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exif");
        // Pairs of tag and expected degrees. Tags 3, 6 and 8 are the rotate tags. Tag 5, a PNG and
        // a missing file must all give 0.
        int[][] tagToDegree = {{3, 180}, {6, 90}, {8, 270}, {5, 0}};
        for (int[] pair : tagToDegree) {
            File f = fixture.writeTurned(dir, "t" + pair[0] + ".jpg", 4, 2, pair[0]);
            assertEquals(pair[1], MainActivity.GetExifOrientation(f.getPath()));
        }
        assertEquals(0, MainActivity.GetExifOrientation(fixture.write(dir, "plain.png", 4, 2).getPath()));
        assertEquals(0, MainActivity.GetExifOrientation(new File(dir, "missing.jpg").getPath()));

        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        // 0 degrees must return the very same object, not a copy.
        assertSame(b, MainActivity.GetRotatedBitmap(b, 0));
        // 90 and 270 swap width and height; 180 keeps them.
        assertEquals("20x40", size(MainActivity.GetRotatedBitmap(b, 90)));
        assertEquals("20x40", size(MainActivity.GetRotatedBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 270)));
        assertEquals("40x20", size(MainActivity.GetRotatedBitmap(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), 180)));
    }

    @Test
    public void decodeFileGivesNullForNoPicture() throws Exception {
        File junk = fixture.writeJunk(SlideshowFixture.USB, "junk.jpg");
        // An undecodable file and a missing one must both give null rather than throw.
        assertNull(MainActivity.decodeFile(junk, 320, 470));
        assertNull(MainActivity.decodeFile(new File(SlideshowFixture.USB, "missing.png"), 320, 470));
    }
}
