package app.lib.core.util;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Logging, the editor's folders, what a picked picture's URI tells about its file, and the store
 * page of a package.
 */
public class AppUtils {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * share_t.jpg, the file that a share or a picture without a file path goes through.
     */
    public static File getShareDirectory() {
        return makeDirectory(new File(Environment.getExternalStorageDirectory(), "Object Remover/share"));
    }

    public static File getUndoDirectory() {
        return makeDirectory(new File(Environment.getExternalStorageDirectory(), "Object Remover/undo"));
    }

    /**
     * Pictures/Object Remover, where MainActivity.saveToGallery writes and GridActivity lists.
     */
    public static File getSaveDirectory() {
        return makeDirectory(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Object Remover"));
    }

    private static File makeDirectory(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The rotation in degrees, "0", "90", "180" or "270": MediaStore's orientation column for a
     * media URI, else the EXIF orientation of the file behind it. null when neither can be read.
     */
    public static String getOrientation(Uri uri, Context context) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String orientation = queryColumn(uri, context, MediaStore.Images.ImageColumns.ORIENTATION);
            if (orientation != null) {
                return orientation;
            }
        }
        String path = getRealPath(uri, context);
        if (path == null) {
            return null;
        }
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return "90";
                case ExifInterface.ORIENTATION_ROTATE_180: return "180";
                case ExifInterface.ORIENTATION_ROTATE_270: return "270";
                default: return "0";
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file path of a file URI, or MediaStore's data column for a media URI; null for anything
     * else.
     */
    public static String getRealPath(Uri uri, Context context) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return queryColumn(uri, context, MediaStore.Images.ImageColumns.DATA);
        }
        return null;
    }

    private static String queryColumn(Uri uri, Context context, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            log("AppUtils", "query of " + uri + " failed: " + e);
        }
        return null;
    }

    public static String readRawResource(int id, Context context) {
        try {
            return new String(readAll(context.getResources().openRawResource(id)), "UTF-8");
        } catch (IOException e) {
            log("AppUtils", "raw resource " + id + " unreadable: " + e);
            return null;
        }
    }

    /**
     * Opens the package's store page in the store app, or on the web when no store app answers.
     * Started from the application context, so it needs a new task.
     */
    public static void openStorePage(Context context, String packageName) {
        Context app = context.getApplicationContext();
        try {
            app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = input.read(buffer); n > 0; n = input.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
