/*
 * Builds a DownloadInfo from an Aria DownloadTask. It copies the task key as the URL, along with
 * the file path, percent, current bytes and file size, and turns the raw speed into text through
 * SizeFormatter. A null key or file path fails its check before anything is constructed.
 */
package app.download;

import app.format.SizeFormatter;

import com.arialyy.aria.core.task.DownloadTask;

import kotlin.jvm.internal.Intrinsics;

/**
 * 下载信息转换
 */
public final class DownloadTaskConvertKt {

    public static final DownloadInfo toDownloadInfo(DownloadTask receiver) {
        Intrinsics.checkNotNullParameter(receiver, "$this$convert");

        String key = receiver.getKey();
        Intrinsics.checkNotNullExpressionValue(key, "key");

        String filePath = receiver.getFilePath();
        Intrinsics.checkNotNullExpressionValue(filePath, "filePath");
        int percent = receiver.getPercent();
        long currentProgress = receiver.getCurrentProgress();
        long fileSize = receiver.getFileSize();
        String speed = SizeFormatter.instance.formatSpeed(receiver.getSpeed());
        return new DownloadInfo(key, filePath, percent, currentProgress, fileSize, speed);
    }
}
