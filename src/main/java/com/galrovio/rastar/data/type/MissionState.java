/*
 * Holds the integer codes 1 to 4 for the mission lifecycle, from awaiting acceptance to reward
 * collected.
 */
package com.galrovio.rastar.data.type;

/**
 * 任务状态：1待接受，2未完成，3未领取，4已领取
 * */
public final class MissionState {
   public static final int PENDING_ACCEPT = 1;

   public static final int UNDONE = 2;

   public static final int NOT_RECEIVE = 3;

   public static final int RECEIVED = 4;
   /**
    * Single shared instance; the codes themselves are compile-time constants and need no instance.
    */
   public static final MissionState INSTANCE = new MissionState();
}
