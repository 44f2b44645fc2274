package com.pritatix.sdk.util;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import e.m.b.e_2;
import e.m.b.f_2;
import e.m.b.r;
import e.m.b.v.a;
import e.m.b.w.b;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON 序列化工具类
 */
public class JsonUtil {
	
	/**
	 * volatile lets the unsynchronized first check in getInstance see only a fully built instance.
	 */
	public static volatile e_2 _instance;
	
	/**
	 * 将json字符串 转化为 Map<String,Object>，整数值保留为 long 类型
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static Map<String, Object> fromJson(String jsonStr) {
		a<Map<String, Object>> typeToken = new a<Map<String, Object>>() {
		};
		typeToken.getType();
		Type type = typeToken.getType();
		f_2 builder = new f_2();
		builder.a(type, new MapTypeAdapter());
		e_2 jsonParser = builder.a();
		Map<String, Object> jgsonStrToMap = null;
		try {
			jgsonStrToMap = jsonParser.a(jsonStr, type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jgsonStrToMap;
	}

	public static e_2 getInstance() {
		if (_instance == null) {
			synchronized (JsonUtil.class) {
				if (_instance == null) {
					_instance = new e_2();
				}
			}
		}
		return _instance;
	}

	
	public static class MapTypeAdapter extends  r<Object> {

		private MapTypeAdapter() {}

		@Override
		public void write(b writer, Object value) {
			
		}

		@Override
		public Object read(e.m.b.w.a reader) throws MalformedJsonException {// 判断json类型是什么,然后决定使用什么方式解析
			JsonToken token = reader.B();
			switch (token) {
			case BEGIN_ARRAY:
				List<Object> list = new ArrayList<Object>();
				reader.a();
				while (reader.h()) {
					list.add(read(reader));
				}
				reader.f();
				return list;

			case BEGIN_OBJECT:
				// LinkedTreeMap keeps keys in the order they appear in the JSON.
				Map<String, Object> map = new LinkedTreeMap<String, Object>();
				reader.b();
				while (reader.h()) {
					map.put(reader.o(), read(reader));
				}
				reader.g();
				return map;

			case STRING:
				return reader.z();

			// Whole numbers come back as Long: 42 and 42.0 give 42L, while 1.5 and 1e20 stay
			// Double. The value is a double first, so integers past 2^53 may already be rounded.
			case NUMBER:
				double d = reader.l();
				if (d > 9223372036854775807L) {
					return d;
				}
				long l = (long) d;
				if (d == l) {
					return l;
				}
				return d;

			case BOOLEAN:
				return reader.k();

			case NULL:
				reader.y();
				return null;

			default:
				throw new IllegalStateException();
			}

		}

	}

}
