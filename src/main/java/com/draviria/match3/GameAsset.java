/*
 * Describes an image asset by its path, with optional origin and size, and decides whether it
 * should be preloaded. The answer is yes if the flag was set through a constructor or preload().
 * Otherwise it is yes only when the HUD has an active powerup whose id appears in the asset's
 * name. The name is worked out from the path only by the constructors that take geometry.
 */
package com.draviria.match3;

public class GameAsset {
	public String path;
	private String name;
	private boolean shouldPreload = false;
	public boolean checkTransparent = false;
	public int originX;
	public int originY;
	public int width;
	public int height;
	
	public GameAsset(String path) {
		this.path = path;
	}
	
	public GameAsset(String path, int originX, int originY, int width, int height){
		this.path = path;
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.height = height;
		this.name = getName(path);
	}

	// file name of the path without directories and extension
	private String getName(String path) {
		if(path == null){
			return null;
		}
		// Cuts at the first dot, then keeps the last path segment: "hud/egypt/icon_bomb.png" gives
		// "icon_bomb", while a dot in a directory, as in "a.b/c.png", gives "a".
		String[] pathTokens = path.split("\\.", 2)[0].split("/");
		return pathTokens.length == 0 ? "" : pathTokens[pathTokens.length - 1];
	}
	
	public GameAsset(String path, int originX, int originY, int width, int height, boolean shouldPreload){
		this(path, originX, originY, width, height);
		this.shouldPreload = shouldPreload;
	}

	public GameAsset(String path, int originX, int originY, int width,
			int height, boolean checkTransparent, boolean shouldPreload) {
		this(path, originX, originY, width, height, shouldPreload);
		this.checkTransparent = checkTransparent;
	}

	public GameAsset(String path, boolean isDefaultAsset) {
		// The boolean becomes shouldPreload, with zero origin and size and checkTransparent false.
		this(path, 0, 0, 0, 0, false, isDefaultAsset);
	}
	
	public void preload() {
		this.shouldPreload = true;
	}
	
	public boolean shouldPreload(){
		if(shouldPreload){
			return true;
		} else {
			// Without the flag, the answer depends on the active powerup, checked each time this
			// is called.
			return isExistsForLevel(MiniGame.level);
		}
	}
	
	private boolean isExistsForLevel(int level) {
		// powerup specific assets
		if(MiniGame.game.hud != null && MiniGame.game.hud.activePowerup != null){
			String powerUpId = MiniGame.game.hud.activePowerup.id;
			// A substring match, so any name containing the powerup id counts.
			if(name.contains(powerUpId)){
				return true;
			}
		}
		return false;
	}
	
}
