/*
 * Shows each ThumbnailBean as a cropped, fixed-height grid cell loaded through the universal image
 * loader. A bean without a Doc_ID is treated as a local file and turned into a file URI. A bean
 * with a Doc_ID is loaded from its path, prefixed with AppConfig.serverOrigin unless the path
 * already begins with "http". pathList belongs to this adapter and is handed out as is by
 * getPathList, so callers see removals made by long presses.
 */
package net.telvonix.gdswny.ui.defectmanager;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.gdswny.R;
import net.telvonix.gdswny.config.AppConfig;
import net.telvonix.gdswny.http.entity.response.ThumbnailBean;
import net.telvonix.gdswny.util.PixelUtils;

/**
 * Thumbnails of defect photos: stored ones (with a Doc_ID, path = their URL) and ones picked on
 * this device (path = a local file). With an add button, a long press drops a picked photo and
 * shows the button again.
 */
public class DefectPhotoGridAdapter extends BaseAdapter {
    /**
     * A null button makes the grid read-only: no cell gets the long-press removal.
     */
    private final ImageView addButton;
    private final List<ThumbnailBean> pathList = new ArrayList<>();

    public DefectPhotoGridAdapter(ImageView addButton) {
        this.addButton = addButton;
    }

    public void setPathList(List<ThumbnailBean> list) {
        pathList.clear();
        // This goes through addPathList, so a null list leaves the grid empty and still refreshes
        // it.
        addPathList(list);
    }

    public void addPathList(List<ThumbnailBean> list) {
        if (list != null) pathList.addAll(list);
        notifyDataSetChanged();
    }

    public List<ThumbnailBean> getPathList() {
        return pathList;
    }

    @Override
    public int getCount() {
        return pathList.size();
    }

    @Override
    public ThumbnailBean getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell keeps its size and styling; only its image and long-press listener are
        // set again.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundResource(R.color.view_divider);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelUtils.dp2px(80)));
        }
        final ThumbnailBean bean = pathList.get(position);
        // A null path is read as empty, so the branches below never call startsWith or File on
        // null.
        String path = bean.getPath() == null ? "" : bean.getPath();
        // Example: a stored bean with path "/files/a.jpg" loads serverOrigin + "/files/a.jpg". A
        // picked bean with the same path loads the file URI of that local file.
        String uri = bean.getDoc_ID() == null ? Uri.fromFile(new File(path)).toString()
                : path.startsWith("http") ? path : AppConfig.serverOrigin + path;
        ImageLoader.getInstance().displayImage(uri, image);
        // Stored photos, and every cell of a grid without a button, get a null listener. This also
        // clears a listener left on a recycled cell.
        image.setOnLongClickListener(addButton == null || bean.getDoc_ID() != null ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Removes the bean bound to this cell rather than a position, which may have
                // shifted since binding.
                pathList.remove(bean);
                notifyDataSetChanged();
                // Removing a photo makes room again, so the add button reappears.
                addButton.setVisibility(View.VISIBLE);
                return true;
            }
        });
        return image;
    }
}
