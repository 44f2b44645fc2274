/*
 * Carries a package name, version code, version name and id, where numbers default to -1 and
 * strings to empty.
 */
package com.galrovio.rastar.data.push

data class GameUpgrade(val pkgName: String = "",
                       val versionCode: Int = -1,
                       val versionName: String = "",
                       val id: Int = -1)
