// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

/** Parses (lenient) JSON into ObjectMap (objects), Array (arrays), String, Float and Boolean values. */
public class JsonReader {
	public Object parse(String json) {
		try {
			return convert(new JSONTokener(json).nextValue());
		} catch (JSONException e) {
			throw new RuntimeException("Error parsing JSON: " + e.getMessage(), e);
		}
	}

	private static Object convert(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			ObjectMap<String, Object> map = new ObjectMap<String, Object>();
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, convert(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			Array<Object> result = new Array<Object>();
			for (int i = 0; i < array.length(); i++)
				result.add(convert(array.get(i)));
			return result;
		}
		if (value instanceof Number) return ((Number) value).floatValue();
		if (value == JSONObject.NULL) return null;
		return value;
	}
}
