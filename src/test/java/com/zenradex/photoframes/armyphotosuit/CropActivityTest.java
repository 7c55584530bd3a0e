/*
 * Robolectric tests of the touch-and-erase screen, run on a 200 x 200 test photo passed as a file
 * path plus its file Uri, the extras MainActivity sends. Each test resets the static brush size,
 * builds the activity, and drives the photo view with synthetic touches and the Next button. The
 * tests check, pixel by pixel, the image saved for EditActivity, then the toast on a failed save
 * and the effect of the seek bar and the home arrow.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CropActivity crop;
    private View photoView;
    private int middleX, middleY;

    @Before
    public void open() throws Exception {
        // The brush size is static and outlives a screen; Next puts it back to 20.
        CropActivity.brushSize = 20;
        File photo = TestPhotos.make(folder.getRoot(), 200, 200);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
                .putExtra("image_Uri", photo.getPath())
                .putExtra("MainUri", Uri.fromFile(photo));
        crop = Robolectric.buildActivity(CropActivity.class, start).setup().get();
        // The photo view is taken to be the layout's first child, and every stroke is placed
        // relative to its centre.
        photoView = crop.cropLayout.getChildAt(0);
        middleX = photoView.getWidth() / 2;
        middleY = photoView.getHeight() / 2;
    }

    /** A horizontal stroke through the photo's middle, y pixels below it. */
    private void stroke(int y) {
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {middleX - 60, middleX + 60, middleX + 60};
        for (int i = 0; i < actions.length; i++) {
            // Each event has the same time and no meta state; the stroke spans 120 px, from 60
            // left of the middle to 60 right of it.
            MotionEvent event = MotionEvent.obtain(now, now, actions[i], xs[i], middleY + y, 0);
            photoView.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private Intent next() {
        crop.findViewById(R.id.next).performClick();
        // Returns null when the click started no activity, which the failed-save test relies on.
        return shadowOf(crop).getNextStartedActivity();
    }

    private static Bitmap saved(Intent editor) {
        // CropUri holds a Uri string, and its path names the saved file.
        return BitmapFactory.decodeFile(Uri.parse(editor.getStringExtra("CropUri")).getPath());
    }

    @Test
    public void strokesEraseThePhotoAndNextSavesItForTheEditor() {
        stroke(0);
        ((Switch) crop.findViewById(R.id.backgroundchanger)).setChecked(true);
        assertEquals(Color.BLACK, ((ColorDrawable) crop.cropLayout.getBackground()).getColor());

        Intent editor = next();

        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(editor.getStringExtra("CropUri").contains("/Photo%20Frames/Crop%20Image/Image_"));
        Bitmap saved = saved(editor);
        // The 20 px brush clears 10 px on either side of its line, and points 30 px left and right
        // of the middle lie on the line, inside its 120 px span.
        assertEquals(Color.TRANSPARENT, saved.getPixel(middleX - 30, middleY));
        assertEquals(Color.TRANSPARENT, saved.getPixel(middleX + 30, middleY));
        // A point 30 px below or above the line lies outside the brush, so the photo's left and
        // right colours remain there.
        assertEquals(TestPhotos.LEFT, saved.getPixel(middleX - 30, middleY + 30));
        assertEquals(TestPhotos.RIGHT, saved.getPixel(middleX + 30, middleY - 30));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void nextStaysOnTheScreenWhenTheImageCannotBeSaved() throws Exception {
        // blockFolder is expected to make the Crop Image folder unwritable, so the save must fail.
        TestPhotos.blockFolder("Crop Image");

        assertNull(next());
        assertFalse(crop.isFinishing());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSeekBarSetsTheBrushForLaterStrokes() {
        SeekBar seekBar = crop.findViewById(R.id.seekBar);
        seekBar.setProgress(0);
        // The lowest position still gives a brush of 1, never 0.
        assertEquals(1, CropActivity.brushSize);
        seekBar.setProgress(10);
        stroke(-50);
        seekBar.setProgress(60);
        stroke(50);

        Bitmap saved = saved(next());

        // 15 pixels from each stroke's line: outside the 10 px brush, inside the 60 px one.
        assertEquals(TestPhotos.LEFT, saved.getPixel(middleX - 30, middleY - 50 + 15));
        assertEquals(Color.TRANSPARENT, saved.getPixel(middleX - 30, middleY + 50 + 15));
    }

    @Test
    public void theHomeArrowGoesBack() {
        // Clicking the home menu item must finish the screen.
        shadowOf(crop).clickMenuItem(android.R.id.home);

        assertTrue(crop.isFinishing());
    }
}
