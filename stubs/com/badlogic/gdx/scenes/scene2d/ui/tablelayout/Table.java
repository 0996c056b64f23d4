// Stand-in for the old libGDX (0.9.x) scene2d ui Table (TableLayout): only the members this project uses.
package com.badlogic.gdx.scenes.scene2d.ui.tablelayout;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.esotericsoftware.tablelayout.Cell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A grid of cells in rows: columns and rows take the largest preferred size of their cells (plus pads), expanding
 * ones share the spare room, and each widget is filled or aligned in its cell. Layout runs again when something
 * changed, before act, draw and hit tests. Actors added with addActor (not add) keep their own place.
 */
public class Table extends com.badlogic.gdx.scenes.scene2d.Group {
	private final List<Cell> cells = new ArrayList<Cell>();
	private final Map<String, Actor> registered = new HashMap<String, Actor>();
	private int currentRow, align = Cell.CENTER;
	private int padTop, padLeft, padBottom, padRight;
	private NinePatch background;
	private ClickListener clickListener;
	private boolean needsLayout = true;
	private float layoutWidth = -1, layoutHeight = -1;
	private float[] columnWidths = new float[0], rowHeights = new float[0], rowBottoms = new float[0];
	private boolean[] expandColumns = new boolean[0], expandRows = new boolean[0];

	public Table() {
	}

	public Table(String name) {
		super(name);
	}

	public Cell add(Actor actor) {
		Cell cell = new Cell(this);
		cell.row = currentRow;
		cell.column = 0;
		for (Cell other : cells)
			if (other.row == currentRow) cell.column++;
		cells.add(cell);
		if (actor != null) {
			cell.setWidget(actor);
			for (Map.Entry<String, Actor> entry : registered.entrySet())
				if (entry.getValue() == actor && cell.getName() == null) cell.setName(entry.getKey());
		}
		invalidateHierarchy();
		return cell;
	}

	/** Ends the current row (if it has cells); the returned cell holds nothing. */
	public Cell row() {
		for (Cell cell : cells)
			if (cell.row == currentRow) {
				currentRow++;
				break;
			}
		return new Cell(this);
	}

	public Cell stack(Actor... actors) {
		Stack stack = new Stack();
		for (Actor actor : actors)
			stack.addActor(actor);
		return add(stack);
	}

	public Table align(int align) {
		this.align = align;
		invalidate();
		return this;
	}

	public int getAlign() {
		return align;
	}

	public Table padLeft(int padLeft) {
		this.padLeft = padLeft;
		invalidateHierarchy();
		return this;
	}

	public Table padRight(int padRight) {
		this.padRight = padRight;
		invalidateHierarchy();
		return this;
	}

