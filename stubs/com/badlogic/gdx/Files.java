// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx;

import com.badlogic.gdx.files.FileHandle;

public interface Files {
	enum FileType {
		Classpath, Internal, External, Absolute, Local
	}

	FileHandle internal(String path);
	FileHandle external(String path);
	FileHandle absolute(String path);
	FileHandle local(String path);
}
