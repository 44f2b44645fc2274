package com.galrovio.rastar.ui.user

import com.alibaba.android.arouter.facade.template.ISyringe

/** ARouter's injector for MyAssetsActivity (what its annotation processor generates for the @Autowired fields). */
class `MyAssetsActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as MyAssetsActivity
        substitute.assetsType = substitute.intent.getIntExtra("assets_type", substitute.assetsType)
    }
}
