/*
 * Gson deserializer for home feed entries. It reads "title" and the integer "type" first, then
 * parses "data" with the shared parser into whatever shape that type selects. Types 0 and 3 give
 * one RecommendGame. Types 1, 2, 4 and 5 give lists of LatestDiscuss, ComingGame,
 * LimitedTimeActivity and RecommendGame. Any other type gives a placeholder feed.
 */
package com.galrovio.rastar.data.gson;

import com.galrovio.rastar.data.model.ComingGame;
import com.galrovio.rastar.data.model.HomeFeed;
import com.galrovio.rastar.data.model.LatestDiscuss;
import com.galrovio.rastar.data.model.LimitedTimeActivity;
import com.galrovio.rastar.data.model.RecommendGame;
import com.galrovio.rastar.network.ApiKt;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * <p>自定义反序列化类</p>
 * <p>根据不同的type，返回不同的Data对象</p>
 */
public final class HomeFeedDeserializer implements JsonDeserializer<HomeFeed<?>> {

    @Override
    public HomeFeed<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObj = json.getAsJsonObject();
        JsonElement dataObj = jsonObj.get("data");

        // "title" and "type" must both be present, because JsonObject.get returns null for a
        // missing key and the getAs call then throws.
        String title = jsonObj.get("title").getAsString();
        int type = jsonObj.get("type").getAsInt();
        if (type == 0) {
            // Types 0 and 3 share this path and parse "data" as a single object, not as a list.
            return new HomeFeed<>(title, type, ApiKt.getParser().fromJson(dataObj, RecommendGame.class));
        } else if (type == 1) {
            // The anonymous TypeToken subclass keeps the generic list type at runtime, so Gson
            // builds LatestDiscuss elements instead of untyped maps.
            return new HomeFeed<List<LatestDiscuss>>(title, type, ApiKt.getParser().fromJson(dataObj, new TypeToken<List<? extends LatestDiscuss>>(){}.getType()));
        } else if (type == 2) {
            return new HomeFeed<List<ComingGame>>(title, type, ApiKt.getParser().fromJson(dataObj, new TypeToken<List<? extends ComingGame>>(){}.getType()));
        } else if (type == 3) {
            return new HomeFeed<>(title, type, ApiKt.getParser().fromJson(dataObj, RecommendGame.class));
        } else if (type == 4) {
            return new HomeFeed<List<LimitedTimeActivity>>(title, type, ApiKt.getParser().fromJson(dataObj, new TypeToken<List<? extends LimitedTimeActivity>>(){}.getType()));
        } else if (type == 5) {
            return new HomeFeed<List<RecommendGame>>(title, type, ApiKt.getParser().fromJson(dataObj, new TypeToken<List<? extends RecommendGame>>(){}.getType()));
        } else {  // 不识别的类型
            // The placeholder drops the incoming title and type, for example type 9 becomes
            // "unknown" with 404 and empty string data.
            return new HomeFeed<String>("unknown", 404, "");
        }
    }

}
