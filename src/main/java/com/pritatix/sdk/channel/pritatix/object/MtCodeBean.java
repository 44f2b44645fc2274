/*
 * Holds the data part of an SMS-code response, using public fields with plain getters and setters;
 * BindIdCardPresenter reads limit and, when it equals "1", records the phone in shared
 * preferences.
 */
package com.pritatix.sdk.channel.pritatix.object;

public class MtCodeBean {
    public String moPhone;
    public String code;
    public int timeout;
    /**
     * Compared with the string "1", not parsed as a number.
     */
    public String limit;

    public String getCode() {
        return code;
    }

    public String getLimit() {
        return limit;
    }

    public String getMoPhone() {
        return moPhone;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setMoPhone(String moPhone) {
        this.moPhone = moPhone;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
