package com.draviria.jewelmountain.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.user.UserDownloads;
import com.draviria.jewelmountain.assets.AssetScopeManager.AssetScope;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Loads the game's textures: one texture per file, shared by the TextureAssets (regions) cut from
 * it. Files come from the bundled assets, else from the downloaded ones; a file found in neither
 * place is asked for through KiwiGame.downloadGameAssets.
 */
public class GameAssetManager {

	public static final GameFileHandleResolver fileHandleResolver = new GameFileHandleResolver();

	private static GameAssetManager instance;

	private final Map<String, Texture> textures = new HashMap<String, Texture>();
	private final Set<TextureAsset> queue = new LinkedHashSet<TextureAsset>();

	/** Number of assets waiting to be loaded. */
	public int getQueuedAssets() {
		return queue.size();
	}

	/** Loads the next queued asset; true once none is left. */
	public boolean update() {
		Iterator<TextureAsset> iterator = queue.iterator();
		if (iterator.hasNext()) {
			TextureAsset asset = iterator.next();
			iterator.remove();
			asset.load();
		}
		return queue.isEmpty();
	}

	public void finishLoading() {
		while (!update())
			;
	}

	/** Disposes the textures of the files no kept asset uses. */
	private void disposeTextures(AssetScope scope, boolean keepUsed) {
		Set<String> kept = new HashSet<String>();
		for (TextureAsset asset : TextureAsset.registry.values()) {
			if (asset.isKeptFor(scope) || (keepUsed && asset.used))
				kept.add(asset.getTexturePath());
			asset.used = false;
		}
		for (Iterator<Map.Entry<String, Texture>> iterator = textures.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, Texture> entry = iterator.next();
			if (!kept.contains(entry.getKey())) {
				entry.getValue().dispose();
				iterator.remove();
			}
		}
	}

	/**
	 * Finds game files: bundled, else downloaded under Config.ASSET_STORAGE. Missing files are
	 * asked for once each while the game runs (TextureAsset.dispose forgets the requests).
	 */
	public static class GameFileHandleResolver {

		private static final int DOWNLOAD_PRIORITY = 1;
		private final Set<String> requested = new HashSet<String>();

		public FileHandle resolve(String path) {
			return resolve(path, true);
		}

		/** The file where it is; when it is nowhere, the bundled path, and with download set the file is asked for. */
		public FileHandle resolve(String path, boolean download) {
			FileHandle file = find(path);
			if (file != null)
				return file;
			if (download)
				downloadMissingFile(path);
			return Gdx.files.internal(path);
		}

		/** The bundled or downloaded file; null when there is none. */
		FileHandle find(String path) {
			FileHandle internal = Gdx.files.internal(path);
			if (isFile(internal))
				return internal;
			if (Config.ASSET_STORAGE != null) {
				FileHandle downloaded = Gdx.files.absolute(Config.ASSET_STORAGE.getAbsoluteAssetPath(path));
				if (isFile(downloaded))
					return downloaded;
			}
			return null;
		}

		private static boolean isFile(FileHandle file) {
			return file.exists() && !file.isDirectory();
		}

		/**
		 * Downloads urlTail (a file or a zip) from the asset server into the same place under the asset storage. Its
		 * pending_downloads row keeps it for the next batch (a retry) until it is in place, also over a restart.
		 */
		public void downloadMissingFile(String urlTail) {
			if (urlTail.length() == 0 || !requested.add(urlTail))
				return;
			int slash = urlTail.lastIndexOf('/');
			String subFolder = slash < 0 ? "" : urlTail.substring(0, slash), fileName = urlTail.substring(slash + 1);
			KiwiGame.downloadGameAssets(subFolder, fileName, urlTail, DOWNLOAD_PRIORITY,
					UserDownloads.addPendingDownload(subFolder, fileName, urlTail));
		}
	}

	/**
	 * A region of an image file (the whole file when no size is given). Blocking assets are loaded
	 * before their game shows and counted in its loading progress; in-disposable ones survive
	 * disposeUnusedTextures. A missing file is downloaded and meanwhile replaced by the fallback
	 * file, or by a blank texture; a file that only exists with the .cim extension is read from
	 * that one.
	 */
	public static class TextureAsset {

		private static final int BLOCKING_LOADS_PER_CALL = 10;
		private static final Map<String, TextureAsset> registry = new HashMap<String, TextureAsset>();
		private static final Set<TextureAsset> blockingAssets = new LinkedHashSet<TextureAsset>();

