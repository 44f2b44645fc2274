/*
 * Copies intent extras into an AddressManagementActivity when inject is called: selectedMode and
 * addressId are read from extras of the same names, and each keeps the field's current value when
 * its extra is absent.
 */
package com.galrovio.rastar.ui.user

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import com.alibaba.android.arouter.launcher.ARouter

class `AddressManagementActivity$$ARouter$$Autowired` :ISyringe{
    @JvmField
    var serializationService: SerializationService? = null

    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as AddressManagementActivity
        substitute.selectedMode = substitute.getIntent().getBooleanExtra("selectedMode", substitute.selectedMode)
        substitute.addressId = substitute.getIntent().getIntExtra("addressId", substitute.addressId)
    }
}
