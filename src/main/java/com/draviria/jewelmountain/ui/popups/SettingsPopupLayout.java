/*
 * Labels three buttons with the on or off state of music, sound and reminders as read from
 * UserGameSettings, and flips one setting per tap. A flip writes the negated value to the user's
 * preferences, has UserGameSettings reload, then relabels the buttons; music also resumes or
 * pauses the background sound to match. The close button stashes the popup, and any other widget
 * is ignored.
 */
package com.draviria.jewelmountain.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.communicationlayer.ui.BasePopup;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.CustomSkin;
import com.draviria.jewelmountain.ui.common.UiText;
import com.draviria.jewelmountain.ui.common.WidgetId;
import com.draviria.jewelmountain.user.User;
import com.draviria.jewelmountain.user.UserGameSettings;

/**
 * Switches music, sound effects and reminder notifications on and off. Each switch is kept in the
 * user's preferences, which UserGameSettings reads back; music also starts or stops at once.
 */
public class SettingsPopupLayout extends BasePopup implements IClickListener {

	public SettingsPopupLayout(CustomSkin skin) {
		super(skin, "layouts/popup/settings", null, WidgetId.SETTINGS_POPUP.getName());
		getCell("background").setWidget(new TextureAssetImage(UiAsset.BACKGROUND_POPUP_SMALL.getAsset()));
		refreshButtons();
		setListener(this);
	}

	/** It is opened from the match-3 pause menu, so it shows over that popup rather than waiting behind it. */
	@Override
	public boolean canOverride() {
		return true;
	}

	private void refreshButtons() {
		setButtonText(WidgetId.SETTINGS_MUSIC_BUTTON, "MUSIC", UserGameSettings.getMusic());
		setButtonText(WidgetId.SETTINGS_SOUND_BUTTON, "SOUND", UserGameSettings.getSound());
		setButtonText(WidgetId.SETTINGS_REMINDERS_BUTTON, "REMINDERS", UserGameSettings.getReminderNotifications());
	}

	/**
	 * The text is the setting name, a colon and the ON or OFF text, e.g. "MUSIC: " plus
	 * UiText.ON's text; the cast needs each id to be a TextButton in the layout.
	 */
	private void setButtonText(WidgetId button, String setting, boolean on) {
		((TextButton) getWidget(button.getName())).setText(setting + ": " + (on ? UiText.ON : UiText.OFF).getText());
	}

	/**
	 * Order matters: the reload must follow the write and come before the relabel, or the buttons
	 * would show the old state.
	 */
	private void toggle(String key, boolean current) {
		User.setPreference(key, !current);
		UserGameSettings.initialize();
		refreshButtons();
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case SETTINGS_MUSIC_BUTTON:
			toggle(UserGameSettings.MUSIC_KEY, UserGameSettings.getMusic());
			// Read after toggle, so this is the new value.
			if (UserGameSettings.getMusic()) {
				SoundManager.resumeBackgroundSound();
			} else {
				SoundManager.pauseBackgroundSound();
			}
			break;
		case SETTINGS_SOUND_BUTTON:
			toggle(UserGameSettings.SOUND_KEY, UserGameSettings.getSound());
			break;
		case SETTINGS_REMINDERS_BUTTON:
			toggle(UserGameSettings.REMINDER_NOTIFICATIONS_KEY, UserGameSettings.getReminderNotifications());
			break;
		case CLOSE_BUTTON:
			stash();
			break;
		default:
			break;
		}
	}

	@Override
	public void doubleClick(WidgetId widgetId) {
		// Each forwarded call flips the setting once more, as a separate tap would.
		click(widgetId);
	}

	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}
}
