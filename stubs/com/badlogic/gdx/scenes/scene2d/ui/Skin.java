// Stand-in for the old libGDX (0.9.x) scene2d: only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.ObjectMap;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Resources and styles by name, read from a skin JSON file:
 * {"resources": {CLASS: {NAME: value, ...}, ...}, "styles": {CLASS: {NAME: {field: value, ...}}}} (CLASS a Java
 * class name such as com.badlogic.gdx.scenes.scene2d.ui.Label$LabelStyle).
 * A TextureRegion is {x, y, width, height} in the skin's texture; a NinePatch a region, an array of 1 or 9 regions,
 * or {region or regions, color} or a region with left/right/top/bottom; a Color {r, g, b, a}; a BitmapFont
 * {file} next to the skin file; a style the public fields of its class (resources named by string). An unknown
 * name gives a plain default (an empty region or patch, white, a default font, a style with a default font).
 */
public class Skin {
	private static final Class[] RESOURCE_ORDER = { Color.class, TextureRegion.class, NinePatch.class, BitmapFont.class };

	private final Map<Class, Map<String, Object>> resources = new HashMap<Class, Map<String, Object>>();
	private final Map<Class, Map<String, Object>> styles = new HashMap<Class, Map<String, Object>>();
	private final Texture texture;

	public Skin(FileHandle skinFile, FileHandle textureFile) {
		texture = new Texture(textureFile);
		if (!skinFile.exists()) return;
		Json json = getJsonLoader(skinFile);
		ObjectMap<String, Object> root = (ObjectMap<String, Object>) new JsonReader().parse(skinFile.readString());
		read(json, (ObjectMap<String, Object>) root.get("resources"), resources);
		read(json, (ObjectMap<String, Object>) root.get("styles"), styles);
	}

	private void read(Json json, ObjectMap<String, Object> sections, Map<Class, Map<String, Object>> into) {
		if (sections == null) return;
		Map<Class, ObjectMap<String, Object>> byType = new HashMap<Class, ObjectMap<String, Object>>();
		for (ObjectMap.Entry<String, Object> section : sections) {
			try {
				byType.put(Class.forName(section.key), (ObjectMap<String, Object>) section.value);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("Unknown class in skin: " + section.key, e);
			}
		}
		for (Class type : RESOURCE_ORDER)
			read(json, type, byType.remove(type), into);
		for (Map.Entry<Class, ObjectMap<String, Object>> entry : byType.entrySet())
			read(json, entry.getKey(), entry.getValue(), into);
	}

	private void read(Json json, Class type, ObjectMap<String, Object> values, Map<Class, Map<String, Object>> into) {
		if (values == null) return;
		for (ObjectMap.Entry<String, Object> entry : values)
			add(into, entry.key, json.readValue(type, entry.value), type);
	}

	private static void add(Map<Class, Map<String, Object>> into, String name, Object value, Class type) {
		Map<String, Object> named = into.get(type);
		if (named == null) into.put(type, named = new HashMap<String, Object>());
		named.put(name, value);
	}

