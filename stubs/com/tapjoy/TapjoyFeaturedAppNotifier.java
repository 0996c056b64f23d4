// Stand-in for the Tapjoy SDK's featured-app callback interface: the project implements it and calls nothing on it.
package com.tapjoy;

public interface TapjoyFeaturedAppNotifier {
}
