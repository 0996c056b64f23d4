package com.draviria.communicationlayer.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.Forever;
import com.badlogic.gdx.scenes.scene2d.actions.RotateBy;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.TextureAssetImage;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.ui.common.WidgetId;

/**
 * A table that BasePopUpManager shows, queues and hides. activate asks the manager to show it (the manager queues
 * it when it cannot be shown yet); deactivate and stash hand it back to the manager.
 */
public class BasePopup extends GenericTable implements OnActionCompleted {

	private static final float RAY_TURN_TIME = 10f;

	public BasePopup(String name) {
		super(name);
	}

	/** Built from the layout file at that path and centred on the screen. */
	public BasePopup(Skin skin, String layoutFile, IClickListener listener, String name) {
		super(skin, Gdx.files.internal(layoutFile), name, 0, 0);
		centre();
		if (listener != null) setListener(listener);
	}

	/** Sizes the popup to its content and centres it on the screen. */
	protected void centre() {
		width = getPrefWidth();
		height = getPrefHeight();
		x = (Config.VIEWPORT_DEFAULT_WIDTH - width) / 2;
		y = (Config.VIEWPORT_DEFAULT_HEIGHT - height) / 2;
	}

	@Override
	public boolean activate() {
		return BasePopUpManager.getInstance().checkAndActivatePopUp(this);
	}

	/** Closes the popup; the manager remembers it, so findPopUp still finds it. */
	@Override
	public void deactivate() {
		deactivate(false);
	}

	/** Closes the popup; a killed popup is forgotten by the manager. */
	public void deactivate(boolean kill) {
		BasePopUpManager.getInstance().deactivatePopUp(this, kill);
	}

	/** Puts the popup away (remembered, as by deactivate) without running a subclass's deactivate. */
	public void stash() {
		BasePopUpManager.getInstance().deactivatePopUp(this, false);
	}

	public boolean isActivated() {
		return parent != null && parent == BasePopUpManager.getInstance().getPopUpGroup();
	}

	/** Whether the popup may be shown in the current state of the game. */
	public boolean scope() {
		return true;
	}

	/** A smaller value is shown first from the wait queue. */
	public int getPriority() {
		return 0;
	}

	/** Whether the popup is shown even out of scope (or in edit mode). */
	public boolean isUnblocked() {
		return false;
	}

	/** Whether the popup is shown over other popups rather than queued behind them. */
	public boolean canOverride() {
		return false;
	}

	/** Back acts as the popup's close button, when it has one; the key is taken either way. */
	public boolean onBackPressed() {
		for (WidgetId closeButton : BasePopUpManager.closeOnBackPressPopupList) {
			Actor button = getWidget(closeButton.getName());
			if (button != null) {
				getGenericTableAncestor(button).click(button, 0, 0);
				break;
			}
		}
		return true;
	}

	public void completed(Action action) {
	}

	/** A flare turning about its centre, scaled by the given factor, for the caller to place. */
	public Group addRotatingImage(float scale) {
		TextureAssetImage image = new TextureAssetImage(UiAsset.FLARE);
		Group group = new Group();
		group.width = image.width;
		group.height = image.height;
		group.originX = image.width / 2;
		group.originY = image.height / 2;
		group.scaleX = scale;
		group.scaleY = scale;
		group.addActor(image);
		group.action(Forever.$(RotateBy.$(360, RAY_TURN_TIME)));
		return group;
	}
}
