package com.galrovio.rastar.ui.mall

import com.alibaba.android.arouter.facade.template.ISyringe
import com.galrovio.rastar.data.model.ExchangeRewardModel

/** ARouter's injector for CheckoutCounterActivity (what its annotation processor generates for the @Autowired field). */
class `CheckoutCounterActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as CheckoutCounterActivity
        substitute.goodsInfo = substitute.intent.getParcelableExtra<ExchangeRewardModel>("goodsInfo") ?: substitute.goodsInfo
    }
}
