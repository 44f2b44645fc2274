/*
 * Extension functions that update a RecommendGame in place and return the same instance, so calls
 * can be chained. updateInfo takes nearly every field from another RecommendGame. The one
 * exception is localState, which is worked out again from that game rather than copied. Both
 * addFileInfo overloads touch only the five download-progress fields: speed, percentage,
 * downloaded size, total size and local path.
 */
@file:JvmName("RecommendGameKt")
package com.galrovio.rastar.data.model

import com.galrovio.rastar.service.GameManager2

import app.download.DownloadInfo

    /**
     * id is not among the assigned fields, so the receiver keeps its own id while taking the other
     * game's data and download progress.
     */
    fun RecommendGame.updateInfo(info: RecommendGame): RecommendGame {
        this.name = info.name
        this.curVersion = info.curVersion
        this.icon = info.icon
        this.description = info.description
        this.packageName = info.packageName
        this.androidDownloadUrl = info.androidDownloadUrl
        this.rating = info.rating
        this.primaryImg = info.primaryImg
        this.downRewardType = info.downRewardType
        this.ltGameIdentity = info.ltGameIdentity
        this.moduleId = info.moduleId
        this.remoteStatus = info.remoteStatus
        this.packageSize = info.packageSize
        this.onlineTime = info.onlineTime
        this.versionCode = info.versionCode
        this.onlineState = info.onlineState
        this.subscribeTime = info.subscribeTime
        // localState is the result of GameManager2.resolveLocalState(info), not info.localState,
        // so whatever that method derives overrides the incoming value.
        this.localState = GameManager2.resolveLocalState(info)
        this.localPath = info.localPath
        this.downloadPercentage = info.downloadPercentage
        this.downloadFinishRewardState = info.downloadFinishRewardState
        this.subscription = info.subscription
        this.downloadSize = info.downloadSize
        this.downloadSpeed = info.downloadSpeed
        this.totalSize = info.totalSize
        this.launchReward = info.launchReward
        this.launchRewardState = info.launchRewardState
        this.downRewardType = info.downRewardType
        this.downloadFinishReward = info.downloadFinishReward
        this.labels = info.labels
        this.gameExclusive = info.gameExclusive
        this.exclusiveType = info.exclusiveType
        return this
    }

    /**
     * Maps the differently named DownloadInfo fields: speed goes to downloadSpeed and path goes to
     * localPath. The game's other fields are left untouched.
     */
    fun RecommendGame.addFileInfo(info: DownloadInfo): RecommendGame {
        this.downloadSpeed = info.speed
        this.downloadPercentage = info.downloadPercentage
        this.downloadSize = info.downloadSize
        this.totalSize = info.totalSize
        this.localPath = info.path
        return this
    }

    /**
     * Same five fields as the DownloadInfo overload, read from another RecommendGame that already
     * carries them under its own names.
     */
    fun RecommendGame.addFileInfo(info: RecommendGame): RecommendGame {
        this.downloadSpeed = info.downloadSpeed
        this.downloadPercentage = info.downloadPercentage
        this.downloadSize = info.downloadSize
        this.totalSize = info.totalSize
        this.localPath = info.localPath
        return this
    }