	/** The Json that reads the skin file, with readers for regions, patches, colours and fonts. */
	protected Json getJsonLoader(final FileHandle skinFile) {
		Json json = new Json();
		json.setSerializer(TextureRegion.class, new Json.Serializer<TextureRegion>() {
			public void write(Json json, TextureRegion region, Class knownType) {
				json.writeObjectStart();
				json.writeValue("width", region.getRegionWidth());
				json.writeValue("height", region.getRegionHeight());
				json.writeObjectEnd();
			}

			public TextureRegion read(Json json, Object jsonData, Class type) {
				if (jsonData instanceof String) return getRegion((String) jsonData);
				return new TextureRegion(new TextureRegion(texture), json.readValue("x", int.class, jsonData), json.readValue("y", int.class, jsonData),
						json.readValue("width", int.class, jsonData), json.readValue("height", int.class, jsonData));
			}
		});
		json.setSerializer(NinePatch.class, new Json.Serializer<NinePatch>() {
			public void write(Json json, NinePatch patch, Class knownType) {
				json.writeValue(patch.getPatches());
			}

			public NinePatch read(Json json, Object jsonData, Class type) {
				if (jsonData instanceof String) return getPatch((String) jsonData);
				if (jsonData instanceof Array) return new NinePatch(json.readValue(TextureRegion[].class, jsonData));
				ObjectMap<?, ?> map = (ObjectMap) jsonData;
				NinePatch patch;
				if (map.containsKey("regions")) patch = new NinePatch(json.readValue("regions", TextureRegion[].class, jsonData));
				else if (map.containsKey("region")) patch = new NinePatch(json.readValue("region", TextureRegion.class, jsonData));
				else if (map.containsKey("left"))
					patch = new NinePatch(json.readValue(TextureRegion.class, jsonData), json.readValue("left", int.class, jsonData),
							json.readValue("right", int.class, jsonData), json.readValue("top", int.class, jsonData),
							json.readValue("bottom", int.class, jsonData));
				else patch = new NinePatch(json.readValue(TextureRegion.class, jsonData));
				if (map.containsKey("color")) patch.setColor(json.readValue("color", Color.class, jsonData));
				return patch;
			}
		});
		json.setSerializer(Color.class, new Json.Serializer<Color>() {
			public void write(Json json, Color color, Class knownType) {
				json.writeObjectStart();
				json.writeValue("r", color.r);
				json.writeValue("g", color.g);
				json.writeValue("b", color.b);
				json.writeValue("a", color.a);
				json.writeObjectEnd();
			}

			public Color read(Json json, Object jsonData, Class type) {
				if (jsonData instanceof String) return getColor((String) jsonData);
				ObjectMap<?, ?> map = (ObjectMap) jsonData;
				float a = map.containsKey("a") ? json.readValue("a", float.class, jsonData) : 1;
				return new Color(json.readValue("r", float.class, jsonData), json.readValue("g", float.class, jsonData),
						json.readValue("b", float.class, jsonData), a);
			}
		});
		json.setSerializer(BitmapFont.class, new Json.Serializer<BitmapFont>() {
			public void write(Json json, BitmapFont font, Class knownType) {
				json.writeValue((Object) null);
			}

			public BitmapFont read(Json json, Object jsonData, Class type) {
				if (jsonData instanceof String) return getResource((String) jsonData, BitmapFont.class);
				String file = json.readValue("file", String.class, jsonData);
				return new BitmapFont(new BitmapFont.BitmapFontData(skinFile.parent().child(file), false), new TextureRegion(), false);
			}
		});
		return json;
	}

	/** The named resource; an unknown name gives a plain default of that type. */
	public <T> T getResource(String name, Class<T> type) {
		Map<String, Object> named = resources.get(type);
		Object value = named == null ? null : named.get(name);
		return value != null ? (T) value : (T) defaultResource(type);
	}

	private Object defaultResource(Class type) {
		if (type == TextureRegion.class) return new TextureRegion();
		if (type == NinePatch.class) return new NinePatch(new TextureRegion());
		if (type == Color.class) return new Color(1, 1, 1, 1);
		if (type == BitmapFont.class) return new BitmapFont();
		return newInstance(type);
	}

	public boolean hasResource(String name, Class type) {
		Map<String, Object> named = resources.get(type);
		return named != null && named.containsKey(name);
	}

	public void addResource(String name, Object resource) {
		add(resources, name, resource, resource.getClass());
	}

	public TextureRegion getRegion(String name) {
		return getResource(name, TextureRegion.class);
	}

	public NinePatch getPatch(String name) {
		return getResource(name, NinePatch.class);
	}

	public Color getColor(String name) {
		return getResource(name, Color.class);
	}

	/** The named style; an unknown name gives a new style whose font (if it has one) is a default font. */
	public <T> T getStyle(String name, Class<T> type) {
		Map<String, Object> named = styles.get(type);
		Object value = named == null ? null : named.get(name);
		return value != null ? (T) value : (T) newInstance(type);
	}

	private static Object newInstance(Class type) {
		try {
			Object object = type.getConstructor().newInstance();
			for (Field field : type.getFields())
				if (field.getType() == BitmapFont.class) field.set(object, new BitmapFont());
				else if (field.getType() == Color.class) field.set(object, new Color(1, 1, 1, 1));
			return object;
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	public void dispose() {
		texture.dispose();
	}
}
