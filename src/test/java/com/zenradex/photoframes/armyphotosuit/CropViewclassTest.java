/*
 * Robolectric tests of the freehand crop screen, opened on a 200 x 200 test photo given as a file
 * Uri string. Touches go straight to the screen's drawView. Then Done is pressed and the main
 * looper is run two seconds ahead so work posted after the click also completes. The tests check
 * the cut-out saved under Photo Frames/Crop Image and the editor it opens, the toast and closed
 * progress dialog when saving fails, and the prompt when nothing was traced.
 */
package com.zenradex.photoframes.armyphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropViewclassTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CropViewclass open() throws Exception {
        File photo = TestPhotos.make(folder.getRoot(), 200, 200);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropViewclass.class)
                .putExtra("image_Uri", Uri.fromFile(photo).toString());
        return Robolectric.buildActivity(CropViewclass.class, start).setup().get();
    }

    private static void touch(CropViewclass crop, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // One finger per event, with equal down and event times and no meta state.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        crop.drawView.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void pressDoneAndWait(CropViewclass crop) {
        crop.findViewById(R.id.done).performClick();
        // Idling the main looper for two seconds runs every task posted to run within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void doneSavesWhatLiesInsideTheTracedOutlineAndOpensTheEditor() throws Exception {
        CropViewclass crop = open();
        // The 200 px photo is scaled to the screen: a diamond around its middle, red left of it,
        // blue right of it.
        int middle = crop.sourceBitmap.getWidth() / 2;
        // Half the width also serves as the y centre, which holds because the photo is square. The
        // four points 100 px from the centre make a diamond, and lifting on the last one closes
        // the outline back to the first.
        touch(crop, MotionEvent.ACTION_DOWN, middle, middle - 100);
        touch(crop, MotionEvent.ACTION_MOVE, middle + 100, middle);
        touch(crop, MotionEvent.ACTION_MOVE, middle, middle + 100);
        touch(crop, MotionEvent.ACTION_MOVE, middle - 100, middle);
        touch(crop, MotionEvent.ACTION_UP, middle - 100, middle);

        pressDoneAndWait(crop);

        Intent editor = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        File saved = new File(Uri.parse(editor.getStringExtra("CropUri")).getPath());
        // The saved file must sit in Crop Image, inside Photo Frames.
        assertEquals("Crop Image", saved.getParentFile().getName());
        assertEquals("Photo Frames", saved.getParentFile().getParentFile().getName());
        Bitmap cutOut = BitmapFactory.decodeFile(saved.getPath());
        int w = cutOut.getWidth();
        int h = cutOut.getHeight();
        // The cut edge is feathered by a blur, so even the middle is a little short of opaque.
        assertPhoto(TestPhotos.LEFT, cutOut.getPixel(w / 2 - 20, h / 2));
        assertPhoto(TestPhotos.RIGHT, cutOut.getPixel(w / 2 + 20, h / 2));
        // The corners lie outside the diamond, so they must be fully transparent.
        assertEquals(Color.TRANSPARENT, cutOut.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, cutOut.getPixel(w - 1, h - 1));
    }

    private static void assertPhoto(int colour, int pixel) {
        // Setting the alpha byte to 0xFF makes the equality compare only red, green and blue; the
        // next check then asks for alpha above 0xF0, that is, above 240 of 255.
        assertEquals(colour, pixel | 0xFF000000);
        assertTrue(Color.alpha(pixel) > 0xF0);
    }

    @Test
    public void doneStaysOnTheScreenWhenTheCutOutCannotBeSaved() throws Exception {
        CropViewclass crop = open();
        // The folder is blocked after the screen opens, so only the save is affected.
        TestPhotos.blockFolder("Crop Image");
        // This trace gives an outline to cut, so the failure comes from saving rather than from an
        // empty trace.
        touch(crop, MotionEvent.ACTION_DOWN, 10, 10);
        touch(crop, MotionEvent.ACTION_MOVE, 100, 10);
        touch(crop, MotionEvent.ACTION_MOVE, 100, 100);
        touch(crop, MotionEvent.ACTION_UP, 100, 100);

        pressDoneAndWait(crop);

        assertNull(shadowOf(crop).getNextStartedActivity());
        assertFalse(crop.isFinishing());
        // On failure the progress dialog must be closed, not left showing over the screen.
        assertFalse(crop.progressDialog.isShowing());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneWithNothingTracedAsksForACrop() throws Exception {
        CropViewclass crop = open();

        // Done is pressed with no touches, so the outline is empty.
        pressDoneAndWait(crop);

        assertEquals("Please Crop the Image", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
