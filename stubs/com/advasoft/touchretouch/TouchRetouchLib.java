/*
 * Stand-in for the editor's native engine (libtouchretouch, JNI), which draws with the GPU and
 * which no registry serves. It keeps the picture and the edit history that the editor asks about;
 * the retouching itself, which happens in GPU textures, is not done.
 */
package com.advasoft.touchretouch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.view.MotionEvent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TouchRetouchLib {

    private static final String TAG = "TouchRetouchLib";
    private static final int TOOL_MOVE = 3;

    private static Bitmap picture;
    private static int pictureWidth;
    private static int pictureHeight;

    private static int tool = TOOL_MOVE;
    private static int brushSize;
    private static int cloneMode;
    private static int flipMode;
    private static float zoom = 1;

    private static int touchEvents;
    private static boolean stroke;
    private static int undoSteps;
    private static int redoSteps;
    private static boolean unsaved;

    /**
     * The purchase check of OnGoSelected: only a test's own call sets it.
     */
    private static boolean fullVersion;

    public static void setFullVersion(boolean bought) {
        fullVersion = bought;
    }

    public static void init(int screenWidth, int screenHeight, int rotation, int sdk) {
        zoom = 1;
        tool = TOOL_MOVE;
    }

    public static void setUndoPath(String path) {
    }

    public static void initResources(int rotation) {
    }

    public static void destroyResources() {
        picture = null;
    }

    public static void loadResourcesDoubleTexFrag(String shader) {
    }

    public static void loadResourcesDoubleTexVert(String shader) {
    }

    public static void loadResourcesNoTexFrag(String shader) {
    }

    public static void loadResourcesNoTexVert(String shader) {
    }

    public static void loadResourcesSingleTexFrag(String shader) {
    }

    public static void loadResourcesSingleTexVert(String shader) {
    }

    public static void setCloneTextures(int[] masks, int source) {
    }

    public static void surfaceChanged(int rotation) {
    }

    public static void SetScreenSize(int width, int height) {
    }

    public static void SetMargins(int top, int bottom) {
    }

    public static void SetRetouchAnimation(boolean animate) {
    }

    public static void SetFingerMoveHintMode(int mode) {
    }

    public static void step(float seconds) {
    }

    public static int getPanelsVisible() {
        return 0;
    }

    /**
     * Decodes the file at 1/scale, turned by quarter turns, as the picture; a new picture has no
     * history.
     */
    public static void splitImage3(String path, int scale, int quarterTurns) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded != null && quarterTurns % 4 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90 * quarterTurns);
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        }
        picture = decoded;
        pictureWidth = decoded == null ? 0 : decoded.getWidth();
        pictureHeight = decoded == null ? 0 : decoded.getHeight();
        resetHistory();
    }

    /**
     * A picture uploaded as GPU tiles, which cannot be read back here: only its size is kept.
     */
    public static void splitImage2(int[] tiles, int width, int height, int across, int down, int tileSize) {
        picture = null;
        pictureWidth = width;
        pictureHeight = height;
        resetHistory();
    }

    private static void resetHistory() {
        stroke = false;
        undoSteps = 0;
        redoSteps = 0;
        unsaved = false;
    }

    /**
     * Writes the picture, scaled to width x height, as a JPEG; a plain picture of that size when
     * only the size is known.
     */
    public static void SaveImage(String path, int width, int height) {
        Bitmap out;
        if (picture != null) {
            out = Bitmap.createScaledBitmap(picture, width, height, true);
        } else {
            out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            out.eraseColor(Color.WHITE);
        }
        try (OutputStream stream = new FileOutputStream(path)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            Log.e(TAG, "can't save " + path, e);
        }
    }

    public static void SetEditTool(int editTool, int size) {
        tool = editTool;
        brushSize = size;
    }

    public static void SetBrushSize(int size) {
        brushSize = size;
    }

    public static void SetCloneStampType(int mode, int flip) {
        cloneMode = mode;
        flipMode = flip;
    }

    /**
     * A finger's stroke from down to up with any tool but move is one edit; a second finger or a
     * cancel drops it.
     */
    public static void nativeTouch(int x, int y, int action, int pointerId) {
        touchEvents++;
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                stroke = tool != TOOL_MOVE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                stroke = false;
                break;
            case MotionEvent.ACTION_UP:
                if (stroke) {
                    undoSteps++;
                    redoSteps = 0;
                    unsaved = true;
                }
                stroke = false;
                break;
            default:
                break;
        }
    }

    public static int getUndoState() {
        return undoSteps > 0 ? 1 : 0;
    }

    public static int getRedoState() {
        return redoSteps > 0 ? 1 : 0;
    }

    public static void OnUndoSelected() {
        if (undoSteps > 0) {
            undoSteps--;
            redoSteps++;
            unsaved = true;
        }
    }

    public static void OnRedoSelected() {
        if (redoSteps > 0) {
            redoSteps--;
            undoSteps++;
            unsaved = true;
        }
    }

    public static void OnClearAllSelected() {
        if (undoSteps > 0 || redoSteps > 0) {
            undoSteps = 0;
            redoSteps = 0;
            unsaved = true;
        }
    }

    /**
     * The engine's full-version check: false, not bought, unless setFullVersion says otherwise.
     */
    public static boolean OnGoSelected() {
        return fullVersion;
    }

    public static boolean NeedToSave() {
        return unsaved;
    }

    public static void ImageSaved() {
        unsaved = false;
    }

    public static void ZoomPicture(boolean zoomIn) {
        zoom = Math.max(0.25f, Math.min(8f, zoomIn ? zoom * 1.25f : zoom / 1.25f));
    }

    public static float GetZoom() {
        return zoom;
    }
}
