package com.image.object.remover;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import app.ads.AdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the main looper, waiting for background work, pictures on storage.
 */
public class TestSupport {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper ahead by the given time, timers and delayed posts included.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, for background threads that post to it
     * (AsyncTask, java.util.Timer, Glide); fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 10 s");
        }
    }

    /**
     * Writes a picture of one colour, width x height, as a JPEG or a PNG by the file's extension.
     */
    public static File writePicture(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The app keeps state in statics (AdManager's instance, the editor's picture), which outlive
     * a test in Robolectric's sandbox.
     */
    public static void resetStatics() {
        AdManager.instance = null;
        MainActivity.decodeOptions = null;
        MainActivity.imageLoaded = false;
        MainActivity.orientation = 0;
    }
}
