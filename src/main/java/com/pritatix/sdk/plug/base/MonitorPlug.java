package com.pritatix.sdk.plug.base;

/** A statistics plug: told of each login, logout, pay and register, and of game events. */
public abstract class MonitorPlug extends PlugBase {
    public abstract void eventReport(String name, String value);

    public void login(String what) {
    }

    public void logout(String what) {
    }

    public void pay(String what) {
    }

    public void register(String what) {
    }
}
