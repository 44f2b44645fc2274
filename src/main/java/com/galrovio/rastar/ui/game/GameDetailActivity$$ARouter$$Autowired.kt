package com.galrovio.rastar.ui.game

import com.alibaba.android.arouter.facade.template.ISyringe

/** ARouter's injector for GameDetailActivity (what its annotation processor generates for the @Autowired fields). */
class `GameDetailActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as GameDetailActivity
        substitute.gameId = substitute.intent.getIntExtra("gameId", substitute.gameId)
    }
}
