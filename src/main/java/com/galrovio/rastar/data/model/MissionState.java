/*
 * Holds string constants for three mission states and one shared instance that has no state of its
 * own.
 */
package com.galrovio.rastar.data.model;

public final class MissionState {

    public static final String INCOMPLETE = "INCOMPLETE";
    public static final String COMPLETE = "COMPLETE";
    public static final String REWARD = "REWARD";

    public static final MissionState INSTANCE = new MissionState();
}
