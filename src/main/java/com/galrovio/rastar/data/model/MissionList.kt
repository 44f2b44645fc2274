/*
 * Groups the daily and more mission lists with the sign-in record and its counts and flag. Every
 * field has a default, so an instance can be built empty.
 */
package com.galrovio.rastar.data.model

data class MissionList(
    val dailyMissionList: List<MissionModel> = emptyList(),
    val moreMissionList: List<MissionModel> = emptyList(),
    val signInMission: SigInRecordList = SigInRecordList(),
    val signInRightCoin:Int = 0,
    val signRemindState: Boolean = false,
    val supplementSize:Int = 0
)
