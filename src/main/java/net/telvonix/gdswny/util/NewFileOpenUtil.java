package net.telvonix.gdswny.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import net.telvonix.gdswny.entity.AttachEntity;

/**
 * Opens a server attachment: asks first, then hands its address to an app that can show or
 * download it.
 */
public class NewFileOpenUtil {

    /** The file opens the same way whatever type and requestCode the caller gives. */
    public static void openFileDialog(final Activity activity, final AttachEntity file, String type, int requestCode) {
        if (TextUtils.isEmpty(file.url)) {
            Utils.toast("附件地址为空");
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(file.filename)
                .setMessage("打开此附件？")
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = file.url.startsWith("/") ? Utils.getBasicPcServeUrl() + file.url : file.url;
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Utils.toast("没有可以打开此附件的应用");
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
