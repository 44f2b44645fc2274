/*
 * Keeps one shared registry of plugin objects, created by reflection from the comma-separated
 * "plugs" configuration value and sorted into monitor, social and tool maps plus a list of all of
 * them. initOnApplication must run first, because it builds every container; before that the maps
 * and lists are null, so most dispatch methods return early, while eventReport, getMonitorPlug and
 * getSocialPlug must not be called yet. initOnActivity then hands the activity to each plugin and
 * sends a first resume. Login, logout, pay and register events go to every monitor plugin, and
 * activity callbacks go to listeners that plugins register during their own init.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlugManager {

    //所有开启的插件
    public List<PlugBase> mPlugs;

    /**
     * Keyed by the exact name listed in the configuration, which is also the type that eventReport
     * and getMonitorPlug expect.
     */
    public Map<String, MonitorPlug> mMonitorPlugMap;

    /**
     * Holds social plugins under their configured name, and also under whatever name a caller
     * passed to getSocialPlug when the plugin was loaded on demand.
     */
    public Map<String, SocialPlug> mSocialPlugMap;

    /**
     * Holds configured tool plugins, plus those getToolPlug loads on demand under the name the
     * caller asked for.
     */
    public Map<String, ToolPlug> mToolPlugMap;

    //登录监听
    public List<IOnLoginListener> mLoginListenerList;

    //activity生命周期监听
    public List<IActivityActionListener> mActivityActionListenerList;

    //单例
    public volatile static PlugManager _instance = null;

    /**
     * Set only by onResume, and only after at least one listener got the callback; initOnActivity
     * reads it to decide whether to send a first resume.
     */
    public boolean isOnResume = false;

    /**
     * Double-checked locking: the volatile field makes sure another thread never sees a partly
     * built instance, and the lock is only taken while the field is still null.
     */
    public static PlugManager getInstance() {
        if (_instance == null) {
            synchronized (PlugManager.class) {
                if (_instance == null) {
                    _instance = new PlugManager();
                }
            }
        }
        return _instance;
    }

    /**
     * type picks the monitor plugin by its configured name; an event for a plugin that is not
     * enabled is dropped without notice.
     */
    public void eventReport(String type, String name, String value) {
        MonitorPlug mMonitorPlug = getMonitorPlug(type);
        if (mMonitorPlug == null)
            return;
        mMonitorPlug.eventReport(name, value);
    }

    /**
     * 获取已启用的MonitorPlug
     */
    public MonitorPlug getMonitorPlug(String monitorPlugName) {
        // Returns null when no monitor plugin was configured under this name.
        return mMonitorPlugMap.get(monitorPlugName);
    }

    /**
     * 获取所有已启用的MonitorPlug
     */
    public Map<String,MonitorPlug> getMonitorPlugs() {
        // Returns the live map, so any change a caller makes also changes who receives login, pay
        // and register events.
        return mMonitorPlugMap;
    }

    /**
     * 获取插件
     *
     * @param plugin 插件名称
     * @return 插件实例，创建失败时为null
     */
    public PlugBase getPlug(String plugin) {
        PlugBase mPlug = null;
        try {
            // The name is appended to this package, so "Sobot" loads the Sobot class beside this
            // one. The class needs an accessible no-argument constructor, and any failure (class
            // not found, or not a PlugBase) is printed and turns into a null result.
            mPlug = (PlugBase) Class.forName("com.pritatix.sdk.plug." + plugin).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPlug;
    }

    /**
     * Looks up the name as given, then the derived "<Name>Social" key, and only then creates and
     * fully initialises a new instance. socialName must not be empty, because the first-letter
     * substring needs at least one character.
     */
    public SocialPlug getSocialPlug(String socialName, Context context) {
        SocialPlug socialPlug = mSocialPlugMap.get(socialName);
        if (socialPlug == null) {
            // For example "weChat" becomes "Wechat" and then "WechatSocial"; this matches how
            // initOnApplication keys a social plugin listed in the configuration by its class
            // name.
            String name = socialName.substring(0, 1).toUpperCase() + socialName.substring(1).toLowerCase();
            String socialFullName = name + "Social";
            socialPlug = mSocialPlugMap.get(socialFullName);
            if (socialPlug != null) {
                return socialPlug;
            }
            // A plugin loaded here was never in the configuration, so it gets both init phases
            // now, and it is not added to mPlugs.
            PlugBase plugBase = getPlug(socialFullName);
            if (!(plugBase instanceof SocialPlug)) {
                return null;
            }
            socialPlug = (SocialPlug) plugBase;
            socialPlug.initOnApplication(context);
            socialPlug.init(context);
            // Cached under the caller's name, so the next call with the same name is answered by
            // the first lookup.
            mSocialPlugMap.put(socialName, socialPlug);
        }
        return socialPlug;
    }

    /**
     * Unlike getSocialPlug, the name is used as the class name directly with no suffix, and a
     * freshly loaded plugin gets both init phases before it is cached.
     */
    public ToolPlug getToolPlug(String socialName, Context context) {
        if (mToolPlugMap == null)
            return null;
        ToolPlug toolPlug = mToolPlugMap.get(socialName);
        if (toolPlug == null) {
            PlugBase plugBase = getPlug(socialName);
            if (!(plugBase instanceof ToolPlug)) {
                return null;
            }
            toolPlug = (ToolPlug) plugBase;
            toolPlug.initOnApplication(context);
            toolPlug.init(context);
            mToolPlugMap.put(socialName, toolPlug);
        }
        return toolPlug;
    }

    /**
     * 重建插件容器，并按配置中的plugs列表创建和初始化插件
     */
    public void initOnApplication(Context context) {
        // Calling this again throws away all earlier plugins and registered listeners, since every
        // container is replaced.
        mPlugs = new ArrayList<>();
        mMonitorPlugMap = new HashMap<>();
        mSocialPlugMap = new HashMap<>();
        mToolPlugMap = new HashMap<>();
        mLoginListenerList = new ArrayList<>();
        mActivityActionListenerList = new ArrayList<>();
        String[] plugs = PropertiesUtil.getPropertiesValues("plugs", ",");

        // If the key is missing, the containers stay empty but usable, so later dispatch calls
        // simply do nothing.
        if (plugs == null)
            return;

        //按类型登记每个创建成功的插件
        for (String plugin : plugs) {
            PlugBase plugin_relative = getPlug(plugin);
            if (plugin_relative != null) {
                plugin_relative.initOnApplication(context);
                mPlugs.add(plugin_relative);
                // Because this is an if-else chain, a plugin that is more than one kind is
                // registered only under the first matching kind.
                if (plugin_relative instanceof MonitorPlug) {
                    mMonitorPlugMap.put(plugin, (MonitorPlug) plugin_relative);
                } else if (plugin_relative instanceof SocialPlug) {
                    mSocialPlugMap.put(plugin, (SocialPlug) plugin_relative);
                } else if (plugin_relative instanceof ToolPlug) {
                    mToolPlugMap.put(plugin, (ToolPlug) plugin_relative);
                }
            }
        }
    }

    public void initOnActivity(Activity activity) {
        //渠道号以“31”开头时不初始化LogMonitor
        if (!PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE).startsWith("31")) {
            // LogMonitor is built fresh on every call. It is not kept in mPlugs, and only its
            // activity-level init runs.
            PlugBase logMonitor = getPlug("LogMonitor");
            if (logMonitor != null) {
                logMonitor.init(activity);
            }
        }
        // Plugins such as Sobot register their listeners inside init, so the listener lists are
        // usually filled during this loop.
        for (PlugBase plugBase : mPlugs) {
            if (plugBase == null)
                continue;
            plugBase.init(activity);
        }
        // Sends a resume to the listeners that just registered, unless an earlier dispatch already
        // reached at least one listener.
        if (!isOnResume) {
            this.onResume();
        }

    }

    public boolean isPlugSupport(String plugName) {
        String plugs = PropertiesUtil.getPropertiesValue("plugs");
        // This is a plain substring test on the raw value, so a name that is only part of a listed
        // name also counts as supported.
        return plugs.contains(plugName);
    }

    /**
     * Monitor plugins are told first, then registered login listeners in the order they
     * registered.
     */
    public void login(String what) {
        if (mMonitorPlugMap != null) {
            for (Map.Entry<String, MonitorPlug> mPlugEntry : mMonitorPlugMap.entrySet()) {
                MonitorPlug mMonitorPlug = mPlugEntry.getValue();
                if (mMonitorPlug != null) {
                    mMonitorPlug.login(what);
                }
            }
        }
        if (mLoginListenerList != null) {
            for (IOnLoginListener mLoginListener : mLoginListenerList) {
                if (mLoginListener != null) {
                    mLoginListener.onLogin(what);
                }
            }
        }

    }

    public void logout(String what) {
        if (mMonitorPlugMap != null) {
            for (Map.Entry<String, MonitorPlug> mPlugEntry : mMonitorPlugMap.entrySet()) {
                MonitorPlug mMonitorPlug = mPlugEntry.getValue();
                if (mMonitorPlug != null) {
                    mMonitorPlug.logout(what);
                }
            }
        }
        if (mLoginListenerList != null) {
            for (IOnLoginListener mLoginListener : mLoginListenerList) {
                if (mLoginListener != null) {
                    mLoginListener.onLogout(what);
                }
            }
        }

    }

    /**
     * Every non-null listener gets the result, in registration order, with no early stop.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityActionListenerList == null)
            return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onDestroy() {

        if (mActivityActionListenerList == null)
            return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null) {
                listener.onDestroy();
            }
        }
    }

    //监听者返回true表示已处理该intent，不再继续分发
    public void onNewIntent(Intent intent) {
        if (mActivityActionListenerList == null)
            return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null) {
                // A listener that returns true has consumed the intent, so the listeners after it
                // never see it.
                if (listener.onNewIntent(intent)) break;
            }
        }
    }

    public void onPause() {
        if (mActivityActionListenerList == null)
            return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void onResume() {
        // Returning early on an empty list leaves isOnResume false, so a later initOnActivity will
        // try the first resume again.
        if (mActivityActionListenerList == null || mActivityActionListenerList.isEmpty())
            return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null) {
                listener.onResume();
            }
        }
        isOnResume = true;
    }

    public void onStart() {
        if (mActivityActionListenerList == null)
            return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    public void onStop() {
        if (mActivityActionListenerList == null)
            return;
        for (IActivityActionListener listener : mActivityActionListenerList) {
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    /**
     * Payments are reported only to monitor plugins; login listeners are not told.
     */
    public void pay(String what) {
        if (mMonitorPlugMap != null) {
            for (Map.Entry<String, MonitorPlug> mPlugEntry : mMonitorPlugMap.entrySet()) {
                MonitorPlug mMonitorPlug = mPlugEntry.getValue();
                if (mMonitorPlug != null) {
                    mMonitorPlug.pay(what);
                }
            }
        }
    }

    /**
     * Registrations are reported only to monitor plugins, just like pay.
     */
    public void register(String what) {
        if (mMonitorPlugMap != null) {
            for (Map.Entry<String, MonitorPlug> mPlugEntry : mMonitorPlugMap.entrySet()) {
                MonitorPlug mMonitorPlug = mPlugEntry.getValue();
                if (mMonitorPlug != null) {
                    mMonitorPlug.register(what);
                }
            }
        }
    }

    /**
     * 注册activity生命周期回调的监听者
     *
     * @param listener 监听者
     */
    public synchronized void registerActivityActionListener(IActivityActionListener listener) {
        // Before initOnApplication the list is null and the listener is dropped without notice;
        // afterwards a duplicate add means the listener is called twice.
        if (mActivityActionListenerList != null) {
            mActivityActionListenerList.add(listener);
        }
    }

    /**
     * 注册登录、登出的监听者
     *
     * @param loginListener 监听者
     */
    public synchronized void registerLoginListener(IOnLoginListener loginListener) {
        if (mLoginListenerList != null) {
            mLoginListenerList.add(loginListener);
        }
    }

    public synchronized void unregisterActivityActionListener(IActivityActionListener listener) {
        if (mActivityActionListenerList != null) {
            // Removes only the first entry equal to the listener, so a listener added twice stays
            // registered once.
            mActivityActionListenerList.remove(listener);
        }
    }

    public synchronized void unregisterLoginListener(IOnLoginListener loginListener) {
        if (mLoginListenerList != null) {
            mLoginListenerList.remove(loginListener);
        }
    }

    /**
     * Callbacks arrive in registration order. Only onNewIntent returns a value, and true stops the
     * rest of the dispatch.
     */
    public interface IActivityActionListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onDestroy();

        boolean onNewIntent(Intent intent);

        void onPause();

        void onResume();

        void onStart();

        void onStop();
    }
}
