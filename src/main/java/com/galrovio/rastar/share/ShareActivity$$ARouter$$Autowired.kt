/*
 * Injects a ShareActivity from its launch intent when ARouter calls inject. It copies the type,
 * title, description, imageUrl and webUrl extras onto the activity's fields, and the cast throws
 * for any other object.
 */
package com.galrovio.rastar.share

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ShareActivity$$ARouter$$Autowired` : ISyringe {
    @JvmField
    var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as ShareActivity
        // When the "type" extra is missing, type keeps its current value, while the string fields
        // are set to null.
        substitute.type = substitute.intent.getIntExtra("type", substitute.type)
        substitute.title = substitute.intent.getStringExtra("title")
        substitute.description = substitute.intent.getStringExtra("description")
        substitute.imageUrl = substitute.intent.getStringExtra("imageUrl")
        substitute.webUrl = substitute.intent.getStringExtra("webUrl")
    }
}
