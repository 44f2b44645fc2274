package app.download;

/**
 * 下载状态监听
 */
public interface DownloadListener {

    // 开始下载
    void onStart(DownloadInfo data);

    // 发生错误
    void onFailure(DownloadInfo data);

    // 下载进度变化
    void onProgress(DownloadInfo data);

    // 下载完成
    void onComplete(DownloadInfo data);

    // 下载等待
    void onWait(DownloadInfo data);

    // 暂停下载
    void onPause(DownloadInfo data);

    // 继续下载
    void onResume(DownloadInfo data);

    // 删除下载
    void onDelete(DownloadInfo data);
}
