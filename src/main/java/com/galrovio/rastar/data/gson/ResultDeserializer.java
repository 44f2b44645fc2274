/*
 * Gson deserializer for Result wrappers that checks the integer "code" before any normal parsing.
 * A forbidden code whose data has state 2 shows a seal info dialog and returns an empty result. An
 * authentication-required code returns only the code and "msg". A refresh-token failure posts
 * event 52 with false and clears the stored token. All other responses, including other forbidden
 * ones, go through the shared parser with the requested type.
 */
package com.galrovio.rastar.data.gson;

import android.app.Activity;

import com.galrovio.common.utils.AppManager;
import com.galrovio.rastar.account.AccountManager;
import com.galrovio.rastar.data.model.ForbiddenModel;
import com.galrovio.rastar.network.ApiKt;
import com.galrovio.rastar.ui.dialog.SealInfoDialog;
import com.galrovio.repository.data.type.ResponseCode;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.event.EventPoster;
import app.core.net.result.Result;

import java.lang.reflect.Type;

public final class ResultDeserializer implements JsonDeserializer<Result<?>> {
    @Override
    public Result<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();
        JsonElement dataObj = jsonObj.get("data");
        // "code" must be present and numeric, since every branch depends on it.
        int code = jsonObj.get("code").getAsInt();
        if (code == ResponseCode.FORBIDDEN.getCode()) {
            ForbiddenModel model = ApiKt.getParser().fromJson(dataObj, ForbiddenModel.class);
            if (model != null && model.getState() == 2) {
                // The dialog goes over the current top activity. With none on top, nothing is
                // shown, but the forbidden result is still returned.
                Activity activity = AppManager.instance.getTopActivity();
                if (activity != null) {
                    // Android dialogs must be shown on the UI thread, but deserialization may run
                    // on another thread, so showing the dialog is posted through runOnUiThread.
                    activity.runOnUiThread(() -> {
                        new SealInfoDialog(activity, model).show();
                    });
                }
                // This returns the same constructor values as the refresh-token branch: only the
                // code is set, with 10 in the fifth slot.
                return new Result<>(null, null, code, null, 10, null);
            }
            // Any other forbidden response is still parsed into the requested type.
            return ApiKt.getParser().fromJson(json, typeOfT);
        } else if (code == ResponseCode.AUTHENTICATION_REQUIRED.getCode()) {
            // Here "msg" must be present. It is the only server field carried into this result,
            // alongside the code and 2 in the fifth slot.
            String msgString = jsonObj.get("msg").getAsString();
            return new Result<>(null, null, code, msgString, 2, null);
        } else if (code == ResponseCode.REFRESH_TOKEN_FAIL.getCode()) {
            // The event is posted before the token is cleared, and the returned result carries
            // only the code.
            EventPoster.INSTANCE.post(52, false);
            AccountManager.INSTANCE.clearToken();
            return new Result<>(null, null, code, null, 10, null);
        } else {
            return ApiKt.getParser().fromJson(json, typeOfT);
        }
    }
}
