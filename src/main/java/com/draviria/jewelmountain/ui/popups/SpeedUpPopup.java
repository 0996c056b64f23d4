package com.draviria.jewelmountain.ui.popups;

/**
 * The popup that finishes a timed town activity for gold. The town is not built in this game, so
 * only its name is used, as a log tag.
 */
public class SpeedUpPopup {
}
