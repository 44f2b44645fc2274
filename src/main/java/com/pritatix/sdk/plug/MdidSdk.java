/*
 * Gets the device OAID through the identifier library and hands it to the caller as a map with
 * "oaid" and "oaidCode". initOnApplication runs the library's entry setup, and start calls
 * InitSdk, stores its return code in mOaidCode and reports from the listener or, on any throwable,
 * with an empty OAID.
 */
package com.pritatix.sdk.plug;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * OAID SDK
 */
public class MdidSdk extends ToolPlug {

    /**
     * Return code of the latest InitSdk call, read by the listener and by the failure path.
     */
    public int mOaidCode;

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void initOnApplication(Context context){
        super.initOnApplication(context);
        try {
            // A failure here is only printed, and start will still try InitSdk.
            JLibrary.InitEntry(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void start(Context context, final Callable<Object> callable,String param) {
        try{
            // If the listener fires before InitSdk returns, it reports the previous mOaidCode,
            // which is 0 on the first call.
            mOaidCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    Map<String, Object> _map = new HashMap<>();
                    String oaid = "";
                    // No support or a null supplier gives an empty OAID rather than no callback.
                    if(isSupport && idSupplier != null){
                        oaid = idSupplier.getOAID();
                    }
                    _map.put("oaid", oaid);
                    _map.put("oaidCode", mOaidCode);
                    BaseUtil.logDebugMsg(ConstantUtil.TAG,"获取OAID ："+oaid);
                    callable.call(_map);
                }
            });

            BaseUtil.logDebugMsg(ConstantUtil.TAG,"获取OAID code："+mOaidCode);

        }catch (Throwable e){
            BaseUtil.logDebugMsg(ConstantUtil.TAG,"获取OAID 异常："+e.getMessage());
            e.printStackTrace();
            Map<String, Object> _map = new HashMap<>();
            _map.put("oaid", "");
            _map.put("oaidCode", mOaidCode);
            callable.call(_map);
        }
    }

    /**
     * 关闭
     */
    @Override
    public void close() {
        // Closing empties the shared DialogStack.
        DialogStack.getInstance().clear();
    }

}
