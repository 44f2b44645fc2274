package com.galrovio.rastar.ui.members

import com.alibaba.android.arouter.facade.template.ISyringe

/** ARouter's injector for GameRightsActivity (what its annotation processor generates for the @Autowired fields). */
class `GameRightsActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as GameRightsActivity
        substitute.level = substitute.intent.getIntExtra("level", substitute.level)
    }
}
