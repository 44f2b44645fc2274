/*
 * Injects routing extras into PartEquipListActivity: inject fetches the router's
 * SerializationService, casts the target, and copies the "part" int extra, keeping the field's
 * current value when the extra is absent.
 */
package com.galrovio.rastar.ui.material

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PartEquipListActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PartEquipListActivity
        substitute.part = substitute.intent.getIntExtra("part", substitute.part)
    }
}
