/*
 * Test helper shared by SlideshowTest and WallpadDataTest. Every file and every newly created
 * folder it makes is recorded in made, in creation order. Every activity it starts is recorded in
 * started. tearDown can then finish the activities and delete files before their folders. Pictures
 * are real images encoded by ImageIO, so the app has to decode them as it would any stored
 * picture.
 */
package kr.co.evnoto.autopicture;

import android.content.Intent;
import android.media.ExifInterface;

import com.artncore.commons.define;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes small real pictures into the folders the slideshow reads and starts MainActivity on them;
 * tearDown() finishes what it started and removes the pictures again.
 */
class SlideshowFixture {
    static final File ALBUM = new File(define.ALBUM_PICTURE_LOCATION);
    static final File USB = new File("/storage/usb0");
    private final List<File> made = new ArrayList<>();
    private final List<MainActivity> started = new ArrayList<>();

    MainActivity start(Intent intent) {
        // setup() runs create, start and resume, so the activity is showing when it is returned.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        started.add(activity);
        return activity;
    }

    /** A picture of the given size, in the format its extension names. */
    File write(File dir, String name, int width, int height) throws IOException {
        File file = file(dir, name);
        // Format comes from the extension in any case: "b.PnG" gives "png", and "d.jpeg" becomes
        // "jpg".
        String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase().replace("jpeg", "jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    /** A JPEG carrying the given EXIF orientation tag. */
    File writeTurned(File dir, String name, int width, int height, int orientation) throws IOException {
        File file = write(dir, name, width, height);
        // Rewrites the saved file in place with the orientation tag added.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /** A file that is no picture. */
    File writeJunk(File dir, String name) throws IOException {
        File file = file(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no picture".getBytes());
        }
        return file;
    }

    private File file(File dir, String name) {
        // mkdirs returns true only when it created a folder, so folders that already existed are
        // never recorded or deleted.
        if (dir.mkdirs()) {
            made.add(dir);
        }
        File file = new File(dir, name);
        made.add(file);
        return file;
    }

    void tearDown() {
        for (MainActivity activity : started) {
            activity.finish();
        }
        // Reverse order removes files before the folders created for them, because File.delete
        // fails on a folder that is not empty.
        for (int i = made.size() - 1; i >= 0; i--) {
            made.get(i).delete();
        }
        made.clear();
    }
}
