package com.galrovio.rastar.ui.game

import com.alibaba.android.arouter.facade.template.ISyringe

/** ARouter's injector for AllGameListActivity (what its annotation processor generates for the @Autowired fields). */
class `AllGameListActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as AllGameListActivity
        substitute.gameTypeId = substitute.intent.getIntExtra("gameTypeId", substitute.gameTypeId)
    }
}
