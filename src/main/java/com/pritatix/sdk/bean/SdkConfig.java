/*
 * Holds SDK configuration as public fields: single string entries such as the kernel, login, pay,
 * log and account URLs, plus arrays of name/value Config pairs for resources, URL APIs, channels,
 * pay ways and plugs. Each instance field is also reachable through a plain getter and setter,
 * none of which validates, copies or defaults anything, so every field stays null until something
 * assigns it either directly or through its setter.
 */
package com.pritatix.sdk.bean;

public class SdkConfig {
    /**
     * Compile-time constant shared by all instances; nothing in this class reads it, and being
     * static and final it is not part of the per-instance state that the getters and setters
     * manage.
     */
    public static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    public String kernelUrl;
    public String loginUrl;
    public String bbsUrl;
    public String checkSim;
    public String helpUrl;
    public String logUrl;
    public String payUrl;
    public String accountUrl;
    /**
     * The array fields are handed out and stored by reference: a getter returns the very array the
     * field holds, and a setter keeps the caller's array, so writing to an element through either
     * side changes this configuration as well.
     */
    public Config[] resValues;
    public Config[] urlApis;
    public Config[] channels;
    public Config[] payWays;
    public String recordBattery;
    public String token;
    public Config[] plugs;

    public Config[] getResValues() {
        return this.resValues;
    }

    public Config[] getUrlApis() {
        return this.urlApis;
    }

    public Config[] getChannels() {
        return this.channels;
    }

    public String getKernelUrl() {
        return this.kernelUrl;
    }

    public String getLoginUrl() {
        return this.loginUrl;
    }

    public String getCheckSim() {
        return this.checkSim;
    }

    public String getHelpUrl() {
        return this.helpUrl;
    }

    public String getLogUrl() {
        return this.logUrl;
    }

    public Config[] getPayWays() {
        return this.payWays;
    }

    public String getPayUrl() {
        return this.payUrl;
    }

    public String getAccountUrl() {
        return this.accountUrl;
    }

    public String getRecordBattery() {
        return this.recordBattery;
    }

    public String getBbsUrl() {
        return this.bbsUrl;
    }

    public String getToken() {
        return this.token;
    }

    public void setResValues(Config[] resValues) {
        this.resValues = resValues;
    }

    public void setUrlApis(Config[] urlApis) {
        this.urlApis = urlApis;
    }

    public void setChannels(Config[] channels) {
        this.channels = channels;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setKernelUrl(String kernelUrl) {
        this.kernelUrl = kernelUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setCheckSim(String checkSim) {
        this.checkSim = checkSim;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public void setPayWays(Config[] payWays) {
        this.payWays = payWays;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    public void setRecordBattery(String recordBattery) {
        this.recordBattery = recordBattery;
    }

    public void setBbsUrl(String bbsUrl) {
        this.bbsUrl = bbsUrl;
    }

    public Config[] getPlugs() {
        return this.plugs;
    }

    public void setPlugs(Config[] plugs) {
        this.plugs = plugs;
    }

    /**
     * Static nested, so it can be created without an SdkConfig instance; each one simply pairs a
     * name with a value, both null until set.
     */
    public static class Config {
        public String name;
        public String value;

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return this.value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
