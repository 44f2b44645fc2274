/*
 * Returns the installed-app list kept in the global data source's pending-messages slot, filling
 * that slot from ContextUtilsKt.getAllApp only when it is null or empty or when a refresh is
 * forced. The mask overload supplies the default for an omitted refresh argument.
 */
package app.image.transform;

import android.content.Context;

import app.context.ContextUtilsKt;
import app.info.AppInfo;

import com.galrovio.rastar.global.GlobalDataSource;

import java.util.Collection;
import java.util.List;

/**
 * 获取已经安装的App
 */
public final class InstalledAppsKt {
  // refresh 缺省为 false
  public static List getAllInstalledApps(Context context, boolean refresh, int defaultMask, Object unused) {
    // Bit 1 marks refresh as omitted, so it becomes false: mask 1 with refresh true still reuses a
    // non-empty cache.
    return getAllInstalledApps(context, (defaultMask & 1) != 0 ? false : refresh);
  }

  public static final List<AppInfo> getAllInstalledApps(Context context, boolean refresh) {
      if (!refresh) {
         Collection installedApps = GlobalDataSource.INSTANCE.getPendingMessages();
         boolean needLoad;
         // An empty list counts as not loaded, so a device list that comes back empty is
         // re-queried on every call.
         if (installedApps != null && !installedApps.isEmpty()) {
            needLoad = false;
         } else {
            needLoad = true;
         }

         if (needLoad) {
            GlobalDataSource.INSTANCE.setPendingMessages(ContextUtilsKt.getAllApp(context));
         }
      } else {
         GlobalDataSource.INSTANCE.setPendingMessages(ContextUtilsKt.getAllApp(context));
      }

      // The result is read back from the global slot rather than taken from getAllApp, so every
      // caller receives whatever the slot holds after any reload.
      return GlobalDataSource.INSTANCE.getPendingMessages();
   }
}
