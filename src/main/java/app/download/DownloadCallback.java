package app.download;

/**
 * 下载回调处理
 *
 */
public interface DownloadCallback {

    // 下载成功
    void onSuccess(DownloadBean data);

    // 下载失败
    /**
     * @param data 基础数据
     * @param code 状态码
     * @param msg 描述
     */
    void onFailure(DownloadBean data, int code, String msg);

    // 下载异常
    /**
     * @param data 基础数据
     * @param e 异常
     */
    void onException(DownloadBean data, Exception e);
}
