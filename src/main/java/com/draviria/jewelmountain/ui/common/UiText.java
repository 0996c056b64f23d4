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
	NO_NETWORK("The game cannot reach the network. Check the connection, then try again."),
	SERVER_UNREACHABLE("The game server cannot be reached right now. Try again in a moment."),
	SERVER_IMPROPER_RESPONSE("The game server sent an answer the game could not use. Try again in a moment."),
	RETRYING("Trying again..."),
	GAME_UPDATE_FORCED("A new version of the game is out. Update it to go on playing."),
	GAME_UPDATE_OPTIONAL("A new version of the game is out. Update it now?"),
	EXIT_GAME("Do you want to leave the game?"),
	FUE_INTRO("Welcome to the mountain! Play the puzzles to find the jewels hidden in it."),
	ON("ON"),
	OFF("OFF");

	private final String text;

	private UiText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
