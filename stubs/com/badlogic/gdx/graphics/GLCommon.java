// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics;

public interface GLCommon {
	int GL_COLOR_BUFFER_BIT = 0x00004000;

	void glClear(int mask);

	void glClearColor(float red, float green, float blue, float alpha);
}
