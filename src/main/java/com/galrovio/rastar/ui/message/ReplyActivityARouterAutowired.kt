/*
 * When ARouter calls inject, this copies the "toolbarTitle" intent extra into a ReplyActivity's
 * toolbarTitle field.
 */
package com.galrovio.rastar.ui.message

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// Looked up by ARouter through its class name
class `ReplyActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Any target that is not a ReplyActivity throws ClassCastException here.
        val substitute = target as ReplyActivity
        substitute.toolbarTitle = substitute.intent.getStringExtra("toolbarTitle")
    }
}
