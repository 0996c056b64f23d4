// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx;

public interface Input {
	class Keys {
		public static final int HOME = 3;
		public static final int BACK = 4;
		public static final int UP = 19;
		public static final int DOWN = 20;
		public static final int R = 46;
		public static final int S = 47;
		public static final int DEL = 67;
		public static final int CONTROL_LEFT = 129;
	}

	void setInputProcessor(InputProcessor processor);
	boolean isTouched();
	boolean isTouched(int pointer);
	int getX();
	int getX(int pointer);
	int getY();
	int getY(int pointer);
}
