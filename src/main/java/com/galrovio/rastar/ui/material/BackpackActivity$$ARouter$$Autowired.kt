/*
 * Looks up ARouter's serialization service, then copies the launching intent's "action" extra into
 * BackpackActivity.action; the target must be a BackpackActivity, or the cast throws.
 */
package com.galrovio.rastar.ui.material

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `BackpackActivity$$ARouter$$Autowired` : ISyringe {

    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        (target as BackpackActivity).also {
            it.action = it.intent.getStringExtra("action")
        }
    }
}
