/*
 * Maps each game status to an integer code and a Chinese label, exposed through getCode and
 * getMessage.
 */
package com.galrovio.rastar.data.type;

public enum GameStatus {
    OFF_SHELF(0, "下架"),
    ONLINE(1, "上线"),
    /**
     * PRE_LAUNCH uses -1, so the codes are not all non-negative and cannot serve as an array
     * index.
     */
    PRE_LAUNCH(-1, "预上架"),
    STAY_TUNED(1, "敬请期待"),
    RESERVATION(2, "预约"),
    STOP_SERVING(4, "已停服"),
    TEST_SERVER(5, "测试服"),
    FORMAL_SERVER(6, "正式服");

    public final int code;

    public final String message;

    GameStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }
}