	/** The patch is drawn behind the cells (not here: nothing is drawn) and its borders become the table's pads. */
	public void setBackground(NinePatch background) {
		this.background = background;
		if (background != null) {
			padTop = (int) background.getTopHeight();
			padLeft = (int) background.getLeftWidth();
			padBottom = (int) background.getBottomHeight();
			padRight = (int) background.getRightWidth();
		}
		invalidateHierarchy();
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public List<Cell> getCells() {
		return cells;
	}

	public List<Cell> getAllCells() {
		return new ArrayList<Cell>(cells);
	}

	/** The cell with this name, else the cell of the widget registered or named so. */
	public Cell getCell(String name) {
		for (Cell cell : cells)
			if (name.equals(cell.getName())) return cell;
		Actor widget = registered.get(name);
		for (Cell cell : cells)
			if (cell.getWidget() != null && (cell.getWidget() == widget || name.equals(cell.getWidget().name)))
				return cell;
		return null;
	}

	public Cell getCell(Actor actor) {
		for (Cell cell : cells)
			if (cell.getWidget() == actor) return cell;
		return null;
	}

	public Actor register(String name, Actor widget) {
		registered.put(name, widget);
		Cell cell = getCell(widget);
		if (cell != null && cell.getName() == null) cell.setName(name);
		return widget;
	}

	public Actor getWidget(String name) {
		Actor widget = registered.get(name);
		if (widget != null) return widget;
		Cell cell = getCell(name);
		return cell != null && cell.getWidget() != null ? cell.getWidget() : findActor(name);
	}

	/** The row at this y (rows count from the top); the row count when y is below the last row. */
	public int getRow(float y) {
		validate();
		for (int row = 0; row < rowBottoms.length; row++)
			if (y >= rowBottoms[row]) return row;
		return rowBottoms.length;
	}

	@Override
	public void clear() {
		super.clear();
		cells.clear();
		registered.clear();
		currentRow = 0;
		invalidateHierarchy();
	}

	public void invalidate() {
		needsLayout = true;
	}

	public void invalidateHierarchy() {
		for (Actor actor = this; actor != null; actor = actor.parent)
			if (actor instanceof Table) ((Table) actor).invalidate();
	}

	private void validate() {
		if (needsLayout || width != layoutWidth || height != layoutHeight) layout();
	}

	public float getPrefWidth() {
		computeSizes();
		float width = padLeft + padRight + sum(columnWidths, columnWidths.length);
		return background == null ? width : Math.max(width, background.getTotalWidth());
	}

	public float getPrefHeight() {
		computeSizes();
		float height = padTop + padBottom + sum(rowHeights, rowHeights.length);
		return background == null ? height : Math.max(height, background.getTotalHeight());
	}

	/** Places every cell widget that is still a child of this table. */
	public void layout() {
		needsLayout = false;
		layoutWidth = width;
		layoutHeight = height;
		computeSizes();
		float extraWidth = width - padLeft - padRight - sum(columnWidths, columnWidths.length);
		float extraHeight = height - padTop - padBottom - sum(rowHeights, rowHeights.length);
		extraWidth -= share(columnWidths, expandColumns, extraWidth);
		extraHeight -= share(rowHeights, expandRows, extraHeight);
		float left = padLeft + offset(align, Cell.LEFT, Cell.RIGHT, extraWidth);
		float top = height - padTop - offset(align, Cell.TOP, Cell.BOTTOM, extraHeight);
		rowBottoms = new float[rowHeights.length];
		for (int row = 0; row < rowHeights.length; row++)
			rowBottoms[row] = top - sum(rowHeights, row + 1);
		for (Cell cell : cells) {
			Actor widget = widgetOf(cell);
			if (widget == null) continue;
			float areaX = left + sum(columnWidths, cell.column) + pad(cell.padLeft);
			float areaWidth = columnWidths[cell.column] - pad(cell.padLeft) - pad(cell.padRight);
			float areaTop = top - sum(rowHeights, cell.row) - pad(cell.padTop);
			float areaHeight = rowHeights[cell.row] - pad(cell.padTop) - pad(cell.padBottom);
			float w = cell.fillX ? areaWidth : size(cell.prefWidth, cell.minWidth, cell.maxWidth, prefWidth(widget));
			float h = cell.fillY ? areaHeight : size(cell.prefHeight, cell.minHeight, cell.maxHeight, prefHeight(widget));
			widget.width = w;
			widget.height = h;
			widget.x = areaX + offset(cell.align, Cell.LEFT, Cell.RIGHT, areaWidth - w);
			widget.y = areaTop - h - offset(cell.align, Cell.TOP, Cell.BOTTOM, areaHeight - h);
			cell.widgetHeight = h;
		}
	}

	private void computeSizes() {
		int rows = 0, columns = 0;
		for (Cell cell : cells) {
			rows = Math.max(rows, cell.row + 1);
			columns = Math.max(columns, cell.column + 1);
		}
		columnWidths = new float[columns];
		rowHeights = new float[rows];
		expandColumns = new boolean[columns];
		expandRows = new boolean[rows];
		for (Cell cell : cells) {
			Actor widget = widgetOf(cell);
			float w = size(cell.prefWidth, cell.minWidth, cell.maxWidth, widget == null ? 0 : prefWidth(widget));
			float h = size(cell.prefHeight, cell.minHeight, cell.maxHeight, widget == null ? 0 : prefHeight(widget));
			columnWidths[cell.column] = Math.max(columnWidths[cell.column], w + pad(cell.padLeft) + pad(cell.padRight));
			rowHeights[cell.row] = Math.max(rowHeights[cell.row], h + pad(cell.padTop) + pad(cell.padBottom));
			expandColumns[cell.column] |= cell.expandX;
			expandRows[cell.row] |= cell.expandY;
		}
	}

	private Actor widgetOf(Cell cell) {
		Actor widget = cell.getWidget();
		return widget != null && widget.parent == this ? widget : null;
	}

	/** Splits spare room evenly over the expanding entries; gives back what was used. */
	private static float share(float[] sizes, boolean[] expand, float extra) {
		int count = 0;
		for (boolean e : expand)
			if (e) count++;
		if (extra <= 0 || count == 0) return 0;
		for (int i = 0; i < sizes.length; i++)
			if (expand[i]) sizes[i] += extra / count;
		return extra;
	}

	/** How far from the start (left or top) something goes inside spare room, by the align bits. */
	private static float offset(int align, int start, int end, float extra) {
		if ((align & start) != 0) return 0;
		return (align & end) != 0 ? extra : extra / 2;
	}

	/** Preferred size raised to the minimum and cut to the maximum (0 = no maximum). */
	private static float size(Float pref, Float min, Float max, float widgetPref) {
		float size = pref != null ? pref : widgetPref;
		if (min != null) size = Math.max(size, min);
		if (max != null && max > 0) size = Math.min(size, max);
		return size;
	}

	private static float pad(Integer pad) {
		return pad == null ? 0 : pad;
	}

	private static float sum(float[] values, int count) {
		float sum = 0;
		for (int i = 0; i < count; i++)
			sum += values[i];
		return sum;
	}

	static float prefWidth(Actor actor) {
		if (actor instanceof Table) return ((Table) actor).getPrefWidth();
		if (actor instanceof Label) return ((Label) actor).getPrefWidth();
		if (actor instanceof Image) return ((Image) actor).getPrefWidth();
		if (actor instanceof Stack) return ((Stack) actor).getPrefWidth();
		return actor.width;
	}

	static float prefHeight(Actor actor) {
		if (actor instanceof Table) return ((Table) actor).getPrefHeight();
		if (actor instanceof Label) return ((Label) actor).getPrefHeight();
		if (actor instanceof Image) return ((Image) actor).getPrefHeight();
		if (actor instanceof Stack) return ((Stack) actor).getPrefHeight();
		return actor.height;
	}

	@Override
	public void act(float delta) {
		validate();
		super.act(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		validate();
		super.draw(batch, parentAlpha);
	}

	/** A child under the point, else this table inside its bounds. */
	@Override
	public Actor hit(float x, float y) {
		validate();
		Actor hit = super.hit(x, y);
		if (hit != null) return hit;
		return x >= 0 && x < width && y >= 0 && y < height ? this : null;
	}

	/** The children first; else, with a click listener, the table takes the touch itself. */
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		if (!touchable) return false;
		validate();
		if (super.touchDown(x, y, pointer)) return true;
		return clickListener != null && pointer == 0;
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		if (clickListener != null && x >= 0 && x < width && y >= 0 && y < height) clickListener.click(this, x, y);
	}
}
