/*
 * Names the loading stages a screen can report, from nothing yet to success.
 */
package com.galrovio.common.data.ui;

/** Stage of loading */
public enum State {
    NOPE(0),
    LOADING(1),
    EMPTY(2),
    ERROR(4),
    SUCCESS(8);

    State(int value) {}
}
