/*
 * Mutable record of one download: its fixed URL, target folder, display name, and total and
 * downloaded byte counts. The URL is final and must be non-null, while the caller updates the two
 * sizes through the setters as progress is made. equals and hashCode compare all five fields, so a
 * bean's hash changes whenever its sizes change and it cannot be found again in a hashed
 * collection after an update.
 */
package app.download;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 下载数据
 */
public final class DownloadBean {

    /* 链接 */
    public final String url;

    /* 存放的文件夹 */
    public File targetDir;

    /* 文件名 */
    public String showName;

    /* 文件的总大小 */
    public long totalSize;

    /* 当前已下载的大小 */
    public long readSize;

    public DownloadBean(String url, File targetDir, String showName, long totalSize, long readSize) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.url = url;
        this.targetDir = targetDir;
        this.showName = showName;
        this.totalSize = totalSize;
        this.readSize = readSize;
    }

    public final long getReadSize() {
        return this.readSize;
    }

    public final File getTargetDir() {
        return this.targetDir;
    }

    public final long getTotalSize() {
        return this.totalSize;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * Each set bit in mask replaces its argument with null or 0: bit 2 for targetDir, 4 for
     * showName, 8 for totalSize and 16 for readSize. Bit 1 is ignored because url has no default,
     * so mask 24 keeps targetDir and showName and zeroes both sizes.
     */
    public DownloadBean(String url, File targetDir, String showName, long totalSize, long readSize, int mask, DefaultConstructorMarker handler) {
        this(url,
                (mask & 2) != 0 ? null : targetDir,
                (mask & 4) != 0 ? null : showName,
                (mask & 8) != 0 ? 0L : totalSize,
                (mask & 16) != 0 ? 0L : readSize);
    }

    public final void setReadSize(long readSize) {
        this.readSize = readSize;
    }

    public final void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof DownloadBean) {
                DownloadBean bean = (DownloadBean)other;
                if (Intrinsics.areEqual((Object) this.url, (Object) bean.url) && Intrinsics.areEqual(this.targetDir, bean.targetDir) && Intrinsics.areEqual((Object) this.showName, (Object) bean.showName) && this.totalSize == bean.totalSize && this.readSize == bean.readSize) {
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
        // Chains the five fields in declaration order with the multiplier 31, and a null reference
        // contributes 0.
        int result = (url != null ? url.hashCode() : 0) * 31;
        File targetDir = this.targetDir;
        result = (result + (targetDir != null ? targetDir.hashCode() : 0)) * 31;
        String showName = this.showName;
        int showNameHash = showName != null ? showName.hashCode() : 0;
        return ((result + showNameHash) * 31 + Long.hashCode(this.totalSize)) * 31 + Long.hashCode(this.readSize);
    }

    @Override
    public String toString() {
        return "DownloadBean(url=" + this.url + ", targetDir=" + this.targetDir + ", showName=" + this.showName + ", totalSize=" + this.totalSize + ", readSize=" + this.readSize + ")";
    }

}
