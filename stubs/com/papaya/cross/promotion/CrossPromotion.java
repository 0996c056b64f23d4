// Stand-in for the cross-promotion ad SDK: only the members this project uses; shows no ads.
package com.papaya.cross.promotion;

import android.content.Context;

public class CrossPromotion {
	public CrossPromotion(Context context, String appKey, String secretKey, int adType) {
	}

	public void destroy() {
	}
}
