package com.draviria.match3;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Shows its number (given with thousands commas, e.g. "1,234") and, once started, counts up to
 * it from 0; the completion listener fires once when the number is reached.
 */
public class CounterLabel extends TickerLabel {

	private final int number;

	public CounterLabel(String csvNumber, Label.LabelStyle style) {
		super("0", style);
		number = Integer.parseInt(csvNumber.replace(",", ""));
		setText(csvNumber);
	}

	public void start() {
		reset();
		setTarget(number);
	}

	/**
	 * The counting steps arrive as plain numbers and are shown with commas.
	 */
	@Override
	public void setText(String text) {
		super.setText(Util.integerToCSV(Integer.parseInt(text.replace(",", ""))));
	}
}
