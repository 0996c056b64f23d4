package com.draviria.util;

/**
 * A game offered by the cross-promotion; only its type is named by the game so far.
 */
public class CrossPromoGame {
}
