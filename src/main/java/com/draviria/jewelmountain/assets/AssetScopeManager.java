package com.draviria.jewelmountain.assets;

/**
 * Which game an asset is kept for: the map game (ISO), the match-3 game (MINI) or both (ALL). The
 * current scope is that of the game on screen.
 */
public class AssetScopeManager {

	public static enum AssetScope {
		ALL, ISO, MINI
	}

	private static AssetScope currentScope = AssetScope.ISO;

	public static AssetScope getCurrentScope() {
		return currentScope;
	}

	public static void setCurrentScope(AssetScope scope) {
		currentScope = scope;
	}

	public static void disposeOnFinish() {
		currentScope = AssetScope.ISO;
	}
}
