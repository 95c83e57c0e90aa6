/*
 * Shows a historical defect's thumbnails with the defect photo grid; setThumbList passes the
 * ThumbnailBean list straight to setPathList.
 */
package net.telvonix.gdswny.ui.deviceledger.adapter;

import android.content.Context;

import java.util.List;

import net.telvonix.gdswny.http.entity.response.ThumbnailBean;
import net.telvonix.gdswny.ui.defectmanager.DefectPhotoGridAdapter;

/** The photos of a historical defect, shown only. */
public class AttachAdapter extends DefectPhotoGridAdapter {

    public AttachAdapter(Context context) {
        super(null);
    }

    public void setThumbList(List<ThumbnailBean> thumbList) {
        setPathList(thumbList);
    }
}
