/*
 * Ties each constant to the fixed English string that getText returns. The popups fetch one by
 * name, for example UiText.RETRYING.getText(), and pass it to replaceLabel.
 */
package com.draviria.jewelmountain.ui.common;

/**
 * The texts the game shows that no layout file holds.
 */
public enum UiText {
	ERROR("ERROR"),
	NO_SPACE("There is not enough free space on this device for the game's files. Free some space and start the game again."),
	COMPLETE_ASSET_POPUP_BUY_ALL("BUY ALL"),
	COMPLETE_ASSET_POPUP_COMPLETE("COMPLETE"),
	CONNECTION_ERROR_TITLE("CONNECTION PROBLEM"),
	NO_NETWORK("No network connection. Check it, then retry."),
	SERVER_UNREACHABLE("The game server cannot be reached. Retry soon."),
	SERVER_IMPROPER_RESPONSE("The game server gave a bad answer. Retry soon."),
	RETRYING("Retrying..."),
	GAME_UPDATE_FORCED("Please update the game to go on playing."),
	GAME_UPDATE_OPTIONAL("A new version of the game is out. Update now?"),
	EXIT_GAME("Do you want to leave the game?"),
	FUE_INTRO("Welcome! Solve the puzzles to find the jewels."),
	ON("ON"),
	OFF("OFF");

	/**
	 * Set once in the constructor, so each constant always returns the same string.
	 */
	private final String text;

	private UiText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
