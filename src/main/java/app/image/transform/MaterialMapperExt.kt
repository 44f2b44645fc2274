/*
 * Converts between MaterialUiModel and MyEquipItem and lists installed apps, handing each receiver
 * to the matching static.
 */
package app.image.transform

import android.content.Context
import com.galrovio.rastar.data.model.MyEquipItem
import com.galrovio.rastar.data.ui.MaterialUiModel

// Kotlin (extension) forms of the MaterialMapperKt / InstalledAppsKt statics.
fun MaterialUiModel.copyFrom(item: MyEquipItem): MaterialUiModel = MaterialMapperKt.copyFrom(this, item, null, null, 6, null)
fun MaterialUiModel.mapToEquipItem(): MyEquipItem = MaterialMapperKt.mapToEquipItem(this)
/**
 * refresh defaults to false and is passed through unchanged.
 */
fun Context.getAllInstalledApps(refresh: Boolean = false) = InstalledAppsKt.getAllInstalledApps(this, refresh)
