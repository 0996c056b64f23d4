package com.draviria.communicationlayer.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.db.quests.ActivityTaskType;
import com.draviria.jewelmountain.db.quests.QuestTask;
import com.draviria.jewelmountain.db.quests.WidgetActivity;
import com.draviria.jewelmountain.sound.SoundManager;
import com.draviria.jewelmountain.ui.common.WidgetId;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A table built from a layout file: {"background": cell, "rows": [[cell, ...], ...]}, each cell an object with
 * "name" and "type" (label, button, image, table or empty) and optional "text", "width", "height", "visible"
 * and, for a table, its own "rows". Labels and buttons take the skin's "default" style. The optional background
 * cell lies behind the others and fills the table. A click on a named button reaches the listener as the
 * WidgetId of that name.
 */
public class GenericTable extends Table implements ClickListener {

	private static final long DOUBLE_CLICK_TIME = 300;

	/** Buttons, by table name, that stay touchable while a guided task makes the rest of their table untouchable. */
	private static Map<String, Set<String>> gueButtons = new HashMap<String, Set<String>>();

	protected IClickListener listener;

	/** Buttons that a guided task must leave deactivated when it makes this table touchable again. */
	protected List<String> deactivateGUEactivateButtons = new ArrayList<String>();

	protected Skin skin;
	private Map<String, JSONObject> cellSpecs = new HashMap<String, JSONObject>();
	private List<Table> nestedTables = new ArrayList<Table>();
	private Table backdrop;
	private Actor lastClicked;
	private long lastClickTime;

	public GenericTable(String name) {
		super(name);
	}

	public GenericTable(Skin skin, FileHandle layout) {
		this(null, skin, layout);
	}

	public GenericTable(String name, Skin skin, FileHandle layout) {
		this(skin, layout, name, 0, 0);
	}

	public GenericTable(Skin skin, FileHandle layout, String name, float x, float y) {
		super(name);
		this.skin = skin;
		try {
			JSONObject root = new JSONObject(layout.readString());
			if (root.has("background")) {
				backdrop = new Table();
				nestedTables.add(backdrop);
				addRows(backdrop, new JSONArray().put(new JSONArray().put(root.getJSONObject("background"))));
				backdrop.getCells().get(0).expand().fill();
				addActor(backdrop);
			}
			addRows(this, root.getJSONArray("rows"));
		} catch (JSONException e) {
			throw new RuntimeException("Bad layout file " + layout.path(), e);
		}
		this.x = x;
		this.y = y;
		width = getPrefWidth();
		height = getPrefHeight();
	}

	private void addRows(Table table, JSONArray rows) throws JSONException {
		for (int i = 0; i < rows.length(); i++) {
			JSONArray row = rows.getJSONArray(i);
			for (int j = 0; j < row.length(); j++) {
				JSONObject spec = row.getJSONObject(j);
				String name = spec.optString("name", null);
				Cell cell = table.add(createWidget(spec, name));
				cell.setName(name);
				if (name != null) cellSpecs.put(name, spec);
				if (spec.has("width")) cell.prefWidth(spec.getInt("width"));
				if (spec.has("height")) cell.prefHeight(spec.getInt("height"));
			}
			table.row();
		}
	}

	private Actor createWidget(JSONObject spec, String name) throws JSONException {
		String type = spec.optString("type", "empty");
		Actor widget;
		if (type.equals("label")) {
			widget = new Label(spec.optString("text", ""), skin.getStyle("default", Label.LabelStyle.class), name);
		} else if (type.equals("button")) {
			Button button = spec.has("text")
					? new TextButton(spec.getString("text"), skin.getStyle("default", TextButton.TextButtonStyle.class), name)
					: new Button(skin.getStyle("default", Button.ButtonStyle.class), name);
			button.setClickListener(this);
			widget = button;
		} else if (type.equals("image")) {
			widget = new Image((NinePatch) null, Scaling.stretch, 1, name);
		} else if (type.equals("table")) {
			Table table = new Table(name);
			nestedTables.add(table);
			addRows(table, spec.getJSONArray("rows"));
			widget = table;
		} else {
			return null;
		}
		widget.visible = spec.optBoolean("visible", true);
		return widget;
	}

	@Override
	public void layout() {
		super.layout();
		if (backdrop != null) {
			backdrop.width = width;
			backdrop.height = height;
		}
	}

	/**
	 * The cell of that name: in this table, else in a table nested in its layout, else in a GenericTable this one
	 * holds; null when there is none.
	 */
	@Override
	public Cell getCell(String cellName) {
		Cell cell = super.getCell(cellName);
		for (int i = 0; cell == null && i < nestedTables.size(); i++)
			cell = nestedTables.get(i).getCell(cellName);
		for (int i = 0; cell == null && i < children.size(); i++)
			if (children.get(i) instanceof GenericTable) cell = ((GenericTable) children.get(i)).getCell(cellName);
		return cell;
	}

	@Override
	public List<Cell> getAllCells() {
		List<Cell> cells = new ArrayList<Cell>(getCells());
		for (Table table : nestedTables)
			cells.addAll(table.getCells());
		return cells;
	}

	@Override
	public void clear() {
		super.clear();
		nestedTables.clear();
	}

	public IClickListener getListener() {
		return listener;
	}

	public void removeListener() {
		if (listener != null) listener.unfocus();
		listener = null;
	}

	/** Setting the listener already set does nothing; otherwise the old one is unfocused and the new one focused. */
	public void setListener(IClickListener listener) {
		if (this.listener != listener) {
			removeListener();
			this.listener = listener;
			if (listener != null) listener.focus();
		}
	}

