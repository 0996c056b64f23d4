// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.graphics;

public interface GL10 extends GLCommon {
}
