/*
 * Declares two callbacks, for download progress and state changes, each receiving the game.
 */
package app.game.download;

import com.galrovio.rastar.data.model.RecommendGame;

public interface DownloadListener {
    public void onDispatchProgress(RecommendGame gameInfo);
    public void onDispatchState(RecommendGame gameInfo);

}
