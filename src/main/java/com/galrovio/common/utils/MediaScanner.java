/*
 * Asks the system media scanner to index one file path. The constructor connects,
 * onMediaScannerConnected requests the scan, and onScanCompleted disconnects. The scan starts as a
 * side effect of construction, so creating the object is the whole use.
 */
package com.galrovio.common.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    public MediaScannerConnection connection;
    public final String path;

    public void onMediaScannerConnected() {
        if (this.connection != null) {
            // A null MIME type lets the scanner infer the type from the file extension.
            this.connection.scanFile(this.path, null);
        }

    }

    public void onScanCompleted(String path, Uri uri) {
        if (this.connection != null) {
            this.connection.disconnect();
        }
    }

    public MediaScanner(Context context, String path) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;

        // The field is assigned before connect() because the connected callback reads it to issue
        // the scan.
        this.connection = new MediaScannerConnection(context, (MediaScannerConnection.MediaScannerConnectionClient) this);
        if (this.connection != null) {
            this.connection.connect();
        }

    }
}
