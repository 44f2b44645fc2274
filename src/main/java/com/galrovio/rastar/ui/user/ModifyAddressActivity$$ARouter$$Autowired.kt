package com.galrovio.rastar.ui.user

import com.alibaba.android.arouter.facade.template.ISyringe

/** ARouter's injector for ModifyAddressActivity (what its annotation processor generates for the @Autowired fields). */
class `ModifyAddressActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as ModifyAddressActivity
        substitute.address = substitute.intent.getParcelableExtra("address") ?: substitute.address
    }
}
