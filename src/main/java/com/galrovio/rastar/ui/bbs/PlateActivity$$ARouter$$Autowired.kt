/*
 * Copies the "plateId" extra from the launching intent into the PlateActivity field when ARouter
 * runs this injector for that activity.
 */
package com.galrovio.rastar.ui.bbs

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PlateActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PlateActivity
        // getIntExtra falls back to the field's current value, so a missing extra leaves plateId
        // unchanged.
        substitute.plateId = substitute.getIntent().getIntExtra("plateId", substitute.plateId)
    }

}
