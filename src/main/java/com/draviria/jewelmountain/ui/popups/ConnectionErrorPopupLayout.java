package com.draviria.jewelmountain.ui.popups;

import com.draviria.backend.ConnectionErrorType;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * The blocking dialog shown while the server connection fails. Its main button retries: it
 * disables itself and resumes the sync. The sync either succeeds, and the network monitor lets
 * the game go on (FixedStage then stashes this popup), or fails again, which sets
 * KiwiGame.connectionErrorType anew and so brings the button back.
 */
public class ConnectionErrorPopupLayout extends BasePopup implements IClickListener {

	public ConnectionErrorType connectionErrorType;
	private boolean retrying = false;

	public ConnectionErrorPopupLayout(CustomSkin skin, ConnectionErrorType connectionErrorType) {
		super(skin, "layouts/popup/connectionerror", null, WidgetId.GAME_CONNECTION_ERROR_POPUP.getName());
		getCell("background").setWidget(new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset()));
		replaceLabel("connectionerrortitle", UiText.CONNECTION_ERROR_TITLE.getText());
		updateConnectionErrorType(connectionErrorType);
		setListener(this);
	}

	public void updateConnectionErrorType(ConnectionErrorType connectionErrorType) {
		this.connectionErrorType = connectionErrorType;
		retrying = false;
		replaceLabel("connectionerrortext", getMessage(connectionErrorType));
	}

	private static String getMessage(ConnectionErrorType connectionErrorType) {
		switch (connectionErrorType) {
		case NO_NETWORK:
			return UiText.NO_NETWORK.getText();
		case SERVER_IMPROPER_RESPONSE:
			return UiText.SERVER_IMPROPER_RESPONSE.getText();
		default:
			return UiText.SERVER_UNREACHABLE.getText();
		}
	}

	public boolean isRetrying() {
		return retrying;
	}

	public void enableMainButton() {
		activateButton(WidgetId.CONNECTION_ERROR_MAIN_BUTTON.getName());
	}

	/**
	 * The error type is cleared on both sides, so the next failure of the sync, whatever its type,
	 * is seen by FixedStage as a new one.
	 */
	private void retry() {
		retrying = true;
		deactivateButton(WidgetId.CONNECTION_ERROR_MAIN_BUTTON.getName());
		replaceLabel("connectionerrortext", UiText.RETRYING.getText());
		connectionErrorType = ConnectionErrorType.NO_ERROR;
		KiwiGame.connectionErrorType = ConnectionErrorType.NO_ERROR;
		KiwiGame.serverSyncManager.resume(true);
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.CONNECTION_ERROR_MAIN_BUTTON && !retrying) {
			retry();
		}
	}

	/**
	 * The game is blocked while it shows, so it goes over any popup, in any state of the game.
	 */
	@Override
	public boolean canOverride() {
		return true;
	}

	@Override
	public boolean isUnblocked() {
		return true;
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
