/*
 * Mutable entry for one payment-type choice: a channel from PayChannelEnum with its icon id as a
 * string, whether it is selected and whether it is marked recommended.
 */
package com.pritatix.sdk.pay.constant;

public class TypeResBean {
    public PayChannelEnum payChannel;
    public String iconId;
    public boolean isChecked;
    // 是否推荐
    public boolean isRecommend;

    /**
     * All four values come from the constructor unchecked, so a null channel or icon id is stored
     * as given.
     */
    public TypeResBean(PayChannelEnum payChannel, String iconId, boolean isChecked, boolean isRecommend) {
        this.payChannel = payChannel;
        this.iconId = iconId;
        this.isChecked = isChecked;
        this.isRecommend = isRecommend;
    }

    public String getIconId() {
        return iconId;
    }

    public PayChannelEnum getPayChannel() {
        return payChannel;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public void setPayChannel(PayChannelEnum payChannel) {
        this.payChannel = payChannel;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }
}
