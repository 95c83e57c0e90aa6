/*
 * Opens one system chooser that offers the gallery picker and the camera. Whatever comes back is
 * copied into files under the cache's photos folder, and the activity finishes with their paths.
 * The CANCHOOSE limit is read in onCreate and caps the list in onActivityResult. An empty list or
 * any failure ends with RESULT_CANCELED.
 */
package net.telvonix.gdswny.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Picks up to "CANCHOOSE" photos from the gallery or the camera through the system's pickers and
 * returns them as local files (copies in the cache) in the String list "PHOTOES".
 */
public class PhotoPickActivity extends Activity {
    private static final int PICK = 0x5031;
    private int max;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The limit is read before the recreation check so that a recreated activity still knows
        // it when the result arrives.
        max = getIntent().getIntExtra("CANCHOOSE", 1);
        // After recreation the chooser is already open and its result comes to this instance, so
        // starting it again would open a second chooser.
        if (savedInstanceState != null) return;
        if (max <= 0) {
            Utils.toast("照片数量已达上限");
            finish();
            return;
        }
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        Intent chooser = Intent.createChooser(gallery, "选择照片")
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        startActivityForResult(chooser, PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (requestCode == PICK && resultCode == RESULT_OK && data != null) {
            try {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    // Items past the limit are dropped: with max 2 and four photos picked, only
                    // the first two are kept.
                    for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                        paths.add(copy(clip.getItemAt(i).getUri(), paths.size()));
                    }
                } else if (data.getData() != null) {
                    paths.add(copy(data.getData(), 0));
                } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                    File file = newFile(0);
                    OutputStream out = new FileOutputStream(file);
                    ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    paths.add(file.getPath());
                }
            } catch (Exception e) {
                Utils.toast("读取照片失败");
                // Clears partial copies from the list so that the caller gets nothing rather than
                // part of the selection.
                paths.clear();
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("PHOTOES", paths));
        }
        finish();
    }

    private File newFile(int index) {
        File dir = new File(getCacheDir(), "photos");
        dir.mkdirs();
        // The time plus the index keeps file names distinct within one pick.
        return new File(dir, "photo_" + System.currentTimeMillis() + "_" + index + ".jpg");
    }

    private String copy(Uri uri, int index) throws Exception {
        File file = newFile(index);
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        out.close();
        return file.getPath();
    }
}
