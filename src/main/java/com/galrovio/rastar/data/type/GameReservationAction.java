/*
 * Pairs each reservation action with the lowercase string it carries, read through getAction.
 */
package com.galrovio.rastar.data.type;

public enum GameReservationAction {
    SUBSCRIBE("subscribe"),
    UNSUBSCRIBE("unsubscribe");

    public final String action;

    GameReservationAction(String action) {
        this.action = action;
    }

    public final String getAction() {
        return action;
    }
}
