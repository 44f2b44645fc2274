/*
 * Snapshot of a download's state handed to listeners: URL, file path, percentage, downloaded and
 * total bytes, and a formatted speed string. The main constructor rejects null strings. The
 * no-argument constructor goes through the default-argument constructor with every mask bit set,
 * so all strings become empty and all numbers zero. The fields are public and mutable, and equals
 * and hashCode cover all six of them.
 */
package app.download;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载信息
 */
public final class DownloadInfo {

    /* 下载地址 */
    public String url;

    /* 文件路径 */
    public String path;

    /* 下载进度 0-100 */
    public int downloadPercentage;

    /* 已下载大小 */
    public long downloadSize;

    /* 总大小 */
    public long totalSize;

    /* 下载速度 */
    public String speed;

    public DownloadInfo(String url, String path, int downloadPercentage, long downloadSize, long totalSize, String speed) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(speed, "speed");
        this.url = url;
        this.path = path;
        this.downloadPercentage = downloadPercentage;
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
        this.speed = speed;
    }

    public final int getDownloadPercentage() {
        return this.downloadPercentage;
    }

    public final long getDownloadSize() {
        return this.downloadSize;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getSpeed() {
        return this.speed;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Mask bits run from 1 for url to 32 for speed, and each set bit swaps its argument for an
     * empty string or zero. For example, mask 6 clears path and zeroes the percentage but keeps
     * the other four values.
     */
    public DownloadInfo(String url, String path, int downloadPercentage, long downloadSize, long totalSize, String speed, int mask, DefaultConstructorMarker handler) {
        this((mask & 1) != 0 ? "" : url,
                (mask & 2) != 0 ? "" : path,
                (mask & 4) != 0 ? 0 : downloadPercentage,
                (mask & 8) != 0 ? 0L : downloadSize,
                (mask & 16) != 0 ? 0L : totalSize,
                (mask & 32) != 0 ? "" : speed);
    }

    public DownloadInfo() {
        // Mask 63 sets all six bits, so none of the null arguments reaches the main constructor
        // and its null checks pass.
        this(null, null, 0, 0L, 0L, null, 63, null);
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DownloadInfo) {
                DownloadInfo info = (DownloadInfo)other;
                if (Intrinsics.areEqual((Object) this.url, (Object) info.url) && Intrinsics.areEqual((Object) this.path, (Object) info.path) && this.downloadPercentage == info.downloadPercentage && this.downloadSize == info.downloadSize && this.totalSize == info.totalSize && Intrinsics.areEqual((Object) this.speed, (Object) info.speed)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String url = this.url;
        int result = (url != null ? url.hashCode() : 0) * 31;
        String path = this.path;
        // Uses the same 31-chaining as equals' field order, and a null string contributes 0; a
        // null can appear only when one of the public fields is assigned directly.
        return ((((result + (path != null ? path.hashCode() : 0)) * 31 + Integer.hashCode(this.downloadPercentage)) * 31 + Long.hashCode(this.downloadSize)) * 31 + Long.hashCode(this.totalSize)) * 31 + (this.speed != null ? this.speed.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "DownloadInfo(url=" + this.url + ", path=" + this.path + ", downloadPercentage=" + this.downloadPercentage + ", downloadSize=" + this.downloadSize + ", totalSize=" + this.totalSize + ", speed=" + this.speed + ")";
    }
}
