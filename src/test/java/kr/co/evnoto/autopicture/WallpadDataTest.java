/*
 * Tests the wallpad data the slideshow reads: the picture-frame span in WallpadStatusData, the
 * resident safety setting in WallpadDeviceSet, and the error log written through LogUtil. Rows are
 * put straight into the databases with SQL. The tests then start MainActivity through
 * SlideshowFixture or call the readers directly. The tests count on each one starting with empty
 * databases and with no pictures left by earlier tests.
 */
package kr.co.evnoto.autopicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.artncore.WallPadDataMgr.WallpadDeviceSet;
import com.artncore.WallPadDataMgr.WallpadStatusData;
import com.util.LogUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;

import kr.co.evnoto.wallpadsupport.Version;

@RunWith(RobolectricTestRunner.class)
public class WallpadDataTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SlideshowFixture fixture = new SlideshowFixture();

    @After
    public void tearDown() {
        fixture.tearDown();
    }

    /**
     * A 2 s interval, so one slide change falls within the 4 s wait below.
     */
    private MainActivity start(boolean testShow) {
        Intent intent = new Intent(app, MainActivity.class)
                .putExtra("IMAGE_NEXTSHOW_TIME_UNIT_SEC", 2)
                .putExtra("TEST_SHOW", testShow);
        return fixture.start(intent);
    }

    /**
     * Writes through its own helper and closes it, so the row is in the database file before any
     * reader opens it.
     */
    private void storeSpan(int start, int end) {
        WallpadStatusData data = new WallpadStatusData(app);
        data.getWritableDatabase().execSQL("INSERT INTO AutoPictureTime (StartTime, EndTime) VALUES (?, ?)",
                new Object[] {start, end});
        data.closeDB();
    }

    private static Calendar at(int hour, int minute) {
        // Only hour and minute are set; the date and seconds keep the current values, which the
        // span check ignores.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return cal;
    }

    @Test
    public void endsOutsideTheSpanUnlessTestShow() throws Exception {
        fixture.write(SlideshowFixture.ALBUM, "wide.png", 30, 10);
        fixture.write(SlideshowFixture.ALBUM, "tall.png", 10, 30);
        Calendar now = Calendar.getInstance();
        // A one-hour span starting two hours from now, in HHmm, with the modulo wrapping past
        // midnight. Example: at 23:15, (23+2)%24 = 1, so later = 1*100+15 = 115 and the end is
        // 215.
        int later = (now.get(Calendar.HOUR_OF_DAY) + 2) % 24 * 100 + now.get(Calendar.MINUTE);
        storeSpan(later, (later + 100) % 2400);
        MainActivity scheduled = start(false);
        // Both activities start with the current time outside the stored span.
        MainActivity testShow = start(true);

        // After 4 s the scheduled show must have ended. The TEST_SHOW one must ignore the span and
        // be on its second picture.
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scheduled.isFinishing());
        assertFalse(testShow.isFinishing());
        assertEquals(1, testShow.mIntCenter);
    }

    @Test
    public void spanMayCrossMidnight() {
        WallpadStatusData data = new WallpadStatusData(app);
        // With no row stored, the check never says end.
        assertFalse(data.DecideAutoPictureAppEndOrNot(at(12, 0)));
        // 2200 to 0600 crosses midnight: 22:00 and 05:59 are inside, 06:00 and 21:59 outside,
        // because the start counts and the end does not.
        storeSpan(2200, 600);
        assertFalse(data.DecideAutoPictureAppEndOrNot(at(22, 0)));
        assertFalse(data.DecideAutoPictureAppEndOrNot(at(5, 59)));
        assertTrue(data.DecideAutoPictureAppEndOrNot(at(6, 0)));
        assertTrue(data.DecideAutoPictureAppEndOrNot(at(21, 59)));
        // The row is changed in place through the same open helper.
        data.getWritableDatabase().execSQL("UPDATE AutoPictureTime SET StartTime = ?, EndTime = ?", new Object[] {900, 1800});
        assertFalse(data.DecideAutoPictureAppEndOrNot(at(9, 0)));
        // 18:00 is outside because the end is exclusive; 03:00 falls before the start.
        assertTrue(data.DecideAutoPictureAppEndOrNot(at(18, 0)));
        assertTrue(data.DecideAutoPictureAppEndOrNot(at(3, 0)));
        data.closeDB();
    }

    private static boolean residentSafety() throws Exception {
        // Reads Version's private flag by reflection, since Version offers no getter for it.
        Field flag = Version.class.getDeclaredField("bResidentSafety");
        flag.setAccessible(true);
        return flag.getBoolean(null);
    }

    @Test
    public void residentSafetyCheckIsReadAtStart() throws Exception {
        // With the table empty, the value read at start is 150 and the flag stays off.
        start(false);
        assertEquals(150, MainActivity.nResidentSafetyCheckSetting);
        assertFalse(residentSafety());

        WallpadDeviceSet set = new WallpadDeviceSet(app);
        // After 151 is stored, a new start must read it and turn the flag on; the static field
        // then holds the second start's value.
        set.getWritableDatabase().execSQL("INSERT INTO DeviceSet (ResidentSafetyCheck) VALUES (?)", new Object[] {151});
        set.closeDB();
        start(false);
        assertEquals(151, MainActivity.nResidentSafetyCheckSetting);
        assertTrue(residentSafety());
    }

    @Test
    public void errorLogFileNeedsTheStoragePermission() throws Exception {
        Field console = LogUtil.class.getDeclaredField("bConsole");
        console.setAccessible(true);
        // Resets LogUtil's static console flag, which an earlier test may have left set.
        console.setBoolean(null, false);
        File logFile = new File(Environment.getExternalStorageDirectory(), "ErrorLog.txt");

        // With storage permission granted, decoding a missing file must append its name to
        // ErrorLog.txt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(false);
        MainActivity.decodeFile(new File(SlideshowFixture.USB, "first-missing.jpg"), 320, 470);
        String written = new String(Files.readAllBytes(logFile.toPath()));
        assertTrue(written.contains("first-missing.jpg"));

        // Once the permission is denied, the next start must leave the file unchanged and send the
        // record only to Android's log under AutoPictureApp.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(false);
        MainActivity.decodeFile(new File(SlideshowFixture.USB, "second-missing.jpg"), 320, 470);
        assertEquals(written, new String(Files.readAllBytes(logFile.toPath())));
        assertTrue(ShadowLog.getLogsForTag("AutoPictureApp").stream()
                .anyMatch(log -> log.msg.contains("second-missing.jpg")));
    }
}