	/**
	 * A click on a named button plays its sound and reaches the listener as the WidgetId of its name; a second
	 * click on the same button within DOUBLE_CLICK_TIME ms arrives as a double click.
	 */
	public void click(Actor actor, float x, float y) {
		if (listener == null || actor == null || actor.name == null) return;
		WidgetId widgetId = WidgetId.getValue(actor.name);
		SoundManager.play(widgetId.getSoundName());
		long now = System.currentTimeMillis();
		if (actor == lastClicked && now - lastClickTime < DOUBLE_CLICK_TIME) {
			lastClicked = null;
			listener.doubleClick(widgetId);
		} else {
			lastClicked = actor;
			lastClickTime = now;
			listener.click(widgetId);
		}
		QuestTask.notifyAction(ActivityTaskType.WIDGET_ACTIVITY, widgetId, WidgetActivity.CLICK);
	}

	/** Gives the button in that cell a new name (the name its clicks report) and sets the listener. */
	public void renameButton(String buttonName, String newName, IClickListener listener) {
		Cell cell = getCell(buttonName);
		JSONObject spec = cellSpecs.remove(buttonName);
		if (cell != null && spec != null) {
			Actor old = cell.getWidget();
			try {
				Actor button = createWidget(spec, newName);
				button.visible = old.visible;
				button.touchable = old.touchable;
				cell.setWidget(button);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
			cell.setName(newName);
			cellSpecs.put(newName, spec);
		}
		setListener(listener);
	}

	/** Shows the text (a number or a string) in the label of that cell. */
	public void replaceLabel(String cellName, Object text) {
		Cell cell = getCell(cellName);
		if (cell != null && cell.getWidget() instanceof Label) ((Label) cell.getWidget()).setText(String.valueOf(text));
	}

	public void replaceLabelWithAlign(String cellName, String text, int align) {
		replaceLabel(cellName, text);
		alignText(cellName, align);
	}

	public void alignText(String cellName, int align) {
		Cell cell = getCell(cellName);
		if (cell != null && cell.getWidget() instanceof Label) ((Label) cell.getWidget()).setAlignment(align, align);
	}

	private List<Button> getButtons() {
		List<Button> buttons = new ArrayList<Button>();
		for (Cell cell : getAllCells())
			if (cell.getWidget() instanceof Button) buttons.add((Button) cell.getWidget());
		return buttons;
	}

	private void setButtonActive(Button button, boolean active) {
		button.touchable = active;
		button.color.set(active ? Config.ACTIVATED_COLOR : Config.DEACTIVATED_COLOR);
	}

	public void activateButton(String buttonName) {
		Cell cell = getCell(buttonName);
		if (cell != null && cell.getWidget() instanceof Button) setButtonActive((Button) cell.getWidget(), true);
	}

	public void deactivateButton(String buttonName) {
		Cell cell = getCell(buttonName);
		if (cell != null && cell.getWidget() instanceof Button) setButtonActive((Button) cell.getWidget(), false);
	}

	public void activateButtons() {
		for (Button button : getButtons())
			setButtonActive(button, true);
	}

	public void deactivateButtons() {
		for (Button button : getButtons())
			setButtonActive(button, false);
	}

	/**
	 * Makes the buttons touchable or not; the GUE buttons registered for this table stay touchable, and the buttons
	 * in deactivateGUEactivateButtons stay untouchable.
	 */
	public void setTouchable(boolean touchable) {
		Set<String> kept = gueButtons.get(name);
		for (Button button : getButtons()) {
			if (touchable)
				button.touchable = !deactivateGUEactivateButtons.contains(button.name);
			else
				button.touchable = kept != null && kept.contains(button.name);
		}
	}

	public static void addToGUEButtons(WidgetId table, WidgetId button) {
		Set<String> buttons = gueButtons.get(table.getName());
		if (buttons == null) gueButtons.put(table.getName(), buttons = new HashSet<String>());
		buttons.add(button.getName());
	}

	public static void removeFromGUEButtons(WidgetId table, WidgetId button) {
		Set<String> buttons = gueButtons.get(table.getName());
		if (buttons != null) buttons.remove(button.getName());
	}

	/** The nearest GenericTable that holds the actor (or the actor itself); null when there is none. */
	public static GenericTable getGenericTableAncestor(Actor actor) {
		while (actor != null && !(actor instanceof GenericTable))
			actor = actor.parent;
		return (GenericTable) actor;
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

	public void show() {
		setHidden(false);
	}

	public void hide() {
		setHidden(true);
	}

	public void setHidden(boolean hidden) {
		visible = !hidden;
	}

	public boolean isHidden() {
		return !visible;
	}

	/** Hook for tables that load their images only once they scroll into view. */
	public void lazyInitialize() {
	}

	public void setBackground(GameAssetManager.TextureAsset asset) {
		setBackground(asset.getPatch());
	}

	public void setColor(Color color) {
		this.color.set(color);
	}

	/** Puts the table in that corner of the screen. */
	public void align(Alignment alignment) {
		boolean left = alignment == Alignment.LEFT_TOP || alignment == Alignment.LEFT_BOTTOM;
		boolean bottom = alignment == Alignment.LEFT_BOTTOM || alignment == Alignment.RIGHT_BOTTOM;
		x = left ? 0 : Config.VIEWPORT_DEFAULT_WIDTH - width;
		y = bottom ? 0 : Config.VIEWPORT_DEFAULT_HEIGHT - height;
	}
}
