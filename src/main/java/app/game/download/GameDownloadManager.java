/*
 * Keeps a process-wide table of games being downloaded, keyed by game id, and relays
 * DownloadManager callbacks to GameManager and to a per-game progress notification. startDownload
 * hands DownloadManager a DownloadBean built from the game's URL and records the game, and the
 * class registers itself as a DownloadManager callback when first loaded. Callbacks carry only a
 * DownloadBean, so each finds its game by matching the bean's URL against stored download URLs,
 * which makes the URL the join key. onFailure updates sizes, progress and the notification;
 * onSuccess sets 100, clears the notification and drops the game; onException reports it and
 * clears the flag but keeps the game tracked.
 */
package app.game.download;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galrovio.rastar.R;
import com.galrovio.rastar.global.GlobalDataSource;
import com.galrovio.rastar.service.GameBean;
import com.galrovio.rastar.service.GameManager;
import com.galrovio.rastar.ui.game.GameManagerActivity;
import com.tencent.bugly.crashreport.CrashReport;

import app.download.DownloadBean;
import app.download.DownloadCallback;
import app.download.DownloadManager;
import app.format.ApplicationHolder;
import app.upload.NotificationHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.collections.CollectionsKt;

/**
 * Tracks game downloads by game id and mirrors their progress in a notification.
 */

final public class GameDownloadManager  implements DownloadCallback {

    /**
     * Shared instance; it is created before the static block below registers it, so the registered
     * object is always this one.
     */
    public static final GameDownloadManager instance = new GameDownloadManager();
    /**
     * Assigned once in the static block; used only to resolve notification strings and build the
     * notification intent.
     */
    public static final Application application;
    /**
     * One builder shared by every game's notification: created on first use, then only retitled
     * and given a new progress value for each call.
     */
    @SuppressLint("StaticFieldLeak")
    public static  NotificationCompat.Builder notificationBuilder;

    /**
     * Games in insertion order, which is the order findBeanByAppName scans; entries are added by
     * startDownload and removed only by onSuccess.
     */
    public static final Map<Integer, GameBean> gameBeans = new LinkedHashMap<>();

    public static final Map<Integer, List<Integer>> progressMilestones = new LinkedHashMap<>();
    static {
        progressMilestones.put(1, CollectionsKt.listOf(new Integer[]{50, 100}));
        progressMilestones.put(2, CollectionsKt.listOf(new Integer[]{25, 50, 75, 100}));
    }

    static {
        application = ApplicationHolder.AppContext.getApplication();
        // Runs after gameBeans is initialized, so any callback arriving after registration finds
        // the map ready.
        DownloadManager.INSTANCE.addListener(instance);
    }

    /**
     * start game downloading against given gameInfo
     */
    public void startDownload(GameBean gameBean, File parentFile) {

        int gameId = gameBean.getGameId();

        // A game already tracked with its downloading flag set is skipped, so repeat calls start
        // no duplicate download; one whose flag onException cleared can be started again.
        if (isPaused(gameId)) {
            return;
        }

        String downloadUrl = gameBean.getDownloadUrl();
        // An empty URL starts nothing and leaves the game untracked.
        if (downloadUrl.length() == 0) {
            return;
        }

        // mask 28 lets the last three fields take their default values
        DownloadManager.INSTANCE.startDownload(
                new DownloadBean(downloadUrl, parentFile, null, 0L, 0L, 28, null));

        gameBean.setDownloading(true);
        // Tracking follows the hand-off; put replaces any earlier bean for the same id, such as
        // one kept after onException.
        gameBeans.put(gameId, gameBean);
    }

    /**
     * validate if given gameId is tracked
     */
    public boolean isTracked(int gameId) {
        return gameBeans.get(gameId) != null;
    }

    /**
     * True only when the game is tracked and its downloading flag is set; startDownload and
     * stopDownload use this as their guard.
     */
    public boolean isPaused(int gameId) {
        GameBean gameBean = gameBeans.get(gameId);
        return gameBean != null && gameBean.isDownloading();
    }

    /**
     * True only when tracked with the flag cleared, the state onException leaves a game in.
     */
    public boolean isRunning(int gameId) {
        GameBean gameBean = gameBeans.get(gameId);
        return gameBean != null && !gameBean.isDownloading();
    }

    public void stopDownload(int gameId) {
        if (isPaused(gameId)) {
            GameBean gameBean = gameBeans.get(gameId);
            String appName = gameBean == null ? "" : gameBean.getDownloadUrl();
            // Cancels by download URL, the key DownloadManager knows; this method itself leaves
            // the bean tracked and its flag set.
            DownloadManager.INSTANCE.cancel(appName);
        }
    }

