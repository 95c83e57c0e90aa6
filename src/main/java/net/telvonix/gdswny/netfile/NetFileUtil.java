package net.telvonix.gdswny.netfile;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.ui.view.ImageLayout;
import net.telvonix.gdswny.util.Utils;

/** Uploads of attachment files. */
public class NetFileUtil {

    /**
     * Sends files as attachments keyed fjNo of the table tblNam (action uploadAttach), off the main
     * thread; the callback runs on the main thread with the answer's body.
     */
    public static void uploadAttach_normal(final String tblNam, final String fjNo, List<File> files, final RequestCallBack<String> callBack) {
        final List<String> paths = new ArrayList<>();
        for (File file : files) paths.add(file.getPath());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = ImageLayout.post(Utils.getServiceUrl("uploadAttach"), Utils.getUserId(), fjNo, tblNam, paths);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) callBack.onFailure(new HttpException(0, "上传失败"), "上传失败");
                        else callBack.onSuccess(new ResponseInfo<>(result));
                    }
                });
            }
        }).start();
    }
}
