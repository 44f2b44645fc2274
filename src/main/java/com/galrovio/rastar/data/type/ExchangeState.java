/*
 * Two-valued redemption state: either not yet redeemed or already redeemed.
 */
package com.galrovio.rastar.data.type;

/** 兑换状态 */
public enum ExchangeState {
    NOT_REDEEMED,
    REDEEMED;
}
