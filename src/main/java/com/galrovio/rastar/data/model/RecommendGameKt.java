package com.galrovio.rastar.data.model;

import com.galrovio.rastar.service.GameManager2;

import app.download2.DownloadInfo;

public final class RecommendGameKt {

    /**
     * Copies the fields of info onto the receiver in place and returns the receiver itself. The
     * receiver's id is not among the copied fields.
     */
    public static final RecommendGame updateInfo(RecommendGame $this$updateInfo, RecommendGame info) {
        $this$updateInfo.setName(info.getName());
        $this$updateInfo.setCurVersion(info.getCurVersion());
        $this$updateInfo.setIcon(info.getIcon());
        $this$updateInfo.setDescription(info.getDescription());
        $this$updateInfo.setPackageName(info.getPackageName());
        $this$updateInfo.setAndroidDownloadUrl(info.getAndroidDownloadUrl());
        $this$updateInfo.setRating(info.getRating());
        $this$updateInfo.setPrimaryImg(info.getPrimaryImg());
        $this$updateInfo.setDownRewardType(info.getDownRewardType());
        $this$updateInfo.setLtGameIdentity(info.getLtGameIdentity());
        $this$updateInfo.setModuleId(info.getModuleId());
        $this$updateInfo.setRemoteStatus(info.getRemoteStatus());
        $this$updateInfo.setPackageSize(info.getPackageSize());
        $this$updateInfo.setOnlineTime(info.getOnlineTime());
        $this$updateInfo.setVersionCode(info.getVersionCode());
        $this$updateInfo.setOnlineState(info.getOnlineState());
        $this$updateInfo.setSubscribeTime(info.getSubscribeTime());
        // The local state is not copied but worked out again from info by GameManager2.
        $this$updateInfo.setLocalState(GameManager2.INSTANCE.resolveLocalState(info));
        $this$updateInfo.setLocalPath(info.getLocalPath());
        $this$updateInfo.setDownloadPercentage(info.getDownloadPercentage());
        $this$updateInfo.setDownloadFinishRewardState(info.getDownloadFinishRewardState());
        $this$updateInfo.setSubscription(info.getSubscription());
        $this$updateInfo.setDownloadSize(info.getDownloadSize());
        $this$updateInfo.setDownloadSpeed(info.getDownloadSpeed());
        $this$updateInfo.setTotalSize(info.getTotalSize());
        $this$updateInfo.setLaunchReward(info.getLaunchReward());
        $this$updateInfo.setLaunchRewardState(info.getLaunchRewardState());
        $this$updateInfo.setDownRewardType(info.getDownRewardType());
        $this$updateInfo.setDownloadFinishReward(info.getDownloadFinishReward());
        $this$updateInfo.setLabels(info.getLabels());
        $this$updateInfo.setGameExclusive(info.getGameExclusive());
        $this$updateInfo.setExclusiveType(info.getExclusiveType());
        return $this$updateInfo;
    }

    /**
     * Copies only the five download-progress fields from a DownloadInfo, leaving every other field
     * of the receiver as it was, and returns the receiver.
     */
    public static final RecommendGame addFileInfo(RecommendGame $this$addFileInfo, DownloadInfo info) {
        $this$addFileInfo.setDownloadSpeed(info.getDownloadSpeed());
        $this$addFileInfo.setDownloadPercentage(info.getDownloadPercentage());
        $this$addFileInfo.setDownloadSize(info.getDownloadSize());
        $this$addFileInfo.setTotalSize(info.getTotalSize());
        $this$addFileInfo.setLocalPath(info.getLocalPath());
        return $this$addFileInfo;
    }

    /**
     * Same five fields as the DownloadInfo overload, taken from another RecommendGame instead.
     */
    public static final RecommendGame addFileInfo(RecommendGame $this$addFileInfo, RecommendGame info) {
        $this$addFileInfo.setDownloadSpeed(info.getDownloadSpeed());
        $this$addFileInfo.setDownloadPercentage(info.getDownloadPercentage());
        $this$addFileInfo.setDownloadSize(info.getDownloadSize());
        $this$addFileInfo.setTotalSize(info.getTotalSize());
        $this$addFileInfo.setLocalPath(info.getLocalPath());
        return $this$addFileInfo;
    }

}
