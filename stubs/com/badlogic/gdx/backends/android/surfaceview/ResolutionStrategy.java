// Stand-in for the old libGDX (0.9.x) Android backend: only the members this project uses.
package com.badlogic.gdx.backends.android.surfaceview;

public interface ResolutionStrategy {
	class MeasuredDimension {
		public final int width;
		public final int height;

		public MeasuredDimension(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}

	MeasuredDimension calcMeasures(int widthMeasureSpec, int heightMeasureSpec);
}
