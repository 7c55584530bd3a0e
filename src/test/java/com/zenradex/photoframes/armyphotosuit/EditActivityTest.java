/*
 * Robolectric tests of the editor and its sticker view, run on a 40 x 30 test photo passed as a
 * CropUri file Uri. The first test picks a frame and an effect from the two lists, flips the photo
 * and shares it. It then reads the JPEG snapshot written to Photo Frames/.Temp/111222.jpg and
 * compares colours within a tolerance. Another test blocks that folder and expects a toast and no
 * next screen. The last one drives the sticker view with one- and two-finger events built by touch
 * and checks the pixels it draws.
 */
package com.zenradex.photoframes.armyphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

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
public class EditActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void tapItem(EditActivity edit, int listId, int position) {
        RecyclerView list = edit.findViewById(listId);
        // Scrolling and then idling the looper lets the RecyclerView lay out the item, so its view
        // holder exists for the click.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void assertColour(int expected, int actual) {
        // The snapshot is a JPEG: its colours come back near, not exact.
        for (int shift = 0; shift <= 16; shift += 8) {
            // Compares blue, green and red in turn (shifts 0, 8 and 16) and ignores alpha. For
            // example, expected (100, 50, 255) against actual (110, 45, 250) differs by 10, 5 and
            // 5, all under 24, so it passes.
            int difference = ((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF);
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                    Math.abs(difference) < 24);
        }
    }

    private EditActivity open() throws Exception {
        File photo = TestPhotos.make(folder.getRoot(), 40, 30);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("CropUri", Uri.fromFile(photo).toString());
        return Robolectric.buildActivity(EditActivity.class, start).setup().get();
    }

    /** A touch event of one finger per (x, y) pair. */
    private static void touch(View view, int action, float... xy) {
        // Coordinates come in x, y pairs, so four numbers make a two-finger event.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0, 1 and so on follow the order of the pairs.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta and button states, device, edge flags, source and flags are all 0, with
        // precision 1 on both axes.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static Bitmap drawn(View view) {
        // Unpainted pixels stay transparent, so any pixel off the sticker reads Color.TRANSPARENT.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void framesFiltersFlipsAndSharesThePhoto() throws Exception {
        EditActivity edit = open();

        edit.findViewById(R.id.selectcontentbutton).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.recyclercontent).getVisibility());
        // Position 2 of the frame list is frame3, which the last check reads back.
        tapItem(edit, R.id.recyclercontent, 2);
        edit.findViewById(R.id.FilterEffects).performClick();
        // Opening the effects hides the frame list.
        assertEquals(View.GONE, edit.findViewById(R.id.recyclercontent).getVisibility());
        // Effect 10 tints by 100 red and 50 green.
        tapItem(edit, R.id.recyclereffect, 10);
        edit.findViewById(R.id.FilterEffects).performClick();
        edit.findViewById(R.id.flipview).performClick();
        edit.findViewById(R.id.shareimagebutton).performClick();

        assertEquals(FinalActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        Bitmap snapshot = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(),
                "Photo Frames/.Temp/111222.jpg").getPath());
        int w = snapshot.getWidth();
        int h = snapshot.getHeight();
        // Flipped: the blue half now stands on the left, the red half on the right.
        assertColour(Color.rgb(100, 50, 255), snapshot.getPixel(w / 4, h / 2));
        assertColour(Color.rgb(255, 50, 0), snapshot.getPixel(w * 3 / 4, h / 2));
        // Pixel (0, 50) of frame3 is compared with a pixel two in from the snapshot's left edge,
        // where the frame lies over the photo.
        int frame = BitmapFactory.decodeResource(edit.getResources(), R.drawable.frame3).getPixel(0, 50);
        assertColour(frame, snapshot.getPixel(2, h / 2));
    }

    @Test
    public void shareStaysOnTheScreenWhenTheSnapshotCannotBeWritten() throws Exception {
        EditActivity edit = open();
        // With .Temp blocked, the snapshot cannot be written.
        TestPhotos.blockFolder(".Temp");

        edit.findViewById(R.id.shareimagebutton).performClick();

        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneFingerDragsTheStickerAndTwoPinchIt() throws Exception {
        View sticker = open().findViewById(R.id.imagesticker);
        // The 40 x 30 photo is fitted to the view's width and centred.
        int w = sticker.getWidth();
        // At width w, the 4:3 photo is w * 3 / 4 high, and its top sits half the leftover height
        // down. For example, w = 480 in an 800 px high view gives a 360 px photo with its top at
        // 220.
        int top = (sticker.getHeight() - w * 3 / 4) / 2;
        int middle = sticker.getHeight() / 2;
        // x = w / 4 lies in the photo's left half, and top + 5 is 5 px under its top edge.
        assertEquals(TestPhotos.LEFT, drawn(sticker).getPixel(w / 4, top + 5));

        touch(sticker, MotionEvent.ACTION_DOWN, w / 2, middle);
        // StickerView moves the sticker by the change in the fingers' midpoint while the finger
        // count stays the same; here that is 20 px down.
        touch(sticker, MotionEvent.ACTION_MOVE, w / 2, middle + 20);
        touch(sticker, MotionEvent.ACTION_UP, w / 2, middle + 20);
        // After the drag the photo's top is at top + 20, so top + 5 is off it and top + 25 is 5 px
        // inside.
        assertEquals(Color.TRANSPARENT, drawn(sticker).getPixel(w / 4, top + 5));
        assertEquals(TestPhotos.LEFT, drawn(sticker).getPixel(w / 4, top + 25));

        // Fingers from 200 px apart to 100 px apart halve it about their midpoint.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(sticker, MotionEvent.ACTION_DOWN, w / 2 - 100, middle);
        // This event records a spread of 200 and a count of 2 without moving the sticker. The next
        // move, also with two fingers, then scales by 100 / 200 = 0.5 about the unchanged
        // midpoint.
        touch(sticker, pointerDown, w / 2 - 100, middle, w / 2 + 100, middle);
        touch(sticker, MotionEvent.ACTION_MOVE, w / 2 - 50, middle, w / 2 + 50, middle);
        Bitmap pinched = drawn(sticker);
        // Halved about x = w / 2, the photo spans w / 4 to 3w / 4. So 10 px outside its left edge
        // is empty, and 10 px inside each edge keeps the left or right colour.
        assertEquals(Color.TRANSPARENT, pinched.getPixel(w / 4 - 10, middle));
        assertEquals(TestPhotos.LEFT, pinched.getPixel(w / 4 + 10, middle));
        assertEquals(TestPhotos.RIGHT, pinched.getPixel(w * 3 / 4 - 10, middle));
    }
}
