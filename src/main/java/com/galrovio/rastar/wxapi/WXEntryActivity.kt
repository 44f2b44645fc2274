/*
 * Receives the answer intents WeChat sends after a request. onCreate hands the intent to the
 * WeChat API with this activity as the handler, then finishes. onResp acts only on a successful
 * SendAuth answer. It sends the code to the WeChat binding when the request's state is
 * "wechat_bind", and otherwise posts the code as an event.
 */
package com.galrovio.rastar.wxapi

import android.app.Activity
import android.os.Bundle
import app.event.EventPoster
import com.galrovio.rastar.global.GlobalDataSource
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/** WeChat answers at <package>.wxapi.WXEntryActivity: a sign-in code goes to LoginActivity (event 39), a bind code binds. */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        // Answers that are not SendAuth, and any errCode other than ERR_OK, stop here. No binding
        // and no event follow.
        if (resp !is SendAuth.Resp || resp.errCode != BaseResp.ErrCode.ERR_OK) return
        if (resp.state == "wechat_bind") GlobalDataSource.bindWeChat(resp.code) else EventPoster.post(39, resp.code)
    }
}
