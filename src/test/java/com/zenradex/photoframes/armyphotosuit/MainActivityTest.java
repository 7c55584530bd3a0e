/*
 * Drives the launcher through Robolectric: each button click starts a pick, the test answers it
 * with a result, and then checks which screen the launcher starts next and with what extras. The
 * shadow hands back the intents the activity started, in order, so each getNext call must follow
 * the click that started that intent.
 */
package com.zenradex.photoframes.armyphotosuit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

/** The start: this test's launch is the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Gives the test a fresh directory, deleted afterwards, to hold the made 40 by 30 photo.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void picksAPhotoAndOpensTheCropOrTheEraseScreen() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        File photo = TestPhotos.make(folder.getRoot(), 40, 30);
        Uri picked = Uri.fromFile(photo);

        launcher.findViewById(R.id.crop).performClick();
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(CropViewclass.class.getName(), crop.getComponent().getClassName());
        // The crop screen gets the picked Uri as a string under image_Uri. The erase screen gets
        // the Uri itself under MainUri, and a file path under that same image_Uri key.
        assertEquals(picked.toString(), crop.getStringExtra("image_Uri"));

        launcher.findViewById(R.id.erase).performClick();
        pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent erase = shadow.getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), erase.getComponent().getClassName());
        assertEquals(picked, erase.getParcelableExtra("MainUri"));
        // The file at the erase screen's image_Uri path must hold exactly the picked photo's
        // bytes.
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                Files.readAllBytes(new File(erase.getStringExtra("image_Uri")).toPath()));

        // A cancelled pick leaves the launcher as it is: the picker stays the last screen started.
        launcher.findViewById(R.id.crop).performClick();
        pick = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivity().getAction());
    }
}
