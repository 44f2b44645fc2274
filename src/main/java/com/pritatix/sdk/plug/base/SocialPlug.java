/*
 * Abstract contract for a social plug; the Activity methods open screens, while invite, share and
 * request answer through a Callable of String.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

/** A social plug ("<Name>Social"): achievements, leaderboards, invites and shares. */
public abstract class SocialPlug extends PlugBase {
    public abstract void showAchievements(Activity activity);

    /**
     * achievementIds is a single string; how several ids in it are split is left to the subclass.
     */
    public abstract void unlockAchievement(String achievementIds, int achievePercent);

    public abstract void showLeaderboards(Activity activity);

    public abstract void submitScore(String leaderboardId, long score);

    public abstract void invite(String uid, Callable<String> callable);

    public abstract void share(String info, Callable<String> callable);

    public abstract void request(String uid, Callable<String> callable);
}
