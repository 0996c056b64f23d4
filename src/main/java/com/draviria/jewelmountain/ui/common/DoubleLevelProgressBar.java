package com.draviria.jewelmountain.ui.common;

/**
 * A progress bar over two levels at once.
 */
public class DoubleLevelProgressBar extends Container {
}
