/*
 * Extends the scene2d Skin so that a font requested by name or size is built from a bitmap font
 * file of 18, 24 or 52 pixels and scaled to the requested size. It also lets skin JSON describe
 * nine-patches in several shapes. Font requests go through getResource or getLabelStyle to
 * getScaledFont. That method loads each parent texture and .fnt path once through addParentFont
 * and caches parsed font data per requested size. The three caches are static, so every skin
 * instance shares them until disposeOnFinish clears them.
 */
package com.draviria.jewelmountain.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Json.Serializer;
import com.badlogic.gdx.utils.ObjectMap;
import com.draviria.jewelmountain.LabelStyleName;
import com.draviria.jewelmountain.TextButtonStyleName;
import com.draviria.jewelmountain.assets.AssetScopeManager;
import com.draviria.jewelmountain.assets.GameAssetManager.TextureAsset;
import com.draviria.jewelmountain.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class CustomSkin extends Skin {

	public static enum FontWeight
	{
		AVERIABOLD,
		AVERIAREGULAR,
		SPIRIT_MEDIUM
	}
	public static enum FontColor
	{
		CUSTOMBROWN,
		WHITE
	}
	/**
	 * Parent font name mapped to (requested size mapped to parsed font data); each parent gets its
	 * inner map when getScaledFont first loads it.
	 */
	private static Map<String , Map<Float, BitmapFontData>> bitmapFontData = new HashMap<String , Map<Float, BitmapFontData>>();
	private static Map<String , TextureAsset> textureAssetMap = new HashMap<String, TextureAsset>();
	private static Map<String, String> fontFileMap = new HashMap<String,String>();
	/**
	 * Sizes of the parent font files; getParentFontSize picks the smallest one that is not below
	 * the request.
	 */
	private static int SMALL_BITMAP_FONT_SIZE = 18;
	private static int LARGE_BITMAP_FONT_SIZE = 24;
	private static int VERY_LARGE_BITMAP_FONT_SIZE = 52;
	public CustomSkin(FileHandle skinFile, FileHandle atlasFile) {
		super(skinFile, atlasFile);
	}
	
	@Override
	public <T> T getResource (String name, Class<T> type) {
		
		T object;
		// Bitmap font names are read as weight_size. For example, "averiabold_20" gives weight
		// AVERIABOLD and size 20, which getScaledFont serves from the 24-pixel parent.
		if(type == BitmapFont.class)
		{
			String[]resourceName = name.split("_");
			int resourceNum = Integer.parseInt(resourceName[1]);
			CustomSkin.FontWeight fontWeight = CustomSkin.FontWeight.valueOf(Utility.toUpperCase(resourceName[0]));
			object = (T)getScaledFont(resourceNum, fontWeight);
		}
		// Other resource types are handled by the base class.
		else
		{
			object =  super.getResource(name, type);
		}
		return object;
	}
	
	public LabelStyle getStyle(LabelStyleName labelStyleName) {
		return getStyle(labelStyleName.getName(), LabelStyle.class);
	}
	
	public TextButtonStyle getStyle(TextButtonStyleName textButtonStyleName) {
		return getStyle(textButtonStyleName.getName(), TextButtonStyle.class);
	}
	public LabelStyle getLabelStyle(int size,  FontWeight fontWeight , FontColor color)
	{
		BitmapFont font = getScaledFont(size ,  fontWeight);
		return new LabelStyle(font , getColor(color));
	}
	private Color getColor(FontColor fontColor)
	{
		// Looks up a skin color named after the enum constant in lower case, such as
		// "custombrown".
		return super.getColor(fontColor.name().toLowerCase());
	}
	private static String getParentFontName(FontWeight fontWeight , float required_size)
	{
		return Utility.toLowerCase(fontWeight.name())+"_"+getParentFontSize(required_size);
	}
	/**
	 * A request of 18 or less maps to 18, above 18 up to 24 maps to 24, and anything larger maps
	 * to 52.
	 */
	private static int getParentFontSize( float required_size)
	{
		return (required_size  <= SMALL_BITMAP_FONT_SIZE) ? SMALL_BITMAP_FONT_SIZE : 
			(required_size <= LARGE_BITMAP_FONT_SIZE) ? LARGE_BITMAP_FONT_SIZE :
				VERY_LARGE_BITMAP_FONT_SIZE;
	}
	private static TextureAsset getParentFontTextureAsset(String parent_font_name)
	{
		return TextureAsset.get("skin/"+parent_font_name+".png" , false);
	}
	/**
	 * Registers the parent's texture as a blocking asset for all scopes with linear filtering and
	 * loads it. It then records the .fnt path that getScaledFont later parses.
	 */
	public void addParentFont(String parent_font_name)
	{
		String filePath = "skin/"+parent_font_name+".fnt";
		TextureAsset tAsset = getParentFontTextureAsset(parent_font_name);
		tAsset.setFilters(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		tAsset.setAsBlockingAsset(AssetScopeManager.AssetScope.ALL);
		tAsset.load();
		textureAssetMap.put(parent_font_name, tAsset);
		fontFileMap.put(parent_font_name, filePath);
	}
	public BitmapFont getScaledFont(float required_size , FontWeight fontWeight)
	{
		String parent_font_name = getParentFontName(fontWeight, required_size);
		// The first request for a parent loads it and creates its empty size cache.
		if(!textureAssetMap.containsKey(parent_font_name))
		{
			addParentFont(parent_font_name);
			bitmapFontData.put(parent_font_name,new HashMap<Float, BitmapFontData>());
		}
		BitmapFont parentBitmapFont;
		Map<Float, BitmapFontData> dataMap = bitmapFontData.get(parent_font_name);
		boolean scaleFont = false;
		// Font data is parsed from the .fnt file once per requested size, so each size keeps its
		// own data object and can carry its own scale.
		if(!dataMap.containsKey(required_size))
		{
			Gdx.app.debug(getClass().getName(), "Creating data for font : "+parent_font_name+" Size : "+required_size);
			BitmapFontData bData = new BitmapFontData(Gdx.files.internal(fontFileMap.get(parent_font_name)), false);
			dataMap.put(required_size, bData);
			if(required_size != getParentFontSize(required_size))
				scaleFont = true;
			else
				scaleFont = false;
		}
		// A new BitmapFont is built on every call, sharing the cached data and the parent's
		// texture region.
		parentBitmapFont = new BitmapFont(dataMap.get(required_size) , textureAssetMap.get(parent_font_name).getTextureRegion(), false);
		if(scaleFont)
		{
			// This is float division. For example, a request of 20 on the 24-pixel parent scales
			// by 20/24, about 0.83.
			parentBitmapFont.setScale(required_size/getParentFontSize(required_size));
		}
		return parentBitmapFont;
	}
	public static void disposeOnFinish()
	{
		textureAssetMap.clear();
		bitmapFontData.clear();
		fontFileMap.clear();
	}
	@Override
	protected Json getJsonLoader(final FileHandle skinFile) {
		Json json = super.getJsonLoader(skinFile);
		json.setSerializer(NinePatch.class, new Serializer<NinePatch>() {
			@Override
			public void write(Json json, NinePatch ninePatch, Class valueType) {
				boolean singlePatch = true;
				TextureRegion[] patches = ninePatch.getPatches();
				// A patch counts as single only when the centre region at index 4 is the only one
				// set; it is then written as one region instead of the array.
				if (patches[0] != null || patches[1] != null || patches[2] != null || patches[3] != null || patches[4] == null
					|| patches[5] != null || patches[6] != null || patches[7] != null || patches[8] != null) singlePatch = false;
				// With a color, the patch is written as an object holding the color plus region or
				// regions; without one, only the region or the array is written.
				if (ninePatch.getColor() != null) {
					json.writeObjectStart();
					json.writeValue("color", ninePatch.getColor());
					if (singlePatch)
						json.writeValue("region", patches[4]);
					else
						json.writeValue("regions", patches);
					json.writeObjectEnd();
				} else {
					if (singlePatch)
						json.writeValue(patches[4]);
					else
						json.writeValue(patches);
				}
			}

			@Override
			public NinePatch read(Json json, Object jsonData, Class type) {
				NinePatch ninePatch;
				// Accepted shapes: a string names an existing NinePatch resource; an array holds
				// either one region or the nine regions; an object has regions, or region, or a
				// region with left/right/top/bottom split sizes, plus an optional color.
				if (jsonData instanceof String) {
					ninePatch = getResource((String)jsonData, NinePatch.class);
				} else if (jsonData instanceof Array) {
					TextureRegion[] regions = json.readValue(TextureRegion[].class, jsonData);
					ninePatch = regions.length == 1 ? new NinePatch(regions[0]) : new NinePatch(regions);
				} else {
					ObjectMap<?, ?> map = (ObjectMap)jsonData;
					if (map.containsKey("regions")) {
						TextureRegion[] regions = json.readValue("regions", TextureRegion[].class, jsonData);
						ninePatch = new NinePatch(regions);
					} else if (map.containsKey("region")) {
						TextureRegion region = json.readValue("region", TextureRegion.class, jsonData);
						ninePatch = new NinePatch(region);
					} else if (map.containsKey("left")) {
						TextureRegion region = json.readValue(TextureRegion.class, jsonData);
						int left = json.readValue("left", int.class, jsonData);
						int right = json.readValue("right", int.class, jsonData);
						int top = json.readValue("top", int.class, jsonData);
						int bottom = json.readValue("bottom", int.class, jsonData);
						ninePatch = new NinePatch(region, left, right, top, bottom);
					} else {
						TextureRegion region = json.readValue(TextureRegion.class, jsonData);
						ninePatch = new NinePatch(region);
					}
					if (map.containsKey("color")) ninePatch.setColor(json.readValue("color", Color.class, jsonData));
				}
				return ninePatch;
			}
		});

		return json;
	}
	
}
