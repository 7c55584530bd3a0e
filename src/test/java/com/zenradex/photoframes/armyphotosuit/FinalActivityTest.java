/*
 * Robolectric tests of the preview and download screen. Setup opens an EditActivity, writes the
 * test photo's bytes as Photo Frames/.Temp/111222.jpg, and starts FinalActivity with no extras.
 * The tests press the third child beside the preview image, then check the copy in Photo
 * Frames/Saved Photos, which screens finish, the toast and the photo LastActvity shows. Other
 * tests cover a missing snapshot and the up arrow.
 */
package com.zenradex.photoframes.armyphotosuit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EditActivity edit;
    private FinalActivity preview;
    private byte[] snapshot;

    @Before
    public void openThePreviewOfASnapshot() throws Exception {
        File photo = TestPhotos.make(folder.getRoot(), 40, 30);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("CropUri", Uri.fromFile(photo).toString());
        edit = Robolectric.buildActivity(EditActivity.class, start).setup().get();
        File temp = new File(Environment.getExternalStorageDirectory(), "Photo Frames/.Temp");
        // The folder may not exist yet on the test's external storage, so it is created before the
        // write.
        temp.mkdirs();
        snapshot = Files.readAllBytes(photo.toPath());
        Files.write(new File(temp, "111222.jpg").toPath(), snapshot);
        // The preview is built without an intent, so it must find the snapshot at that fixed path.
        preview = Robolectric.buildActivity(FinalActivity.class).setup().get();
    }

    @Test
    public void downloadSavesTheSnapshotAndShowsItOnTheLastScreen() throws Exception {
        ImageView shown = preview.findViewById(R.id.finalsavedimage);
        assertNotNull(shown.getDrawable());
        ((ViewGroup) shown.getParent()).getChildAt(2).performClick();

        // The click on the image parent's third child, taken as the download button, must start
        // LastActvity with the saved file's Uri string.
        Intent last = shadowOf(preview).getNextStartedActivity();
        assertEquals(LastActvity.class.getName(), last.getComponent().getClassName());
        File saved = new File(Uri.parse(last.getStringExtra("doownloadeduri")).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Frames/Saved Photos"),
                saved.getParentFile());
        // The name must be IMG_, then fourteen digits, then .jpg.
        assertTrue(saved.getName().matches("IMG_\\d{14}\\.jpg"));
        // The saved bytes equal the snapshot's, so the file is copied as it is, not decoded and
        // encoded again.
        assertArrayEquals(snapshot, Files.readAllBytes(saved.toPath()));
        assertTrue(preview.isFinishing());
        // Download also finishes the editor that was opened before the preview.
        assertTrue(edit.isFinishing());
        assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());

        // The same intent opens the last screen, which must load the 40 px wide photo.
        LastActvity lastScreen = Robolectric.buildActivity(LastActvity.class, last).setup().get();
        ImageView savedImage = lastScreen.findViewById(R.id.lastimage);
        assertNotNull(savedImage.getDrawable());
        assertEquals(40, savedImage.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void downloadSaysSoWhenTheSnapshotIsGone() throws Exception {
        // With the snapshot removed, download has nothing to copy.
        new File(Environment.getExternalStorageDirectory(), "Photo Frames/.Temp/111222.jpg").delete();

        ImageView shown = preview.findViewById(R.id.finalsavedimage);
        ((ViewGroup) shown.getParent()).getChildAt(2).performClick();

        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(preview.isFinishing());
        // On failure, both screens stay open.
        assertFalse(edit.isFinishing());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUpArrowReturnsToTheEditor() {
        shadowOf(preview).clickMenuItem(android.R.id.home);

        assertTrue(preview.isFinishing());
        // The up arrow finishes only the preview; the editor under it stays open.
        assertFalse(edit.isFinishing());
    }
}
