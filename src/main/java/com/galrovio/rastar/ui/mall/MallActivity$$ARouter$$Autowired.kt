package com.galrovio.rastar.ui.mall

import com.alibaba.android.arouter.facade.template.ISyringe

/** ARouter's injector for MallActivity (what its annotation processor generates for the @Autowired fields). */
class `MallActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as MallActivity
        substitute.plateId = substitute.intent.getIntExtra("plateId", substitute.plateId)
        substitute.clientType = substitute.intent.extras?.getString("clientType", substitute.clientType) ?: substitute.clientType
    }
}
