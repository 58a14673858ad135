/*
 * Checks the editor's numeric rules by calling MainActivity's and the renderer's private methods
 * and reading values through EditorTest's engine helper. Setup, teardown and the helpers for
 * opening the editor, touching and clicking come from EditorTest. Expected values are hand-worked:
 * resolution options, quality labels, brush size, tiling and rotation, touch thinning and Settings
 * panels.
 */
package com.image.object.remover;

import static com.image.object.remover.EditorTest.click;
import static com.image.object.remover.EditorTest.engine;
import static com.image.object.remover.EditorTest.frame;
import static com.image.object.remover.EditorTest.load;
import static com.image.object.remover.EditorTest.open;
import static com.image.object.remover.EditorTest.picture;
import static com.image.object.remover.EditorTest.renderer;
import static com.image.object.remover.EditorTest.touch;
import static com.image.object.remover.EditorTest.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.advasoft.touchretouch.TouchRetouchLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The rules the editor's jobs rest on: resolution choices, brush size, GL tiles, touch thinning and
 * the Settings panels.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

    /**
     * Setup and teardown are delegated to one EditorTest instance, so both test classes prepare
     * the same environment.
     */
    private final EditorTest jobs = new EditorTest();

    @Before
    public void setUp() {
        jobs.setUp();
    }

    @After
    public void tearDown() {
        jobs.tearDown();
    }

    /**
     * Uses the first declared method with that name, whatever its parameters, so an overloaded
     * name could pick the wrong one; the invoked method's own exception is rethrown unwrapped.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Sets the static image size and orientation and the low-memory flag before asking for the
     * options, so each call starts from the values given.
     */
    private static List<CharSequence> options(MainActivity activity, int width, int height, int orientation, boolean lowMemory) throws Exception {
        MainActivity.imageWidth = width;
        MainActivity.imageHeight = height;
        MainActivity.orientation = orientation;
        activity.lowMemory = lowMemory;
        return Arrays.asList((CharSequence[]) call(activity, "buildResolutionOptions"));
    }

    @Test
    public void resolutionOptionsAndQualityLabelsFollowTheThresholds() throws Exception {
        MainActivity a = open(Uri.EMPTY);
        assertEquals(Arrays.asList("Original (600x400)"), options(a, 600, 400, 0, false));
        assertEquals(Arrays.asList("Original (1279x100)", "Low (640x50)"), options(a, 1279, 100, 0, false));
        // With orientation 90 the 3000x2000 picture reads as 2000x3000, and each lower entry
        // halves both sides.
        assertEquals(Arrays.asList("Original (2000x3000)", "Medium (1000x1500)", "Low (500x750)"), options(a, 3000, 2000, 90, false));
        // Halves round up: 25 halved is shown as 13, just as 1279 becomes 640 above.
        assertEquals(Arrays.asList("Original (5120x100)", "High (2560x50)", "Medium (1280x25)", "Low (640x13)"), options(a, 5120, 100, 0, false));
        // In low-memory mode the first entry carries its quality label instead of Original, and
        // the list stops at Medium.
        assertEquals(Arrays.asList("Highest (6000x100)", "High (3000x50)", "Medium (1500x25)"), options(a, 6000, 100, 0, true));

        // 5120, 2560, 1280 and 640 are inclusive lower bounds of Highest, High, Medium and Low;
        // each is checked with the value one below.
        int[] sides = {5120, 5119, 2560, 2559, 1280, 1279, 640};
        String[] labels = {"Highest", "High", "High", "Medium", "Medium", "Low", "Low"};
        for (int i = 0; i < sides.length; i++) {
            assertEquals(labels[i], call(a, "getQualityLabel", sides[i]));
        }
        assertNull(call(a, "getQualityLabel", 639));
    }

    @Test
    public void brushSizeIsProgressPlusTwoClampedAt208() throws Exception {
        SeekBar slider = (SeekBar) view(open(Uri.EMPTY), R.id.seekBar);
        int[] progress = {0, 205, 207, 250};
        // Size is progress plus two, so 205 gives 207, and 206 or more gives 208.
        int[] sizes = {2, 207, 208, 208};
        for (int i = 0; i < progress.length; i++) {
            slider.setProgress(progress[i]);
            assertEquals(sizes[i], engine("brushSize"));
        }
    }

    private static List<String> uploadTiles(int orientation) throws Exception {
        Object renderer = renderer(open(Uri.EMPTY));
        List<String> tiles = new ArrayList<>();
        // For each uploaded tile, the first pixel, with red and blue swapped back, holds its
        // source x and y; the runs of non-zero pixels along the first row and column give its
        // size. The buffer is then cleared for the next tile.
        GL10 gl = EditorTest.gl(buffer -> {
            int[] pixels = buffer.array();
            int pixel = swap(pixels[0]);
            int across = 0;
            int down = 0;
            while (across < 512 && pixels[across] != 0) {
                across++;
            }
            while (down < 512 && pixels[down * 512] != 0) {
                down++;
            }
            tiles.add((pixel & 0x7FF) + "," + (pixel >> 11 & 0xFFF) + " " + across + "x" + down);
            Arrays.fill(pixels, 0);
        });
        int[] positions = new int[1200 * 600];
        for (int i = 0; i < positions.length; i++) {
            // Each pixel packs its column into bits 0 to 10 and its row from bit 11, with full
            // alpha so that no pixel is zero.
            positions[i] = 0xFF000000 | i / 1200 << 11 | i % 1200;
        }
        Bitmap bitmap = Bitmap.createBitmap(positions, 1200, 600, Bitmap.Config.ARGB_8888);
        MainActivity.orientation = orientation;
        call(renderer, "uploadTiles", gl, bitmap, 512);
        assertEquals(3, MainActivity.tileColumns);
        assertEquals(2, MainActivity.tileRows);
        return tiles;
    }

    /**
     * Swaps the red and blue bytes back, so the packed position survives the swap that
     * createTexture applies.
     */
    private static int swap(int argb) {
        return argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF;
    }

    @Test
    public void tilesOverlapByOnePixelAndTurnForOrientation90() throws Exception {
        // Tiles start every 511 pixels, so neighbours share one pixel: 1200 minus 1022 leaves 178
        // columns, and 600 minus 511 leaves 89 rows.
        assertEquals(Arrays.asList("0,0 512x512", "511,0 512x512", "1022,0 178x512",
                "0,511 512x89", "511,511 512x89", "1022,511 178x89"), uploadTiles(0));
        assertEquals(1200, engine("pictureWidth"));
        // At orientation 90 each tile's width and height swap and its first pixel comes from
        // another source row, while the engine's picture becomes 600x1200.
        assertEquals(Arrays.asList("0,599 512x512", "0,88 89x512", "511,599 512x512",
                "511,88 89x512", "1022,599 512x178", "1022,88 89x178"), uploadTiles(90));
        assertEquals(600, engine("pictureWidth"));
        assertEquals(1200, engine("pictureHeight"));
    }

    @Test
    public void rotateBufferTurnsAQuarterAndCreateTextureSwapsRedAndBlue() throws Exception {
        Object renderer = renderer(open(Uri.EMPTY));
        IntBuffer square = IntBuffer.wrap(new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15});
        // A quarter turn in place: the first row becomes the old first column read from the
        // bottom, 12, 8, 4, 0, which is a clockwise turn.
        call(renderer, "rotateBuffer", square, 4);
        assertArrayEquals(new int[]{12, 8, 4, 0, 13, 9, 5, 1, 14, 10, 6, 2, 15, 11, 7, 3}, square.array());

        IntBuffer pixels = IntBuffer.wrap(new int[]{0xFF112233, 0x80AABBCC});
        // createTexture swaps red and blue in the caller's buffer itself and returns the texture
        // name produced by the fake GL.
        int name = (int) call(renderer, "createTexture", EditorTest.GL, pixels, 2, 1);
        assertEquals(EditorTest.textureNames, name);
        assertArrayEquals(new int[]{0xFF332211, 0x80CCBBAA}, pixels.array());
    }

    @Test
    public void touchesAreDroppedWhileProcessingAndMovesThinnedPerFrame() throws Exception {
        MainActivity a = open(Uri.fromFile(picture("photo.jpg", 1200, 800)));
        int before = (int) engine("touchEvents");
        // A down and an up sent before the picture is ready add no engine events.
        touch(a, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        EditorTest.ready(a);
        assertEquals(before, engine("touchEvents"));

        int[] moves = new int[40];
        Arrays.fill(moves, MotionEvent.ACTION_MOVE);
        // Forty moves within one frame are thinned to four engine events, while every down and up
        // passes, so the six taps add six more.
        touch(a, moves);
        frame(a);
        assertEquals(before + 4, engine("touchEvents"));
        touch(a, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP,
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        frame(a);
        assertEquals(before + 10, engine("touchEvents"));
    }

    @Test
    public void settingsTogglesThePanelOfTheSelectedTool() throws Exception {
        MainActivity a = load(picture("photo.jpg", 1200, 800));
        // The first four tools share addedPanel, the clone mode and flip buttons have their own
        // panels, and only Erase shows Clear All.
        int[] tools = {R.id.modeObjectRemoval, R.id.BtnErase, R.id.modeQuickRepair, R.id.modeObjectClone, R.id.BtnCloneMode, R.id.BtnCloneFlip};
        int[] panels = {R.id.addedPanel, R.id.addedPanel, R.id.addedPanel, R.id.addedPanel, R.id.cloneModePanel, R.id.flipModePanel};
        for (int i = 0; i < tools.length; i++) {
            click(a, tools[i]);
            click(a, R.id.BtnSettings);
            assertEquals(View.VISIBLE, view(a, panels[i]).getVisibility());
            assertEquals(tools[i] == R.id.BtnErase ? View.VISIBLE : View.GONE, view(a, R.id.BtnClearAll).getVisibility());
            click(a, R.id.BtnSettings);
            assertEquals(View.GONE, view(a, panels[i]).getVisibility());
        }
    }
}
