/*
 * Parses JSON text into plain Java maps, lists, strings, numbers and booleans, and hands out one
 * shared default Gson. fromJson builds a new Gson per call with MapTypeAdapter registered for
 * Map<String, Object>. The adapter walks the token stream recursively, choosing a container or
 * value type for each token. getInstance returns a separate Gson that has no custom adapter.
 */
package com.pritatix.sdk.util;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON 序列化工具类
 */
public class JsonUtil {
	
	public static volatile Gson _instance;
	
	/**
	 * 将json字符串 转化为 Map<String,Object>，整数值保留为 long 类型
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static Map<String, Object> fromJson(String jsonStr) {
		TypeToken<Map<String, Object>> typeToken = new TypeToken<Map<String, Object>>() {
		};
		typeToken.getType();
		Type type = typeToken.getType();
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(type, new MapTypeAdapter());
		Gson jsonParser = builder.create();
		Map<String, Object> map = null;
		try {
			// Any parse failure is printed and turned into a null return.
			map = jsonParser.fromJson(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}

	public static Gson getInstance() {
		// Double-checked locking: the volatile field makes the instance built inside the lock
		// visible to threads that skip the lock.
		if (_instance == null) {
			synchronized (JsonUtil.class) {
				if (_instance == null) {
					_instance = new Gson();
				}
			}
		}
		return _instance;
	}

	
	public static class MapTypeAdapter extends  TypeAdapter<Object> {

		/**
		 * The private constructor means only JsonUtil code can create the adapter.
		 */
		private MapTypeAdapter() {}

		@Override
		public void write(JsonWriter writer, Object value) {
			
		}

		@Override
		public Object read(com.google.gson.stream.JsonReader reader) throws java.io.IOException {// 判断json类型是什么,然后决定使用什么方式解析
			JsonToken token = reader.peek();
			switch (token) {
			case BEGIN_ARRAY:
				List<Object> list = new ArrayList<Object>();
				reader.beginArray();
				while (reader.hasNext()) {
					// Each element is read by a recursive call, so nested arrays and objects are
					// handled at any depth the stack allows.
					list.add(read(reader));
				}
				reader.endArray();
				return list;

			case BEGIN_OBJECT:
				// LinkedTreeMap keeps keys in the order they appear in the text.
				Map<String, Object> map = new LinkedTreeMap<String, Object>();
				reader.beginObject();
				while (reader.hasNext()) {
					map.put(reader.nextName(), read(reader));
				}
				reader.endObject();
				return map;

			case STRING:
				return reader.nextString();

			case NUMBER:
				// Every number is read as a double first. Whole values in long range come back as
				// Long and the rest as Double, e.g. 42 gives 42L, 4.5 gives 4.5 and 1e20 stays a
				// Double. Integers above 2^53 are already rounded by the double step.
				double d = reader.nextDouble();
				if (d > 9223372036854775807L) {
					return d;
				}
				long l = (long) d;
				if (d == l) {
					return l;
				}
				return d;

			case BOOLEAN:
				return reader.nextBoolean();

			case NULL:
				reader.nextNull();
				return null;

			default:
				throw new IllegalStateException();
			}

		}

	}

}
