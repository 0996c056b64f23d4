// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.math;

public class Vector3 {
	public static Vector3 tmp = new Vector3();
	public float x, y, z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vector3 set(Vector3 v) {
		return set(v.x, v.y, v.z);
	}

	public Vector3 add(float x, float y, float z) {
		return set(this.x + x, this.y + y, this.z + z);
	}

	public Vector3 cpy() {
		return new Vector3(x, y, z);
	}

	@Override
	public String toString() {
		return x + "," + y + "," + z;
	}
}
