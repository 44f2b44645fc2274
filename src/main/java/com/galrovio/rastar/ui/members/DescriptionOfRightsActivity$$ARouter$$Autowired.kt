package com.galrovio.rastar.ui.members

import com.alibaba.android.arouter.facade.template.ISyringe

/** ARouter's injector for DescriptionOfRightsActivity (what its annotation processor generates for the @Autowired fields). */
class `DescriptionOfRightsActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        val substitute = target as DescriptionOfRightsActivity
        substitute.rightsId = substitute.intent.getIntExtra("id", substitute.rightsId)
    }
}
