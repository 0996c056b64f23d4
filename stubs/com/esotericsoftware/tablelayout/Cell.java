// Stand-in for the old TableLayout Cell (used with the old libGDX 0.9.x): only the members this project uses.
package com.esotericsoftware.tablelayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;

/** One slot of a Table: its widget, name and layout values (public fields are read by Table's layout). */
public class Cell<C extends Actor> {
	public static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

	private final Table table;
	private C widget;
	private String name;
	public int row, column;
	public Integer padTop, padLeft, padBottom, padRight;
	public Float minWidth, prefWidth, maxWidth, minHeight, prefHeight, maxHeight;
	public boolean expandX, expandY, fillX, fillY;
	public int align = CENTER;
	/** Set by the layout. */
	public float widgetHeight;

	public Cell(Table table) {
		this.table = table;
	}

	public C getWidget() {
		return widget;
	}

	/** Puts another actor in this slot: the old one leaves the table, the new one joins it. */
	public void setWidget(C widget) {
		if (this.widget == widget) return;
		int index = table.getActors().size();
		if (this.widget != null && this.widget.parent == table) {
			index = table.getActors().indexOf(this.widget);
			table.removeActor(this.widget);
		}
		this.widget = widget;
		if (widget != null) table.addActorAt(index, widget);
		table.invalidateHierarchy();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getWidgetHeight() {
		return (int) widgetHeight;
	}

	public String getPadTop() {
		return padTop == null ? null : String.valueOf(padTop);
	}

	public String getPadBottom() {
		return padBottom == null ? null : String.valueOf(padBottom);
	}

	private Cell<C> changed() {
		table.invalidateHierarchy();
		return this;
	}

	public Cell<C> pad(int top, int left, int bottom, int right) {
		padTop = top;
		padLeft = left;
		padBottom = bottom;
		padRight = right;
		return changed();
	}

	public Cell<C> padTop(int padTop) {
		this.padTop = padTop;
		return changed();
	}

	public Cell<C> padLeft(int padLeft) {
		this.padLeft = padLeft;
		return changed();
	}

	public Cell<C> padBottom(int padBottom) {
		this.padBottom = padBottom;
		return changed();
	}

	public Cell<C> padRight(int padRight) {
		this.padRight = padRight;
		return changed();
	}

	/** Sets the minimum, preferred and maximum width. */
	public Cell<C> width(int width) {
		minWidth = prefWidth = maxWidth = (float) width;
		return changed();
	}

	public Cell<C> minWidth(int minWidth) {
		this.minWidth = (float) minWidth;
		return changed();
	}

	public Cell<C> prefWidth(int prefWidth) {
		this.prefWidth = (float) prefWidth;
		return changed();
	}

	public Cell<C> prefHeight(int prefHeight) {
		this.prefHeight = (float) prefHeight;
		return changed();
	}

	public Cell<C> expand() {
		expandX = expandY = true;
		return changed();
	}

	public Cell<C> expandX() {
		expandX = true;
		return changed();
	}

	public Cell<C> fill() {
		fillX = fillY = true;
		return changed();
	}

	public Cell<C> align(int align) {
		this.align = align;
		return changed();
	}

	public Cell<C> center() {
		return align(CENTER);
	}

	public Cell<C> left() {
		return align(align & ~RIGHT | LEFT);
	}

	public Cell<C> right() {
		return align(align & ~LEFT | RIGHT);
	}

	public Cell<C> top() {
		return align(align & ~BOTTOM | TOP);
	}

	public Cell<C> bottom() {
		return align(align & ~TOP | BOTTOM);
	}
}
