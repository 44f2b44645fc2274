@file:JvmName("GameDetailKt")
package com.galrovio.rastar.data.model

    fun GameDetail.convert(): RecommendGame {
        // Arguments not named here (rating, primaryImg, upgradeTime, advertVideo, addReposTime,
        // subscribeTime, labels and the local fields) are not taken from GameDetail and keep
        // RecommendGame's defaults.
        return RecommendGame(name = this.name, curVersion = this.curVersion, icon = this.icon, description = this.description, packageName = this.packageName, androidDownloadUrl = this.downloadUrl, id = this.id, downRewardType = this.downRewardType, ltGameIdentity = this.ltGameIdentity, moduleId = this.moduleId, remoteStatus = this.state, packageSize = this.packageSize, onlineTime = this.onlineTime, versionCode = this.versionCode, onlineState = this.onlineState, gameExclusive = this.gameExclusive, exclusiveType = this.exclusiveType, downloadFinishReward = this.downloadFinishReward, downloadFinishRewardState = this.downloadFinishRewardState, launchReward = this.launchReward, launchRewardState = this.launchRewardState)
    }
