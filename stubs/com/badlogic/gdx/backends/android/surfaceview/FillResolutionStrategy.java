// Stand-in for the old libGDX (0.9.x) Android backend: only the members this project uses.
package com.badlogic.gdx.backends.android.surfaceview;

import android.view.View;

/** The view fills all the space its parent offers. */
public class FillResolutionStrategy implements ResolutionStrategy {
	@Override
	public MeasuredDimension calcMeasures(int widthMeasureSpec, int heightMeasureSpec) {
		return new MeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
	}
}
