/*
 * Checked exception for a failed download, with a message and an optional cause.
 */
package com.galrovio.common.exception;

public final class DownloadError extends Exception {
    public DownloadError(String message, Throwable cause) {
        super(message, cause);
    }

    public DownloadError(String message) {
        this(message, null);
    }
}
