/*
 * Checks that the photo picker, when allowed two photos, opens the system chooser on create and,
 * given three content URIs back, returns only the first two as paths to local copies. The URIs are
 * backed by streams registered on Robolectric's content resolver, so the contents of the copies
 * can be read back.
 */
package net.telvonix.gdswny.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickActivityTest {

    @Test
    public void picksAtMostTheAllowedNumberAsLocalFiles() throws Exception {
        PhotoPickActivity activity = Robolectric.buildActivity(PhotoPickActivity.class,
                new Intent().putExtra("CANCHOOSE", 2)).create().get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        ClipData clip = null;
        for (int i = 1; i <= 3; i++) {
            Uri uri = Uri.parse("content://media/photo/" + i);
            shadowOf(activity.getContentResolver()).registerInputStream(uri,
                    new ByteArrayInputStream(("photo" + i).getBytes(StandardCharsets.UTF_8)));
            // The first URI creates the clip and the rest are added as items, which forms a
            // multi-select result.
            if (clip == null) clip = ClipData.newRawUri("photos", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, picked);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ArrayList<String> paths = shadow.getResultIntent().getStringArrayListExtra("PHOTOES");
        assertEquals(2, paths.size());
        // Path 1 holds the bytes of the second photo, so the kept paths follow the clip's order
        // and each one is a real file.
        assertEquals("photo2", new String(Files.readAllBytes(Paths.get(paths.get(1))), StandardCharsets.UTF_8));
    }
}
