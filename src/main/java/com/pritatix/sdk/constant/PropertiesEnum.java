/*
 * Maps configuration settings to the property keys they are stored under, exposed through
 * BaseEnum.
 */
package com.pritatix.sdk.constant;

import com.pritatix.sdk.constant.base.BaseEnum;

/**
 * BaseEnum is used raw here, so getValue returns the key string as an Object.
 */
public enum PropertiesEnum implements BaseEnum {
    GAME("game"), GAME_NAME("gameName"), CHANNEL_NO("channelType"), EXIT_GAME("exitGame"), MEDIA("media");

    public String key;

    PropertiesEnum(String key) {
        this.key = key;
    }

    @Override
    public Object getValue() {
        return key;
    }
}
