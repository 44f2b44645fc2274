/*
 * Fills MessageDetailActivity's moduleId, type and toolbarTitle from its intent extras.
 */
package com.galrovio.rastar.ui.message

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `MessageDetailActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val target = `object` as MessageDetailActivity
        // The int fields keep their current values when an extra is absent, but getStringExtra
        // returns null in that case, so toolbarTitle becomes null.
        target.moduleId = target.intent.getIntExtra("moduleId", target.moduleId)
        target.type = target.intent.getIntExtra("type", target.type)
        target.toolbarTitle = target.intent.getStringExtra("toolbarTitle")
    }
}
