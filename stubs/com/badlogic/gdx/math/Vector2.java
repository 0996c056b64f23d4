// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.math;

public class Vector2 {
	public static Vector2 tmp = new Vector2();
	public float x, y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector2 set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 set(Vector2 v) {
		return set(v.x, v.y);
	}

	public Vector2 add(float x, float y) {
		return set(this.x + x, this.y + y);
	}

	public Vector2 sub(float x, float y) {
		return set(this.x - x, this.y - y);
	}

	public float dst(Vector2 v) {
		return (float) Math.hypot(x - v.x, y - v.y);
	}

	public Vector2 cpy() {
		return new Vector2(x, y);
	}

	@Override
	public String toString() {
		return "[" + x + ":" + y + "]";
	}
}
