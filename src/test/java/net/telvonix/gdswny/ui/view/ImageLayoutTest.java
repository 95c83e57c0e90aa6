/*
 * Checks ImageLayout's photo upload against the views fixture. Before each test a photo is added
 * by following the layout's own pick flow. Each test then uploads it and reads the callback: the
 * first checks the attachment record the server stores, the second checks that a stopped server
 * still calls back, with null.
 */
package net.telvonix.gdswny.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.telvonix.gdswny.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageLayoutTest extends ServerTest {
    /**
     * The host activity and the layout are built at construction, before addPhoto runs; null attrs
     * means the layout has no XML attributes.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ImageLayout layout = new ImageLayout(activity, null);

    @Before
    public void addPhoto() throws Exception {
        startServer("views");
        layout.init(activity);
        // Results of the host's own requests, canceled or without data, add nothing.
        layout.onActivityResult(3, Activity.RESULT_OK, new Intent());
        layout.onActivityResult(0, Activity.RESULT_CANCELED, null);
        ((ViewGroup) layout.getChildAt(0)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        File photo = File.createTempFile("photo", ".jpg");
        // Four bytes give the file a known size, which the stored attachment reports as 4.
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        layout.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(1, layout.getImagePaths().size());
    }

    @Test
    public void uploadedPhotosAreListedAmongTheRecordsAttachments() {
        // A one-element array lets the lambda write the answer, and null marks that no answer has
        // come yet.
        String[] answer = {null};
        layout.upLoadImage("U1001", "TTK9", "RMTTKMST", result -> answer[0] = result);
        settleUntil(() -> answer[0] != null);

        assertEquals("success", JSON.parseObject(answer[0]).getString("result"));
        JSONObject doc = server.store.list("attachs").getJSONObject(0);
        assertEquals("TTK9", doc.getString("pkvalue"));
        assertEquals("RMTTKMST", doc.getString("tblnam"));
        assertEquals("4", doc.getString("filesize"));
        assertEquals("张三", doc.getString("ownername"));
    }

    @Test
    public void aFailedUploadAnswersNull() {
        server.stop();
        boolean[] called = {false};
        // The non-null start value shows that the callback really set null rather than never
        // running.
        String[] answer = {"unset"};
        layout.upLoadImage("U1001", "TTK9", "RMTTKMST", result -> {
            called[0] = true;
            answer[0] = result;
        });
        settleUntil(() -> called[0]);

        assertTrue(called[0]);
        assertNull(answer[0]);
    }
}