    @Override
    public void onSuccess(DownloadBean downloadBean) {

        // A URL with no tracked game is ignored.
        GameBean gameBean = findBeanByAppName(downloadBean.getUrl());
        if (gameBean != null) {
            // immediate reflect completion on view
            gameBean.setProgress(100);
            // dispatch completion to UI and immediate effect
            GameManager.INSTANCE.onDownloadEvent(gameBean);
            GlobalDataSource.INSTANCE.updateGameState(gameBean.getGameId(), 1);
            // dismiss the progress notification
            NotificationHelper.INSTANCE.cancelNotification(gameBean.getGameId());

            // remove from tracked array
            gameBeans.remove(gameBean.getGameId());
        }
    }

    @Override
    public void onFailure(DownloadBean downloadBean, int progress, String speed) {

        GameBean gameBean = findBeanByAppName(downloadBean.getUrl());
        if (gameBean != null) {

            // update progress related info
            gameBean.setContentLength(downloadBean.getTotalSize());
            gameBean.setReadCount(downloadBean.getReadSize());
            // Keeping the flag set keeps isPaused true, so startDownload stays a no-op while
            // updates arrive.
            gameBean.setDownloading(true);
            // deliver progress event to UI layer
            gameBean.setProgress(progress);

            // push related progress notification
            instance.showProgressNotification(gameBean);

            // deliver to upper layer
            GameManager.INSTANCE.onDownloadEvent(gameBean);
        }
    }

    @Override
    public void onException(DownloadBean downloadBean, Exception exception) {

        GameBean gameBean = findBeanByAppName(downloadBean.getUrl());
        if (gameBean != null) {
            // The crash report needs an exception object; the remaining steps run even when it is
            // null.
            if (exception != null) {
                CrashReport.postCatchedException(new Exception("game download err!!! gameInfo:" + gameBean, exception ));
            }
            // Clearing the flag while keeping the entry makes isRunning true and lets
            // startDownload restart this id.
            gameBean.setDownloading(false);

            GameManager.INSTANCE.onDownloadFailed(gameBean.getGameId(), exception);

            NotificationHelper.INSTANCE.cancelNotification(gameBean.getGameId());
        }
    }

    public void showProgressNotification(GameBean gameBean) {
        int progress = gameBean.getProgress();
        String appName = gameBean.getName();
        int gameId = gameBean.getGameId();
        // Exactly 100 picks the completed text; for example progress 40 gives the downloading text
        // filled with the name and 40.
        String notificationText = (100 != progress) ?
                application.getString(R.string.notification_game_downloading, appName, progress) :
                application.getString(R.string.notification_game_download_completed, appName);

        if (notificationBuilder == null) {
            notificationBuilder = NotificationHelper.INSTANCE.createTitledBuilder(
                    notificationText,
                    new Intent(application, GameManagerActivity.class));
        }

        if (notificationBuilder != null) {
            notificationBuilder.setContentTitle(notificationText);
            // Determinate bar with a maximum of 100, so the stored percentage is used unchanged.
            notificationBuilder.setProgress(100, progress, false);
        }
        // The game id is the notification id, the same one onSuccess and onException cancel;
        // requireNonNull throws if the builder could not be created.
        NotificationHelper.INSTANCE.showNotification(gameId, Objects.requireNonNull(notificationBuilder));
    }

    /**
     * Linear scan returning the first game whose download URL equals the argument, or null when
     * none does; Objects.equals lets a null argument match only a null URL.
     */
    public GameBean findBeanByAppName(String appName) {
        GameBean triggerGameInfo = null;
        for (Map.Entry<Integer, GameBean> entry : gameBeans.entrySet()) {
            if (Objects.equals(appName, entry.getValue().getDownloadUrl())) {
                triggerGameInfo = entry.getValue();
                break;
            }
        }
        return triggerGameInfo;
    }

    public int getProgressPercent(int gameId) {
        GameBean gameBean = gameBeans.get(gameId);
        int result = 0;

        if (gameBean != null) {
            if (gameBean.getReadCount() <= gameBean.getContentLength() )  {
                // Truncated percentage of the stored byte counts, e.g. 512 of 2048 gives 25; a
                // read count above the length gives 100, and 0 of 0 yields NaN, which the int cast
                // turns into 0. Untracked ids give 0.
                result = (int)(gameBean.getReadCount() * 1.0f / (gameBean.getContentLength()  * 1.0f) * 100);
            } else {
                result = 100;
            }
        }
        return result;
    }
}
