package com.draviria.jewelmountain.tapjoy;

import com.tapjoy.TapjoyFeaturedAppNotifier;

/**
 * Receiver of Tapjoy's featured-app answers; the game shows no featured app, so it takes none.
 */
public class AndroidTapjoyFeaturedAppNotifier implements TapjoyFeaturedAppNotifier {
}
