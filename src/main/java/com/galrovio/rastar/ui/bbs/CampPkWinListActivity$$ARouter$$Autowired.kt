/*
 * Fills the autowired field of CampPkWinListActivity when ARouter injects it, first looking up the
 * SerializationService.
 */
package com.galrovio.rastar.ui.bbs

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CampPkWinListActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as CampPkWinListActivity
        // A missing "postId" extra keeps the field's current value, which is -1 by default.
        substitute.postId = substitute.intent.getLongExtra("postId", substitute.postId)
    }
}
