// Stand-in for lcw ImagePicker's media loader, for running here: images and videos of the device
// media store, newest first, in one "all" folder followed by one folder per directory.
package com.lcw.library.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import com.lcw.library.imagepicker.data.MediaFile;
import com.lcw.library.imagepicker.data.MediaFolder;
import com.lcw.library.imagepicker.manager.SelectionManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class MediaFolderLoader implements Callable<ArrayList<MediaFolder>> {
    private final Context context;
    private final boolean images, videos;

    public MediaFolderLoader(Context context) {
        this(context, true, true);
    }

    MediaFolderLoader(Context context, boolean images, boolean videos) {
        this.context = context;
        this.images = images;
        this.videos = videos;
    }

    private void query(Uri uri, ArrayList<MediaFile> all, Map<String, ArrayList<MediaFile>> byDir) {
        String[] cols = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME};
        try (Cursor c = context.getContentResolver().query(uri, cols, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(0), mime = c.getString(1), dir = c.getString(2);
                if (path == null || SelectionManager.getInstance().isFilterGif() && "image/gif".equals(mime)) continue;
                MediaFile f = new MediaFile(path, mime);
                all.add(f);
                byDir.computeIfAbsent(dir == null ? "" : dir, k -> new ArrayList<>()).add(f);
            }
        }
    }

    @Override
    public ArrayList<MediaFolder> call() {
        ArrayList<MediaFile> all = new ArrayList<>();
        Map<String, ArrayList<MediaFile>> byDir = new LinkedHashMap<>();
        if (images) query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, all, byDir);
        if (videos) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, all, byDir);
        ArrayList<MediaFolder> folders = new ArrayList<>();
        folders.add(new MediaFolder(images && videos ? "全部" : images ? "全部图片" : "全部视频", all));
        for (Map.Entry<String, ArrayList<MediaFile>> e : byDir.entrySet()) folders.add(new MediaFolder(e.getKey(), e.getValue()));
        return folders;
    }
}
