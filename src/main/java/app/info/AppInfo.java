/*
 * Holds an app's package name, version name and code, display name, first-install and last-update
 * times, and a channel. All fields are final and are set once by the seven-argument constructor,
 * which rejects null for the four strings. equals and hashCode cover all seven fields, so
 * instances holding the same values are interchangeable as map keys.
 */
package app.info;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AppInfo {
	public final String packageName;
	public final String versionName;
	public final long versionCode;
	public final String appName;
	public final long firstInstallTime;
	public final long lastUpdateTime;
	public final String channel;

	public final String getAppName() {
		return this.appName;
	}

	// Default-argument constructor: bit 0x40 of mask selects the "default" channel
	public AppInfo(String packageName, String versionName, long versionCode, String appName, long firstInstallTime, long lastUpdateTime, String channel, int mask, DefaultConstructorMarker marker) {
		// Only bit 0x40, for the seventh argument, is read here. Every other argument is passed
		// through as given.
		this(packageName, versionName, versionCode, appName, firstInstallTime, lastUpdateTime, (mask & 64) != 0 ? "default" : channel);
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final long getVersionCode() {
		return this.versionCode;
	}

	@Override
	public String toString() {
		return "AppInfo(packageName=" + this.packageName + ", versionName=" + this.versionName + ", versionCode=" + this.versionCode + ", appName=" + this.appName + ", firstInstallTime=" + this.firstInstallTime + ", lastUpdateTime=" + this.lastUpdateTime + ", channel=" + this.channel + ")";
	}

	@Override
	public int hashCode() {
		// Folds the seven fields in declaration order with multiplier 31. These are the same
		// fields equals compares, so equal instances get equal hashes.
		return ((((((this.packageName != null ? this.packageName.hashCode() : 0) * 31 + (this.versionName != null ? this.versionName.hashCode() : 0)) * 31 + Long.hashCode(this.versionCode)) * 31 + (this.appName != null ? this.appName.hashCode() : 0)) * 31 + Long.hashCode(this.firstInstallTime)) * 31 + Long.hashCode(this.lastUpdateTime)) * 31 + (this.channel != null ? this.channel.hashCode() : 0);
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof AppInfo) {
				AppInfo info = (AppInfo) other;
				// Strings are compared with areEqual, which treats two nulls as equal, and the
				// three longs are compared by value.
				if (Intrinsics.areEqual(this.packageName, info.packageName) && Intrinsics.areEqual(this.versionName, info.versionName) && this.versionCode == info.versionCode && Intrinsics.areEqual(this.appName, info.appName) && this.firstInstallTime == info.firstInstallTime && this.lastUpdateTime == info.lastUpdateTime && Intrinsics.areEqual(this.channel, info.channel)) {
					return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	public AppInfo(String packageName, String versionName, long versionCode, String appName, long firstInstallTime, long lastUpdateTime, String channel) {
		// Each of the four string checks throws if its argument is null. versionCode and the two
		// times are stored as given, including zero or negative values.
		Intrinsics.checkNotNullParameter(packageName, "packageName");
		Intrinsics.checkNotNullParameter(versionName, "versionName");
		Intrinsics.checkNotNullParameter(appName, "appName");
		Intrinsics.checkNotNullParameter(channel, "channel");
		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.appName = appName;
		this.firstInstallTime = firstInstallTime;
		this.lastUpdateTime = lastUpdateTime;
		this.channel = channel;
	}
}