		protected final String file;
		private final String fallbackFile;
		private final int originX, originY, width, height;
		private final boolean checkTransparent;
		private final String key;
		private final Set<AssetScope> blockingScopes = EnumSet.noneOf(AssetScope.class);
		private final Set<AssetScope> inDisposableScopes = EnumSet.noneOf(AssetScope.class);
		private Texture.TextureFilter minFilter = Texture.TextureFilter.Linear, magFilter = Texture.TextureFilter.Linear;
		private ILoadListener loadListener;
		private TextureRegion region;
		private Pixmap pixmap;
		private String loadedPath;
		private boolean missing;
		boolean used;

		protected TextureAsset(String file, int originX, int originY, int width, int height, boolean checkTransparent) {
			this(file, null, originX, originY, width, height, checkTransparent);
		}

		protected TextureAsset(String file, boolean checkTransparent) {
			this(file, null, 0, 0, 0, 0, checkTransparent);
		}

		private TextureAsset(String file, String fallbackFile, int originX, int originY, int width, int height, boolean checkTransparent) {
			this.file = file;
			this.fallbackFile = fallbackFile;
			this.originX = originX;
			this.originY = originY;
			this.width = width;
			this.height = height;
			this.checkTransparent = checkTransparent;
			key = key(file, fallbackFile, originX, originY, width, height);
			if (!registry.containsKey(key))
				registry.put(key, this);
		}

		private static String key(String file, String fallbackFile, int originX, int originY, int width, int height) {
			return file + "|" + fallbackFile + "|" + originX + "," + originY + "," + width + "," + height;
		}

		/** The whole file. */
		public static TextureAsset get(String file, boolean checkTransparent) {
			return get(file, null, 0, 0, 0, 0, checkTransparent);
		}

		public static TextureAsset get(String file, int originX, int originY, int width, int height, boolean checkTransparent) {
			return get(file, null, originX, originY, width, height, checkTransparent);
		}

		/** type, the pixel format wanted, is not kept: textures hold no pixels here. */
		public static TextureAsset get(String file, int originX, int originY, int width, int height, boolean checkTransparent, AssetType type) {
			return get(file, null, originX, originY, width, height, checkTransparent);
		}

		public static TextureAsset get(String file, String fallbackFile, int originX, int originY, int width, int height, boolean checkTransparent) {
			TextureAsset asset = registry.get(key(file, fallbackFile, originX, originY, width, height));
			return asset != null ? asset : new TextureAsset(file, fallbackFile, originX, originY, width, height, checkTransparent);
		}

		public static void initialize() {
			getAssetManager();
		}

		public static GameAssetManager getAssetManager() {
			if (instance == null)
				instance = new GameAssetManager();
			return instance;
		}

		/**
		 * Loads some of the blocking assets of the current scope and returns the percentage of
		 * them loaded.
		 */
		public static int isAllBlockingAssetsLoaded() {
			AssetScope scope = AssetScopeManager.getCurrentScope();
			int total = 0, loaded = 0, loads = 0;
			for (TextureAsset asset : blockingAssets.toArray(new TextureAsset[0])) {
				if (!covers(asset.blockingScopes, scope))
					continue;
				total++;
				if (!asset.isLoaded() && loads++ < BLOCKING_LOADS_PER_CALL)
					asset.load();
				if (asset.isLoaded())
					loaded++;
			}
			return total == 0 ? 100 : loaded * 100 / total;
		}

		/** Disposes the textures not used since the last call, unless kept for the current scope. */
		public static void disposeUnusedTextures() {
			getAssetManager().disposeTextures(AssetScopeManager.getCurrentScope(), true);
		}

		/** On a swap of games: scope, that of the game now shown, becomes current and only its kept textures stay. */
		public static void disposeUnusedTextures(AssetScope scope) {
			AssetScopeManager.setCurrentScope(scope);
			getAssetManager().disposeTextures(scope, false);
		}

		/** Loads what the first frames queued. */
		public static void afterSecondRender() {
			getAssetManager().finishLoading();
		}

		public static void dispose() {
			if (instance != null) {
				for (Texture texture : instance.textures.values())
					texture.dispose();
				instance = null;
			}
			registry.clear();
			blockingAssets.clear();
			fileHandleResolver.requested.clear();
		}

		private static boolean covers(Set<AssetScope> scopes, AssetScope scope) {
			return scopes.contains(AssetScope.ALL) || scopes.contains(scope);
		}

		boolean isKeptFor(AssetScope scope) {
			return covers(blockingScopes, scope) || covers(inDisposableScopes, scope);
		}

		String getTexturePath() {
			return loadedPath != null ? loadedPath : file;
		}

