// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.utils;

import com.badlogic.gdx.files.FileHandle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Reads objects from parsed JSON (serializers first, then public fields by reflection) and writes JSON text. */
public class Json {
	public interface Serializer<T> {
		void write(Json json, T object, Class knownType);

		T read(Json json, Object jsonData, Class type);
	}

	private final Map<Class, Serializer> serializers = new HashMap<Class, Serializer>();
	private final StringBuilder out = new StringBuilder();
	private final ArrayList<boolean[]> openScopes = new ArrayList<boolean[]>();
	private boolean afterName;

	public <T> void setSerializer(Class<T> type, Serializer<T> serializer) {
		serializers.put(type, serializer);
	}

	public <T> T fromJson(Class<T> type, FileHandle file) {
		return fromJson(type, file.readString());
	}

	public <T> T fromJson(Class<T> type, String json) {
		return readValue(type, new JsonReader().parse(json));
	}

	public <T> T readValue(String name, Class<T> type, Object jsonData) {
		return readValue(type, ((ObjectMap<String, Object>) jsonData).get(name));
	}

	public <T> T readValue(Class<T> type, Object jsonData) {
		if (jsonData == null) return null;
		if (jsonData instanceof ObjectMap && ((ObjectMap) jsonData).containsKey("class")) {
			try {
				type = (Class<T>) Class.forName((String) ((ObjectMap) jsonData).get("class"));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		Serializer serializer = type == null ? null : serializers.get(type);
		if (serializer != null) return (T) serializer.read(this, jsonData, type);
		if (type == null || type.isInstance(jsonData)) return (T) jsonData;
		if (type == String.class || type == CharSequence.class) return (T) String.valueOf(jsonData);
		Object value = readPrimitive(type, jsonData);
		if (value != null) return (T) value;
		if (type.isEnum()) return (T) Enum.valueOf((Class<Enum>) type, String.valueOf(jsonData));
		if (type.isArray()) {
			Array<Object> array = (Array<Object>) jsonData;
			Object result = java.lang.reflect.Array.newInstance(type.getComponentType(), array.size);
			for (int i = 0; i < array.size; i++)
				java.lang.reflect.Array.set(result, i, readValue(type.getComponentType(), array.get(i)));
			return (T) result;
		}
		// Failures here and below throw a plain RuntimeException, where libGDX throws its
		// SerializationException.
		if (!(jsonData instanceof ObjectMap)) throw new RuntimeException("Cannot read " + type.getName() + " from: " + jsonData);
		try {
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			T object = constructor.newInstance();
			readFields(object, jsonData);
			return object;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("Cannot create " + type.getName(), e);
		}
	}

	private static Object readPrimitive(Class type, Object jsonData) {
		boolean number = jsonData instanceof Number;
		String text = String.valueOf(jsonData);
		if (type == int.class || type == Integer.class) return number ? ((Number) jsonData).intValue() : (int) Float.parseFloat(text);
		if (type == float.class || type == Float.class) return number ? ((Number) jsonData).floatValue() : Float.parseFloat(text);
		if (type == long.class || type == Long.class) return number ? ((Number) jsonData).longValue() : (long) Double.parseDouble(text);
		if (type == double.class || type == Double.class) return number ? ((Number) jsonData).doubleValue() : Double.parseDouble(text);
		if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
		return null;
	}

	/** Sets the fields of object named in the JSON object (unknown names are skipped). */
	public void readFields(Object object, Object jsonData) {
		for (ObjectMap.Entry<String, Object> entry : (ObjectMap<String, Object>) jsonData) {
			Field field = findField(object.getClass(), entry.key);
			if (field == null) continue;
			try {
				field.setAccessible(true);
				field.set(object, readValue(field.getType(), entry.value));
			} catch (IllegalAccessException e) {
				throw new RuntimeException("Cannot set field " + entry.key, e);
			}
		}
	}

	private static Field findField(Class type, String name) {
		for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				int modifiers = field.getModifiers();
				if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) return field;
			} catch (NoSuchFieldException ignored) {
			}
		}
		return null;
	}

	public String toJson(Object object) {
		out.setLength(0);
		openScopes.clear();
		writeValue(object);
		return out.toString();
	}

	private void separator() {
		if (afterName) {
			afterName = false;
		} else if (!openScopes.isEmpty()) {
			boolean[] scope = openScopes.get(openScopes.size() - 1);
			if (scope[0]) out.append(',');
			scope[0] = true;
		}
	}

	public void writeObjectStart() {
		separator();
		out.append('{');
		openScopes.add(new boolean[1]);
	}

	public void writeObjectEnd() {
		openScopes.remove(openScopes.size() - 1);
		out.append('}');
	}

	public void writeValue(String name, Object value) {
		separator();
		out.append(quote(name)).append(':');
		afterName = true;
		writeValue(value);
	}

	/** Writes a value through its serializer, or as an array, a number, a boolean or a string. */
	public void writeValue(Object value) {
		Serializer serializer = value == null ? null : serializers.get(value.getClass());
		if (serializer != null) {
			serializer.write(this, value, null);
		} else if (value != null && value.getClass().isArray()) {
			separator();
			out.append('[');
			openScopes.add(new boolean[1]);
			for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++)
				writeValue(java.lang.reflect.Array.get(value, i));
			openScopes.remove(openScopes.size() - 1);
			out.append(']');
		} else {
			separator();
			boolean plain = value == null || value instanceof Number || value instanceof Boolean;
			out.append(plain ? String.valueOf(value) : quote(value.toString()));
		}
	}

	private static String quote(String value) {
		return org.json.JSONObject.quote(value);
	}
}
