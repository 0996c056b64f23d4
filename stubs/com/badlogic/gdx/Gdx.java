// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;

public class Gdx {
	public static Application app;
	public static Graphics graphics;
	public static Input input;
	public static Audio audio;
	public static Files files;
	public static GLCommon gl = new GL10() {
		public void glClear(int mask) {
		}

		public void glClearColor(float red, float green, float blue, float alpha) {
		}
	};
}
