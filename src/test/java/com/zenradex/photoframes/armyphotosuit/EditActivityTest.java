package com.zenradex.photoframes.armyphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void tapItem(EditActivity edit, int listId, int position) {
        RecyclerView list = edit.findViewById(listId);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void assertColour(int expected, int actual) {
        // The snapshot is a JPEG: its colours come back near, not exact.
        for (int shift = 0; shift <= 16; shift += 8) {
            int difference = ((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF);
            assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                    Math.abs(difference) < 24);
        }
    }

    @Test
    public void framesFiltersFlipsAndSharesThePhoto() throws Exception {
        File photo = TestPhotos.make(folder.getRoot(), 40, 30);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("CropUri", Uri.fromFile(photo).toString());
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, start).setup().get();

        edit.findViewById(R.id.selectcontentbutton).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.recyclercontent).getVisibility());
        tapItem(edit, R.id.recyclercontent, 2);
        edit.findViewById(R.id.FilterEffects).performClick();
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
        int frame = BitmapFactory.decodeResource(edit.getResources(), R.drawable.frame3).getPixel(0, 50);
        assertColour(frame, snapshot.getPixel(2, h / 2));
    }
}