		public void setAsBlockingAsset() {
			setAsBlockingAsset(AssetScopeManager.getCurrentScope());
		}

		public void setAsBlockingAsset(AssetScope scope) {
			blockingScopes.add(scope);
			blockingAssets.add(this);
			if (!isLoaded())
				getAssetManager().queue.add(this);
		}

		public void unsetBlockingAsset() {
			blockingScopes.clear();
			blockingAssets.remove(this);
		}

		public void setAsInDisposableAsset() {
			setAsInDisposableAsset(AssetScopeManager.getCurrentScope());
		}

		public void setAsInDisposableAsset(AssetScope scope) {
			inDisposableScopes.add(scope);
		}

		/** Called with this asset each time it is loaded; at once if it already is. */
		public void setLoadListener(ILoadListener loadListener) {
			this.loadListener = loadListener;
			if (isLoaded())
				loadListener.onLoad(this);
		}

		public void setFilters(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
			this.minFilter = minFilter;
			this.magFilter = magFilter;
			if (isLoaded())
				region.getTexture().setFilter(minFilter, magFilter);
		}

		public boolean isLoaded() {
			return region != null && getAssetManager().textures.get(loadedPath) == region.getTexture();
		}

		/** True when the asset's own file was not found at its last load. */
		public boolean isMissing() {
			return missing;
		}

		public void load() {
			GameAssetManager manager = getAssetManager();
			manager.queue.remove(this);
			used = true;
			if (isLoaded())
				return;
			String path = file;
			FileHandle handle = fileHandleResolver.find(file);
			if (handle == null)
				handle = fileHandleResolver.find(getCimPath(file));
			missing = handle == null;
			if (missing) {
				fileHandleResolver.downloadMissingFile(file);
				if (fallbackFile != null && (handle = fileHandleResolver.find(fallbackFile)) != null)
					path = fallbackFile;
			}
			Texture texture = manager.textures.get(path);
			if (texture == null) {
				texture = handle != null ? new Texture(handle) : new Texture(Math.max(width, 1), Math.max(height, 1), Pixmap.Format.RGBA8888);
				manager.textures.put(path, texture);
			}
			texture.setFilter(minFilter, magFilter);
			loadedPath = path;
			region = width > 0 ? new TextureRegion(texture, originX, originY, width, height) : new TextureRegion(texture);
			if (pixmap != null)
				pixmap.dispose();
			pixmap = checkTransparent && handle != null ? new Pixmap(handle) : null;
			if (loadListener != null)
				loadListener.onLoad(this);
		}

		private static String getCimPath(String path) {
			int dot = path.lastIndexOf('.');
			return (dot > path.lastIndexOf('/') ? path.substring(0, dot) : path) + ".cim";
		}

		/** Disposes the texture of this asset's file, for every asset cut from it. */
		public void unload() {
			Texture texture = getAssetManager().textures.remove(getTexturePath());
			if (texture != null)
				texture.dispose();
			region = null;
			if (pixmap != null)
				pixmap.dispose();
			pixmap = null;
		}

		/** The region, loaded first if it is not. */
		public TextureRegion getTextureRegion() {
			if (!isLoaded())
				load();
			used = true;
			return region;
		}

		public NinePatch getPatch() {
			return new NinePatch(getTextureRegion());
		}

		public int getWidth() {
			return width > 0 ? width : getTextureRegion().getRegionWidth();
		}

		public int getHeight() {
			return height > 0 ? height : getTextureRegion().getRegionHeight();
		}

		/** Whether the pixel of the region (from its top left) is see-through; only assets checking transparency have any. */
		public boolean isTransparent(int x, int y) {
			getTextureRegion();
			if (pixmap == null)
				return false;
			if (x < 0 || y < 0 || x >= region.getRegionWidth() || y >= region.getRegionHeight())
				return true;
			return (pixmap.getPixel(region.getRegionX() + x, region.getRegionY() + y) & 0xff) == 0;
		}

		/** The width up to the right-most opaque column; 0 for assets not checking transparency. */
		public int getRightOffset() {
			getTextureRegion();
			if (pixmap == null)
				return 0;
			for (int x = region.getRegionWidth() - 1; x >= 0; x--)
				for (int y = 0; y < region.getRegionHeight(); y++)
					if (!isTransparent(x, y))
						return x + 1;
			return 0;
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof TextureAsset && ((TextureAsset) other).key.equals(key);
		}

		@Override
		public int hashCode() {
			return key.hashCode();
		}

		@Override
		public String toString() {
			return key;
		}
	}
}
