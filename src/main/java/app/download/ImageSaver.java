/*
 * Glide Target that takes a downloaded image file and copies it into the device's public Download
 * folder, then shows a success or failure toast. On Android 10 and later it inserts a MediaStore
 * row under Pictures/Download/ and streams the file into it with Okio. Earlier versions copy the
 * file by path into Download/ under external storage. It requests the original image size, keeps
 * no Request, and ignores the lifecycle and start or clear callbacks.
 */
package app.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.galrovio.common.R;
import com.galrovio.common.extensions.AppToast;
import com.galrovio.common.extensions.ExtensionsKt;
import com.galrovio.common.utils.MediaScanner;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public final class ImageSaver implements Target<File> {

    public final Context context;

    public ImageSaver(Context context) {
        this.context = context;
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        // Integer.MIN_VALUE equals Glide's Target.SIZE_ORIGINAL, so the file is fetched at its
        // full size instead of being fitted to a view.
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
    }

    @Override
    public Request getRequest() {
        // setRequest discards what it is given, so this target always reports that it holds no
        // request.
        return null;
    }

    @Override
    public void setRequest(Request request) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        // A failed load only produces a toast; nothing is written.
        AppToast.INSTANCE.showFailToast((Integer) R.string.download_failed);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        String sourcePath = resource.getAbsolutePath();
        String imageType = ExtensionsKt.getImageTypeWithMime(sourcePath);
        // The name is the current time in milliseconds plus the detected type as extension. The
        // MIME type below is built from the same type value.
        String fileName = System.currentTimeMillis() + "." + imageType;

        // From API 29 (Android 10) the file goes through a MediaStore insert rather than being
        // written to a raw path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = this.context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.Images.ImageColumns.DESCRIPTION, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + imageType);
            String pathDir = Environment.DIRECTORY_PICTURES + "/Download/";
            // "relative_path" is the MediaStore RELATIVE_PATH column, which places the file under
            // Pictures/Download/.
            contentValues.put("relative_path", pathDir);
            try {
                // insert and openOutputStream can each return null. Either case leaves
                // outputStream null and leads to the failure toast.
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                OutputStream outputStream = null;
                if (uri != null) {
                    outputStream = resolver.openOutputStream(uri);
                }
                if (outputStream != null) {
                    // Try-with-resources closes both Okio streams. Closing the sink also closes
                    // the resolver's OutputStream.
                    try (BufferedSource s = Okio.buffer(Okio.source(resource));
                         BufferedSink sink = Okio.buffer(Okio.sink(outputStream))) {
                        sink.writeAll(s);
                        sink.flush();
                    }
                    AppToast.INSTANCE.showNeutralToast(context.getString(R.string.save_successful_at_, pathDir));
                } else {
                    AppToast.INSTANCE.showFailToast((Integer) R.string.download_failed);
                }
            } catch (IOException e) {
                e.printStackTrace();
                AppToast.INSTANCE.showFailToast((Integer) R.string.download_failed);
            }
        } else {
            File sdcardDownloads = Environment.getExternalStorageDirectory();
            String pathDir = sdcardDownloads.getAbsolutePath() + "/Download/";
            // When this returns null, no copy is made and neither toast is shown.
            String targetPath = ExtensionsKt.getOrCreateFilePath(pathDir, fileName);
            if (targetPath != null) {
                try {
                    ExtensionsKt.copyTo(sourcePath, targetPath);
                    new MediaScanner(this.context, targetPath);
                    AppToast.INSTANCE.showNeutralToast(this.context.getString(R.string.save_successful_at_, pathDir));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToast.INSTANCE.showFailToast((Integer) R.string.download_failed);
                }
            }
        }
    }
}
