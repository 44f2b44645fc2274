/*
 * Fills PhoneLoginActivity's @Autowired fields from its launching intent. inject looks up the
 * SerializationService through ARouter, then copies the "layoutStatus" int (keeping the current
 * value as default) and the "wechatLoginData" parcelable.
 */
package com.galrovio.rastar.ui.account

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

class `PhoneLoginActivity$$ARouter$$Autowired` : ISyringe {

    var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = com.alibaba.android.arouter.launcher.ARouter.getInstance()
            .navigation(com.alibaba.android.arouter.facade.service.SerializationService::class.java)
        // Throws ClassCastException if inject receives anything other than a PhoneLoginActivity.
        val activity: PhoneLoginActivity = `object` as PhoneLoginActivity
        activity.layoutStatus = activity.intent.getIntExtra("layoutStatus", activity.layoutStatus)
        activity.wechatUserInfo = activity.intent.getParcelableExtra("wechatLoginData")
    }
}
