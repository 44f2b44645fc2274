/*
 * List page loading states, each carrying an int code: 0, 1, 2, 4 and 8.
 */
package com.galrovio.rastar.data.ui;

/**
 * 列表页状态，例如加载中
 * */
public enum State {
    NOPE(0), LOADING(1), EMPTY(2), ERROR(4), SUCCESS(8);

    public final int state;

    private State(int state) {
        this.state = state;
    }

    public final int getState() {
        return this.state;
    }
}
