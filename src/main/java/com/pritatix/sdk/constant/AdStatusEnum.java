/*
 * Lists ad lifecycle events, each with a fixed integer code that can be looked up back to its
 * constant.
 */
package com.pritatix.sdk.constant;

import com.pritatix.sdk.constant.base.BaseEnum;

public enum AdStatusEnum implements BaseEnum<Integer> {
    /**
     * Codes do not follow declaration order: START is 9 and LOAD is 8, while LOADSUCCESS is 1.
     */
    START(9), LOAD(8), LOADSUCCESS(1), SHOW(3), COMPLETE(2), CLICK(4), CLOSE(5), ERROR(6),PLAY_THIRD(7),GAMEREWARD(10),SDKREWARD(11);

    public int status;

    AdStatusEnum(int status) {
        this.status = status;
    }

    @Override
    public Integer getValue() {
        return status;
    }

    public static AdStatusEnum getByStatus(Integer value) {
        for (AdStatusEnum at : AdStatusEnum.values()) {
            if (at.getValue() == value) {
                return at;
            }
        }
        // An unmatched code, including null, falls back to ERROR rather than returning null.
        return ERROR;
    }

}
