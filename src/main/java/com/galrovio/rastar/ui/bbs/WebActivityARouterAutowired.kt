/*
 * Injects WebActivity's fields for ARouter. inject casts the target to WebActivity and copies the
 * intent's "url" extra into url, after looking up a SerializationService.
 */
package com.galrovio.rastar.ui.bbs

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute = target as WebActivity
        //获取参数
        substitute.url = substitute.intent.getStringExtra("url")
    }
}
