/*
 * Copies the launching intent's extras into a PurchasesResultActivity: the "exchangeResult"
 * parcelable and the "fromCheckout" flag. Each falls back to the field's current value when the
 * extra is absent, so inject must run after the activity's field initializers.
 */
package com.galrovio.rastar.ui.mall

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.galrovio.rastar.data.model.ExchangeRewardModel

class `PurchasesResultActivity$$ARouter$$Autowired` : ISyringe {
    var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any target other than PurchasesResultActivity.
        val substitute = target as PurchasesResultActivity
        // A missing "exchangeResult" extra keeps the field's placeholder.
        substitute.exchangeResult =
            substitute.intent.getParcelableExtra("exchangeResult") as? ExchangeRewardModel ?: substitute.exchangeResult
        substitute.fromCheckout = substitute.intent.getBooleanExtra(
            "fromCheckout",
            substitute.fromCheckout
        )
    }
}
