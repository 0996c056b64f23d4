package com.draviria.jewelmountain.ui.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.communicationlayer.ui.IClickListener;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.RelativePosition;
import com.draviria.jewelmountain.assets.UiAsset;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The Table twin of GameStack: a named table, with an optional UiAsset background, that draws
 * itself only once its required assets are loaded and sends the clicks of its named actors to an
 * IClickListener.
 */
public class Container extends Table implements ClickListener {

	private UiAsset backgroundAsset;
	private IClickListener listener = null;
	private List<UiAsset> requiredAssets = new ArrayList<UiAsset>();

	protected boolean assetsLoaded = false;

	public Container() {
	}

	public Container(WidgetId widgetId) {
		super(widgetId.getName());
	}

	public Container(UiAsset background) {
		this(background, null);
	}

	/**
	 * The container takes the size of its background, which is set once the asset is loaded.
	 */
	public Container(UiAsset background, WidgetId widgetId) {
		super(widgetId == null ? null : widgetId.getName());
		backgroundAsset = background;
		requiredAssets.add(background);
		width = background.getWidth();
		height = background.getHeight();
	}

	public Container(int _width, int _height) {
		this(_width, _height, null);
	}

	public Container(int _width, int _height, WidgetId widgetId) {
		super(widgetId == null ? null : widgetId.getName());
		width = _width;
		height = _height;
	}

	public void removeListener() {
		if (listener != null) listener.unfocus();
		listener = null;
		setClickListener(null);
	}

	/**
	 * While a listener is set, the container itself takes touches and reports its own id too.
	 */
	public void setListener(IClickListener listener) {
		if (this.listener != listener) {
			removeListener();
			this.listener = listener;
			this.listener.focus();
			setClickListener(this);
		}
	}

	/**
	 * Adds a button named by the id whose clicks reach this container's listener.
	 */
	public void addButton(WidgetId widgetId, UiAsset up, UiAsset down) {
		Button button = new Button(new Button.ButtonStyle(down.getPatch(), up.getPatch(), null, 0, 0, 0, 0),
				widgetId.getName());
		button.setClickListener(this);
		add(button).setName(widgetId.getName());
	}

	public void click(Actor actor, float x, float y) {
		if (Config.DEBUG)
			Gdx.app.debug(this.getClass().getName(), "Container's Actor " + actor + " clicked at " + x + ", " + y);
		if (listener != null) {
			String name = (actor != null) ? actor.name : null;
			if (name != null) {
				WidgetId widgetId = WidgetId.getValue(name);
				listener.click(widgetId);
				QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
			}
		}
	}

	/**
	 * Taps on the map stage reach a container here; the containers that act on them override it.
	 */
	public void tap(int count) {
	}

	public boolean activate() {
		visible = true;
		touchable = true;
		return true;
	}

	public void deactivate() {
		visible = false;
		touchable = false;
	}

	public boolean isHidden() {
		return !visible;
	}

	/**
	 * Asks for the loading of each missing asset; once all are in, the background is put up.
	 */
	public void checkRequiredAssets() {
		for (int i = 0; i < requiredAssets.size(); i++) {
			if (!requiredAssets.get(i).isLoaded()) {
				requiredAssets.get(i).getAsset().load();
				assetsLoaded = false;
				return;
			}
		}
		if (!assetsLoaded && backgroundAsset != null)
			setBackground(backgroundAsset.getPatch());
		assetsLoaded = true;
	}

	/**
	 * Places the container next to the actor, on the given side, in the UI stage's coordinates.
	 */
	public void attach(Actor actor, RelativePosition relative) {
		Vector2 position = KiwiGame.uiStage.toStageCoordinates(actor, relative);
		switch (relative) {
		case RIGHTCENTER:
			x = position.x;
			y = position.y - height / 2;
			break;
		case LEFTCENTER:
			x = position.x - width;
			y = position.y - height / 2;
			break;
		case BOTTOMCENTER:
			x = position.x - width / 2;
			y = position.y - height;
			break;
		default:
			x = position.x - width / 2;
			y = position.y;
			break;
		}
	}

	/**
	 * Puts the container back to its first state; the containers that hold state override it.
	 */
	public void reset() {
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		checkRequiredAssets();
		if (assetsLoaded)
			super.draw(batch, parentAlpha);
	}
}
