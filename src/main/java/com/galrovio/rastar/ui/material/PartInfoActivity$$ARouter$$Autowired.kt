/*
 * Injects the "part" intent extra into a PartInfoActivity's partId when ARouter calls inject,
 * after first looking up the serialization service through ARouter.
 */
package com.galrovio.rastar.ui.material

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Fills the @Autowired fields of [PartInfoActivity] from its intent extras.
 */
public class `PartInfoActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    public override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PartInfoActivity
        // The current partId is passed as the default, so a missing extra leaves the field
        // unchanged.
        substitute.partId = substitute.getIntent().getIntExtra("part", substitute.partId)
    }
}
