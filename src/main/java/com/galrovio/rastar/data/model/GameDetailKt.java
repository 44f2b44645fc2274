package com.galrovio.rastar.data.model;

public final class GameDetailKt {

    public static final RecommendGame convert(GameDetail $this$convert) {
        // Arguments given as 0, null or false are not taken from GameDetail. The trailing
        // -228195968 and 31 are bit masks choosing which arguments fall back to RecommendGame's
        // defaults, so changing the argument list means recomputing them.
        return new RecommendGame($this$convert.getName(), $this$convert.getCurVersion(), $this$convert.getIcon(), $this$convert.getDescription(), $this$convert.getPackageName(), $this$convert.getDownloadUrl(), $this$convert.getId(), 0f, null, $this$convert.getDownRewardType(), $this$convert.getLtGameIdentity(), $this$convert.getModuleId(), $this$convert.getState(), $this$convert.getPackageSize(), $this$convert.getOnlineTime(), $this$convert.getVersionCode(), $this$convert.getOnlineState(), 0L, null, $this$convert.getGameExclusive(), $this$convert.getExclusiveType(), 0L, 0L, $this$convert.getDownloadFinishReward(), $this$convert.getDownloadFinishRewardState(), null, $this$convert.getLaunchReward(), $this$convert.getLaunchRewardState(), 0, null, 0, false, 0L, null, 0L, null, false, -228195968, 31, null);
    }

}
